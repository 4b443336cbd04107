/*
 * Carries a node snapshot across the cluster: a byte buffer, the node id and an array of
 * CVDConvergence values, plus a RemoteSubscriber attached after construction. process hands the
 * command to the CmdProcessor's processNodeSnapshotCmd. Serialization writes a version int and
 * then each field in a fixed order, and readObject switches on that int to pick the matching
 * reader.
 */
package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NodeSnapshotCmdImpl extends CmdImpl {
    final static long serialVersionUID = 7144931290397073582L;

    private final static int CURRENT_SERIAL_VERSION = 1;

    /**
     * Replaced by the value read from the stream, so a deserialized command reports the sender's
     * version, which may differ from CURRENT_SERIAL_VERSION.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private byte[] buffer;

    private int nodeId;

    private CVDConvergence[] convergences;

    private RemoteSubscriber subscriber = null;

    public NodeSnapshotCmdImpl(byte[] buffer, int nodeId,
            CVDConvergence[] cvdConvergences)
    {
        // Only the buffer is checked; nodeId and the convergence array are stored as given, null
        // included.
        if (buffer == null)
            throw new NullPointerException("illegal null buffer");

        this.buffer = buffer;
        this.nodeId = nodeId;
        this.convergences = cvdConvergences;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * @return Returns the convergences.
     */
    final public CVDConvergence[] getConvergences() {
        return convergences;
    }

    /**
     * @see com.cisco.cluster.impl.api.cmd.CmdImpl#process(com.cisco.cluster.impl.api.cmd.CmdProcessor)
     */
    public boolean process(CmdProcessor processor) {
        return processor.processNodeSnapshotCmd(this);
    }

    public RemoteSubscriber getRemoteSubscriber() {
        return subscriber;
    }

    public void setRemoteSubscriber(RemoteSubscriber aSubs) {
        this.subscriber = aSubs;
    }

    /**
     * @see com.cisco.cluster.impl.api.cmd.CmdImpl#toString()
     */
    public String toString() {
        return "NodeSnapshotCmdImpl, nodeId=" + nodeId;
    }

    /**
     * Returns the current version that the object is.
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * The wire order is version, buffer, nodeId, convergences, subscriber. readObjectVersion1
     * reads in the same order, so any change here must be mirrored there.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        out.writeObject(this.buffer);
        out.writeInt(this.nodeId);
        out.writeObject(this.convergences);
        out.writeObject(this.subscriber);
    }

    /**
     * Reads the object
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is logged to standard error and still parsed with the version 1
        // layout; serialVersion keeps the unknown number.
        default:
            System.err.println("NodeSnapshotCmdImpl - Unknown serial version "
                    + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }

    /**
     * Version 1 implementation of readObject
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        this.buffer = (byte[]) ois.readObject();
        this.nodeId = ois.readInt();
        this.convergences = (CVDConvergence[]) ois.readObject();
        this.subscriber = (RemoteSubscriber) ois.readObject();
    }
}
