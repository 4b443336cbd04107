/*
 * A command telling a node whether it becomes primary for a resource type; it carries the type,
 * the node id and a boolean flag, and is sent to the processor's change primary handler. The
 * serialized form is a version number followed by the type, the node id and the flag. Any version
 * is read with the version 1 layout, after a warning on standard error when the version is not 1.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ChangePrimaryCmdImpl extends CmdImpl {

    static final long serialVersionUID = 1622187161584507489L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Exposed through getSerialVersion and toString; after deserialization it holds the version
     * the sender wrote, and writeObject writes this field back out.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private String type;  // Resource Type
    private int nodeId;   // Local Node Id
    private boolean value; // true - this node becomes primary

    public ChangePrimaryCmdImpl(String type, int nodeId, boolean value) {
        super();
        // A null type throws NullPointerException; readObjectVersion1 does not repeat this check
        // on the value it reads.
        if (type == null) {
            throw new NullPointerException("illegal null type");
        }

        this.type = type;
        this.nodeId = nodeId;
        this.value = value;
    }

    public final String getType() {
        return this.type;
    }

    public final int getNodeId() {
        return this.nodeId;
    }

    public final boolean getValue() {
        return this.value;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processChangePrimaryCmd(this);
     }

    public String toString() {
        return "ChangePrimaryCmdImpl" +
                " type=" + getType() +
                ", nodeId=" + getNodeId() +
                ", value=" + getValue() +
                ", serVer=" + getSerialVersion();
    }

    public int getSerialVersion() {
        return this.serialVersion;
    }

    ///////////////////////////////////////////////////////////////////////////
    // **** Serializable support
    ///////////////////////////////////////////////////////////////////////////

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order (version, type, nodeId, value) must match readObjectVersion1, because values
        // are read back by position alone.
        out.writeInt(serialVersion);
        out.writeObject(this.type);
        out.writeInt(this.nodeId);
        out.writeBoolean(this.value);
     }

     private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
         serialVersion = ois.readInt();
         switch (serialVersion) {
         case 1:
             readObjectVersion1(ois);
             break;
         // An unknown version is still read as version 1, which reads correctly only if that
         // version keeps these three fields first and in this order.
         default:
             System.err.println("ChangePrimaryCmdImpl - Unknown serial version " + serialVersion +
                     ", expected " + CURRENT_SERIAL_VERSION);
             // if data is later version, we understand to the best ability
             readObjectVersion1(ois);
             break;
         }
     }

     private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
         this.type = (String) ois.readObject();
         this.nodeId = ois.readInt();
         this.value = ois.readBoolean();
     }
 }
