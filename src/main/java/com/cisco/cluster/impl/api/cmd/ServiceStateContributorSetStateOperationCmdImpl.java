/*
 * Carries a contributor state value as a command that hands itself to a CmdProcessor. It
 * serializes only its own version number and state; Java serialization runs the superclass's own
 * hooks for the inherited target and contributor fields. Deserialization reads the version first
 * and accepts only version 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Operation to set state in the specified contributor on the specified service.
 * 
 * @see ServiceStateContributorOperationCmdImpl
 */
public class ServiceStateContributorSetStateOperationCmdImpl extends
		ServiceStateContributorOperationCmdImpl {
	
	private static final long serialVersionUID = 4403101208438143162L;
	private static final int CURRENT_SERIAL_VERSION = 1;
	private int serialVersion = CURRENT_SERIAL_VERSION;
	/**
	 * -1 is only the field initializer: the constructor always overwrites it, and deserialization
	 * sets it from the stream, since field initializers do not run then.
	 */
	private int state = -1;

	public ServiceStateContributorSetStateOperationCmdImpl(int targetNodeId,
			int targetUniqueId, String targetName, int contributorId,
			String facility, String subfacility, int state) {
		super(targetNodeId, targetUniqueId, targetName, contributorId,
				facility, subfacility);
		this.state = state;
	}

	/**
	 * Passed back to the processor
	 * 
	 * @param processor
	 *            The processor
	 * @return true if successfully processed; otherwise false
	 */
	@Override
	public boolean process(CmdProcessor processor) {
		return processor
				.processServiceStateContributorSetStateOperationCmd(this);
	}

	/**
	 * String representation.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		return super.toString("SetState") + ", state=" + state;
	}

	@Override
	public int getSerialVersion() {
		return serialVersion;
	}
	
	/**
	 * The stream layout is the version int followed by the state int, and readObjectVersion1 must
	 * read them in that same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
		out.writeInt(state);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();
		switch (serialVersion) {
		case CURRENT_SERIAL_VERSION: // 1
			readObjectVersion1(ois);
			break;
		default:
			// An unknown version aborts deserialization with an IOException instead of guessing
			// the layout of the remaining bytes.
			throw new IOException("Unknown serial version " + serialVersion
					+ ", expected " + CURRENT_SERIAL_VERSION);
		}
	}
	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
	ClassNotFoundException {
		state = ois.readInt();
	}
	
	public int getState() {
		return state;
	}

}
