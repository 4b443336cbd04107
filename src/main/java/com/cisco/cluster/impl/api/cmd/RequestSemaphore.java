/*
 * Lets a requesting thread block until another thread hands over the response keyed by the same
 * source node id and sequence number. The semaphore starts with no permits, so waitResponse waits
 * until setResponse releases one.
 */
package com.cisco.cluster.impl.api.cmd;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

public class RequestSemaphore extends CmdKey {
    private final Semaphore sem = new Semaphore(0);

    private ResponseCmdImpl response = null;

    public RequestSemaphore(int sourceNodeId, int sequenceNumber) {
        super(sourceNodeId, sequenceNumber);
    }

    public RequestSemaphore(RequestCmd request) {
        super(request.getSourceNodeId(), request.getSequenceNumber());
    }

    /**
     * A non-negative timeout waits at most that many milliseconds, and a negative one waits with
     * no limit. On timeout or interrupt it returns the current response, which is null if
     * setResponse has not run. If setResponse ran first, the permit is already there and the wait
     * returns at once.
     */
    public ResponseCmdImpl waitResponse(long timeout) {
        try {
            if (timeout >= 0)
                sem.attempt(timeout);
            else
                sem.acquire();
        } catch (InterruptedException e) {
            // ignored
        }

        return response;
    }

    public void setResponse(ResponseCmdImpl resp) {
        if (resp == null)
            throw new NullPointerException("illegal null response");

        this.response = resp;
        sem.release();
    }
}
