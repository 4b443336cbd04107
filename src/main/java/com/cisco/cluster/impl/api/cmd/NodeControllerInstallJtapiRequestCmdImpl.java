package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

/**
 * controller node request command. It is used to to ask CSS
 * to install CsTsp on a controller (could be self). 
 *
 */
public class NodeControllerInstallJtapiRequestCmdImpl
extends RequestCmd
{
    /**
     * Changing this value makes streams written by the other side unreadable here, even if the
     * field layout stays the same.
     */
    static final long serialVersionUID = -1530931104187886703L;
    
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * IP of the host
     */
    private InetAddress host = null;
    
    /**
     * Constructor for serialization
     * Should never get called
     */
    @SuppressWarnings("unused")
	protected NodeControllerInstallJtapiRequestCmdImpl()
    {
        super(null, 0);
        // Serialization never calls this constructor, because the first non-serializable
        // superclass supplies the no-arg constructor; reaching it here means someone called it
        // directly.
        throw new IllegalStateException("invalid constructor");
    }
    
    /** 
     * @param sourceServiceName service name for this cluster proxy instance
     * @param targetNodeId id of the node for which to produce the request (-1 for master of the csg). 
     * @param host IP of the controller node 
     */
    public NodeControllerInstallJtapiRequestCmdImpl(String sourceServiceName, 
                                                    int targetNodeId, 
                                                    InetAddress host)
    {
        super(sourceServiceName, targetNodeId);
        
        // sanity checks
        if (host == null)
        {
            // Rejected here so that toString and receivers can dereference host without a null
            // check.
            throw new NullPointerException("illegal null host");
        }
        this.host = host;
    }
    
    /**
     * @return the address of the host
     */
    public InetAddress getHost()
    {
        return host;
    }
    
    /**
     * @return String representation of current object
     */
    @Override
    public String toString()
    {
        return "NodeControllerInstallJtapiRequestCmdImpl: " +
	       "targetNodeId=" + getTargetNodeId() +
               " sourceServiceName=" + getSourceServiceName() + 
               " seqN=" + getSequenceNumber() + 
               ", address=" + getHost().getHostAddress();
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
        // The version int must precede the fields so that readObject can pick a layout before
        // reading anything else.
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(host);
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

        // Unknown or newer versions are read with the version 1 layout, so any later version must
        // keep host as the first object after the version.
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
        // A stream carrying null or a different type surfaces here as null or a
        // ClassCastException; the constructor check does not run during deserialization.
        host = (InetAddress)ois.readObject();
    }
    
    /**
     * Process the command
     *
     * @param  proc command processor to perform the operation
     * @return true if the operation completed; false if there is an operation pending and it will be completed later
     */
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeControllerInstallJtapiRequestCmd(this);
    }
}
