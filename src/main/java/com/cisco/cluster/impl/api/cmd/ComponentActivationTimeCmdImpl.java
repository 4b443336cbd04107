package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Updates the time at which a component was activated on a given node.
 *
 */
public class ComponentActivationTimeCmdImpl extends ComponentControllerOperationCmdImpl {
    
    /** the time at which a component was activated. */
    private long activationTime;

    /**
     * Creates a command carrying the activation time of a component on the target node.
     * @param targetNodeId the node id.
     * @param targetComponentType the component type.
     * @param activationTime the component activation time.
     */
    public ComponentActivationTimeCmdImpl(int targetNodeId, String targetComponentType, long activationTime) {
        // The superclass rejects a null component type with NullPointerException before the
        // activation time is stored.
        super(targetNodeId, targetComponentType);
        this.activationTime = activationTime;
    }

    /**
     * Gets the activation time.
     * @return the activation time.
     */
    public long getActivationTime() {
        return activationTime;
    }

    /**
     * Callback processing method.
     * @param processor the processor that processes this command.
     */
    public boolean process(CmdProcessor processor) {
        // Double dispatch: the processor is picked by the command's concrete type, so a processor
        // lacking this override throws IllegalStateException.
        return processor.processComponentActivationTimeCmd(this);
    }
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    public String toString() {
        return "ComponentActivationTimeCmd nodeId=" + getTargetNodeId() + ", targetComponentType=" + getTargetComponentType()
            + ", activationTime=" + getActivationTime();
    }    

    /* --------------------- Serialization related methods --------------------- */

    /** current serialization version. */
    private static final int CURRENT_SERIAL_VERSION = 1;

    /** the auto-generated serial version id. */
    static final long serialVersionUID = -6555279300385494898L;

    /**
     * Find out the current serial version.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Gets the serial version of the command.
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
        // Only this class's own fields are written here; the component type is written by the
        // superclass's writeObject, because Java serialization calls each class in the hierarchy
        // in turn.
        out.writeInt(serialVersion);
        // The long must follow the version int, matching the read order in readObjectVersion1.
        out.writeLong(activationTime); 
    }

    /**
     * Reads The object from the stream.
     * @param ois the object input stream.
     * @exception IOException throw in case of io error.
     * @exception ClassNotFoundException throw if reading forwarded command and 
     *   command class hasn't been found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // The version read from the stream replaces the field, so getSerialVersion reports the
        // sender's version, not the local one.
        switch ((serialVersion = ois.readInt())) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                // An unknown version is only logged to stderr and then read as version 1, which
                // assumes later versions keep the version 1 layout at the start.
                System.err.println(
                    "ComponentActivationTimeCmdImpl - Unknown serial version " +
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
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
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Must read exactly one long to keep the stream aligned for anything serialized after this
        // object.
        activationTime = ois.readLong();
    }


}
