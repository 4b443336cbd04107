/*
 * A request, from a named source service to a target node, that carries an array of name/type
 * pairs describing services to create. RequestCmd holds the source and target. This class keeps
 * the array and dispatches to the CmdProcessor's create-service handler. Serialization writes a
 * version int and then the whole array as one object. Reading restores it, logging and falling
 * back to version 1 for unknown versions.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CreateServiceRequestCmdImpl
extends RequestCmd
{
    static final long serialVersionUID = -2911783867587605917L;
    
    // Serial version history:
    //
    // 1.0 Initial version
    //
    
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * The constructor stores the caller's array reference as is, and getServices returns the same
     * reference.
     */
    private NameTypePair[] services;
    
    public CreateServiceRequestCmdImpl(String sourceServiceName,
            int targetNodeId, NameTypePair[] services)
    {
        super(sourceServiceName, targetNodeId);
        
        // A null array is refused, but an empty one is accepted and prints as " []" in toString.
        if (services == null)
        {
            throw new NullPointerException("illegal null services");
        }
        this.services = services;
    }
    
    public NameTypePair[] getServices()
    {
        return services;
    }
    
    public boolean process(CmdProcessor processor)
    {
        // Double dispatch to processCreateServiceRequestCmdImpl; the processor's boolean is the
        // result.
        return processor.processCreateServiceRequestCmdImpl(this);
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer("CreateServiceRequestCmdImpl: "
                                           + "sourceService=" +
                                             getSourceServiceName() +
                                           ", targetNodeId=" +
                                             getTargetNodeId() + " [");
        
        // Each pair is followed by "; ", including the last one. For example, pairs a and b give
        // "[a; b; ]". A null element would make services[i].toString() throw NullPointerException.
        for (int i=0; i < services.length; i++)
        {
            sb.append(services[i].toString());
            sb.append("; ");
        }
        sb.append("]");
        
        return sb.toString();
    }
    
    
    //
    // Serialization support
    //
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Serialization
        out.writeInt(serialVersion);
        // The array is written as a single object, so its elements are serialized with it and must
        // themselves be serializable.
        out.writeObject(services);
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
      // For any version but 1, a warning is printed and the stream is read as version 1, which
      // expects the array next.
      default:
          System.err.println("ComponentEnableControllerOperationCmdImpl - " +
                  "Unknown serial version " + serialVersion + ", " +
                  "expected " + CURRENT_SERIAL_VERSION);
          readObjectVersion1(ois);
          break;
      }
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
    {
        services = (NameTypePair[]) ois.readObject();
    }
}
