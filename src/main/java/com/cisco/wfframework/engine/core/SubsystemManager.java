/*
 * The singleton core of the workflow engine. It keeps the engine-wide configuration and service
 * creator in static fields, a list of registered subsystems, and an invoker that runs tasks either
 * in the caller's thread or on a pool of daemon threads. Subsystems are added with addSubsystem
 * and read back as a snapshot; tasks enter through getInvoker.
 */
package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The workflow engine's core: its configuration, its subsystems, and the invoker that runs
 * tasks on the engine's threads.
 */
public final class SubsystemManager
{
    private static final SubsystemManager INSTANCE = new SubsystemManager();
    /**
     * Null until setConfig is called; it has no synchronization.
     */
    private static WFSubsystemConfig config;
    private static ServiceCreator serviceCreator;

    private final Vector subsystems = new Vector();
    /**
     * No core threads and a SynchronousQueue: each submit goes to an idle thread or starts a new
     * one, without limit. Idle threads end after 60 seconds, and as daemons they do not keep the
     * JVM alive.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
        TimeUnit.SECONDS, new SynchronousQueue(), r -> {
            Thread t = new Thread(r, "WFEngine");
            t.setDaemon(true);
            return t;
        });

    private final WFInvoker invoker = new WFInvoker()
    {
        public WFWorkflow loadWorkflow(String name) throws WFException
        {
            throw new WFException("no workflow loader for: " + name);
        }

        public WFWorkflowTask createWorkflowTask(WFWorkflow workflow) throws WFException
        {
            if (!(workflow instanceof com.cisco.wfframework.obj.WFWorkflow))
                throw new WFException("unsupported workflow: " + workflow);
            // Only the framework's own workflow type can be wrapped in a task; any other, null
            // included, is rejected above.
            return new com.cisco.wfframework.obj.WFWorkflowTask((com.cisco.wfframework.obj.WFWorkflow) workflow);
        }

        public void invoke(WFTask task) throws WFException
        {
            invoke(task, false);
        }

        public void invoke(WFTask task, boolean synch) throws WFException
        {
            // A synchronous run passes the task's exception to the caller; a pooled run leaves it
            // on the pool thread.
            if (synch)
                task.execute();
            else
                pool.execute(() -> task.execute());
        }

        public boolean invoke(WFTask task, long timeout) throws WFException
        {
            // Submits at once and returns true; the timeout is not consulted.
            pool.execute(() -> task.execute());
            return true;
        }
    };

    private SubsystemManager()
    {
    }

    public static SubsystemManager instance()
    {
        return INSTANCE;
    }

    public static void setConfig(WFSubsystemConfig cfg)
    {
        config = cfg;
    }

    public static WFSubsystemConfig getConfig()
    {
        return config;
    }

    public static void setServiceCreator(ServiceCreator creator)
    {
        serviceCreator = creator;
    }

    public static ServiceCreator getServiceCreator()
    {
        return serviceCreator;
    }

    public WFInvoker getInvoker()
    {
        return invoker;
    }

    public void addSubsystem(WFSubsystem subsystem)
    {
        subsystems.add(subsystem);
    }

    public Enumeration getSubsystems()
    {
        // Cloning first gives the caller a snapshot, so a later addSubsystem cannot disturb the
        // enumeration.
        return ((Vector) subsystems.clone()).elements();
    }
}
