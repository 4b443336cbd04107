package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The Class SetPrimaryRequestCmdImpl supports a request to set the primary uniqueId for a particular service. This Cmd
 * is targeted to a particular node that is expected to contain the element.
 */
public class SetPrimaryRequestCmdImpl extends RequestCmd {

    // serial version to allow for switch/case compatibility over time
    static final long serialVersionUID = -1371910257138716746L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    private int serialVersion = CURRENT_SERIAL_VERSION;


    // The uniqueId to become the primary
    private int targetUniqueId;

    /**
     * Constructor.
     * @param sourceServiceName The source service/dispatcher name
     * @param targetNodeId The target node ID
     * @param targetUniqueId The uniqueId to become the primary
     */
    public SetPrimaryRequestCmdImpl(String sourceServiceName, int targetNodeId, int targetUniqueId) {
        // The target node is handled by the superclass; this class adds only the uniqueId to
        // become primary.
        super(sourceServiceName, targetNodeId);

        this.targetUniqueId = targetUniqueId;
    }

    /**
     * Passed back to the processor
     * @param processor The processor
     * @return the processor's result
     */
    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processSetPrimaryRequestCmd(this);
    }

    /**
     * Return the target unique id.
     * @return the target unique id
     */
    public int getTargetUniqueId() {
        return targetUniqueId;
    }

    @Override
    public String toString() {
        return "SetPrimaryRequestCmdImpl targetNodeId=" + getTargetNodeId()
                + " targetUniqueId=" + getTargetUniqueId() + " sourceServiceName="
                + getSourceServiceName();
    }

    /**
     * Return the serial version.
     * @return the serial version id found in the serial data
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Writes only this class's part; the source service and target node are serialized by the
     * superclasses before this runs.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        out.writeInt(targetUniqueId);
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // The version int must be read first, since it selects how the remaining bytes are parsed.
        serialVersion = ois.readInt();
        switch (serialVersion) {
        case CURRENT_SERIAL_VERSION:
            readObjectVersion1(ois);
            break;
        default:
            // An unknown version is logged and parsed as version 1, so a newer sender with extra
            // fields is read only up to targetUniqueId.
            System.err.println("SetPrimaryRequestCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // Must match the write order: a single int following the version.
        targetUniqueId = ois.readInt();
    }
}
