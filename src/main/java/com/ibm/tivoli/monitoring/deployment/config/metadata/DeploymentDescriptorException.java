/*
 * Checked exception for a descriptor that fails to parse or has an unnamed element.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

public class DeploymentDescriptorException extends Exception {

	public DeploymentDescriptorException(String message) {
		super(message);
	}
}
