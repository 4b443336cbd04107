package com.cisco.wfframework.engine.rmi;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * The remote debugger's handle on a debug task, exported on the loopback address. The task
 * tells it when it starts, ends or is aborted; the debugger stops it or asks where it is.
 */
public class RemoteWorkflowTaskImpl extends UnicastRemoteObject implements RemoteWorkflowTask
{
    private final WFEngineWorkflowDebugTask task;
    /**
     * Volatile: written and read by remote calls, which RMI may run on different threads.
     */
    private volatile boolean started = false;
    private volatile boolean ended = false;

    public RemoteWorkflowTaskImpl(WFEngineWorkflowDebugTask task) throws RemoteException
    {
        // Port 0 lets the system pick a free port. With no client socket factory, clients use the
        // default one. The server socket binds to loopback only, so only this host can connect.
        super(0, null, new LoopbackServerSocketFactory());
        this.task = task;
    }

    public WFEngineWorkflowDebugTask getTask()
    {
        return task;
    }

    public void stop() throws RemoteException
    {
        task.stop();
    }

    /** True while the task can go on. */
    public boolean step() throws RemoteException, WFRuntimeException
    {
        return stepAndReturnConnection() != null;
    }

    /** The step the task is at, or null once it ended or stops. */
    protected WFStep stepAndReturnConnection() throws RemoteException, WFRuntimeException
    {
        // ended is checked first. Once the task has ended or is stopping, the current step is not
        // asked for.
        return (ended || task.isStopping()) ? null : task.getCurrentStep();
    }

    public String evaluate(TextExpression expr) throws RemoteException, ExpressionException
    {
        return String.valueOf(expr);
    }

    public void taskStarted() throws RemoteException
    {
        started = true;
    }

    public void taskAborted(WFTaskStoppedExecutionException error) throws RemoteException
    {
        ended = true;
    }

    public void taskEnded() throws RemoteException
    {
        ended = true;
    }

    static final class LoopbackServerSocketFactory implements RMIServerSocketFactory, java.io.Serializable
    {
        public ServerSocket createServerSocket(int port) throws IOException
        {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        /**
         * All instances are equal, so objects exported with this factory can share one listening
         * port.
         */
        public boolean equals(Object o)
        {
            return o instanceof LoopbackServerSocketFactory;
        }

        public int hashCode()
        {
            return LoopbackServerSocketFactory.class.hashCode();
        }
    }
}
