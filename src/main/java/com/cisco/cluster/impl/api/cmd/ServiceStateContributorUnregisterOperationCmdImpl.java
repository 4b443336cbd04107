package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Operation to unregister the specified contributor on the specified service.
 * 
 * @see ServiceStateContributorOperationCmdImpl
 */

public class ServiceStateContributorUnregisterOperationCmdImpl extends
		ServiceStateContributorOperationCmdImpl {

	/**
	 * The stream-class identifier; changing it makes previously written streams unreadable.
	 */
	private static final long serialVersionUID = -8793699467582475681L;
	private static final int CURRENT_SERIAL_VERSION = 1;
	private int serialVersion = CURRENT_SERIAL_VERSION;

	/**
	 * Constructor.
	 * 
	 * @param targetNodeId
	 *            The target node id
	 * @param targetUniqueId
	 *            The target unique id
	 * @param targetName
	 *            The target service name
	 * @param contributorId
	 *            The contributor id
	 * @param facility
	 *            The facility
	 * @param subfacility
	 *            The subfacility within the facility
	 */
	public ServiceStateContributorUnregisterOperationCmdImpl(int targetNodeId,
			int targetUniqueId, String targetName, int contributorId,
			String facility, String subfacility) {
		super(targetNodeId, targetUniqueId, targetName, contributorId,
				facility, subfacility);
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
				.processServiceStateContributorUnregisterOperationCmd(this);
	}

	/**
	 * String representation.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		return super.toString("Unregister");
	}

	@Override
	public int getSerialVersion() {
		return serialVersion;
	}
	
	/**
	 * Only the version int is written; the contributor and target fields are serialized by the
	 * superclass.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();
		switch (serialVersion) {
		case CURRENT_SERIAL_VERSION: // 1
			readObjectVersion1(ois);
			break;
		default:
			// An unknown version fails the read rather than being parsed as the current layout.
			throw new IOException("Unknown serial version " + serialVersion
					+ ", expected " + CURRENT_SERIAL_VERSION);
		}
	}
	/**
	 * Version 1 carries no fields beyond the version number, so there is nothing to read here.
	 */
	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
	ClassNotFoundException {
	}

}
