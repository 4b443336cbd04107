package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An abstract base class for <code>Component*ControllerRequestCmd</code> commands.
 */
public abstract class ComponentControllerRequestCmdImpl 
    extends RequestCmd {
    
    /**
     * The name of the component this operation will operate on.
     */
    private String targetComponentType;
    
    /**
     * Constructor.
     * 
     * @param sourceServiceName
     *                the name of the services issuing the command. Cannot be NULL.
     * @param targetNodeId
     *                the id of the node the command will act on.
     * @param targetComponentType
     *                the component type this command applies to. Cannot be NULL.
     * @throws NullPointerException
     *                 if targetComponentType is null.
     */
    public ComponentControllerRequestCmdImpl(String sourceServiceName,
                                             int targetNodeId,
                                             String targetComponentType) {

        // The source service name and node id are stored and serialized by RequestCmd, not by this
        // class.
        super(sourceServiceName, targetNodeId);
        
        if (targetComponentType == null) {
            // The constructor refuses a null type, but readObjectVersion1 can still restore a null
            // written by another sender.
            throw new NullPointerException("illegal null targetComponentType");
        }
        
        this.targetComponentType = targetComponentType;
    }
    
    /**
     * Returns the component type (name) of the component this command is operating
     * on. 
     */
    public String getTargetComponentType() {
        return targetComponentType;
    }
    
    /**
     * Builds the string form of the request for the given operation name.
     * @param method the operation name.
     * @return the string form of the request.
     */
    String toString(String method) {
        // For example, "Enable", node 2, type "X", service "S" and sequence 7 give
        // "ComponentEnableRequestCmdImpl targetNodeId=2 targetComponentType=X sourceServiceName=S
        // seqN=7".
        return "Component" + method + "RequestCmdImpl targetNodeId=" + getTargetNodeId() + 
            " targetComponentType=" + getTargetComponentType() + " sourceServiceName=" + getSourceServiceName() +
            " seqN=" + getSequenceNumber();
    }
    
    
    /* --------------------- Serialization support -------------------------- */

    /** current serialization version. */
    private static final int CURRENT_SERIAL_VERSION = 1;

    /** the auto-generated serial version id. */
    static final long serialVersionUID = -6795920526969470182L;

    /** 
     * Writes the object in the stream.
     * @param out the object output stream.
     * @exception IOException throw in case of io error.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // Always writes the current version; the value read on input is not kept, so a re-sent
        // object always claims version 1.
        out.writeInt(CURRENT_SERIAL_VERSION);
        // This write must stay the only field after the version int, matching readObjectVersion1,
        // or older readers fall out of step.
        out.writeObject(targetComponentType);
    }

    /**
     * Reads The object from the stream.
     * @param ois the object input stream.
     * @exception IOException throw in case of io error.
     * @exception ClassNotFoundException throw if reading forwarded command and 
     *   command class hasn't been found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Unknown versions silently fall back to the version 1 layout, so a new version must only
        // append data after the type.
        switch (ois.readInt()) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                readObjectVersion1(ois);
                break;
        }
    }

    /**
     * Reads The object from the stream.
     * @param ois the object input stream.
     * @exception IOException throw in case of io error.
     * @exception ClassNotFoundException throw if reading forwarded command and 
     *   command class hasn't been found.
     */
    private void readObjectVersion1(ObjectInputStream ois) 
        throws IOException, ClassNotFoundException {
        // Restores the type without the constructor's null check.
        targetComponentType = (String) ois.readObject();
    }

}
