/*
 * Carries an opaque byte buffer, a node id and a cluster id as a command, with a getter for each;
 * process forwards it to the processor's configuration-changed handler. The constructor rejects a
 * null buffer, and the no-argument constructor always throws. Serialization writes a version
 * integer, then the buffer, the node id and the cluster id, and reading restores them in that
 * order.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NodeConfigurationChangedCmdImpl extends CmdImpl {

    static final long serialVersionUID = -7494653763595852241L;

    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private byte[] buffer;
    private int nodeId;
    private long clusterId;

    /**
     * Not to be used; always throws.
     */
    @SuppressWarnings("unused")
    protected NodeConfigurationChangedCmdImpl() {
        // Every call throws, so each command built in code goes through the three-argument
        // constructor.
        throw new IllegalStateException("invalid constructor");
    }

    public NodeConfigurationChangedCmdImpl(byte[] buffer, int nodeId, long clusterId) {
        if (buffer == null) {
            throw new NullPointerException("illegal null buffer");
        }
        this.buffer = buffer;
        this.nodeId = nodeId;
        this.clusterId = clusterId;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getNodeId() {
        return nodeId;
    }

    public long getClusterId() {
        return clusterId;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processNodeConfigurationChangedCmd(this);
    }

    @Override
    public String toString() {
        return "NodeConfigurationChangedCmdImpl" + ", nodeId=" + nodeId +", clusterId=" + clusterId;
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * readObjectVersion1 must read buffer, int and long in this same order; swapping the two
     * primitive reads would still consume 12 bytes but mix up nodeId and clusterId.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);

        out.writeObject(buffer);
        out.writeInt(nodeId);
        out.writeLong(clusterId);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                // An unknown version is reported on standard error and then decoded with the
                // version 1 layout.
                System.err.println("NodeConfigurationChangedCmdImpl - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        buffer = (byte[]) ois.readObject();
        nodeId = ois.readInt();
        clusterId = ois.readLong();
    }
}
