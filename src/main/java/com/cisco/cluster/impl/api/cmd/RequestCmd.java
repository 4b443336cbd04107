/*
 * Abstract base for request commands. It records the non-null name of the sending service
 * alongside the target node id passed to its superclass. Its hooks serialize a version int and
 * that name. ResponseCmdImpl copies this name into its reply as the target service name.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class RequestCmd extends TargetableCmdImpl {
    final static long serialVersionUID = -197436269519236709L;

    private final static int CURRENT_SERIAL_VERSION = 1;

    private String sourceServiceName;

    /**
     * The constructor is package-private, so only classes in this package can extend the class.
     */
    RequestCmd(String sourceServiceName, int targetNodeId) {
        super(targetNodeId);

        if (sourceServiceName == null)
            throw new NullPointerException("illegal null sourceServiceName");

        this.sourceServiceName = sourceServiceName;
    }

    public String getSourceServiceName() {
        return sourceServiceName;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(this.sourceServiceName);
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        int serialVersion = ois.readInt();

        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is read with the version 1 layout and is not logged.
        default: // can't do more than try it
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        this.sourceServiceName = (String) ois.readObject();
    }
}
