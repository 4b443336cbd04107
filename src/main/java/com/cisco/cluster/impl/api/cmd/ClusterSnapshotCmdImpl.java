/*
 * Command that moves a snapshot, held as an opaque byte array, through the cluster together with a
 * RemoteSubscriber reference. process dispatches to CmdProcessor.processClusterSnapshotCmd.
 * Serialization writes a version int, then the buffer, then the subscriber. readObjectVersion1
 * reads them back in that exact order.
 */
package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * API for defining a command that propagates a snapshot within the cluster. 
 * 
 *
 */
public class ClusterSnapshotCmdImpl extends CmdImpl
{
    //    Make the serial version UID with stream unique
    static final long serialVersionUID = 6730407411361794588L;

    //    V1:  Initial release.
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
 
    private byte[] buffer;
    private RemoteSubscriber subscriber;

    public ClusterSnapshotCmdImpl(final byte[] buffer, final RemoteSubscriber subscriber)
    {
        // Both arguments are required. toString reads buffer.length and would fail on a null
        // buffer.
        if(buffer == null) throw new NullPointerException("illegal null buffer");
        this.buffer = buffer;

        if(subscriber == null) throw new NullPointerException("illegal null subscriber");
        this.subscriber = subscriber;        
    }

    /**
     * Returns the stored array itself, which is the same reference passed to the constructor, so
     * changes through it change this command's snapshot.
     */
    public byte[] getBuffer()
    {
        return buffer;
    }
    
    public RemoteSubscriber getRemoteSubscriber()
    {
        return subscriber;
    }

    public boolean process(CmdProcessor processor)
    {
        return processor.processClusterSnapshotCmd(this);
    }    
    
    public String toString()
    {
        // Only the length is printed, for example "ClusterSnapshotCmdImpl, buffer.length=4096", so
        // the snapshot bytes are kept out of the string.
        return "ClusterSnapshotCmdImpl, buffer.length=" + buffer.length;
    }

    
    public int getSerialVersion()
    {
        return serialVersion;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(serialVersion);

        out.writeObject(buffer);
        out.writeObject(subscriber);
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
            // Unknown versions are reported on stderr and then decoded with the version 1 layout.
            default:
            {
                System.err.println("ClusterSnapshotCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
            }
        }
       
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        buffer = (byte[])ois.readObject();
        subscriber = (RemoteSubscriber)ois.readObject();
    }




}
