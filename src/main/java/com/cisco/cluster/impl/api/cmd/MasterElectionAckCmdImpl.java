package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MasterElectionAckCmdImpl extends AbstractMasterElectionCmdImpl {

    static final long serialVersionUID = -6216298945589995616L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * Creates MasterElectionAckCmd command given the id of the election to acknowledge, the round
     * and the current node time.
     * 
     * @param name
     * @param round
     * @param nodeCurrentTick
     */
    public MasterElectionAckCmdImpl(String name, int round, int nodeCurrentTick) {
        super(name, round, nodeCurrentTick);
    }

    /**
     * Creates MasterElectionAckCmd command in ack to master election proposal given the id of the
     * election to acknowledge and current node time.
     * 
     * @param cmd
     * @param nodeCurrentTick
     */
    public MasterElectionAckCmdImpl(MasterElectionProposeCmdImpl cmd, int nodeCurrentTick) {
        // Copies the name and round from the proposal, so the ack matches the election it answers.
        this(cmd.getName(), cmd.getRound(), nodeCurrentTick);
    }

    @Override
    public String toString() {
        return toString("Ack");
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processMasterElectionAckCmd(this);
    }

    /**
     * The version is written from the constant and no field is kept, because there is nothing else
     * to record.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
    }

    /**
     * Unlike the convergence commands, an unknown version is rejected with an IOException instead
     * of being read as version 1.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                throw new IOException("Unsupported serialVersion=" + serialVersion
                        + ", this code supports serialVersion up to " + CURRENT_SERIAL_VERSION + ".");
        }
    }

    @SuppressWarnings("unused")
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
