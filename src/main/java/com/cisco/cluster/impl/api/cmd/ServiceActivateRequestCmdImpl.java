/*
 * Concrete service-control request carrying a source service, a target node and a target service
 * name; process calls the CmdProcessor's processServiceActivateRequestCmd. It adds no fields of
 * its own, so its hooks carry only a version int. toString reuses ServiceControlRequestCmdImpl's
 * formatter with "Activate".
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceActivateRequestCmdImpl extends ServiceControlRequestCmdImpl {
	final static long serialVersionUID = 3971504774089879983L;

	private final static int CURRENT_SERIAL_VERSION = 1;

	private int serialVersion = CURRENT_SERIAL_VERSION;

	public ServiceActivateRequestCmdImpl(String sourceServiceName,
			int targetNodeId, String targetServiceName) {
		super(sourceServiceName, targetNodeId, targetServiceName);
	}

	public boolean process(CmdProcessor processor) {
		return processor.processServiceActivateRequestCmd(this);
	}

	public String toString() {
		return toString("Activate");
	}

	public int getSerialVersion() {
		return serialVersion;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();

		switch (this.serialVersion) {
		case 1:
			readObjectVersion1(ois);
			break;
		// An unknown version is read as version 1 without logging.
		default:
			readObjectVersion1(ois);
			break;
		}
	}

	/**
	 * Nothing to read, because version 1 has no fields at this level.
	 */
	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
	}
}
