/*
 * Names a service and marks it invalid, stamped with the sending node's tick, and hands itself to
 * a CmdProcessor for handling. The constructor accepts only valid=false, and the tick is set
 * afterwards through setNodeCurrentTick. Serialization writes the version followed by name, flag
 * and tick, and reading rejects any version other than 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceValidationCmdImpl extends CmdImpl {
	
	/**
	 *  A command broadcast to invalidate a controller service.
	 */
	
	// serial version to allow for switch/case compatibility over time
	static final long serialVersionUID = 5704472265154723461L;
	private static final int CURRENT_SERIAL_VERSION = 1;
	private int serialVersion = CURRENT_SERIAL_VERSION;

	// The service name
	private String name;
	
	/**
	 * The constructor only ever stores false here, so a true value can come only from deserialized
	 * data.
	 */
	private boolean valid;

	/**
	 * The current tick on the sending node.
	 */
	private int nodeCurrentTick;
	
	
	public ServiceValidationCmdImpl(String name, boolean valid) {
		
		if (name == null)
			throw new NullPointerException("illegal null name");
		
		this.name = name;
		
		// Passing true throws IllegalArgumentException. The null-name check runs first, so a null
		// name combined with true reports the NullPointerException instead.
		if (valid)
			throw new IllegalArgumentException("service only can be invalidated");
		
		this.valid = valid;
	}
	
	@Override
	public boolean process(CmdProcessor processor) {
		return processor.processServiceValidationCmd(this);
	}
	
	public final String getName () {
		return name;
	}
	
	public final boolean isValid () {
		return valid;
	}
	
	public final int getNodeCurrentTick () {
		return nodeCurrentTick;
	}
	
	/**
	 * The tick stays 0 until this setter is called, and writeObject serializes whatever value is
	 * held at that moment.
	 */
	public final void setNodeCurrentTick (int nodeCurrentTick) {
		this.nodeCurrentTick = nodeCurrentTick;
	}
	
	/**
	 * String representation.
	 * @return the string
	 */
	@Override
	public String toString() {
		return "ServiceValidationCmdImpl: node=" + getSourceNodeId()
		        + ", name=" + getName()
		        + ", valid=" + isValid()
		        + ", tick=" + getNodeCurrentTick();
	}
	
	/**
	 * Return the serial version.
	 * 
	 * @return the serial version id found in the serial data
	 */
	public int getSerialVersion() {
		return serialVersion;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
		
		out.writeObject(name);
		out.writeBoolean(valid);
		out.writeInt(nodeCurrentTick);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();

		switch (serialVersion) {
		case CURRENT_SERIAL_VERSION: // 1
			readObjectVersion1(ois);
			break;
		default:
			// Any version other than 1 fails deserialization with an IOException rather than being
			// parsed with the version 1 layout.
			throw new IOException("Unsupported serialVersion=" + serialVersion
					+ ", this code supports serialVersion up to "
					+ CURRENT_SERIAL_VERSION +".");
		}
	}

	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		name = (String) ois.readObject();
		valid = ois.readBoolean();
		nodeCurrentTick = ois.readInt();
	}

	
}
