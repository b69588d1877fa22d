/*
 * Fills in one instance's configuration from console answers: defaults are set first, then each
 * property of each editable section is prompted for in document order with its current value
 * offered, and the answer is stored back.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

// Asks for each property of the editable sections at the console
public class ConsoleDriver extends AbsDriver {

	void onInstance(InstanceNode inst) throws CmdLineException {
		RAS.entry(RASLevel.DEBUG_MID, inst);
		// the current values, else the defaults, are offered
		inst.prepareForWrite();
		// The instance's own config object, so answers change it in place.
		InstanceConfig config = inst.getConfig();
		// getSections leaves out read-only sections, so their properties keep the defaults set
		// above and are never asked.
		Section[] sections = inst.getAgent().getSchema().getSections();
		for (int i = 0; i < sections.length; i++) {
			System.out.println(Utils.getNlsText(sections[i].getLabel()));
			Property[] props = sections[i].getProperties();
			for (int j = 0; j < props.length; j++) {
				// Help is looked up only when the property has some; promptString prints nothing
				// for null.
				String help = null;
				if (props[j].getHelp() != null) {
					help = Utils.getNlsText(props[j].getHelp());
				}
				// A blank answer returns the offered value, so Enter keeps it; EXIT or end of
				// input throws, and the remaining properties go unasked.
				config.setProperty(props[j].getName(), ConsoleInput.promptString(
						Utils.getNlsText(props[j].getLabel()), config
								.getProperty(props[j].getName()), help));
			}
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}
}
