package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * command to notify all controllers that controller node id has changed
 *
 */
public class NodeIdChangedCmdImpl
extends CmdImpl
{
    /**
     * This value must stay fixed across nodes, or the command cannot be read on the receiving
     * side.
     */
    static final long serialVersionUID = 602247099896064237L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Old node id
     */
    private int oldNodeId;
    
    /**
     * New node id
     */
    private int newNodeId;
    
    /**
     * new cluster id
     */
    private long newClusterId;
    
    /**
     * Constructor for serialization
     * Should never get called
     */
    @SuppressWarnings("unused")
	protected NodeIdChangedCmdImpl()
    {
        // Serialization does not use this constructor because CmdImpl provides construction; a
        // direct call fails fast.
        throw new IllegalStateException("invalid constructor");
    }
        
    /**
     * Constructor
     *
     * @param oldNodeId old node id
     * @param newNodeId new node id
     * @param newClusterId new cluster id
     */
    public NodeIdChangedCmdImpl(int oldNodeId, int newNodeId, long newClusterId)
    {
        super();
        
        this.oldNodeId = oldNodeId;
        this.newNodeId = newNodeId;
        this.newClusterId = newClusterId;
    }
    
    /**
     * @return new node id
     */
    public int getNewNodeId()
    {
        return newNodeId;
    }

    /**
     * @return old node id
     */
    public int getOldNodeId()
    {
        return oldNodeId;
    }

    /**
     * @return new cluster id
     */
    public long getNewClusterId()
    {
        return newClusterId;
    }

    /**
     * Process the command
     *
     * @param proc command processor to perform the operation
     * 
     * @return true - operation is completed; false - the operation is still being executed and will be completed later
     */
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeIdChangedCmd(this);
    }
 
    /**
     * @return String representation of current object
     */
    public String toString()
    {
        return "NodeIdChangedCmdImpl, oldNodeId=" + getOldNodeId() +
            ", newNodeId=" + getNewNodeId() + ", newClusterId="+ newClusterId;
    }

    /**
     * @return the serial version thet was read from the stream
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Write current object state to stream
     *
     * @param out output stream
     * @throws IOException io error
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // Write current version (version should be the first filed in the classes serialization)
        out.writeInt(serialVersion);

        // Field order must match readObjectVersion1 exactly: two ints, then a long.
        out.writeInt(oldNodeId);
        out.writeInt(newNodeId);
        out.writeLong(newClusterId);
    }

    /**
     * Read current object state from stream
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        // First read version of the persistent class
        // (version should be the first filed in the classes serialization)
        this.serialVersion = ois.readInt();

        // An unknown version is logged and parsed as version 1, which works only if a newer sender
        // appended fields after these three.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
            break;

        default:
            System.err.println(
                "NodeIdChangedCmdImpl - Unknown serial version " +
                serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }

    /**
     * Read current object for serial version 1
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObjectVersion1(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        this.oldNodeId = ois.readInt();
        this.newNodeId = ois.readInt();
        this.newClusterId = ois.readLong();
    }
}
