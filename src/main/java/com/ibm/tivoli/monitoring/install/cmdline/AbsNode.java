package com.ibm.tivoli.monitoring.install.cmdline;

// A node of the configuration tree that a driver visits
public abstract class AbsNode {

	abstract void invokeDriver(AbsDriver driver) throws CmdLineException;
}
