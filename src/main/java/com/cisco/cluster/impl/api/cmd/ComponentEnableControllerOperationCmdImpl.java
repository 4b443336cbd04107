package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Enables the specified Component on this node if it is not already enabled.
 */
public class ComponentEnableControllerOperationCmdImpl extends ComponentControllerOperationCmdImpl {
    
    /**
     * Creates a new command indicating the specified component should be enabled at
     * runtime if it is not already enabled.
     * 
     * @param nodeId
     *                the nodeid of the node this command will operate on.
     * @param targetComponentType
     *                the component type this command applies to.
     * @exception NullPointerException
     *                    if targetComponentType is null.
     */
    public ComponentEnableControllerOperationCmdImpl(int nodeId, String targetComponentType) {

        // The superclass throws NullPointerException for a null component type before this object
        // can be used.
        super(nodeId, targetComponentType);
    }
    
    /**
     * {@inheritDoc}
     * @param processor {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean process(CmdProcessor processor) {
        // Routes to the enable handler; a processor that does not override it throws
        // IllegalStateException.
        return processor.processComponentEnableControllerOperationCmd(this);
    }
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    public String toString() {
        // Yields "ComponentEnableControllerOperationCmdI nodeId=... targetComponentType=...",
        // built by the superclass.
        return toString("Enable");
    }        


    /* --------------------- Serialization related methods --------------------- */

    /** current serialization version. */
    private static final int CURRENT_SERIAL_VERSION = 1;

    /** the auto-generated serial version id. */
    static final long serialVersionUID = -397499289521501008L;

    /**
     * Find out the current serial version.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Gets the serial version.
     * @return the serial version.
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /** 
     * Write the object in the stream.
     * @param out the object output stream.
     * @exception IOException throw in case of io error.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        
        // Only the version int is written; the component type is serialized by the superclass's
        // own writeObject.
        out.writeInt(serialVersion);
     }

    /**
     * Reads The object from the stream.
     * @param ois the object input stream.
     * @exception IOException throw in case of io error.
     * @exception ClassNotFoundException throw if reading forwarded command and 
     *   command class hasn't been found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Keeps the sender's version in serialVersion, so re-serializing a received command
        // repeats that version.
        switch ((serialVersion = ois.readInt())) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                // Unknown versions are logged and then handled as version 1, which reads nothing
                // further.
                System.err.println(
                    "ComponentEnableControllerOperationCmdImpl - Unknown serial version " +
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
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
        // nothing to read
    }

}
