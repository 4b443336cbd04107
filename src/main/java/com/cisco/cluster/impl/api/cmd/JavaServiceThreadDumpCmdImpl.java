/*
 * Represents a thread-dump command with no data of its own; process forwards it to the processor's
 * thread-dump handler and returns that handler's boolean. Serialization writes only a version
 * integer, and reading switches on it to an empty version 1 reader.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JavaServiceThreadDumpCmdImpl extends CmdImpl {

    static final long serialVersionUID = 684608788299285318L;
    private static final int CURRENT_SERIAL_VERSION = 1;

    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Default constructor.
     */
    public JavaServiceThreadDumpCmdImpl() {
        super();
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processJavaServiceThreadDumpCmd(this);
    }

    @Override
    public String paramString() {
        StringBuilder buf = new StringBuilder();
        buf.append("JavaServiceThreadDumpCmdImpl");
        buf.append(",");

        buf.append(super.paramString());
        return buf.toString();
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * This class has no other fields, so the version int is all it puts on the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            // An unknown version is logged to standard error and handled like version 1, which
            // reads nothing more.
            default:
                System.err.println("JavaServiceThreadDumpCmdImpl - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    /**
     * Nothing follows the version integer, so there is nothing to read; the method gives the
     * version switch a target.
     */
    @SuppressWarnings("unused")
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {}

}
