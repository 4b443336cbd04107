/*
 * Starts one engine for the whole class in a temporary root and checks the application manager it
 * brings up. The checks cover stored application and trigger configurations being read back and
 * refused without a license, an unconfigured application not being found, the application that a
 * debug task or an application-less task runs under, and the order in which the priority mutex
 * hands over. All tests share that engine, and the Current step and one test share the static
 * field current. Configurations a test creates are deleted in a finally block.
 */
package com.cisco.app.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.app.ApplicationConfig;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.app.WFAppTask;
import com.cisco.config.Config;
import com.cisco.config.MutableConfigQuery;
import com.cisco.crs.app.ScriptApplicationConfig;
import com.cisco.crs.jtapi.JTAPITriggerConfig;
import com.cisco.expression.TextExpression;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.services.Services;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.rmi.RemoteDebugImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowModifiableContext;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The application manager, as the engine's start brings it up.
 */
public class ApplicationManagerImplTest {

    /**
     * As a class rule the folder exists before startEngine runs and is removed only after
     * stopEngine, so the engine's root outlives every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startEngine() throws Exception {
        AppEngine.start(tmp.getRoot(), "com.cisco.channel.impl.ChannelManagerImpl,"
            + "com.cisco.session.impl.SessionManagerImpl,com.cisco.contact.impl.ContactManagerImpl,"
            + "com.cisco.wfapi.impl.WFEngineImpl,com.cisco.script.impl.ScriptManagerImpl,"
            + "com.cisco.app.impl.ApplicationManagerImpl");
    }

    @AfterClass
    public static void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    /** Runs the debug task's creation in a remote call. */
    public interface InRemoteCall extends Remote {
        /**
         * Throwing Exception meets the RMI rule that each remote method declare RemoteException or
         * a superclass of it, and lets the debug task's checked exceptions reach the caller.
         */
        void run() throws Exception;
    }

    /** Sets variable "done". */
    static class Done extends WFStep {
        protected int executeImpl(WFWorkflowTask task) {
            WFContext ctx = task.getContext();
            // indexOf looks the name up in the task's context, so the workflow must declare a
            // variable named done, as debugTaskIsCreatedUnderDebugWFApplication does.
            ctx.setValue(ctx.indexOf("done"), Boolean.TRUE);
            return -1;
        }
    }

    /** The application task that ran the last Current step. */
    static volatile ApplicationTask current;

    /** Records the application task running it. */
    static class Current extends WFStep {
        protected int executeImpl(WFWorkflowTask task) {
            // Written on the task's thread; the field is volatile so the test thread reads the new
            // value.
            current = ApplicationTask.currentTask();
            return -1;
        }
    }

    @Test
    public void configuredApplicationAndItsTriggerAreReadAndRefusedWithoutLicense() throws Exception {
        // Of the two triggers only the one named 4001 points at Greeting; the other names Other,
        // so a query by application name must return exactly one.
        ScriptApplicationConfig app = new ScriptApplicationConfig("Greeting", 7, true, 2,
            new TextExpression("SCRIPT[greeting.aef]"), new WFNameValueTuple[] { new WFNameValueTuple("count", "3") });
        Config[] made = { app, new JTAPITriggerConfig("4001", "Greeting", true, 2, 5000,
            "en_US"), new JTAPITriggerConfig("4002", "Other", true, 1, 5000, "en_US") };
        for (int i = 0; i < made.length; i++) {
            made[i].create();
        }
        try {
            readAndRefuse();
        } finally {
            // Runs even when an assertion fails, so the stored configurations do not stay behind
            // for other tests.
            for (int i = 0; i < made.length; i++) {
                made[i].delete();
            }
        }
    }

    private static void readAndRefuse() throws Exception {
        MutableConfigQuery byApp = new MutableConfigQuery(ApplicationTriggerConfig.class);
        byApp.setValue("app.name", "Greeting");
        // getAll throws ConfigNotFoundException rather than returning an empty array when nothing
        // matches, so a missing trigger fails here, not on the length check.
        Config[] triggers = Config.getAll(byApp);
        assertEquals(1, triggers.length);
        ApplicationTriggerConfig trigger = (ApplicationTriggerConfig) triggers[0];
        assertEquals("4001", trigger.getName());
        assertEquals("JTAPI", trigger.getType());
        assertEquals(5000, trigger.getIdleTimeout());
        assertTrue(trigger.isEnabled());

        // the script and its parameters are read back as the script application loads them
        ScriptApplicationConfig.Cfg cfg = ((ScriptApplicationConfig) ApplicationConfig.getApp("Greeting")).getCfg();
        assertEquals("SCRIPT[greeting.aef]", cfg.getScriptExpression().getText());
        assertEquals("count=3", cfg.getScriptConfigVars()[0].toString());

        // the license server refuses every license: the application's type is not licensed
        try {
            Application.getApplication("Greeting");
            fail("an application of an unlicensed type was loaded");
        } catch (ApplicationLicenseViolationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Cisco Script Application"));
        }
    }

    @Test
    public void applicationMissingFromConfigurationIsNotFound() throws Exception {
        try {
            // With no configuration under this name the call must fail with
            // ApplicationNotFoundException, not with the license error that Greeting gets.
            Application.getApplication("NoSuchApplication");
            fail("an application that is not configured was found");
        } catch (ApplicationNotFoundException e) {
            // expected
        }
    }

    @Test
    public void debugTaskIsCreatedUnderDebugWFApplication() throws Exception {
        WFWorkflow wf = new WFWorkflow("debugged");
        ((WFWorkflowModifiableContext) wf.getContextDefinitionPrivate()).add("done", Boolean.class.getName(),
            Boolean.FALSE);
        // The private context definition is cast to its modifiable form to declare done as a
        // Boolean starting FALSE before the Done step is added.
        wf.addStep(new Done());

        // the editor asks for the debug task over RMI: here through a remote call on 127.0.0.1
        final RemoteWorkflowTaskImpl[] created = new RemoteWorkflowTaskImpl[1];
        // A lambda cannot assign a local variable, so the result goes into a one-element array.
        // Calling run on the stub that exportObject returns for an anonymous port sends the call
        // through the RMI transport.
        InRemoteCall call = () -> created[0] =
            (RemoteWorkflowTaskImpl) RemoteDebugImpl.createRemoteTask(new WFEngineWorkflowDebugTask(wf));
        ((InRemoteCall) UnicastRemoteObject.exportObject(call, 0)).run();
        // A forced unexport right after the one call frees the listening port.
        UnicastRemoteObject.unexportObject(call, true);
        RemoteWorkflowTaskImpl remote = created[0];
        WFEngineWorkflowDebugTask wrapper = remote.getTask();
        // The debug task wraps an application task; the cast to WFAppTask fails the test if the
        // wrapper is of another kind.
        ApplicationTask atask = ((WFAppTask) wrapper).getTask();
        assertTrue(String.valueOf(atask.getApplication()), atask.getApplication().toString().contains("debugged"));
        // unexportObject throws NoSuchObjectException unless the remote task was exported, so this
        // line also checks that createRemoteTask exported it.
        UnicastRemoteObject.unexportObject(remote, true);
    }

    /**
     * A task of no application, given to the services' invoker, runs as the task of a one-session
     * application. This node's service is not master, so TaskImpl.init fails the task over; the
     * failover interruption waits for an interruptible action, and this step has none: it ends.
     */
    @Test
    public void taskOfNoApplicationRunsAsOneSessionApplication() throws Exception {
        WFWorkflow wf = new WFWorkflow("plain");
        wf.addStep(new Current());
        WFInvoker invoker = Services.getServices().getInvoker();
        // current is read as soon as invoke returns, so the test relies on the step having run by
        // then.
        invoker.invoke(invoker.createWorkflowTask(wf), true);
        assertNotNull("the task ran outside any application", current);
        String name = current.getApplication().getName();
        // Only the start of the generated name is checked: the prefix $$TASK$$, the workflow name
        // and $$; the rest may vary.
        assertTrue(name, name.startsWith("$$TASK$$plain$$"));
        assertSame(ApplicationTask.ENDED, current.getState());
    }

    /**
     * A release with a low-priority and then a high-priority caller waiting lets the high one
     * acquire, though the low one waited first.
     */
    @Test
    public void releaseLetsTheHigherPriorityWaiterAcquire() throws Exception {
        final PriorityMutex mutex = new PriorityMutex();
        mutex.acquire();
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < 2; i++) {
            // The first waiter gets priority 1 and the second 9, so the lower one always arrives
            // first.
            final int prio = i == 0 ? 1 : 9;
            waiters[i] = new Thread("PRIO-" + prio) {
                public void run() {
                    try {
                        mutex.acquire(prio);
                        mutex.release();
                    } catch (InterruptedException e) {
                    }
                }
            };
            waiters[i].setDaemon(true);
            waiters[i].start();
            // Each waiter starts only after the previous one is seen in WAITING, polled every 10
            // ms, which fixes their arrival order.
            while (waiters[i].getState() != Thread.State.WAITING) {
                Thread.sleep(10L);
            }
        }
        mutex.release();
        // Only the priority 9 thread is joined, for at most 5 seconds; if it acquired and released
        // in that time it is no longer alive.
        waiters[1].join(5000L);
        assertTrue("the priority 9 caller still waits on the free mutex", !waiters[1].isAlive());
    }
}
