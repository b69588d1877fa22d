/*
 * Base of the drivers that fill in instance configuration: onAgent walks the agent's instance list
 * in order, and each InstanceNode calls back onInstance, which the subclass implements.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.install.utils.ras.RAS;
import com.ibm.tivoli.monitoring.install.utils.ras.RASLevel;

import java.util.Iterator;

// Visits the instances of an agent and fills in their configuration
public abstract class AbsDriver {

	void onAgent(AgentNode agent) throws CmdLineException {
		RAS.entry(RASLevel.DEBUG_MID, agent);
		// An exception from one instance ends the walk; later instances are not visited.
		for (Iterator i = agent.getInstList().iterator(); i.hasNext();) {
			((InstanceNode) i.next()).invokeDriver(this);
		}
		RAS.exit(RASLevel.DEBUG_MID);
	}

	abstract void onInstance(InstanceNode inst) throws CmdLineException;
}
