/*
 * Every public method funnels into log, which returns early when the logger's level excludes the
 * record, then appends any arguments and attributes the record to the code that called RAS. entry
 * and exit mark method boundaries at the given level, exception logs at FINE with the throwable
 * attached, and logText formats an install message at INFO.
 */
package com.ibm.tivoli.monitoring.install.utils.ras;

import com.ibm.icu.text.MessageFormat;
import com.ibm.tivoli.monitoring.install.nls.in.Messages;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Trace and log through one java.util.logging Logger; each record names the
 * class and method that called RAS.
 */
public class RAS {

	private static final Logger m_logger = Logger
			.getLogger("com.ibm.tivoli.monitoring.install");

	public static void entry(RASLevel level, Object... args) {
		log(level.getLevel(), "ENTRY", args, null);
	}

	public static void exit(RASLevel level, Object... args) {
		log(level.getLevel(), "RETURN", args, null);
	}

	public static void exception(Throwable t) {
		log(Level.FINE, "THROW", null, t);
	}

	public static void traceText(RASLevel level, String text) {
		log(level.getLevel(), text, null, null);
	}

	public static void logText(String key, Object[] args) {
		log(Level.INFO, MessageFormat.format(Messages.getString(key), args),
				null, null);
	}

	private static void log(Level level, String text, Object[] args,
			Throwable t) {
		// Checking first skips the stack capture whenever the level is off.
		if (!m_logger.isLoggable(level)) {
			return;
		}
		// [0] is log, [1] the RAS method, [2] its caller
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		if (args != null && args.length > 0) {
			// deepToString prints nested arrays element by element: entry(level, "a", 1) logs
			// ENTRY [a, 1].
			text += " " + Arrays.deepToString(args);
		}
		m_logger.logp(level, caller.getClassName(), caller.getMethodName(),
				text, t);
	}
}
