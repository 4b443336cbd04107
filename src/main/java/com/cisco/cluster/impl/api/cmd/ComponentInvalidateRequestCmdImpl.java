/*
 * The invalidate counterpart of the enable and validate requests: same constructor arguments,
 * passed straight to the superclass, with processing dispatched to the CmdProcessor's invalidate
 * handler. This class serializes only its own version int, and version 1 adds no fields. Any other
 * version number is reported on standard error and then read with the version-1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ComponentInvalidateRequestCmdImpl
extends ComponentControllerRequestCmdImpl
{
    static final long serialVersionUID = -9037992000411639469L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Set from the stream by readObject on received copies, because field initializers are skipped
     * during deserialization.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    
    public ComponentInvalidateRequestCmdImpl(String sourceServiceName,
            int targetNodeId, String targetComponentType)
    {
        super(sourceServiceName, targetNodeId, targetComponentType);
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // The processor decides what invalidation means; this method only routes the command to
        // processComponentInvalidateRequestCmd and passes back its result.
        return processor.processComponentInvalidateRequestCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        // The label handed to the inherited formatter is "InvalidateDatabase".
        return toString("InvalidateDatabase");
    }
    
    public int getSerialVersion()
    {
        return serialVersion;
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Serialization
        out.writeInt(serialVersion);
    }
    
    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        // De-serialization
        
        serialVersion = ois.readInt();
        switch (serialVersion)
        {
        case 1:
            readObjectVersion1(ois);
            break;
        // Unknown versions fall through to the version-1 reader, so a newer sender's extra data,
        // if any, is not consumed here.
        default:
            System.err.println("ComponentValidateRequestCmdImpl - " +
                    "Unknown serial version " +
                    serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
    }
}
