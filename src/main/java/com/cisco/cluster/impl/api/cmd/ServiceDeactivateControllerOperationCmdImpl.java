/*
 * Represents a deactivate operation aimed at one target, identified by node id, unique id and
 * name, which the parent class keeps. The command hands itself to the matching CmdProcessor method
 * and prints through the parent's toString(String) with the word Deactivate. For this class level,
 * the serialized form is only an int version tag.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceDeactivateControllerOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    static final long serialVersionUID = 3971504664672280983L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag written ahead of this class's data; when the object is read back, readObject
     * replaces it with the value found in the stream.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceDeactivateControllerOperationCmdImpl</code> instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     */
    public ServiceDeactivateControllerOperationCmdImpl(int targetNodeId, int targetUniqueId,
                                                       String targetName) {
        super(targetNodeId, targetUniqueId, targetName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch: the processor chooses the handling for this command type, and its
        // boolean result is returned unchanged.
        return processor.processServiceDeactivateControllerOperationCmd(this);
    }

    @Override
    public String toString() {
        return toString("Deactivate");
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
        // Only the tag is written and defaultWriteObject is not called, so readObject must read
        // exactly one int first.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // An unknown tag is reported on standard error and then read as version 1, so
            // deserialization carries on instead of failing.
            default: {
                System.err.println("ServiceDeactivateControllerOperationCmdImpl - Unknown serial version " +
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    /**
     * Version 1 holds nothing beyond the tag, so there is nothing to read.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
