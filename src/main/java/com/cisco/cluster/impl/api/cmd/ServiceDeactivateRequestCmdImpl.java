/*
 * Carries a request from a named source service to deactivate a named service on a target node;
 * the parent class holds the three values. The command hands itself to CmdProcessor and prints via
 * the parent's toString(String) with the word Deactivate. This class adds only an int version tag
 * to the serialized stream.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceDeactivateRequestCmdImpl extends ServiceControlRequestCmdImpl {

    static final long serialVersionUID = 3971504609908720983L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag for this class level; after deserialization it holds whatever int the stream
     * carried, even an unknown one.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceDeactivateRequestCmdImpl</code> instance.
     *
     * @param sourceServiceName a <code>String</code> value
     * @param targetNodeId an <code>int</code> value
     * @param targetServiceName a <code>String</code> value
     */
    public ServiceDeactivateRequestCmdImpl(String sourceServiceName, int targetNodeId,
                                           String targetServiceName) {
        super(sourceServiceName, targetNodeId, targetServiceName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch to the processor's deactivate-request handler; its boolean result is
        // passed straight back.
        return processor.processServiceDeactivateRequestCmd(this);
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
        // No default field write is made, so the int written here is the whole of this class's
        // share of the stream.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();
        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // Unknown tags are accepted silently and read as version 1, with no message printed.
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
