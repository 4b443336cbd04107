/*
 * An abstract base for convergence commands, identified by a non-null name. It supplies the shared
 * "Convergence<label>CmdImpl, name <name>" text used by the started and completed subclasses. Its
 * serialization hook writes a constant version int and then the name. Reading restores the name
 * from that layout, and every version is read as version 1 without a message.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract
class ConvergenceCmdImpl
extends CmdImpl
{
    static final long serialVersionUID = -7825498382577942112L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    
    /**
     * Checked non-null in the constructor; after deserialization it holds whatever object
     * readObjectVersion1 cast to String.
     */
    private String name;
    
    public ConvergenceCmdImpl(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("invalid null name");
        }
        
        this.name = name;
    }
    
    
    public final String getName()
    {
        return name;
    }
    
    /**
     * Package-private helper; for example, the label "Started" and the name "x" give
     * "ConvergenceStartedCmdImpl, name x".
     */
    String toString(String cmdName)
    {
        return "Convergence" + cmdName + "CmdImpl, name " + getName();
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Serialization
        out.writeInt(CURRENT_SERIAL_VERSION);
        // The name follows the version int, matching the order readObjectVersion1 uses.
        out.writeObject(name);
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
        // Any unrecognised version is read with the version-1 layout and produces no log line.
        default:
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        name = (String)ois.readObject();
    }
}
