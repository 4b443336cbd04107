/*
 * Represents an operation that sets VM parameters on a target given by node id, unique id and
 * name, which the parent class keeps. The parameters are a string-to-string map passed to one
 * constructor or through setVmParams, and otherwise left null. process dispatches to the matching
 * CmdProcessor method. The serialized form is the version tag followed by the map written as one
 * object, read back in the same order.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class ServiceSetVmParamsControllerOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    static final long serialVersionUID = 8767888859762210934L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    /**
     * Name-to-value parameters; null when the three-argument constructor was used and no setter
     * call followed.
     */
    private Map<String, String> vmParams = null;

    /**
     * Creates a new <code>ServiceSetVmParamsControllerOperationCmdImpl</code> instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     */
    public ServiceSetVmParamsControllerOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName) {
        super(targetNodeId, targetUniqueId, targetName);
    }

    public ServiceSetVmParamsControllerOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName, Map<String, String> vmParams) {
        super(targetNodeId, targetUniqueId, targetName);
        // The map reference is kept as given, so later changes by the caller show through
        // getVmParams.
        this.vmParams = vmParams;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processServiceSetVmParamsControllerOperationCmd(this);
    }

    @Override
    public String toString() {
        return toString("SetVmParams");
    }
    // serialization

    /**
     * Getter for property 'serialVersion'.
     *
     * @return Value for property 'serialVersion'.
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Returns the stored reference itself, which may be null.
     */
    public Map<String, String> getVmParams() {
        return vmParams;
    }

    public void setVmParams(Map<String, String> vmParams) {
        this.vmParams = vmParams;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        // The tag is written first, then the map; a null map is written as a null reference and
        // comes back as null.
        out.writeObject(vmParams);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            default: {
                // An unknown tag is reported on standard error, and the stream is still read as
                // version 1, which expects a map object after the tag.
                System.err.println("ServiceSetVmParamsControllerOperationCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Unchecked cast: the entry types are not verified here, only that the object is a Map, so
        // an entry of another type fails later when used as a String.
        vmParams = (Map<String, String>) ois.readObject();
    }


}
