/*
 * Command that carries a single non-null name and, through process, hands itself to the
 * CmdProcessor's processReElectMasterCmd. It serializes as a version int followed by the name, and
 * readObject dispatches on the version it reads. toString includes that version, so logs show
 * which layout a received command used.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReElectMasterCmdImpl extends CmdImpl {
    final static long serialVersionUID = 2177684206789024269L;

    private final static int CURRENT_SERIAL_VERSION = 1;

    /**
     * After deserialization this holds the version from the stream rather than
     * CURRENT_SERIAL_VERSION, and toString reports that value.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private String name;

    public ReElectMasterCmdImpl(String name) {
        if (name == null)
            throw new NullPointerException("illegal null name");

        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean process(CmdProcessor processor) {
        return processor.processReElectMasterCmd(this);
    }

    public String toString() {
        return "ReElectMasterCmdImpl, name=" + getName() + ", serVer=" + getSerialVersion();
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * The version is written before the name. readObjectVersion1 reads the name only after
     * readObject has consumed the version.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        out.writeObject(this.name);
    }

    /**
     * Reads the object
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is logged to standard error and then read with the version 1 layout.
        default:
            System.err
                    .println("ReElectMasterCmdImpl - Unknown serial version "
                            + serialVersion + ", expected "
                            + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }

    /**
     * Version 1 implementation of readObject
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        this.name = (String) ois.readObject();
    }
}
