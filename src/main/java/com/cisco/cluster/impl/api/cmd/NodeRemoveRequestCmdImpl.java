package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * command to remove given node from the cluster
 *
 */
public class NodeRemoveRequestCmdImpl
extends RequestCmd
{
    /**
     * This value must stay fixed for removal requests from other nodes to remain readable.
     */
    static final long serialVersionUID = -2846100277943077939L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
     
    public NodeRemoveRequestCmdImpl(String sourceServiceName, int targetNodeId)
    {
        super(sourceServiceName, targetNodeId);
    }
    
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeRemoveRequestCmd(this);
    }
    
    /**
     * @return if the node is removed from the cluster and lab
     */
    public boolean isRemovedFromConfig()
    {
        // Always false here; unlike the controller operation command, this request carries no
        // removal state.
        return false;
    }

    /**
     * @return <code>true</code> if we want to ignore the error if the node id doesnt exists in config.
     */
    public boolean isIgnoreError() {
        return false;
    }
    
    /**
     * @return String representation of current object
     */
    public String toString()
    {
        return "NodeRemoveRequestCmdImpl"
                + " targetNodeId=" + getTargetNodeId() 
                + ", sourceNodeId=" + getSourceNodeId();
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

        // The case has no break, so version 1 calls readObjectVersion1 twice; this reads nothing,
        // so the stream stays in place.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
        }
        
        readObjectVersion1(ois);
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
    }    
}
