/*
 * The convergence command announcing that a named convergence has begun. It is dispatched to the
 * CmdProcessor's started handler. Its name and the name's serialization belong to
 * ConvergenceCmdImpl. This class adds only a version int to the stream, read back after the
 * superclass data. Versions other than 1 are logged and treated as 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConvergenceStartedCmdImpl
extends ConvergenceCmdImpl
{
    static final long serialVersionUID = -1000045020846333660L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    
    public ConvergenceStartedCmdImpl(String name)
    {
        super(name);
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // Routes to processConvergenceStartedCmd and returns its boolean unchanged.
        return processor.processConvergenceStartedCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        // Formats as "ConvergenceStartedCmdImpl, name <name>".
        return toString("Started");
    }
    
    /**
     * Starts at CURRENT_SERIAL_VERSION when constructed. A deserialized object takes the version
     * from the stream instead, so getSerialVersion reports what the sender wrote.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    public int getSerialVersion()
    {
        return serialVersion;
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Nothing else is written at this level, because the superclass hook already stored the
        // name.
        out.writeInt(serialVersion);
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
        // An unrecognised version does not stop reading; the empty version-1 reader is used
        // instead.
        default:
            System.err.println("ServiceDumpThreadsControllerOperationCmdImpl"
                    + " - Unknown serial version "
                    + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
    }
}
