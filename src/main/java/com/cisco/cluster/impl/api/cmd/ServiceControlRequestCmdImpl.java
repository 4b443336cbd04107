/*
 * Abstract request that adds a non-null target service name to the source service name and target
 * node held by RequestCmd. Subclasses supply process and call toString(operation) to build their
 * text. Its hooks serialize a version header and the target service name.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ServiceControlRequestCmdImpl extends RequestCmd {
	final static long serialVersionUID = -67950898869470182L;

	private final static int CURRENT_SERIAL_VERSION = 1;

	private int serialVersion = CURRENT_SERIAL_VERSION;

	private String targetServiceName;

	public ServiceControlRequestCmdImpl(String sourceServiceName,
			int targetNodeId, String targetServiceName) {
		super(sourceServiceName, targetNodeId);

		if (targetServiceName == null)
			throw new NullPointerException("illegal null targetServiceName");

		this.targetServiceName = targetServiceName;
	}

	public String getTargetName() {
		return targetServiceName;
	}

	/**
	 * Package-private formatter that splices the operation word into the class label. For example,
	 * "Activate" gives "ServiceActivateRequestCmdImpl targetNodeId=" followed by the remaining
	 * fields.
	 */
	String toString(String operation) {
		return "Service" + operation + "RequestCmdImpl targetNodeId="
				+ getTargetNodeId() + " targetServiceName=" + getTargetName()
				+ " sourceServiceName=" + getSourceServiceName() + " seqN="
				+ getSequenceNumber();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes version 1 as a literal; readObjectVersion1 then expects the target service name
		// right after it.
		out.writeInt(1);
		out.writeObject(this.targetServiceName);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();

		switch (serialVersion) {
		case 1:
			readObjectVersion1(ois);
			break;
		// An unknown version falls back to the version 1 reader without logging.
		default:
			readObjectVersion1(ois);
			break;
		}
	}

	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		this.targetServiceName = (String) ois.readObject();
	}
}
