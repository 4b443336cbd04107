/*
 * Represents a start operation for a target identified by node id, unique id and name stored in
 * the parent class. process hands the command to the matching CmdProcessor method, and toString
 * labels it Start via the parent's toString(String). Serialization at this level writes and reads
 * only an int version tag.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceStartControllerOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    static final long serialVersionUID = 3971504994672280983L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag for this class level; readObject sets it from the stream when the object is
     * rebuilt.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceStartControllerOperationCmdImpl</code> instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     */
    public ServiceStartControllerOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName) {
        super(targetNodeId, targetUniqueId, targetName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch: the processor's start handler runs, and its boolean result is returned
        // unchanged.
        return processor.processServiceStartControllerOperationCmd(this);
    }

    @Override
    public String toString() {
        return toString("Start");
    }
    // serialization

    /**
     * Getter for property 'serialVersion'.
     *
     * @return Value for property 'serialVersion'.
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the tag is written, with no default field write, so the reader takes one int.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // A tag other than 1 produces a standard-error warning and is then read as version 1.
            default: {
                System.err.println("ServiceStartControllerOperationCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    /**
     * Version 1 holds nothing after the tag.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
