package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Request to disable a component on a particular node.
 *
 */
public class ComponentDisableRequestCmdImpl extends ComponentControllerRequestCmdImpl {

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
    public ComponentDisableRequestCmdImpl(String sourceServiceName,
                                         int targetNodeId,
                                         String targetComponentType) {
        // The superclass checks only the component type for null here; the documented non-null
        // source service name is not checked here.
        super(sourceServiceName, targetNodeId, targetComponentType);
    }

    /**
     * {@inheritDoc}
     * @param processor {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean process(CmdProcessor processor) {
        // Routes to the disable-request handler, which is distinct from the disable
        // controller-operation handler.
        return processor.processComponentDisableRequestCmd(this);
    }

    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    public String toString() {
        // Yields "ComponentDisableRequestCmdImpl targetNodeId=... targetComponentType=...
        // sourceServiceName=... seqN=...".
        return toString("Disable");
    }    

    /* --------------------- Serialization related methods --------------------- */

    /** current serialization version. */
    private static final int CURRENT_SERIAL_VERSION = 1;

    /** the auto-generated serial version id. */
    static final long serialVersionUID = -9158002908145576465L;

    /**
     * Find out the current serial version.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * Gets serial version.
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

        // Only the version is written; all data this command carries is serialized by its
        // superclasses.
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
        // Stores the version received, so getSerialVersion reflects the sender rather than this
        // class's constant.
        switch ((serialVersion = ois.readInt())) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                // An unknown version is only reported on stderr; deserialization still succeeds,
                // using the empty version 1 read.
                System.err.println(
                    "ComponentDisableRequestCmdImpl - Unknown serial version " +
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
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // nothing to read
    }

}
