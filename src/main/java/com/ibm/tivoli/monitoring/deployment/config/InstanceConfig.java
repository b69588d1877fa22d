package com.ibm.tivoli.monitoring.deployment.config;

import java.util.LinkedHashMap;

// One instance of a .cfg file: its name (null for the default instance)
// and its property values, in order
public class InstanceConfig {

	private String m_name;

	private LinkedHashMap m_properties = new LinkedHashMap();

	public InstanceConfig(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public String getProperty(String name) {
		return (String) m_properties.get(name);
	}

	public void setProperty(String name, String value) {
		m_properties.put(name, value);
	}

	public LinkedHashMap getProperties() {
		return m_properties;
	}
}
