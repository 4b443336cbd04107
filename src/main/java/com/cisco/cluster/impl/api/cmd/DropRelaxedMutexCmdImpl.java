/*
 * A command that names a relaxed mutex to be dropped and hands itself to the CmdProcessor's drop
 * handler. It holds a single non-null name. Custom serialization writes a version int and then the
 * name. Reading takes them back in that order, and unknown versions are logged and read as version
 * 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DropRelaxedMutexCmdImpl
extends CmdImpl
{
    static final long serialVersionUID = 1952470744275824531L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Required at construction. Deserialization does not run the constructor, so a received name
     * is only what readObjectVersion1 read.
     */
    private String name;
    
    
   
    public DropRelaxedMutexCmdImpl(String name)
    {
        if (name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        
        this.name = name;
    }
    
    
    /**
     * Declared final, so subclasses cannot change how the name is reported.
     */
    public final String getName()
    {
        return name;
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // Returns the result of processDropRelaxedMutexCmd for this command.
        return processor.processDropRelaxedMutexCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        return "DropRelaxedMutexCmdImpl, name=" + getName();
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(serialVersion);
        // The name must follow the version int, because readObjectVersion1 reads it immediately
        // after readObject consumes the version.
        out.writeObject(name);
    }
    
    private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        serialVersion = ois.readInt();
        switch (serialVersion)
        {
        case 1:
            readObjectVersion1(ois);
            break;
        // Logs the mismatch and still reads one String as the name.
        default:
            System.err.println("DropRelaxedMutexRequestCmdImpl - " +
                    "Unknown serial version " +
                    serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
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
