/*
 * One section element of a descriptor: its name, label, optional key property, the defaultInstance
 * and readOnly flags, and a Property for each property element under it. A property without a name
 * throws, and then no Section is built.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Section {

	private String m_name, m_keyProperty;

	private NLSText m_label;

	private boolean m_defaultInstance, m_readOnly;

	private Property[] m_properties;

	Section(Element element) throws DeploymentDescriptorException {
		m_name = AgentFactory.getName(element);
		m_label = AgentFactory.getText(element, "msgKey", "label");
		// keyProperty stays null, never empty, when the attribute is absent or empty.
		if (element.getAttribute("keyProperty").length() > 0) {
			m_keyProperty = element.getAttribute("keyProperty");
		}
		// Only the exact text true sets either flag; TRUE or yes leave it false.
		m_defaultInstance = "true".equals(element.getAttribute("defaultInstance"));
		m_readOnly = "true".equals(element.getAttribute("readOnly"));
		// Descendant search, so property elements nested below other elements are included too.
		NodeList nodes = element.getElementsByTagName("property");
		m_properties = new Property[nodes.getLength()];
		for (int i = 0; i < m_properties.length; i++) {
			m_properties[i] = new Property((Element) nodes.item(i));
		}
	}

	public String getName() {
		return m_name;
	}

	public NLSText getLabel() {
		return m_label;
	}

	public String getKeyProperty() {
		return m_keyProperty;
	}

	public boolean supportsDefaultInstance() {
		return m_defaultInstance;
	}

	public boolean isReadOnly() {
		return m_readOnly;
	}

	public Property[] getProperties() {
		return m_properties;
	}
}
