/*
 * Fixed set of trace levels, each mapped onto a java.util.logging level; the private constructor
 * allows only these four constants, and getLevel is package-private for RAS.
 */
package com.ibm.tivoli.monitoring.install.utils.ras;

import java.util.logging.Level;

public class RASLevel {

	public static final RASLevel DEBUG_MIN = new RASLevel(Level.FINE);

	public static final RASLevel DEBUG_MID = new RASLevel(Level.FINER);

	public static final RASLevel DEBUG_MAX = new RASLevel(Level.FINEST);

	public static final RASLevel LOG_INFO = new RASLevel(Level.INFO);

	private final Level m_level;

	private RASLevel(Level level) {
		m_level = level;
	}

	Level getLevel() {
		return m_level;
	}
}
