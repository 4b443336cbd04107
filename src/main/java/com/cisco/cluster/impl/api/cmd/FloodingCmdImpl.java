/*
 * An abstract base for node-targeted commands that carry a non-null source name and a notify-all
 * flag. The flag starts true and can only be cleared, through clearNotifyAll. Serialization writes
 * a constant version int, then the source name, then the flag. Reading restores both in that
 * order, and every version is read as version 1 without a message.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract
class FloodingCmdImpl
extends TargetableCmdImpl
{
    static final long serialVersionUID = 2878094239738591441L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    
    private String sourceName;
    /**
     * The initializer applies only to newly constructed objects. On deserialization the value
     * comes from the stream, so a cleared flag stays cleared after transfer.
     */
    private boolean notifyAll = true;
    
    
    public FloodingCmdImpl(int targetNodeId, String sourceName)
    {
        super(targetNodeId);
        
        if (sourceName == null)
        {
            throw new NullPointerException("illegal null sourceName");
        }
        this.sourceName = sourceName;
    }
    
    
    public String getSourceName()
    {
        return sourceName;
    }
    
    public boolean getNotifyAll()
    {
        return notifyAll;
    }
    
    /**
     * There is no method here to set the flag back to true; once cleared, it stays false on this
     * object and on any copy serialized afterwards.
     */
    public void clearNotifyAll()
    {
        notifyAll = false;
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Serialization
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(sourceName);
        // Write order is version, source name, flag, matching the reads in readObjectVersion1.
        out.writeBoolean(notifyAll);
    }
    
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
        // Versions other than 1 are read with the version-1 layout and produce no log line.
        default:
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        sourceName = (String)ois.readObject();
        notifyAll = ois.readBoolean();
    }
}
