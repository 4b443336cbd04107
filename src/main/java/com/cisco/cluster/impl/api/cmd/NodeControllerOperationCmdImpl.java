package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base class for controller node operation commands - tick synchronized
 *
 */
public abstract class NodeControllerOperationCmdImpl
extends ControllerOperationCmdImpl
{
    /**
     * Subclasses serialize through this class, so changing this value breaks every subclass
     * stream, not just this class.
     */
    static final long serialVersionUID = 4884602183502457109L;
    
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * Constructor
     *
     * @param  nodeId target node id for this operation
     */
    public NodeControllerOperationCmdImpl(int nodeId)
    {
        super(nodeId);
    }

    /**
     * Write current object state to stream
     *
     * @param  out output stream
     * @throws IOException io error
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // Only the version is written; the subclass data follows in its own writeObject, so this
        // int must stay even though no fields follow it.
        out.writeInt(CURRENT_SERIAL_VERSION);
    }

    /**
     * Read current object state from stream
     *
     * @param  ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        int serialVersion = ois.readInt();

        // Every version, including unknown ones, is read as version 1, which reads nothing more; a
        // later field added here needs its own case.
        switch (serialVersion)
        {
        case 1:
            // no default, fall to current version
        default:
            readObjectVersion1(ois);
            break;
        }
    }

    /**
     * Read current object state from stream for serial version 1
     *
     * @param  ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found
     */
    private void readObjectVersion1(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
    }
}
