/*
 * A node-targeted command that reports, for one component type, whether its database is invalid;
 * the processor's validation-update handler receives it. The node id lives in TargetableCmdImpl.
 * The component type and the flag are written here, after a version int, by custom serialization.
 * The reader pulls them back in the same order. An unknown version is logged and read with the
 * version-1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ComponentValidationUpdateCmdImpl
extends TargetableCmdImpl
{
    static final long serialVersionUID = -669576645835906121L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Never null on a constructed object. Deserialization skips the constructor, so a received
     * value is only what readObjectVersion1 read.
     */
    private String targetComponentType;
    /**
     * True means the component's database is reported as invalid. It is exposed through
     * isInvalidDatabase and is part of toString.
     */
    private boolean invalidDatabase;
    
    
    public ComponentValidationUpdateCmdImpl(int targetNodeId,
            String targetComponentType, boolean invalidDatabase)
    {
        super(targetNodeId);
        
        // Rejects null eagerly, so getTargetComponentType and toString can rely on a value.
        if (targetComponentType == null)
        {
            throw new NullPointerException("illegal null targetComponentType");
        }
        this.targetComponentType = targetComponentType;
        this.invalidDatabase = invalidDatabase;
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // The processor's processComponentValidationUpdateCmd handles this update, and its boolean
        // is returned.
        return processor.processComponentValidationUpdateCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String getTargetComponentType()
    {
        return targetComponentType;
    }
    
    public String toString()
    {
        // Gives, for example, "ComponentValidationUpdateCmdImpl: nodeId=2, targetComponentType=db,
        // invalidDatabase=true" for node 2, type "db" and a true flag.
        return "ComponentValidationUpdateCmdImpl: " +
                "nodeId=" + getTargetNodeId() +
                ", targetComponentType=" + getTargetComponentType() +
                ", invalidDatabase=" + invalidDatabase;
    }
    
    public int getSerialVersion()
    {
        return serialVersion;
    }
    
    public boolean isInvalidDatabase()
    {
        return invalidDatabase;
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Serialization
        out.writeInt(serialVersion);
        // Write order is version, then type, then flag, and readObjectVersion1 must read them back
        // in exactly that order.
        out.writeObject(targetComponentType);
        out.writeBoolean(invalidDatabase);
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
        // A version other than 1 is logged and then parsed as version 1, which expects a String
        // followed by a boolean.
        default:
            System.err.println("ComponentValidationUpdateCmdImpl - " +
                    "Unknown serial version " +
                    serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        // A cast failure here surfaces as ClassCastException if the stream holds something other
        // than a String at this position.
        targetComponentType = (String) ois.readObject();
        invalidDatabase = ois.readBoolean();
    }
}
