/*
 * Abstract base for mutex-release commands. It holds the mutex name and builds toString from the
 * subclass's getType. Its hooks write and read their own version header and the name, and each
 * subclass hook handles only its own version int.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ReleaseMutexCmdImpl extends TargetableCmdImpl {
    final static long serialVersionUID = 2013999404501086314L;

    private final static int CURRENT_SERIAL_VERSION = 1;

    private String name;

    /**
     * The constructor is package-private, so only classes in this package can extend the class.
     * The name must be non-null.
     */
    ReleaseMutexCmdImpl(int targetNodeId, String name) {
        super(targetNodeId);

        if (name == null)
            throw new NullPointerException("illegal null name");

        this.name = name;
    }

    final public String getName() {
        return name;
    }

    public abstract String getType();

    public String toString() {
        // For example, getType returning "Strict" gives "ReleaseStrictMutexCmd, name=" followed by
        // the name.
        return "Release" + getType() + "MutexCmd, name=" + getName();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(this.name);
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // The version is held in a local variable and not stored, so the object keeps no record of
        // which layout it read.
        int serialVersion = ois.readInt();

        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        default: // can't do more than try it
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        this.name = (String) ois.readObject();
    }
}
