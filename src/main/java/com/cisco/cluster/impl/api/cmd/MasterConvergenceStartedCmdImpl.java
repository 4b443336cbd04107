package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Marks a started convergence; it shares its fields with the other convergence commands and
 * differs in the processor callback and the "Started" label.
 */
public class MasterConvergenceStartedCmdImpl extends AbstractMasterConvergenceCmdImpl {

    static final long serialVersionUID = -2234066328427525390L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * Creates MasterConvergenceStartedCmd
     * @param name master unique name
     * @param type master unique type
     * @param nodeId node ID from which the request was send
     * @param baseTick at the time of receiving the request
     * @param nodeCurrentTick at the time of processing the request on source node
     * @param masterUniqueId node Id of the master that started the convergence
     * @param masterValue master value 
     * @param masterUpdateTick the time when master's data queue is empty 
     */
    public MasterConvergenceStartedCmdImpl(String name, byte type, int nodeId, int baseTick, int nodeCurrentTick,
            int masterUniqueId, boolean masterValue, int masterUpdateTick) {
        super(name, type, nodeId, baseTick, nodeCurrentTick, masterUniqueId, masterValue, masterUpdateTick);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processMasterConvergenceStartedCmd(this);
    }

    @Override
    public String toString() {
        return toString("Started");
    }

    private int serialVersion = CURRENT_SERIAL_VERSION;

    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Writes only this class's version int; the shared convergence fields are written by the base
     * class.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);
    }

    /**
     * An unknown version is logged and read as version 1, which reads nothing more, so extra data
     * from a newer writer is not consumed here.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                System.err.println("MasterConvergenceStartedCmdImpl - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    @SuppressWarnings("unused")
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
