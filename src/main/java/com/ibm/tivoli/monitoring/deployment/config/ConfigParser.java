/*
 * Reads one .cfg file in a single pass and appends its instances to a caller-supplied AgentConfig,
 * in file order, without clearing what the config already holds. Property lines that come before
 * any INSTANCE line go into an unnamed instance, the one ConfigWriter writes without an INSTANCE
 * line.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/*
 * Reads a .cfg file: INSTANCE=<name> starts an instance, NAME=value sets a
 * property of the current one; blank and # lines are skipped.
 */
public class ConfigParser {

	public void parseConfigFile(String fileName, AgentConfig config)
			throws IOException, AgentConfigParserException {
		RAS.entry(RASLevel.DEBUG_MID, fileName);
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try {
			InstanceConfig inst = null;
			String line;
			// lineNo advances on every line read, skipped ones included, so the number in an error
			// matches the line in the file.
			for (int lineNo = 1; (line = in.readLine()) != null; lineNo++) {
				if (line.trim().length() == 0 || line.trim().startsWith("#")) {
					continue;
				}
				int index = line.indexOf('=');
				// index -1 (no '=') and index 0 (line starts with '=') both leave no name, so both
				// are rejected with the file name and line number in the message.
				if (index <= 0) {
					AgentConfigParserException e = new AgentConfigParserException(
							fileName + ", line " + lineNo + ": " + line);
					RAS.exception(e);
					throw e;
				}
				// Only the first '=' splits, so A=1=2 gives name A and value 1=2; B= gives an
				// empty value, and neither part is trimmed.
				String name = line.substring(0, index);
				String value = line.substring(index + 1);
				if (name.equals("INSTANCE")) {
					// A repeated INSTANCE name adds a second, separate instance rather than
					// reusing the first.
					inst = new InstanceConfig(value);
					config.getInstances().add(inst);
					continue;
				}
				// The unnamed instance is created only when a property actually needs it, so a
				// file of comments alone adds no instance.
				if (inst == null) {
					inst = new InstanceConfig(null);
					config.getInstances().add(inst);
				}
				inst.setProperty(name, value);
			}
		} finally {
			// The reader is closed even when a bad line throws.
			in.close();
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}
}
