/*
 * A request command that routes itself to the CmdProcessor's validate handler and holds no state
 * beyond what ComponentControllerRequestCmdImpl stores. Its serialized form is a single version
 * int after the superclass data. Reading accepts version 1 and, with a warning on standard error,
 * treats any other value the same way.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ComponentValidateRequestCmdImpl
extends ComponentControllerRequestCmdImpl
{
    static final long serialVersionUID = 279091868419696262L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * On a locally built command this is CURRENT_SERIAL_VERSION. On a deserialized one it is
     * whatever int the sender wrote, because readObject assigns it.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    
    public ComponentValidateRequestCmdImpl(String sourceServiceName,
            int targetNodeId, String targetComponentType)
    {
        super(sourceServiceName, targetNodeId, targetComponentType);
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // Returns the boolean produced by processComponentValidateRequestCmd for this command.
        return processor.processComponentValidateRequestCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        // The label passed to the inherited toString(String) is "ValidateDatabase".
        return toString("ValidateDatabase");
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
        // Any version other than 1 is logged and then read as version 1. Because version 1 reads
        // nothing further, the stream position is the same either way.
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
