package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Disables the specified Component on this node if it is not
 * already disabled.
 */
public class ComponentDisableControllerOperationCmdImpl extends ComponentControllerOperationCmdImpl {
    /**
     * Creates a new command indicating the specified Component type should be
     * disabled at runtime if it is not already disabled.
     * 
     * @param nodeId
     *                the nodeid of the node this command will operate on.
     * @param targetComponentType
     *                the component type this command applies to.
     * @exception NullPointerException
     *                    if targetComponentType is null.
     */
    public ComponentDisableControllerOperationCmdImpl(int nodeId, String targetComponentType) {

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
        // Routes to the disable handler; a processor that does not override it throws
        // IllegalStateException.
        return processor.processComponentDisableControllerOperationCmd(this);
    }
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    public String toString() {
        // Yields "ComponentDisableControllerOperationCmdI nodeId=... targetComponentType=...",
        // built by the superclass.
        return toString("Disable");
    }        


    /* --------------------- Serialization related methods --------------------- */

    /** current serialization version. */
    private static final int CURRENT_SERIAL_VERSION = 1;

    /** the auto-generated serial version id. */
    static final long serialVersionUID = -5703072525786495695L;

    /**
     * Find out the current serial version.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Get the serial version of the object.
     * @return the serial version number.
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
        
        // Only the version int is written because this subclass has no fields of its own; the
        // component type comes from the superclass stream.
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
        // Keeps the sender's version in serialVersion, so a received command that is written out
        // again repeats that version.
        switch ((serialVersion = ois.readInt())) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                // Unknown versions are logged and then treated as version 1, which reads nothing,
                // so any extra data from a newer sender is ignored.
                System.err.println(
                    "ComponentDisableControllerOperationCmdImpl - Unknown serial version " +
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
