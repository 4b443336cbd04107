/*
 * Wraps a map of JVM parameter strings in a command; process hands the command to the processor's
 * set-VM-params handler and returns that handler's boolean. Serialization writes a version integer
 * and then the map, and reading switches on that integer to choose the layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class JavaServiceSetVmParamsCmdImpl extends CmdImpl {

    static final long serialVersionUID = 684680700299285318L;
    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * After deserialization this holds the version read from the stream, which is not necessarily
     * CURRENT_SERIAL_VERSION; a newly built command keeps 1.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    private Map<String, String> vmParams = null;

    /**
     * Default constructor.
     */
    public JavaServiceSetVmParamsCmdImpl() {
        super();
    }

    /**
     * Creates JavaServiceSetVmParamsCmd command.
     * 
     * @param vmParams java vm properties
     */
    public JavaServiceSetVmParamsCmdImpl(Map<String, String> vmParams) {
        super();
        // The map is stored by reference, not copied, and a null map is accepted and written to
        // the stream as null.
        this.vmParams = vmParams;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processJavaServiceSetVmParamsCmd(this);
    }

    @Override
    public String paramString() {
        StringBuilder buf = new StringBuilder();
        buf.append("JavaServiceSetVmParamsCmdImpl");
        buf.append(",");

        // The class name and a comma come before whatever the superclass supplies.
        buf.append(super.paramString());
        return buf.toString();
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    public Map<String, String> getVmParams() {
        return vmParams;
    }

    public void setVmParams(Map<String, String> vmParams) {
        this.vmParams = vmParams;
    }

    /**
     * The version int goes first and the map second; readObject must read them back in the same
     * order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);

        out.writeObject(vmParams);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            // An unknown version is reported on standard error and then read with the version 1
            // layout instead of being rejected.
            default:
                System.err.println("JavaServiceSetVmParamsCmdImpl - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Map<String, String> response = (Map<String, String>) ois.readObject();
        vmParams = response;
    }

}
