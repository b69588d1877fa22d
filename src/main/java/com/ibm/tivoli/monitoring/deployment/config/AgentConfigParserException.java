/*
 * Checked exception ConfigParser throws for a .cfg line without a name.
 */
package com.ibm.tivoli.monitoring.deployment.config;

public class AgentConfigParserException extends Exception {

	public AgentConfigParserException(String message) {
		super(message);
	}
}
