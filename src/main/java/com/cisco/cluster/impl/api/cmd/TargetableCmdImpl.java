package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base class for commands targeted at a node.
 */
public abstract class TargetableCmdImpl extends CmdImpl {

    // serial version to allow for switch/case compatibility over time
    static final long serialVersionUID = -3024424468778657452L;

    private static final int CURRENT_SERIAL_VERSION = 1;


    // The target node
    private int targetNodeId;

    /**
     * Constructs the command with a target node.
     *
     * @param targetNodeId The integer id of the target node
     */
    TargetableCmdImpl(int targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * Returns the target node id.
     * 
     * @return the target node id
     */
    public int getTargetNodeId() {
        return targetNodeId;
    }

    /**
     * The version is written from the constant, not a stored field, so this class does not keep
     * the version it read.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeInt(targetNodeId);
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        int serialVersion = ois.readInt();
        switch (serialVersion) {
        case CURRENT_SERIAL_VERSION:
            readObjectVersion1(ois);
            break;
        // Unknown versions are parsed as version 1 with no log, so the first int after the version
        // is taken as the target node.
        default:
            // Unknown versions are read as the latest version.
            readObjectVersion1(ois);
            break;
        }
    }

    /**
     * Read order must match writeObject: version, then target node id.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        targetNodeId = ois.readInt();
    }
}
