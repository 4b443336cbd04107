/*
 * Command that carries a key and a CVDContextContainer value to be stored in a clustered context.
 * The target node, target service id, source name and key are held by
 * ClusterContextUpdateEntryCmdImpl; this class adds only the container. process hands the command
 * to CmdProcessor.processClusterContextPutEntryCmd. In serialization each class level writes its
 * own part, so this class writes only its version number and the container, and readObject reads
 * them back in that same order.
 */
package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.impl.api.data.CVDContextContainer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * API for defining command to store an entry into clustered context.
 * 
 * 
 */
public class ClusterContextPutEntryCmdImpl extends ClusterContextUpdateEntryCmdImpl
{
    // Make the serial version UID with stream unique
    static final long serialVersionUID = -6578110879996341303L;

    // V1: Initial release.
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version number written into the stream. After deserialization it holds the version that was
     * read, which need not equal CURRENT_SERIAL_VERSION.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private CVDContextContainer container;

    public ClusterContextPutEntryCmdImpl(int targetNodeId, int targetServiceUniqueId, String sourceName, String key,
            CVDContextContainer container)
    {
        super(targetNodeId, targetServiceUniqueId, sourceName, key);

        // The container is required because toString calls container.toString() without a null
        // check.
        if (container == null) throw new NullPointerException("illegal null container");
        this.container = container;
    }

    public CVDContextContainer getContainer()
    {
        return container;
    }

    public boolean process(CmdProcessor processor)
    {
        return processor.processClusterContextPutEntryCmd(this);
    }

    public String toString()
    {
        return toString("Put") + ' ' + container.toString();
    }

    public int getSerialVersion()
    {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(serialVersion);
        out.writeObject(container);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        serialVersion = ois.readInt();

        // An unknown version is logged to stderr and still decoded with the version 1 layout. The
        // stream must therefore contain the container right after the version int, or readObject
        // fails.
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
                System.err.println("ClusterContextPutEntryCmdImpl - Unknown serial version " + serialVersion
                        + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
            }
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        container = (CVDContextContainer) ois.readObject();
    }
}
