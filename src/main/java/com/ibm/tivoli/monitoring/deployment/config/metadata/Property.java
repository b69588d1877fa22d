/*
 * One property element of a descriptor section, read once in the constructor: name, label,
 * optional help and default value.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import org.w3c.dom.Element;

public class Property {

	private String m_name, m_defaultValue;

	private NLSText m_label, m_help;

	Property(Element element) throws DeploymentDescriptorException {
		m_name = AgentFactory.getName(element);
		m_label = AgentFactory.getText(element, "msgKey", "label");
		// A missing default attribute yields an empty string, not null.
		m_defaultValue = element.getAttribute("default");
		// Help stays null unless help or helpKey is present; ConsoleDriver checks for null before
		// printing it.
		if (element.hasAttribute("help") || element.hasAttribute("helpKey")) {
			m_help = AgentFactory.getText(element, "helpKey", "help");
		}
	}

	public String getName() {
		return m_name;
	}

	public NLSText getLabel() {
		return m_label;
	}

	public NLSText getHelp() {
		return m_help;
	}

	public String getDefaultValue() {
		return m_defaultValue;
	}
}
