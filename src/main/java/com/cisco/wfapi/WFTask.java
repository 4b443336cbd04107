package com.cisco.wfapi;

import java.io.PrintWriter;

/**
 * A unit of work that the workflow engine runs on one of its threads.
 */
public interface WFTask
{
    long getID();

    long getStartTimeMillis();

    void execute() throws WFRuntimeException;

    /**
     * In WFAbstractTask this only sets a flag, which the running task has to read through
     * isStopping.
     */
    void stop();

    boolean isStopping();

    void setParent(WFTask parent);

    WFTask getParent();

    void setSourceID(String id);

    String getSourceID();

    void setDestinationID(String id);

    String getDestinationID();

    void setMediaInstanceID(Object id);

    Object getMediaInstanceID();

    void setSessionHandled(boolean flag);

    boolean isSessionHandled();

    void addTaskListener(WFTaskListener l);

    boolean removeTaskListener(WFTaskListener l);

    void dump(PrintWriter out);
}
