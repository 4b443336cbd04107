/*
 * A request command whose source service, target node and component type are handled by its
 * superclass; processing hands it to the CmdProcessor's enable handler. It carries no data of its
 * own. Custom serialization writes only a version int. Reading takes that int and then the
 * version-1 layout, which is empty, so the superclass's own serialization carries everything else.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ComponentEnableRequestCmdImpl
extends ComponentControllerRequestCmdImpl
{
    static final long serialVersionUID = -8172718896621981433L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Deserialization does not run field initializers, so on a received object this is the version
     * read from the stream, not CURRENT_SERIAL_VERSION.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    
    public ComponentEnableRequestCmdImpl(String sourceServiceName,
            int targetNodeId, String targetComponentType)
    {
        super(sourceServiceName, targetNodeId, targetComponentType);
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // Double dispatch: the processor's enable-specific handler receives this command, and its
        // boolean result is returned unchanged.
        return processor.processComponentEnableRequestCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        // Formatting is left to the inherited toString(String), with "Enable" as the label.
        return toString("Enable");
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
        // An unrecognised version is logged, not rejected, and reading goes on as if it were
        // version 1, which consumes nothing more.
        default:
            System.err.println("ComponentEnableRequestCmdImpl - " +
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
