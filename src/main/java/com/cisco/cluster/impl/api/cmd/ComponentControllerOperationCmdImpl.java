package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An abstract base class for <code>Component*ControllerOperation</code> commands.
 * 
 */
public abstract class ComponentControllerOperationCmdImpl
    extends ControllerOperationCmdImpl {
    
    /**
     * The name of the component this operation will operate on.
     */
    private String targetComponentType;
    
    /**
     * Creates a new command passing the targetNodeid to the base classes.  
     * The componentId is set as specified.
     * 
     * @param targetNodeId the nodeid of the node this command will operate on.
     * @param targetComponentType the name of the component this command applies to.
     * @throws NullPointerException if targetComponentType is null.
     * 
     */
    public ComponentControllerOperationCmdImpl(int targetNodeId, String targetComponentType) {
        
        // The node id is handled by the superclass constructor; this class adds only the component
        // type.
        super(targetNodeId);
        
        if (targetComponentType == null) {
            // Null is rejected here so that getTargetComponentType and toString never yield null
            // for a constructed command.
            throw new NullPointerException("illegal component type");
        }
        
        this.targetComponentType = targetComponentType;
    }
    
    /**
     * Returns the component type (name) of the component this command is operating on.
     * 
     * @return the targetComponentType 
     */
    public String getTargetComponentType() {
        return targetComponentType;
    }

    /**
     * Builds the string form of the command for the given operation name.
     * @param method the operation name.
     * @return the string form of the command.
     */
    String toString(String method) {
        // For example, method "Disable", node 3 and type "X" give
        // "ComponentDisableControllerOperationCmdI nodeId=3 targetComponentType=X".
        return "Component" + method + "ControllerOperationCmdI " + 
        "nodeId=" + getTargetNodeId() + " targetComponentType=" + getTargetComponentType();
    }    
    
    
    /* --------------------- Serialization related methods --------------------- */

    /** current serialization version. */
    private static final int CURRENT_SERIAL_VERSION = 1;
 
    /** the auto-generated serial version id. */
    static final long serialVersionUID = -6594464313925720859L;
 
   
    /** 
     * Writes the object in the stream. 
     * @param out the object output stream.
     * @exception IOException throw in case of io error.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        
        // The constant is written rather than a stored field, so this class always sends version 1
        // whatever version it last read.
        out.writeInt(CURRENT_SERIAL_VERSION);
        // Written as an object, so a deserialized value is not null-checked the way the
        // constructor checks it.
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
        // Every version, known or not, is read with the version 1 layout, and unlike the
        // subclasses nothing is logged.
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
        
        // The cast throws ClassCastException if the stream holds some type other than String at
        // this position.
        targetComponentType = (String) ois.readObject();
    }
}
