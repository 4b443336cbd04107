/*
 * Serializable record of one update: a unique id, a state, a flag and an update tick, written
 * after a leading serial version. Unknown versions are logged to standard error and then read with
 * the version 1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UpdateItem implements Serializable {
	
	static final long serialVersionUID = 129082007691400336L;
	private static final int CURRENT_SERIAL_VERSION = 1;
	private int serialVersion = CURRENT_SERIAL_VERSION;
	    
	private int uniqueId;
	private int state;
	private boolean flag;
	private int updateTick;
	
	public UpdateItem (int uniqueId, int state, boolean flag, int updateTick) {
		this.uniqueId = uniqueId;
		this.state = state;
		this.flag = flag;
		this.updateTick = updateTick;
	}
	
	public int getUniqueId() {
		return uniqueId;
	}
	
	public int getState() {
		return state;
	}
	
	public boolean getFlag() {
		return flag;
	}
	
	public int getUpdateTick() {
		return updateTick;
	}

	public int getSerialVersion() {
		return serialVersion;
	}
	
	/**
	 * Fields are written in the order readObjectVersion1 reads them (id, state, flag, tick), so
	 * changing one side requires changing the other.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
		out.writeInt(uniqueId);
		out.writeInt(state);
		out.writeBoolean(flag);
		out.writeInt(updateTick);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();
		switch (serialVersion) {
		case CURRENT_SERIAL_VERSION: // 1
			readObjectVersion1(ois);
			break;
		// After the warning, the data is parsed with the version 1 layout whatever version was
		// read, and serialVersion keeps the value from the stream.
		default:
			System.err.println("UpdateItem - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
			readObjectVersion1(ois);
			break;
		}
	}

	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		uniqueId = ois.readInt();
		state = ois.readInt();
		flag = ois.readBoolean();
		updateTick = ois.readInt();
	}
}
