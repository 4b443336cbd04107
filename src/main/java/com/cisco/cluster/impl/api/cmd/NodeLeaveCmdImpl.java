package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * command to notify all controllers that controller node is leaving cluster
 * (dead, going away, etc).
 *
 */
public class NodeLeaveCmdImpl
extends CmdImpl
{
    /**
     * This value must stay fixed for leave notifications from other controllers to remain
     * readable.
     */
    static final long serialVersionUID = 4958473092646018570L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * id of node that is leaving
     */
    private int nodeId;

    
    /**
     * Constructor
     *
     * @param nodeId leaving node id
     */
    public NodeLeaveCmdImpl(int nodeId)
    {
        super();
        
        this.nodeId = nodeId;
    }
    
    /**
     * @return controller node id
     */
    public int getNodeId()
    {
        return nodeId;
    }

    /**
     * Process the command
     *
     * @param proc command processor to perform the operation
     * 
     * @return true - operation is completed; false - the operation is still being executed and will be completed later
     */
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeLeaveCmd(this);
    }
 
    /**
     * @return String representation of current object
     */
    @Override
    public String toString()
    {
        return "NodeLeaveCmdImpl, nodeId=" + getNodeId();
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

        // The node id is the only field after the version; readObjectVersion1 reads exactly one
        // int.
        out.writeInt(nodeId);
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

        // An unknown version is logged on stderr and read as version 1, so newer layouts must keep
        // nodeId first.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
            break;

        default:
            System.err.println(
                "NodeLeaveCmdImpl - Unknown serial version " +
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
        this.nodeId = ois.readInt();
    }
}
