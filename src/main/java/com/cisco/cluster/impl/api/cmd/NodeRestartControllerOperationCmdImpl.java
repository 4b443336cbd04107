package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * command to restart given node from the cluster
 *
 */
public class NodeRestartControllerOperationCmdImpl
extends NodeControllerOperationCmdImpl
{
    /**
     * This value must stay fixed, or restart commands from other nodes cannot be read.
     */
    static final long serialVersionUID = 2435943378222223761L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
       
    public NodeRestartControllerOperationCmdImpl(int nodeId)
    {
        super(nodeId);
    }
    
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeRestartControllerOperationCmd(this);
    }
    
    /**
     * @return String representation of current object
     */
    public String toString()
    {
        return "NodeRestartControllerOperationCmdI"
            + " nodeId=" + getTargetNodeId() ;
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

        // An unknown version is logged on stderr and then read as version 1, which consumes
        // nothing more.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
            break;
            
        default:
            System.err.println(
                "NodeRestartControllerOperationCmdImpl - Unknown serial version " +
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
    }
}
