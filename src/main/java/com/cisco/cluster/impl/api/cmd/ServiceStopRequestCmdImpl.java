package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * Request to stop a service
 * 
 * @see ServiceControlRequestCmdImpl
 */
public class ServiceStopRequestCmdImpl extends
		ServiceControlRequestCmdImpl {
	static final long serialVersionUID = -3625417087973067220L;
	private static final int CURRENT_SERIAL_VERSION = 1;
	private int serialVersion = CURRENT_SERIAL_VERSION;
	public ServiceStopRequestCmdImpl(String sourceServiceName,
			int targetNodeId, String targetServiceName) {
		super(sourceServiceName, targetNodeId, targetServiceName);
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
		return processor.processServiceStopRequestCmd(this);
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
	 * Only the version is written; the source and target fields belong to the superclass stream
	 * data.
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
		// Any unknown version is read silently as version 1, with no log message.
		default:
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
