/*
 * Strict variant of the release-mutex command. getType returns "Strict" for the inherited
 * toString, and process calls the CmdProcessor's processReleaseStrictMutexCmd. Serialization at
 * this level carries only a version int; the mutex name is handled by ReleaseMutexCmdImpl.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReleaseStrictMutexCmdImpl extends ReleaseMutexCmdImpl {
    final static long serialVersionUID = 3341642608395287328L;

    private final static int CURRENT_SERIAL_VERSION = 1;

    /**
     * Overwritten by the version read from the stream when the object is deserialized.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    public ReleaseStrictMutexCmdImpl(int targetNodeId, String name) {
        super(targetNodeId, name);
    }

    public boolean process(CmdProcessor processor) {
        return processor.processReleaseStrictMutexCmd(this);
    }

    public String getType() {
        return "Strict";
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (this.serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is logged to standard error and then parsed as version 1.
        default:
            System.err
                    .println("ReleaseStrictMutexCmdImpl - Unknown serial version "
                            + serialVersion + ", expected "
                            + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }

    /**
     * Empty because this class adds no state beyond its version number.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
    }
}
