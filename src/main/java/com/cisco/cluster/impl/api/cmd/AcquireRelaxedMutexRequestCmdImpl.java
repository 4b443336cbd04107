/*
 * A request to acquire a mutex in relaxed mode. It passes its arguments to the base constructor,
 * reports the type Relaxed for toString, and hands itself to the processor's relaxed acquire
 * handler. Its serialized part is only a version number, because the base class writes the mutex
 * fields; an unexpected version is logged to standard error and then accepted.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AcquireRelaxedMutexRequestCmdImpl extends AcquireMutexRequestCmdImpl {
	static final long serialVersionUID = 4772691952311447014L;

    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Starts as 1; deserialization replaces it with the version found in the stream, and
     * writeObject writes this field rather than the constant.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    public AcquireRelaxedMutexRequestCmdImpl(String sourceServiceName, int targetNodeId, String name, long timeout) {
        super(sourceServiceName, targetNodeId, name, timeout);
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processAcquireRelaxedMutexRequestCmd(this);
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
            System.err.println("AcquireRelaxedMutexRequestCmdImpl - Unknown serial version " + serialVersion +
                    ", expected " + CURRENT_SERIAL_VERSION);
            // if data is later version, we understand to the best ability
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    }
}
