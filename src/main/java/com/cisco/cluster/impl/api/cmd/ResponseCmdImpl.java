/*
 * Reply to a RequestCmd. It targets the request's source node and carries the request's sequence
 * number and source service name, plus a result and an exception, either of which may be null.
 * getRequestCmdKey rebuilds the key of the original request so the reply can be matched to the
 * RequestSemaphore made for that request. Serialization writes a version int and then these four
 * fields in order.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ResponseCmdImpl extends TargetableCmdImpl {
    final static long serialVersionUID = -7704888584065464282L;

    private final static int CURRENT_SERIAL_VERSION = 1;

    private int serialVersion = CURRENT_SERIAL_VERSION;

    /**
     * A copy of the request's sequence number. Together with the target node id, it identifies
     * which request this reply answers.
     */
    private int targetSequenceNumber;

    private String targetServiceName;

    private Serializable result;

    private Exception exception;

    /**
     * The request's source node becomes this command's target node, so the reply is addressed back
     * to the node that sent the request.
     */
    public ResponseCmdImpl(RequestCmd request, Serializable result,
            Exception exception) {
        super(request.getSourceNodeId());

        if (request == null)
            throw new NullPointerException("illegal null response");

        this.targetSequenceNumber = request.getSequenceNumber();
        this.targetServiceName = request.getSourceServiceName();
        this.result = result;
        this.exception = exception;
    }

    public int getTargetSequenceNumber() {
        return this.targetSequenceNumber;
    }

    public String getTargetServiceName() {
        return this.targetServiceName;
    }

    public Object getResult() {
        return this.result;
    }

    public Exception getException() {
        return this.exception;
    }

    public boolean process(CmdProcessor processor) {
        return processor.processResponseCmd(this);
    }

    /**
     * Uses the same node id and sequence number pair that RequestSemaphore(RequestCmd) builds. For
     * example, a request from node 3 with sequence 17 gives (3, 17) on both sides.
     */
    public CmdKey getRequestCmdKey() {
        return new CmdKey(this.getTargetNodeId(), this.targetSequenceNumber);
    }

    public String toString() {
        return "ResponseCmdImpl targetNodeId=" + getTargetNodeId()
                + " targetSequenceNumber=" + getTargetSequenceNumber()
                + " targetServiceName=" + getTargetServiceName() + " result="
                + result + " exception=" + exception;
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * The order is version, sequence number, service name, result, exception, and
     * readObjectVersion1 mirrors it. The result is written as an object, so everything it refers
     * to must also be serializable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        out.writeInt(this.targetSequenceNumber);
        out.writeObject(this.targetServiceName);
        out.writeObject(this.result);
        out.writeObject(this.exception);
    }

    /**
     * Reads the object
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        serialVersion = ois.readInt();

        switch (serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is logged and parsed as version 1.
        default:
            System.err.println("ResponseCmdImpl - Unknown serial version "
                    + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
            break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        this.targetSequenceNumber = ois.readInt();
        this.targetServiceName = (String) ois.readObject();
        this.result = (Serializable) ois.readObject();
        this.exception = (Exception) ois.readObject();
    }
}
