package com.cisco.wfapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.impl.AppEngine;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.services.Services;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowModifiableContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workflow engine, as the engine's start brings it up, runs workflows of steps through its
 * invoker.
 */
public class WFEngineImplTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startEngine() throws Exception {
        AppEngine.start(tmp.getRoot(), "com.cisco.wfapi.impl.WFEngineImpl");
    }

    @AfterClass
    public static void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    /** Sets a variable and goes on. */
    static class Assign extends WFStep {
        private final String var;
        private final Object value;

        Assign(String var, Object value) {
            this.var = var;
            this.value = value;
        }

        protected int executeImpl(com.cisco.wfframework.obj.WFWorkflowTask task) {
            WFContext ctx = task.getContext();
            ctx.setValue(ctx.indexOf(var), value);
            return 0;
        }
    }

    /** Continues at the step labelled "handler" on a WFExecutionException, kept in "error". */
    static class OnException extends WFStep {
        protected int executeImpl(com.cisco.wfframework.obj.WFWorkflowTask task) {
            task.setExceptionHandler(WFExecutionException.class.getName(), "handler", "error");
            return 0;
        }
    }

    /** Fails. */
    static class Fail extends WFStep {
        protected int executeImpl(com.cisco.wfframework.obj.WFWorkflowTask task) {
            throw new WFExecutionException("step failed");
        }
    }

    /** start: [handler] state=started, fail, state=unreached; handler: state=handled, count=2. */
    private static WFWorkflow workflow(boolean withHandler) {
        WFWorkflow wf = new WFWorkflow("test");
        WFWorkflowModifiableContext vars = (WFWorkflowModifiableContext) wf.getContextDefinitionPrivate();
        vars.add("state", String.class.getName(), "new");
        vars.add("count", Integer.class.getName(), Integer.valueOf(0));
        vars.add("error", WFExecutionException.class.getName(), null);
        WFStep started = new Assign("state", "started");
        if (withHandler) {
            WFStep on = new OnException();
            wf.addStep(on);
            on.connect(0, started);
        }
        wf.addStep(started);
        WFStep fail = new Fail();
        wf.addStep(fail);
        started.connect(0, fail);
        WFStep unreached = new Assign("state", "unreached");
        wf.addStep(unreached);
        fail.connect(0, unreached);
        WFStep handled = new Assign("state", "handled");
        handled.setLabel("handler");
        wf.addStep(handled);
        WFStep count = new Assign("count", Integer.valueOf(2));
        wf.addStep(count);
        handled.connect(0, count);
        return wf;
    }

    @Test
    public void runsStepsWithVariablesAndHandler() throws Exception {
        WFInvoker invoker = Services.getServices().getInvoker();
        assertNotNull("the engine gave the services no invoker", invoker);
        WFWorkflow wf = workflow(true);
        WFWorkflowTask task = invoker.createWorkflowTask(wf);
        invoker.invoke(task, true);

        WFContext ctx = task.getContext();
        assertEquals("handled", ctx.getValue(ctx.indexOf("state")));
        assertEquals(Integer.valueOf(2), ctx.getValue(ctx.indexOf("count")));
        Object error = ctx.getValue(ctx.indexOf("error"));
        assertTrue(String.valueOf(error), error instanceof WFExecutionException);
        assertEquals("step failed", ((WFExecutionException) error).getMessage());
        assertEquals(5, task.getNumExecutedSteps());
        // the workflow's own values stay as defined
        assertEquals("new", wf.getContextDefinition().getValue(0));
    }

    @Test
    public void unhandledStepExceptionEndsTheTask() throws Exception {
        WFInvoker invoker = Services.getServices().getInvoker();
        WFWorkflowTask task = invoker.createWorkflowTask(workflow(false));
        try {
            invoker.invoke(task, true);
            fail("the step's exception was lost");
        } catch (WFExecutionException e) {
            assertEquals("step failed", e.getMessage());
        }
        WFContext ctx = task.getContext();
        assertEquals("started", ctx.getValue(ctx.indexOf("state")));
    }
}
