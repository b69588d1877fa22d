/*
 * Replaces the named file with every instance of an AgentConfig, in list order: an INSTANCE line
 * for each named instance, then one name=value line per property in the order the properties were
 * first set.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

// Writes a .cfg file in the format that ConfigParser reads
public class ConfigWriter {

	public void writeStream(String fileName, AgentConfig config)
			throws IOException {
		RAS.entry(RASLevel.DEBUG_MID, fileName);
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
		try {
			for (Iterator i = config.getInstances().iterator(); i.hasNext();) {
				InstanceConfig inst = (InstanceConfig) i.next();
				// The unnamed instance writes only its property lines, so ConfigParser reads them
				// back into an unnamed instance when they open the file.
				if (inst.getName() != null) {
					out.write("INSTANCE=" + inst.getName());
					out.newLine();
				}
				for (Iterator p = inst.getProperties().entrySet().iterator(); p
						.hasNext();) {
					Map.Entry entry = (Map.Entry) p.next();
					// String concatenation writes a null value as the text null.
					out.write(entry.getKey() + "=" + entry.getValue());
					out.newLine();
				}
			}
		} finally {
			// Closing flushes the buffer; it also runs when a write fails.
			out.close();
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}
}
