package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;

// The instances of an agent's .cfg file
public class AgentConfig {

	private ArrayList m_instances = new ArrayList();

	public ArrayList getInstances() {
		return m_instances;
	}
}
