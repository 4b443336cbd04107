/*
 * Holds the data of a master convergence command: the kind of master change (dropped, elected or
 * removed), the node it concerns, two tick values, and the master's unique id, flag and update
 * tick. The constructor checks the kind, the getters expose the fields, and toString renders them
 * under a label that subclasses can extend. Custom writeObject and readObject write and read these
 * fields in a fixed order after a leading version number. Any version number is read with the
 * version 1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractMasterConvergenceCmdImpl extends ConvergenceCmdImpl {
	static final long serialVersionUID = -3492684985535126105L;

    public static final byte MASTER_DROPPED = 1;
    public static final byte MASTER_ELECTED = 2;
    public static final byte MASTER_REMOVED = 3;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * Only 1, 2 or 3 after construction; a deserialized value is not checked, so getType falls
     * back to its unknown text for it.
     */
    private byte type;
    private int nodeId;

    private int baseTick;
    private int nodeCurrentTick;

    private int masterUniqueId;
    private boolean masterValue;
    private int masterUpdateTick;

    public AbstractMasterConvergenceCmdImpl(String name, byte type, int nodeId, int baseTick, int nodeCurrentTick, int masterUniqueId, boolean masterValue, int masterUpdateTick) {
        super(name);
        // For example, type 0 or 4 throws IllegalArgumentException; the bounds come from
        // MASTER_DROPPED and MASTER_REMOVED, so adding a kind means widening this check and the
        // switch in getType.
        if (type < MASTER_DROPPED || type > MASTER_REMOVED) {
            throw new IllegalArgumentException("invalid Master type: " + type);
        }
        this.type = type;
        this.nodeId = nodeId;

        this.baseTick = baseTick;
        this.nodeCurrentTick = nodeCurrentTick;

        this.masterUniqueId = masterUniqueId;
        this.masterValue = masterValue;
        this.masterUpdateTick = masterUpdateTick;
    }

    public int getNodeId() {
        return nodeId;
    }

    public int getBaseTick() {
        return baseTick;
    }

    public int getNodeCurrentTick() {
        return nodeCurrentTick;
    }

    public int getMasterUniqueId() {
        return masterUniqueId;
    }

    public boolean getMasterValue() {
        return masterValue;
    }

    public int getMasterUpdateTick() {
        return masterUpdateTick;
    }

    @Override
    public String toString() {
        return toString("");
    }

    @Override
    String toString(String cmdName) {
        return "MasterConvergence" + cmdName + "CmdImpl: name " + getName() + ", nodeId=" + getNodeId()
                + ", type=" + getType()
                + ", uniqueId=" + getMasterUniqueId() + ", master=" + getMasterValue() + ", updateTick=" + getMasterUpdateTick()
                + ", baseTick=" + getBaseTick() + ", nodeCurrentTick=" + getNodeCurrentTick();
    }

    private String getType() {
        switch (type) {
        case MASTER_DROPPED:
            return "MASTER_DROPPED";
        case MASTER_ELECTED:
            return "MASTER_ELECTED";
        case MASTER_REMOVED:
            return "MASTER_REMOVED";
        }
        return "unknown type: " + type;
    }

    /**
     * Writes only this class's own fields; the order here must match readObjectVersion1 exactly,
     * because the stream carries no field names.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);

        out.writeByte(this.type);
        out.writeInt(nodeId);

        out.writeInt(baseTick);
        out.writeInt(nodeCurrentTick);

        out.writeInt(this.masterUniqueId);
        out.writeBoolean(this.masterValue);
        out.writeInt(this.masterUpdateTick);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        int serialVersion = ois.readInt();
        switch(serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is read with the version 1 layout, which reads correctly only if that
        // version keeps these fields first and in the same order.
        default:
            // if data is later version, we understand to the best ability
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        this.type = ois.readByte();
        this.nodeId = ois.readInt();

        this.baseTick = ois.readInt();
        this.nodeCurrentTick = ois.readInt();

        this.masterUniqueId = ois.readInt();
        this.masterValue = ois.readBoolean();
        this.masterUpdateTick = ois.readInt();
    }
}
