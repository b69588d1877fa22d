/*
 * Builds on KinCmdLineConfig, whose constructor loads the agent's descriptor and configuration, to
 * write a response file that SilentDriver reads back: a # line with each editable section's label,
 * then a name=value line for each of its properties.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

// Writes a response file for -S from the instance's configuration
public class KinConfigWriter extends KinCmdLineConfig {

	/**
	 * The arguments go to KinCmdLineConfig unchanged.
	 */
	public KinConfigWriter(String vrml, String agent, String configPath,
			String descPath, String inst) throws IOException,
			AgentConfigParserException, DeploymentDescriptorException {
		super(vrml, agent, configPath, descPath, inst);
	}

	public void writeSilent(String fileName) throws IOException {
		RAS.entry(RASLevel.DEBUG_MID, fileName);
		// Only the first instance of the agent's list is written; get(0) throws on an empty list.
		InstanceNode inst = (InstanceNode) getAgent().getInstList().get(0);
		// values without one in the .cfg file get their defaults
		inst.prepareForWrite();
		InstanceConfig config = inst.getConfig();
		// Read-only sections are left out, so a response file never sets them.
		Section[] sections = getAgent().getSchema().getSections();
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
		try {
			for (int i = 0; i < sections.length; i++) {
				// Section labels go through the language pack, so the heading follows the locale;
				// Properties.load in SilentDriver treats these # lines as comments.
				out.write("# " + Utils.getNlsText(sections[i].getLabel()));
				out.newLine();
				Property[] props = sections[i].getProperties();
				for (int j = 0; j < props.length; j++) {
					// Values are taken after prepareForWrite, so a property with no default and no
					// value writes an empty value, such as K=.
					out.write(props[j].getName() + "="
							+ config.getProperty(props[j].getName()));
					out.newLine();
				}
			}
		} finally {
			// Closing flushes the buffer and also runs when a write fails.
			out.close();
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}
}
