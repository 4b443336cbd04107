/*
 * Abstract base for clustered-context entry commands. On top of the target node and source name
 * held by FloodingCmdImpl, it records which service (targetServiceUniqueId) and which key an
 * update applies to. Subclasses supply process and build their toString from toString(String). Its
 * serialized part is a version int, the service id and the key. readObjectVersion1 reads them back
 * in the same order.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * API for defining command to update an entry in clustered context.
 * 
 * 
 */
public abstract class ClusterContextUpdateEntryCmdImpl extends FloodingCmdImpl
{
    // Make the serial version UID with stream unique
    static final long serialVersionUID = 8317473847083341862L;

    // V1: Initial release.
    private static final int CURRENT_SERIAL_VERSION = 1;

    private int targetServiceUniqueId;
    private String key;

    public ClusterContextUpdateEntryCmdImpl(int targetNodeId, int targetServiceUniqueId, String sourceName, String key)
    {
        super(targetNodeId, sourceName);
        
        this.targetServiceUniqueId = targetServiceUniqueId;

        // The key is mandatory and a null is rejected here. targetServiceUniqueId is stored
        // without any range check.
        if(key == null) throw new NullPointerException("illegal null key");
        this.key = key;
    }

    public int getTargetServiceUniqueId()
    {
        return targetServiceUniqueId;
    }

    public String getKey()
    {
        return key;
    }

    public abstract boolean process(CmdProcessor processor);

    /**
     * Package-private helper shared by the subclasses. For example, cmdName "Put" yields
     * "ClusterContextPutEntryCmdImpl, nodeId=..., serviceUniqueId=..., sourceName=...,
     * notifyAll=..., key=...".
     */
    String toString(String cmdName)
    {
        return "ClusterContext" + cmdName + "EntryCmdImpl, nodeId=" + getTargetNodeId() + ", serviceUniqueId="
                + getTargetServiceUniqueId() + ", sourceName=" + getSourceName() + ", notifyAll=" + getNotifyAll() 
                + ", key=" + getKey();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeInt(targetServiceUniqueId);
        out.writeObject(key);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        // The version read here is kept only in a local variable, unlike the subclasses, which
        // store it in a field.
        int serialVersion = ois.readInt();

        // Unlike the subclasses, an unknown version is not logged here; it is read silently with
        // the version 1 layout.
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
                readObjectVersion1(ois);
            }
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        targetServiceUniqueId = ois.readInt();
        key = (String) ois.readObject();
    }
}
