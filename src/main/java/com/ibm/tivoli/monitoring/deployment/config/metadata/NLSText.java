package com.ibm.tivoli.monitoring.deployment.config.metadata;

/*
 * A text of the deployment descriptor: its key in <code>_dd.properties and
 * the text to show when no language pack has the key.
 */
public class NLSText {

	private String m_msgKey, m_defaultText;

	public NLSText(String msgKey, String defaultText) {
		m_msgKey = msgKey;
		m_defaultText = defaultText;
	}

	public String getMsgKey() {
		return m_msgKey;
	}

	public String getDefaultText() {
		return m_defaultText;
	}
}
