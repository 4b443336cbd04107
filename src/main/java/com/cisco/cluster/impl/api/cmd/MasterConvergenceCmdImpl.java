package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Convergence command with no state beyond what the abstract base holds; toString passes an empty
 * suffix.
 */
public class MasterConvergenceCmdImpl extends AbstractMasterConvergenceCmdImpl {

    static final long serialVersionUID = -4299433097460094742L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * Creates MasterConvergenceCmd
     * @param name master unique name
     * @param type master unique type
     * @param nodeId node ID from which the request was send
     * @param baseTick at the time of receiving the request
     * @param nodeCurrentTick at the time of processing the request on source node
     * @param masterUniqueId node Id of the master that started the convergence
     * @param masterValue master value 
     * @param masterUpdateTick the time when master's data queue is empty 
     */
    public MasterConvergenceCmdImpl(String name, byte type, int nodeId, int baseTick, int nodeCurrentTick,
            int masterUniqueId, boolean masterValue, int masterUpdateTick) {
        super(name, type, nodeId, baseTick, nodeCurrentTick, masterUniqueId, masterValue, masterUpdateTick);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processMasterConvergenceCmd(this);
    }

    @Override
    public String toString() {
        return toString("");
    }

    private int serialVersion = CURRENT_SERIAL_VERSION;

    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Writes only this class's version int; the base class fields go through the base class's own
     * serialization.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);
    }

    /**
     * An unknown version is logged and read as version 1. Version 1 reads nothing more, so any
     * later fields must be added behind a new case.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                System.err.println("MasterConvergenceCmdImpl - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    @SuppressWarnings("unused")
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
