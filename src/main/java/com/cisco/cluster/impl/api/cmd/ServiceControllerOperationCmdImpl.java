/*
 * Abstract controller operation aimed at a service on a target node. The service is identified by
 * an int unique id and a non-null name. Subclasses pass their operation word to toString(String).
 * The hooks serialize a version header, the unique id and the name, and read them back in the same
 * order.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ServiceControllerOperationCmdImpl extends
		ControllerOperationCmdImpl {
	final static long serialVersionUID = 8253300124217533079L;

	private final static int CURRENT_SERIAL_VERSION = 1;

	private int targetUniqueId;

	private String targetName;

	public ServiceControllerOperationCmdImpl(int targetNodeId,
			int targetUniqueId, String targetName) {
		super(targetNodeId);
		this.targetUniqueId = targetUniqueId;

		if (targetName == null)
			throw new NullPointerException("illegal null targetName");

		this.targetName = targetName;
	}

	protected String toString(String operation) {
		return "Service" + operation + "ControllerOperationCmdI nodeId="
				+ getTargetNodeId() + ", name=" + getTargetName() + ", id="
				+ getTargetUniqueId1();
	}

	public int getTargetUniqueId1() {
		return this.targetUniqueId;
	}

	public String getTargetName() {
		return this.targetName;
	}

	/**
	 * The order is version, then uniqueId as an int, then name as an object. readObjectVersion1
	 * reads the int before the name; swapping them would make readInt consume object data.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(CURRENT_SERIAL_VERSION);
		out.writeInt(this.targetUniqueId);
		out.writeObject(this.targetName);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		int serialVersion = ois.readInt();

		switch (serialVersion) {
		case 1:
			readObjectVersion1(ois);
			break;
		// An unknown version is tried with the version 1 layout. The version is held in a local
		// variable and not kept.
		default: // can't do more than try it
			readObjectVersion1(ois);
			break;
		}
	}

	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		this.targetUniqueId = ois.readInt();
		this.targetName = (String) ois.readObject();
	}
}
