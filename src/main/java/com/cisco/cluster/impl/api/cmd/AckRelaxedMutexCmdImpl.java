/*
 * Acknowledges a relaxed mutex request; it is built from the AcquireMutexRequestCmdImpl it answers
 * and is sent to the processor's relaxed acknowledgement handler. It adds no fields of its own, so
 * its serialized part is only a version number, and any version is accepted after a warning on
 * standard error.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AckRelaxedMutexCmdImpl extends AckMutexCmdImpl {
	static final long serialVersionUID = 704574908067118046L;

    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Set to 1 on construction and replaced by the version read during deserialization;
     * writeObject writes this field, not the constant.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    public AckRelaxedMutexCmdImpl(AcquireMutexRequestCmdImpl cmd) {
        super(cmd);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processAckRelaxedMutexCmd(this);
    }

    @Override
    public String getType() {
        return "Relaxed";
    }

    ///////////////////////////////////////////////////////////////////////////
    // **** Serializable support
    ///////////////////////////////////////////////////////////////////////////

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();
        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        default:
            System.err.println("AckRelaxedMutexRequestCmdImpl - Unknown serial version " + serialVersion +
                    ", expected " + CURRENT_SERIAL_VERSION);
            // if data is later version, we understand to the best ability
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
