/*
 * Represents a restart operation for one target, given by node id, unique id and name, which the
 * parent class keeps. process hands the command to its CmdProcessor handler, and toString labels
 * it Restart through the parent's toString(String). Serialization at this level consists of one
 * int version tag, and the parent's hooks carry the target fields.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceRestartControllerOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    static final long serialVersionUID = -1644648716991444329L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag for this class's part of the stream; when the object is rebuilt, readObject sets
     * it from the stream.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceRestartControllerOperationCmdImpl</code> instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     */
    public ServiceRestartControllerOperationCmdImpl(int targetNodeId, int targetUniqueId,
                                                    String targetName) {
        super(targetNodeId, targetUniqueId, targetName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // The processor's restart handler is picked by the method name, and the boolean it gives
        // back is returned unchanged.
        return processor.processServiceRestartControllerOperationCmd(this);
    }

    @Override
    public String toString() {
        return toString("Restart");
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
        // Only the int tag is written; any field added later must be written after it and read in
        // the same order.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // An unknown tag triggers a standard-error warning, then the data is read as version
            // 1.
            default: {
                System.err.println("ServiceRestartControllerOperationCmdImpl - Unknown serial version " +
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    /**
     * Version 1 contains no fields after the tag.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
