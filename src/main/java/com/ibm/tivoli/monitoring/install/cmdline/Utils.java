/*
 * Static helpers of the command-line tool: running an external command and waiting for it, and
 * resolving descriptor texts through a language pack kept in one static field that initNlsBundle
 * sets.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Utils {

	// the language pack that KinCmdLineConfig found
	private static ResourceBundle m_nlsBundle;

	static void execCmd(String cmd) throws IOException {
		RAS.entry(RASLevel.DEBUG_MID, cmd);
		try {
			// The exit code only goes to the trace; an interrupt is traced and the method returns
			// normally.
			int rc = Runtime.getRuntime().exec(cmd).waitFor();
			RAS.traceText(RASLevel.DEBUG_MIN, cmd + " returned " + rc);
		} catch (InterruptedException e) {
			RAS.exception(e);
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}

	static void initNlsBundle(String fileName) throws IOException {
		RAS.entry(RASLevel.DEBUG_MID, fileName);
		InputStream is = new FileInputStream(fileName);
		try {
			// Each call replaces the pack for all later lookups.
			m_nlsBundle = new PropertyResourceBundle(is);
		} finally {
			is.close();
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}

	static String getNlsText(NLSText text) {
		// With no pack loaded, or a key the pack lacks, the descriptor's own text is used: for key
		// L_S missing from the pack, label Server gives Server.
		if (m_nlsBundle != null && m_nlsBundle.containsKey(text.getMsgKey())) {
			return m_nlsBundle.getString(text.getMsgKey());
		}
		return text.getDefaultText();
	}
}
