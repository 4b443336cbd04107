package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * command to deactivate given node (if permanent)
 *
 */
public class NodeDeactivateControllerOperationCmdImpl
extends NodeControllerOperationCmdImpl
{
    /**
     * This value must stay fixed for streams from other nodes to remain readable.
     */
    static final long serialVersionUID = 7304651305132575298L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * if the deactivation is permanent
     */
    private boolean permanent;
        
    public NodeDeactivateControllerOperationCmdImpl(int nodeId, boolean permanent)
    {
        super(nodeId);
        
        this.permanent = permanent;
    }
    
    public boolean getPermanent()
    {
        return permanent;
    }
    
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeDeactivateControllerOperationCmd(this);
    }
    @Override
    public String toString()
    {
        return "NodeDeactivateControllerOperationCmdI" + 
            " nodeId=" + getTargetNodeId() +
            ", permanent=" + permanent;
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

        out.writeBoolean(permanent);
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

        // An unknown version is reported on stderr and then read as version 1, so a newer sender
        // must keep permanent as the first field.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
            break;

        default:
            System.err.println(
                "NodeDeactivateControllerOperationCmdImpl - Unknown serial version " +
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
        this.permanent = ois.readBoolean();
    }
}
