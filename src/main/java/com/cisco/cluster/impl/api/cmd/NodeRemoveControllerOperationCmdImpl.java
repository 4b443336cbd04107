package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * command to remove given node from the cluster
 *
 */
public class NodeRemoveControllerOperationCmdImpl
extends NodeControllerOperationCmdImpl
{
    /**
     * This value must stay fixed, or removal commands from other nodes cannot be read.
     */
    static final long serialVersionUID = -2846105427943553929L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 2;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * if the node is removed from the config
     */
    private boolean removedFromConfig = false;
    
    /**
     * <code>true</code> if we want to ignore the error if the node id doesnt exists in config.
     */
    private boolean ignoreError=false;
    
    /**
     * ignoreError stays false with this constructor.
     */
    public NodeRemoveControllerOperationCmdImpl(int nodeId)
    {
        super(nodeId);
    }
    
    /**
     * Constructor
     * 
     * @param nodeId target node id
     * @param ignoreError <code>true</code> if we want to ignore the error if the node id doesnt exists in config.
     */
    public NodeRemoveControllerOperationCmdImpl(int nodeId, boolean ignoreError) {
        super(nodeId);
        this.ignoreError = ignoreError;
    }
    
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeRemoveControllerOperationCmd(this);
    }
    
    /**
     * @return if the node is removed from the cluster and lab
     */
    public boolean isRemovedFromConfig()
    {
        return removedFromConfig;
    }

    /**
     * @return <code>true</code> if we want to ignore the error if the node id doesnt exists in config.
     */
    public boolean isIgnoreError() {
        return ignoreError;
    }
    /**
     * Marks the node as removed from the config
     */
    public void setRemovedFromConfig()
    {
        // This is one-way; nothing in this class resets the flag to false.
        this.removedFromConfig = true;
    }
    
    /**
     * @return String representation of current object
     */
    public String toString()
    {
        return "NodeRemoveControllerOperationCmdI"
                + " targetNodeId=" + getTargetNodeId() 
                + ", sourceNodeId=" + getSourceNodeId()
                + ", removedFromConfig=" + isRemovedFromConfig();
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
        
        out.writeBoolean(removedFromConfig);
        
        // Version 2 appends this boolean after removedFromConfig; readObjectVersion2 reads them in
        // the same order.
        out.writeBoolean(ignoreError);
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

        // A version 1 stream has no ignoreError, so it is forced to false; unknown versions are
        // read as version 2 without any log message.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
            this.ignoreError=false;
            break;
            
        case 2:
            readObjectVersion2(ois);
            break;
            
        default:
            readObjectVersion2(ois);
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
        this.removedFromConfig = ois.readBoolean();
    }
    
    /**
     * Read current object for serial version 2
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObjectVersion2(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        readObjectVersion1(ois);
        this.ignoreError=ois.readBoolean();
    }
}
