/*
 * Represents an operation that sends a control break to the JVM of a target given by node id,
 * unique id and name, which the parent class stores. The command passes itself to the matching
 * CmdProcessor method and prints through the parent's toString(String) as SendControlBreakToJVM.
 * For this class level, the serialized form is one int version tag.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceSendControlBreakToJVMControllerOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    static final long serialVersionUID = 8767664859762210934L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag written at the start of this class's data and replaced on read by the stream's
     * value.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceSendControlBreakToJVMControllerOperationCmdImpl</code> instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     */
    public ServiceSendControlBreakToJVMControllerOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName) {
        super(targetNodeId, targetUniqueId, targetName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // The processor's handler for this command type does the work, and its boolean result is
        // returned directly.
        return processor.processServiceSendControlBreakToJVMControllerOperationCmd(this);
    }

    @Override
    public String toString() {
        return toString("SendControlBreakToJVM");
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
        // Only the tag is written, so readObject must consume exactly one int at this level.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // An unrecognised tag is logged to standard error with the expected version, then read
            // as version 1 so deserialization still completes.
            default: {
                System.err.println("ServiceSendControlBreakToJVMControllerOperationCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    /**
     * Version 1 defines no fields beyond the tag.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
