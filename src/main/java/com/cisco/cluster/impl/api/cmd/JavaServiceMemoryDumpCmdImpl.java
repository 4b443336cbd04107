/*
 * A data-free command that asks the CmdProcessor to handle a Java service memory dump. The
 * implicit no-argument constructor is its only one. Its text form prepends its class name to the
 * inherited paramString. Serialization writes only a version int. Reading consumes it, warns on
 * standard error for any version but 1, and reads the empty version-1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JavaServiceMemoryDumpCmdImpl
extends CmdImpl
{
    static final long serialVersionUID = 684608788299285318L;

    // Serial version history:
    //
    // 1.0 Initial version
    //

    private static final int CURRENT_SERIAL_VERSION = 1;
    
    /**
     * Holds the sender's version after deserialization, because readObject assigns it and field
     * initializers do not run then.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    
    public boolean process(CmdProcessor processor)
    {
        // Routes to processJavaServiceMemoryDumpCmd and returns its boolean result.
        return processor.processJavaServiceMemoryDumpCmd(this);
    }

    
    /**
     * The result is "JavaServiceMemoryDumpCmdImpl," followed directly by the superclass's
     * paramString text.
     */
    public String paramString()
    {
        return "JavaServiceMemoryDumpCmdImpl," + super.paramString();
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
            // An unknown version is printed and then handled exactly like version 1.
            default:
                System.err.println("JavaServiceMemoryDumpCmdImpl - " +
                        "Unknown serial version "
                        + serialVersion + ", expected " +
                        CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    /**
     * Version 1 defines no fields for this class, so nothing is read.
     */
    private void readObjectVersion1(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        
    }
}
