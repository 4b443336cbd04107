/*
 * Carries a request from a named source service to restart a named service on a target node, with
 * the three values held by the parent class. process dispatches the command to CmdProcessor, and
 * toString prints it via the parent's toString(String) with the word Restart. This class writes
 * and reads only an int version tag.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceRestartRequestCmdImpl extends ServiceControlRequestCmdImpl {

    static final long serialVersionUID = -164464870877094329L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag; after reading, it holds the int from the stream, which may be a value other
     * than 1.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceRestartRequestCmdImpl</code> instance.
     *
     * @param sourceServiceName a <code>String</code> value
     * @param targetNodeId an <code>int</code> value
     * @param targetServiceName a <code>String</code> value
     */
    public ServiceRestartRequestCmdImpl(String sourceServiceName, int targetNodeId,
                                        String targetServiceName) {
        super(sourceServiceName, targetNodeId, targetServiceName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch to the processor's restart-request handler, returning its boolean
        // result.
        return processor.processServiceRestartRequestCmd(this);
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
        // A single int is this class's whole contribution to the stream, with no default field
        // write.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();
        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // Any unrecognised tag is treated quietly as version 1; unlike the
            // controller-operation commands, nothing is printed.
            default: {
                readObjectVersion1(ois);
                break;
            }
        }
    }

    /**
     * Version 1 has no data after the tag.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
