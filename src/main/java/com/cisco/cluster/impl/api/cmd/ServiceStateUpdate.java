/*
 * Holds a snapshot of one service's state, identified by its top-level service name, service name
 * and type, and serializes it behind a leading version number. Version 2 streams append the
 * service type after the version 1 fields, so the reader accepts both layouts. A stream with an
 * unrecognised version is logged and read as version 2.
 */
package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.Element;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ServiceStateUpdate implements Serializable {
	
	static final long serialVersionUID = -8004419377408461793L;
	private static final int CURRENT_SERIAL_VERSION = 2;
	private int serialVersion = CURRENT_SERIAL_VERSION;
	
    private String topLevelServiceName;
    private String serviceName;
    private String serviceType;
    private int state;
    
	public ServiceStateUpdate (String topLevelServiceName, String serviceName, String serviceType, int state) {
		// All three names are required at construction, while state may take any int value.
		if(topLevelServiceName == null|| serviceName ==null || serviceType == null)
			throw new NullPointerException("illegal null service name");
		
		this.topLevelServiceName = topLevelServiceName;
		this.serviceName = serviceName;
		this.serviceType = serviceType;
		this.state = state;
	}
	
	public final String getTopLevelServiceName () {
		return topLevelServiceName;
	}
	
	public final String getServiceName () {
		return serviceName;
	}
	
	public final String getServiceType () {
		return serviceType;
	}
	
	public final int getServiceState () {
		return state;
	}
	
	@Override
	public String toString () {
		StringBuffer tmp = new StringBuffer("ServiceStateUpdate=[");
		tmp.append("topLevel=").append(topLevelServiceName)
		.append(",svc=").append(serviceName)
		   .append("/").append(serviceType)
		.append(",state=").append(Element.State.toString(state))
		.append("]");
		return tmp.toString();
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
	 * The layout is version, top-level name, service name, state, then service type. The first
	 * four items match the version 1 layout, which readObjectVersion2 relies on by calling
	 * readObjectVersion1 before reading the type.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(serialVersion);
		out.writeObject(topLevelServiceName);
		out.writeObject(serviceName);
		out.writeInt(state);
		out.writeObject(serviceType);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		serialVersion = ois.readInt();
		switch (serialVersion) {
		case 1:
			readObjectVersion1(ois);
			break;
		case 2:
			readObjectVersion2(ois);
			break;
		default:
			System.err.println("ServiceStateUpdate - Unknown serial version "
					+ serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
			// Any unknown version, higher or lower, is parsed with the version 2 layout after the
			// warning, and serialVersion keeps the value read from the stream.
			readObjectVersion2(ois);
			break;
		}
	}

	private void readObjectVersion1(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		topLevelServiceName = (String) ois.readObject();
		serviceName = (String) ois.readObject();
		state = ois.readInt();
		// Version 1 data carries no type, so getServiceType returns null for updates read from
		// version 1 streams.
		serviceType = null;
	}

	private void readObjectVersion2(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		readObjectVersion1(ois);
		serviceType = (String) ois.readObject();
	}

}
