/*
 * A command that carries a RemoteHealthToken and is dispatched to the CmdProcessor's health-token
 * handler. The token is required at construction. Serialization writes a version int and then the
 * token as a nested object. Reading restores it, and a version other than 1 is logged and then
 * read with the version-1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.impl.api.rmi.RemoteHealthToken;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HealthTokenCmdImpl
extends CmdImpl
{
    static final long serialVersionUID = -68250708434102393L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Non-null on a constructed command. toString relies on that, since it calls
     * remoteHealthToken.toString() directly.
     */
    private RemoteHealthToken remoteHealthToken;
    
   
    public HealthTokenCmdImpl(RemoteHealthToken remoteHealthToken)
    {
        // Rejecting null here keeps toString from failing later on a locally built command.
        if (remoteHealthToken == null)
        {
            throw new NullPointerException("illegal null remoteHealthToken");
        }
        
        this.remoteHealthToken = remoteHealthToken;
    }
    
    
    public RemoteHealthToken getRemoteHealthToken()
    {
        return remoteHealthToken;
    }

    
    //
    // CmdImpl interface
    //
    
    public boolean process(CmdProcessor processor)
    {
        // The processor's processHealthTokenCmdImpl receives this command, and its boolean is
        // returned.
        return processor.processHealthTokenCmdImpl(this);
    }
    
    
    //
    // Public methods
    //
    
    public String toString()
    {
        // The text is the token's own toString, prefixed with "HealthTokenCmdImpl ".
        return "HealthTokenCmdImpl " + remoteHealthToken.toString();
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
        // The token's own serialization runs at this point, and its bytes follow the version int.
        out.writeObject(remoteHealthToken);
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
        // After the warning, the stream is still read as version 1, so one token object is
        // expected next.
        default:
            System.err.println("HealthToken - Unknown serial version " +
                    serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        remoteHealthToken = (RemoteHealthToken)ois.readObject();
    }
}
