package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ConsoleInput {

	/*
	 * Prints the help and the prompt and reads one line; a blank answer
	 * gives defValue, EXIT or the end of input throws CmdLineException.
	 */
	static String promptString(String prompt, String defValue, String help)
			throws CmdLineException {
		RAS.entry(RASLevel.DEBUG_MID, prompt, defValue, help);
		if (help != null) {
			System.out.println(help);
		}
		if (defValue == null || defValue.length() == 0) {
			System.out.print(prompt + ": ");
		} else {
			System.out.print(prompt + " [" + defValue + "]: ");
		}
		System.out.flush();
		// byte by byte, so that no input meant for the next prompt is taken
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		try {
			while ((c = System.in.read()) != -1 && c != '\n') {
				line.write(c);
			}
		} catch (IOException e) {
			RAS.exception(e);
			throw new CmdLineException(e.getLocalizedMessage());
		}
		String answer = line.toString().trim();
		if ((c == -1 && line.size() == 0) || answer.equalsIgnoreCase("EXIT")) {
			System.out.println();
			CmdLineException e = new CmdLineException("Configuration ended");
			RAS.exception(e);
			throw e;
		}
		if (answer.length() == 0) {
			answer = defValue;
		}
		RAS.exit(RASLevel.DEBUG_MID, answer);
		return answer;
	}
}
