package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MasterElectionNAckCmdImpl extends AbstractMasterElectionCmdImpl {

    static final long serialVersionUID = 8152014355086866955L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * Free text shown by toString and sent as an object; it may be null.
     */
    private String reason;

    /**
     * Creates MasterElectionNAckCmd command given the id of the election to acknowledge, the round,
     * current node time, and the reason for the negative acknowledgment.
     * 
     * @param name
     * @param round
     * @param nodeCurrentTick
     * @param reason
     */
    public MasterElectionNAckCmdImpl(String name, int round, int nodeCurrentTick, String reason) {
        super(name, round, nodeCurrentTick);
        this.reason = reason;
    }

    /**
     * Creates MasterElectionNAckCmd command given the id of the election to acknowledge, the round
     * and the current node time.
     * 
     * @param cmd
     * @param nodeCurrentTick
     * @param reason
     */
    public MasterElectionNAckCmdImpl(MasterElectionProposeCmdImpl cmd, int nodeCurrentTick, String reason) {
        this(cmd.getName(), cmd.getRound(), nodeCurrentTick, reason);
    }

    @Override
    public String toString() {
        return toString("NAck") + ", reason=" + reason;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processMasterElectionNAckCmd(this);
    }

    /**
     * Field order is version int, then reason; readObjectVersion1 must read them in the same
     * order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);

        out.writeObject(reason);
    }

    /**
     * An unknown version throws an IOException rather than guessing the layout.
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

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // A null reason written by the sender is read back as null.
        reason = (String) ois.readObject();
    }
}
