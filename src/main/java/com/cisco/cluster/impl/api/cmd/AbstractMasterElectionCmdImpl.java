/*
 * Base for master election commands, carrying a name, a round number and the sender's current
 * tick. It prints these together with the source node id taken from the superclass. Serialization
 * writes a version number and then the three fields, and reading accepts only version 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractMasterElectionCmdImpl extends CmdImpl {
	static final long serialVersionUID = -4984765878346924913L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    private String name;
    private int round;
    private int nodeCurrentTick;


    AbstractMasterElectionCmdImpl(String name, int round, int nodeCurrentTick) {
        // A null name is rejected here, but readObjectVersion1 assigns whatever the stream holds,
        // so a deserialized name is not checked again.
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
        this.round = round;
        this.nodeCurrentTick = nodeCurrentTick;
    }

    public final String getName() {
        return this.name;
    }

    public final int getRound() {
        return this.round;
    }

    public final int getNodeCurrentTick() {
        return this.nodeCurrentTick;
    }

    @Override
    public String toString() {
        return toString("");
    }

    /**
     * Subclasses supply the label placed between MasterElection and CmdImpl; the no-argument
     * toString uses an empty label.
     */
    String toString(String cmdName) {
        return "MasterElection" + cmdName + "CmdImpl: name " + getName() + ", srcNode=" + getSourceNodeId()
                + ", round=" + getRound()
                + ", tick=" + getNodeCurrentTick();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);

        out.writeObject(this.name);
        out.writeInt(this.round);
        out.writeInt(this.nodeCurrentTick);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int serialVersion = ois.readInt();
        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // Any version other than 1 stops deserialization with an IOException that names both the
        // version found and the version supported.
        default:
            throw new IOException("Unsupported serialVersion=" + serialVersion + ", this code supports serialVersion up to " + CURRENT_SERIAL_VERSION + ".");
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        this.name = (String) ois.readObject();
        this.round = ois.readInt();
        this.nodeCurrentTick = ois.readInt();
    }
}
