/*
 * Carries an opaque byte buffer and a node id as a command; process forwards it to the processor's
 * node-added handler. The constructor rejects a null buffer, the no-argument constructor always
 * throws, and serialization writes a version integer, then the buffer, then the node id.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NodeAddedToClusterCmdImpl extends CmdImpl {

    static final long serialVersionUID = 979382011639527308L;

    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private byte[] buffer;
    private int nodeId;

    /**
     * Not to be used; always throws.
     */
    @SuppressWarnings("unused")
    protected NodeAddedToClusterCmdImpl() {
        // Every call throws, so code that creates this command must pass a buffer and a node id.
        throw new IllegalStateException("invalid constructor");
    }

    public NodeAddedToClusterCmdImpl(byte[] buffer, int nodeId) {
        if (buffer == null) {
            throw new NullPointerException("illegal null buffer");
        }
        // The array is kept by reference, and getBuffer returns that same array, so later changes
        // on either side show through.
        this.buffer = buffer;
        this.nodeId = nodeId;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processNodeAddedToClusterCmd(this);
    }

    @Override
    public String toString() {
        // The buffer is left out, so only the node id appears, e.g. "NodeAddedToClusterCmdImpl,
        // nodeId=3".
        return "NodeAddedToClusterCmdImpl" + ", nodeId=" + nodeId;
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);

        out.writeObject(buffer);
        out.writeInt(nodeId);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                System.err.println("NodeAddedToClusterCmdImpl - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        buffer = (byte[]) ois.readObject();
        nodeId = ois.readInt();
    }
}
