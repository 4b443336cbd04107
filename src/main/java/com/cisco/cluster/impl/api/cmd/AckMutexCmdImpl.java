package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Acknowledgement sent back to the node that asked for a mutex; it targets that request's source
 * node.
 */
public abstract class AckMutexCmdImpl extends TargetableCmdImpl {
	static final long serialVersionUID = -3079937160442270934L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    // unique name of the mutex
    private String name;

    // request id associated with an AcquireMutexRequestCmdImpl,
    // the target node id is the source node id for the associated
    // AcquireMutexRequestCmdImpl instance.
    private int requestId=0;

    AckMutexCmdImpl(AcquireMutexRequestCmdImpl cmd) {
        // The acknowledgement goes to whichever node sent the request, and it copies the request
        // id so the requester can match it.
        super(cmd.getSourceNodeId());
        this.name = cmd.getName();
        this.requestId = cmd.getRequestId();
    }

    public final String getName() {
        return this.name;
    }

    public final int getRequestId() {
        return this.requestId;
    }

    /**
     * Returns String representation, example is
     * AckStrictMutexCmdImpl, name=mymutex, requestId=753, from Node 4, to Node3
     */
    @Override
    public String toString() {
        return "Ack" + getType() + "MutexCmdImpl, name=" + getName()
                + ", requestId=" + getRequestId()
                + ", from Node " + getSourceNodeId() + ", to Node" + getTargetNodeId();
    }

    abstract public String getType();

    ///////////////////////////////////////////////////////////////////////////
    // **** Serializable support
    ///////////////////////////////////////////////////////////////////////////

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(this.name);
        out.writeInt(this.requestId);
    }

    /**
     * Any version other than 1 is still parsed with the version 1 layout.
     */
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
        this.requestId = ois.readInt();
    }
}
