/*
 * Loads a response file into java.util.Properties once, when constructed; then, for each instance
 * visited, copies the values it holds for properties of editable sections into that instance's
 * configuration.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

// Takes the values of the editable sections from a response file
public class SilentDriver extends AbsDriver {

	private Properties m_response = new Properties();

	SilentDriver(String fileName) throws IOException {
		RAS.entry(RASLevel.DEBUG_MID, fileName);
		Reader in = new FileReader(fileName);
		try {
			// Properties.load skips # and ! lines, so the section headings KinConfigWriter writes
			// are ignored.
			m_response.load(in);
		} finally {
			in.close();
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}

	void onInstance(InstanceNode inst) throws CmdLineException {
		RAS.entry(RASLevel.DEBUG_MID, inst);
		Section[] sections = inst.getAgent().getSchema().getSections();
		for (int i = 0; i < sections.length; i++) {
			Property[] props = sections[i].getProperties();
			for (int j = 0; j < props.length; j++) {
				// Only descriptor property names are looked up, so extra keys such as UNKNOWN are
				// ignored and read-only properties are never taken from the file.
				String value = m_response.getProperty(props[j].getName());
				// A property the file lacks keeps its current value.
				if (value != null) {
					inst.getConfig().setProperty(props[j].getName(), value);
				}
			}
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}
}
