/*
 * Reports a batch of service state updates as one command. The constructor takes a non-null array,
 * and getServiceStateUpdates exposes it. process dispatches the command to the CmdProcessor
 * state-changed handler, and paramString renders each update with its index ahead of the parent's
 * parameters. The serialized form is the version tag followed by the whole array written as one
 * object.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceStateChangedCmdImpl extends CmdImpl {

    static final long serialVersionUID = -2178158224116267213L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    /** state updates */
    private ServiceStateUpdate[] updates;

    /**
     * Creates a new <code>ServiceStateChangedCmdImpl</code> instance.
     *
     * @param updates a <code>ServiceStateUpdate[]</code> value (may not be null)
     */
    public ServiceStateChangedCmdImpl(ServiceStateUpdate[] updates) {
        // A null array is rejected here, so paramString can read updates.length without a check
        // for objects built through this constructor.
        if (updates == null) {
            throw new NullPointerException("illegal null updates");
        }
        // The array is stored as given, not copied; callers that change it later change this
        // command's contents.
        this.updates = updates;
    }

    /**
     * Getter for property 'serviceStateUpdates'.
     *
     * @return Value for property 'serviceStateUpdates'.
     */
    public final ServiceStateUpdate[] getServiceStateUpdates() {
        // Returns the stored array itself, so changes made through it affect this command.
        return updates;
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch to the processor's state-changed handler, returning its boolean result.
        return processor.processServiceStateChangedCmd(this);
    }

    /**
     * Getter for property 'paramString'.
     *
     * @return Value for property 'paramString'.
     */
    @Override
    public String paramString() {
        // Example with two updates A and B: the text becomes "ServiceStateChangedCmdImpl[2]={0:A,
        // 1:B}," followed by the parent's paramString.
        StringBuffer tmp = new StringBuffer("ServiceStateChangedCmdImpl[");
        tmp.append(updates.length).append("]={");

        for (int i = 0; i < updates.length; i++) {
            // A separator goes only before entries after the first, so an empty array yields
            // "ServiceStateChangedCmdImpl[0]={},".
            if (i != 0) {
                tmp.append(", ");
            }
            // Calls toString on each element directly, so a null element throws
            // NullPointerException.
            tmp.append(i).append(':').append(updates[i].toString());
        }
        tmp.append("},").append(super.paramString());

        return tmp.toString();
    }

    // serialization

    /**
     * Getter for property 'serialVersion'.
     *
     * @return Value for property 'serialVersion'.
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        // The array is written as one object after the tag; readObjectVersion1 must read it in the
        // same position.
        out.writeObject(updates);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            default: {
                // An unknown tag is reported on standard error and then read as version 1, which
                // expects the array object next.
                System.err.println("ServiceStateChangedCmdImpl - Unknown serial version " +
                        serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // The constructor's null check does not run during deserialization, so this field holds
        // whatever the stream supplied, including null.
        updates = (ServiceStateUpdate[]) ois.readObject();
    }
}
