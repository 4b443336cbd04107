/*
 * Represents a thread-dump operation for a target named by node id, unique id and name held in the
 * parent class. The command is dispatched by handing itself to the matching CmdProcessor method,
 * and it prints through the parent's toString(String) as DumpThreads. Its serialized form at this
 * level is a single int version tag that is checked on read.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServiceDumpThreadsControllerOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    static final long serialVersionUID = 8767664859762210934L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Version tag written before this class's data and replaced by the stream's value when the
     * object is read back.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * Creates a new <code>ServiceDumpThreadsControllerOperationCmdImpl</code> instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     */
    public ServiceDumpThreadsControllerOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName) {
        super(targetNodeId, targetUniqueId, targetName);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Double dispatch: the processor's thread-dump handler does the work, and its boolean
        // result is returned.
        return processor.processServiceDumpThreadsControllerOperationCmd(this);
    }

    @Override
    public String toString() {
        return toString("DumpThreads");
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
        // Writes only the tag and skips default field writing; readObject below mirrors this with
        // a single readInt.
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                break;
            }
            // A tag other than 1 is reported on standard error but still handled as version 1, so
            // the object is still built.
            default: {
                System.err.println("ServiceDumpThreadsControllerOperationCmdImpl - Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
            }
        }
    }

    /**
     * Version 1 stores nothing after the tag.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
