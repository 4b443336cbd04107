/*
 * Base for requests to acquire a named mutex, holding the name, a timeout given by the caller and
 * a request id. The id starts at 0 and is set later through setRequestId. Acknowledgement commands
 * copy the name and id from the request and target its source node. Serialization writes a version
 * number, the name, the timeout and the id, and any version is read with the version 1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AcquireMutexRequestCmdImpl extends RequestCmd {
	static final long serialVersionUID = -3129876794194356257L;

    private static final int CURRENT_SERIAL_VERSION = 1;


    // unique name of the mutex
    private String name;

    // timeout provided by invoker
    private long timeout;

    /**
     * Stays 0 until setRequestId is called; because it is serialized, it must be set before the
     * request is written so that the receiver and the acknowledgement carry it.
     */
    private int requestId=0;

    public AcquireMutexRequestCmdImpl(String sourceServiceName, int targetNodeId, String name, long timeout) {
        super(sourceServiceName, targetNodeId);

        // Null throws NullPointerException before any field is set; readObjectVersion1 does not
        // repeat this check.
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        this.name = name;
        this.timeout = timeout;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final int getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(int id) {
        this.requestId = id;
    }

    /**
     * Returns String representation, example is
     * AcquireStrictMutexRequestCmdImpl, name=mymutex, timeout=1620, requestId=753 from node=3, service=myservice
     */
    @Override
    public String toString() {
        return "Acquire" + getType() + "MutexRequestCmdImpl, name=" + getName() + ", timeout=" + getTimeout()
                + ", requestId=" + getRequestId()
                + " from node=" + getSourceNodeId() + ", service=" + getSourceServiceName();
    }

    abstract public String getType();

    ///////////////////////////////////////////////////////////////////////////
    // **** Serializable support
    ///////////////////////////////////////////////////////////////////////////

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field order (version, name, timeout, id) must match readObjectVersion1, because the
        // reader relies on position alone.
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(this.name);
        out.writeLong(this.timeout);
        out.writeInt(this.requestId);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int serialVersion = ois.readInt();
        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        default:
            // if data is later version, we understand to the best ability
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        this.name = (String) ois.readObject();
        this.timeout = ois.readLong();
        this.requestId = ois.readInt();
    }
}
