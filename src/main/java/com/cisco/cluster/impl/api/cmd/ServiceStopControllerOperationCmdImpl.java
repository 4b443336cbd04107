package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * Stop a controller
 * 
 * @see ServiceControllerOperationCmdImpl
 */
public class ServiceStopControllerOperationCmdImpl extends
		ServiceControllerOperationCmdImpl {
	
	static final long serialVersionUID = -3625417896659067220L;
	private static final int CURRENT_SERIAL_VERSION = 1;
	private int serialVersion = CURRENT_SERIAL_VERSION;

	public ServiceStopControllerOperationCmdImpl(int targetNodeId,
			int targetUniqueId, String targetName) {
		super(targetNodeId, targetUniqueId, targetName);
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
		return processor.processServiceStopControllerOperationCmd(this);
	}
	
	/**
	 * String representation.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		return super.toString("Stop");
	}

	/**
	 * Return the serial version.
	 * 
	 * @return the serial version id found in the serial data
	 */
	public int getSerialVersion() {
		return serialVersion;
	}
	
	/**
	 * Only the version is written; target fields are serialized by the superclass.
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
			// An unknown version is logged and then read as version 1 rather than rejected.
			System.err.println("ServiceStopControllerOperationCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
			readObjectVersion1(ois);
			break;
		}
	}
	/**
	 * Version 1 has no fields beyond the version number.
	 */
	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
	ClassNotFoundException {
	}
}
