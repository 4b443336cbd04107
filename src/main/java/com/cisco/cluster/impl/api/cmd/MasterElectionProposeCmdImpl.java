/*
 * Models the propose message of a master election, built from an election name, a round and the
 * sender's current tick, all passed to the superclass. process forwards it to the processor's
 * propose handler, and serialization adds only a version integer.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MasterElectionProposeCmdImpl extends AbstractMasterElectionCmdImpl {

    static final long serialVersionUID = -3643116532992996674L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * Creates MasterElectionProposeCmd command given the name of the election and time of election
     * start.
     * 
     * @param name
     * @param round
     * @param nodeCurrentTick
     */
    public MasterElectionProposeCmdImpl(String name, int round, int nodeCurrentTick) {
        super(name, round, nodeCurrentTick);
    }

    @Override
    public String toString() {
        return toString("Propose");
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processMasterElectionProposeCmd(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // This writes the constant rather than a stored field, so every stream written here says
        // version 1.
        out.writeInt(CURRENT_SERIAL_VERSION);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            // Any version other than 1 stops deserialization with an IOException rather than
            // falling back to the version 1 layout.
            default:
                throw new IOException("Unsupported serialVersion=" + serialVersion
                        + ", this code supports serialVersion up to " + CURRENT_SERIAL_VERSION + ".");
        }
    }

    @SuppressWarnings("unused")
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
