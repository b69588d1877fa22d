/*
 * Checked exception that ends a command-line configuration run.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

public class CmdLineException extends Exception {

	public CmdLineException(String message) {
		super(message);
	}
}
