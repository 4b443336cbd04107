package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;

/**
 * Entry of the remote debugger: the hook turns a debug task into the remote task handed back.
 */
public class RemoteDebugImpl
{
    /** Creates the remote handle of a debug task. */
    public interface Hook
    {
        RemoteWorkflowTask createRemoteTask(WFEngineWorkflowDebugTask task)
            throws WFPreprocessException, RemoteException;
    }

    /**
     * Guarded by the class lock through setHook and getHook.
     */
    private static Hook hook;

    /**
     * No instances: all members are static.
     */
    private RemoteDebugImpl()
    {
    }

    public static synchronized void setHook(Hook h)
    {
        hook = h;
    }

    public static synchronized Hook getHook()
    {
        return hook;
    }

    /** Creates the remote task through the hook; refused when none is set. */
    public static RemoteWorkflowTask createRemoteTask(WFEngineWorkflowDebugTask task)
        throws WFPreprocessException, RemoteException
    {
        // Read once, so a hook replaced meanwhile cannot turn null between the check and the call.
        Hook h = getHook();
        if (h == null)
            throw new WFPreprocessException("remote debugging not available");
        return h.createRemoteTask(task);
    }
}
