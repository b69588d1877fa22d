/*
 * Tree node for one instance of an agent: it pairs the parent AgentNode, whose schema lists the
 * properties, with the InstanceConfig a driver fills in, and hands itself to a driver's
 * onInstance. prepareForWrite runs before values are shown or written, so every descriptor
 * property then has a value.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

public class InstanceNode extends AbsNode {

	private AgentNode m_agent;

	private InstanceConfig m_config;

	InstanceNode(AgentNode agent, InstanceConfig config) {
		m_agent = agent;
		m_config = config;
	}

	/**
	 * Starts an instance with no properties; a null name gives the default instance.
	 */
	InstanceNode(AgentNode agent, String name) {
		this(agent, new InstanceConfig(name));
	}

	InstanceConfig getConfig() {
		return m_config;
	}

	AgentNode getAgent() {
		return m_agent;
	}

	void invokeDriver(AbsDriver driver) throws CmdLineException {
		driver.onInstance(this);
	}

	// gives each property that has no value its default, read-only ones too
	void prepareForWrite() {
		RAS.entry(RASLevel.DEBUG_MID);
		// All sections, read-only ones included, so their defaults also reach the written file.
		Section[] sections = m_agent.getSchema().getSectionsNoFilter();
		for (int i = 0; i < sections.length; i++) {
			Property[] props = sections[i].getProperties();
			for (int j = 0; j < props.length; j++) {
				// Only absent keys are filled: a property present with an empty value keeps it.
				// New keys go after the existing ones, so a file's own lines stay first.
				if (m_config.getProperty(props[j].getName()) == null) {
					m_config.setProperty(props[j].getName(), props[j]
							.getDefaultValue());
				}
			}
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}
}
