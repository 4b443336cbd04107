/*
 * Asks a target node to set one property: a non-null String key mapped to a Serializable value.
 * process routes it to the CmdProcessor's processNodeUpdatePropertyCmd, and a versioned
 * writeObject/readObject pair carries the key and the value.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NodeUpdatePropertyCmdImpl extends NodeControllerOperationCmdImpl {
	final static long serialVersionUID = 1454399849353998124L;

	private final static int CURRENT_SERIAL_VERSION = 1;

	private int serialVersion = CURRENT_SERIAL_VERSION;

	private String key;

	private Serializable value;

	/**
	 * Always throws after super(0), so usable instances can only come from the public constructor.
	 */
	protected NodeUpdatePropertyCmdImpl() {
		super(0);
		throw new IllegalStateException("invalid constructor");
	}

	public NodeUpdatePropertyCmdImpl(int targetNodeId, String key,
			Serializable value) {
		super(targetNodeId);

		if (key == null)
			throw new NullPointerException("illegal null key");

		this.key = key;
		// value may be null; it is written and read as an object, so a null value round-trips.
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Serializable getValue() {
		return value;
	}

	public boolean process(CmdProcessor processor) {
		return processor.processNodeUpdatePropertyCmd(this);
	}

	public String toString() {
		return "NodeUpdatePropertyCmdImpl nodeId=" + getTargetNodeId()
				+ ", key=" + key + ", value=" + value;
	}

	public int getSerialVersion() {
		return serialVersion;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
		out.writeObject(this.key);
		out.writeObject(this.value);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();

		switch (this.serialVersion) {
		case 1:
			readObjectVersion1(ois);
			break;
		// An unknown version is not logged here; it is read silently with the version 1 layout.
		default:
			readObjectVersion1(ois);
			break;
		}
	}

	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		this.key = (String) ois.readObject();
		this.value = (Serializable) ois.readObject();
	}
}
