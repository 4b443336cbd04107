/*
 * An abstract base for node-targeted controller operations. It passes the target node id to
 * TargetableCmdImpl and adds no fields. Its serialization hook writes only the constant
 * CURRENT_SERIAL_VERSION. The reading hook consumes that int and then the empty version-1 layout.
 * Unknown versions are read as version 1 without any message.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ControllerOperationCmdImpl
extends TargetableCmdImpl
{
    static final long serialVersionUID = 5002149229671157961L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    
    public ControllerOperationCmdImpl(int targetNodeId)
    {
        super(targetNodeId);
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Serialization
        out.writeInt(CURRENT_SERIAL_VERSION);
    }
    
    /**
     * Unlike the concrete commands, the version is read into a local and not kept, so subclasses
     * cannot query it from this level.
     */
    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        // De-serialization
        
        int serialVersion = ois.readInt();
        switch (serialVersion)
        {
        case 1:
            readObjectVersion1(ois);
            break;
        // Silently treated as version 1; since nothing follows the int, only the version number
        // itself is consumed.
        default:
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
    }
}
