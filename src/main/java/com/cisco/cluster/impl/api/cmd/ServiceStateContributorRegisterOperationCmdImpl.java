/*
 * Represents registration of a state contributor for a target service, with the contributor id,
 * facility and subfacility kept by ServiceStateContributorOperationCmdImpl. That class rejects a
 * null facility or subfacility and builds the text that toString produces here with the word
 * Register. Each class level writes its own version tag, and the contributor fields travel through
 * the parent level.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceStateContributorRegisterOperationCmdImpl extends ServiceStateContributorOperationCmdImpl {

    private static final long serialVersionUID = -4357138372278862967L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag for this class level only; the parent class keeps a separate tag of its own in
     * the stream.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceStateContributorRegisterOperationCmdImpl</code>
     * instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     * @param contributorId an <code>int</code> value
     * @param facility      a <code>String</code> value
     * @param subfacility   a <code>String</code> value
     */
    public ServiceStateContributorRegisterOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName,
                                                           int contributorId, String facility, String subfacility) {
        // Passing a null facility or subfacility makes the parent constructor throw
        // IllegalArgumentException.
        super(targetNodeId, targetUniqueId, targetName, contributorId, facility, subfacility);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch to the processor's contributor-register handler, whose boolean result is
        // returned.
        return processor.processServiceStateContributorRegisterOperationCmd(this);
    }

    @Override
    public String toString() {
        // Gives, for example, "ServiceStateContributorRegisterOperationCmd: nodeId=3, name=svc,
        // id=7, contributorId=2, ..." through the parent's toString(String).
        return toString("Register");
    }
    // serialization

    /**
     * Getter for property 'serialVersion'.
     *
     * @return Value for property 'serialVersion'.
     */
    @Override
    public int getSerialVersion() {
        // Overrides the parent's getter, so callers get this level's tag, not the parent's.
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes only this level's tag; the parent's private writeObject already wrote the
        // contributor id, facility and subfacility.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();
        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                return;
            }
            default: {
                // Unlike most commands here, an unknown tag aborts deserialization with an
                // IOException instead of falling back to version 1.
                throw new IOException("Unknown serial version " +
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            }
        }
    }

    /**
     * Version 1 has no data at this level after the tag.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
