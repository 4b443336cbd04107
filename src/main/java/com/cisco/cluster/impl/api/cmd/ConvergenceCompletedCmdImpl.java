/*
 * The convergence command sent when a named convergence finishes. Processing calls the
 * CmdProcessor's completed handler, and the name comes from ConvergenceCmdImpl. Serialization
 * writes each class's data from the superclass down: first ConvergenceCmdImpl's version and name,
 * then this class's own version int. Reading mirrors that order, and the subclass part has no
 * fields in version 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConvergenceCompletedCmdImpl
extends ConvergenceCmdImpl
{
    static final long serialVersionUID = -5205717999053987538L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    
    
    public ConvergenceCompletedCmdImpl(String name)
    {
        super(name);
    }
    
    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // Returns whatever processConvergenceCompletedCmd returns for this command.
        return processor.processConvergenceCompletedCmd(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        // Produces "ConvergenceCompletedCmdImpl, name <name>" via the superclass helper.
        return toString("Completed");
    }
    
    /**
     * Although this is declared after the methods, its initializer still runs during normal
     * construction. readObject overwrites it on received objects.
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
        // Only this class's version is written here; the name has already been written by
        // ConvergenceCmdImpl's own writeObject.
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
        // Logs the unknown version and then reads as version 1, which consumes nothing more.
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
