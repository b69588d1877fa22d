/*
 * Looks up install messages by key in one resource bundle, loaded when the class is initialized,
 * for the default locale.
 */
package com.ibm.tivoli.monitoring.install.nls.in;

import java.util.ResourceBundle;

public class Messages {

	private static final ResourceBundle m_bundle = ResourceBundle
			.getBundle("com.ibm.tivoli.monitoring.install.nls.in.InstallMessages");

	public static String getString(String key) {
		// An unknown key throws MissingResourceException.
		return m_bundle.getString(key);
	}
}
