/*
 * Command that asks for an entry to be removed from a clustered context. The entry is identified
 * only by the key and target fields held in ClusterContextUpdateEntryCmdImpl. process dispatches
 * to CmdProcessor.processClusterContextRemoveEntryCmd. The class adds no data of its own, so its
 * part of the serialized form is just a version int.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * API for defining command to remove an entry from clustered context.
 * 
 * 
 */
public class ClusterContextRemoveEntryCmdImpl extends ClusterContextUpdateEntryCmdImpl
{
    // Make the serial version UID with stream unique
    static final long serialVersionUID = 5055433925180911386L;

    // V1: Initial release.
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;

    public ClusterContextRemoveEntryCmdImpl(int targetNodeId, int targetServiceUniqueId, String sourceName, String key)
    {
        super(targetNodeId, targetServiceUniqueId, sourceName, key);
    }

    @Override
    public boolean process(CmdProcessor processor)
    {
        return processor.processClusterContextRemoveEntryCmd(this);
    }

    public String toString()
    {
        // Uses the shared format with cmdName "Remove", producing
        // "ClusterContextRemoveEntryCmdImpl, nodeId=..., serviceUniqueId=..., sourceName=...,
        // notifyAll=..., key=...".
        return toString("Remove");
    }

    public int getSerialVersion()
    {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only the version is written. readObject must read exactly this one int so the stream
        // stays aligned for whatever follows.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        serialVersion = ois.readInt();

        switch(serialVersion)
        {
            case CURRENT_SERIAL_VERSION:
            {
                readObjectVersion1(ois);
                break;
            }
            // Add upgrade code here
            default:
            {
                System.err.println("ClusterContextRemoveEntryCmdImpl - Unknown serial version " + serialVersion
                        + ", expected " + CURRENT_SERIAL_VERSION);
                // The unknown-version case falls back to the version 1 reader, which reads
                // nothing, so only the version int is consumed.
                readObjectVersion1(ois);
            }
        }
    }

    /**
     * Version 1 carries no fields beyond the version int, so there is nothing to read here.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
    }
}
