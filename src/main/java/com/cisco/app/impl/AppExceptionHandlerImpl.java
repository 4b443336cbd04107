package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFExceptionHandler;
import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Exception handler that runs script interruption handlers for matching interruptions.
 *
 * @see com.cisco.wfframework.obj.WFExceptionHandler#getExceptionStep(com.cisco.wfapi.WFExecutionException)
 */
class AppExceptionHandlerImpl extends WFExceptionHandler implements LogLevels, Mnemonics
{
    /**
     * Key used by getExceptionStep and equals; matches() on this instance decides which thrown
     * interruptions this handler claims.
     */
    private final ApplicationInterruption interruption;
    /**
     * Target script step; null for handlers built with the one-argument constructor, so only the
     * five-argument constructor yields a usable wrapper step.
     */
    private final WFStep step;
    private final WFAppStep appStep;
    private final Object data;
    private final ApplicationManagerImpl mgr;

    /**
     * Invalid default constructor
     */
    private AppExceptionHandlerImpl()
    {
        // Java requires the super call before the throw; the base receives nulls because this
        // constructor never completes.
        super(null, null, null);
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Create an exception handler for the specified {@link ApplicationInterruption}.
     *
     * @param interruption an application interruption exception instance
     */
    public AppExceptionHandlerImpl(final ApplicationInterruption interruption)
    {
        // The handler is registered under the interruption's class name, so handlers are keyed by
        // interruption type and narrowed further by matches().
        super(interruption.getClass().getName(), null, null);
        this.interruption = interruption;
        this.step = null;
        this.appStep = null;
        this.data = null;
        // With mgr, step and appStep null, executeImpl and the delegating methods of WFWrapperStep
        // would throw NullPointerException if a step from this handler ran.
        this.mgr = null;
    }

    /**
     * Create a script exception handler for the specified {@link ApplicationInterruption}.
     *
     * @param interruption an application interruption exception instance
     * @param step a workflow step to execute
     * @param appStep the {@link WFAppStep} interrupt method to invoke
     * @param data the data object used for the interruption
     * @param mgr the application manager implementation
     */
    public AppExceptionHandlerImpl(final ApplicationInterruption interruption, final WFStep step, final WFAppStep appStep, final Object data, final ApplicationManagerImpl mgr)
    {
        super(interruption.getClass().getName(), null, null);
        this.interruption = interruption;
        this.step = step;
        this.appStep = appStep;
        this.data = data;
        this.mgr = mgr;
    }

    @Override
    public WFStep getExceptionStep(final WFExecutionException e)
    {
        // Other execution exceptions are never handled here; returning null lets the framework
        // search other handlers.
        if (e instanceof ApplicationInterruption)
        {
            final ApplicationInterruption i = (ApplicationInterruption)e;
            // A new wrapper per match carries the actual thrown instance, not the registered key,
            // so interrupt() sees the real interruption.
            if (this.interruption.matches(i))
                return new WFWrapperStep(i);
        }
        return null;
    }

    /**
     * Two handlers are equal only if the base comparison holds and this handler's interruption
     * matches the other's; matches() need not be symmetric, so neither need equals.
     */
    @Override
    public boolean equals(final Object o)
    {
        // besides the base comparison, the interruptions must match
        return o instanceof AppExceptionHandlerImpl && super.equals(o) && interruption.matches(((AppExceptionHandlerImpl)o).interruption);
    }

    /**
     * Proxy step for the script exception step that prefixes the description.
     */
    class WFWrapperStep extends WFStep
    {
        /**
         * The interruption instance to indicate which handler should be invoked
         */
        private final ApplicationInterruption i;

        /**
         * Create a wrapper script step for the specified interruption instance
         *
         * @param i a specific application interruption instance
         */
        WFWrapperStep(final ApplicationInterruption i)
        {
            // Everything except execution, output count and descriptions is delegated to the
            // enclosing handler's step.
            this.i = i;
        }

        // @see com.cisco.wfframework.obj.WFStep#dump(java.io.PrintWriter)
        public void dump(final PrintWriter out)
        {
            step.dump(out);
        }

        /**
         * No-op so the wrapper allocates no outputs of its own; connections live on the wrapped
         * step.
         */
        protected void initialize(final int nOutputs)
        {
            // empty
        }

        // @see com.cisco.wfframework.obj.WFStep#setConnectionAt(com.cisco.wfframework.obj.WFConnection, int)
        public void setConnectionAt(final WFConnection connection, final int nOutput)
        {
            step.setConnectionAt(connection, nOutput);
        }

        // @see com.cisco.wfframework.obj.WFStep#getConnectionAt(int)
        public WFConnection getConnectionAt(final int nOutput)
        {
            return step.getConnectionAt(nOutput);
        }

        public WFConnection execute(final WFWorkflowTask task) throws WFExecutionException
        {
            // The output index returned by interrupt() selects the wrapped step's connection, so
            // it must be a valid output index for that step.
            return step.getConnectionAt(executeImpl(task));
        }

        /**
         * Ignored for the same reason as initialize: output layout belongs to the wrapped step.
         */
        protected void setNumberOfOutputs(final int nOutputs)
        {
            // empty
        }

        // @see com.cisco.wfframework.obj.WFStep#getID()
        public long getID()
        {
            return step.getID();
        }

        /**
         * Reports zero outputs even though connections are served from the wrapped step.
         */
        protected int getNumberOfOutputs()
        {
            return 0;
        }

        // @see com.cisco.wfframework.obj.WFStep#getConnections()
        public Vector getConnections()
        {
            return step.getConnections();
        }

        // @see com.cisco.wfframework.obj.WFStep#setContainer(com.cisco.wfapi.WFWorkflow)
        public void setContainer(final WFWorkflow ambient)
        {
            step.setContainer(ambient);
        }

        // @see com.cisco.wfframework.obj.WFStep#getContainer()
        public WFWorkflow getContainer()
        {
            return step.getContainer();
        }

        // @see com.cisco.wfframework.obj.WFStep#getContextDefinitionPrivate()
        public WFContextDefinition getContextDefinitionPrivate()
        {
            return step.getContextDefinitionPrivate();
        }

        protected int executeImpl(final WFWorkflowTask task) throws WFExecutionException
        {
            // Guarded so the long message string is only built when XDEBUG logging is on.
            if (mgr.log.isEnabled(XDEBUG))
                mgr.log.debug(XDEBUG, "Invoking interruption handler step: Task Id=" + task.getID() + ",Interruption=" + i + ",WFAppStep=" + appStep + ",WFStep=" + step.getDescription() + ",data=" + data);

            // invoke the application step interrupt() method
            try
            {
                // context needs to be setup first
                if (data != null)
                    mgr.bridge.setData(i, data);

                // The cast requires the running task to be a WFWorkflowAppTask; any other task
                // type fails with ClassCastException.
                return appStep.interrupt((WFWorkflowAppTask)task, i);
            }
            finally
            {
                // Clears the data bound for this interruption even when interrupt() throws, so it
                // does not leak into later handling; skipped when no data was set.
                if (data != null)
                    mgr.bridge.setData(i, null);
            }
        }

        // @see com.cisco.wfframework.obj.WFStep#preprocess()
        public void preprocess() throws WFPreprocessException
        {
            step.preprocess();
        }

        // @see com.cisco.wfframework.obj.WFStep#isStartable()
        public boolean isStartable()
        {
            return step.isStartable();
        }

        // @see com.cisco.wfframework.obj.WFStep#isEndable()
        public boolean isEndable()
        {
            return step.isEndable();
        }

        // @see com.cisco.wfframework.obj.WFStep#isGoto()
        public boolean isGoto()
        {
            return step.isGoto();
        }

        // @see com.cisco.wfframework.obj.WFStep#isAnnotate()
        public boolean isAnnotate()
        {
            return step.isAnnotate();
        }

        // @see com.cisco.wfframework.obj.WFStep#getAnnotation()
        public String getAnnotation()
        {
            return step.getAnnotation();
        }

        // @see com.cisco.wfframework.obj.WFStep#setAnnotation(java.lang.String)
        public void setAnnotation(final String text)
        {
            step.setAnnotation(text);
        }

        // @see com.cisco.wfframework.obj.WFStep#isLabel()
        public boolean isLabel()
        {
            return step.isLabel();
        }

        // @see com.cisco.wfframework.obj.WFStep#isLabelStep()
        public boolean isLabelStep()
        {
            return step.isLabelStep();
        }

        // @see com.cisco.wfframework.obj.WFStep#getLabel()
        public String getLabel()
        {
            return step.getLabel();
        }

        // @see com.cisco.wfframework.obj.WFStep#setLabel(java.lang.String)
        public void setLabel(final String theLabel)
        {
            step.setLabel(theLabel);
        }

        // @see com.cisco.wfframework.obj.WFStep#getSmallIcon()
        public WFImageInfo getSmallIcon()
        {
            return step.getSmallIcon();
        }

        // @see com.cisco.wfframework.obj.WFStep#getLargeIcon()
        public WFImageInfo getLargeIcon()
        {
            return step.getLargeIcon();
        }

        // @see com.cisco.wfframework.obj.WFStep#getTypeName()
        public String getTypeName()
        {
            return step.getTypeName();
        }

        // @see com.cisco.wfframework.obj.WFStep#getOutputLabelAt(int)
        public String getOutputLabelAt(final int index)
        {
            return step.getOutputLabelAt(index);
        }

        // @see com.cisco.wfframework.obj.WFStep#setOutputLabelAt(int, java.lang.String)
        public void setOutputLabelAt(final int index, final String label)
        {
            step.setOutputLabelAt(index, label);
        }

        // @see com.cisco.wfframework.obj.WFStep#getDescription()
        public String getDescription()
        {
            // prefix the step description
            return "Interruption Handler: " + step.getDescription();
        }

        // @see com.cisco.wfframework.obj.WFStep#getFullDescription()
        public String getFullDescription()
        {
            // prefix the step description
            return "Interruption Handler: " + step.getFullDescription();
        }

        // @see com.cisco.wfframework.obj.WFStep#getStepDescription()
        public String getStepDescription()
        {
            // prefix the step description
            return "Interruption Handler: " + step.getStepDescription();
        }

        // @see com.cisco.wfframework.obj.WFStep#addDescriptionListener(com.cisco.wfapi.step.WFTextListener)
        public void addDescriptionListener(final WFTextListener listener)
        {
            step.addDescriptionListener(listener);
        }

        // @see com.cisco.wfframework.obj.WFStep#removeDescriptionListener(com.cisco.wfapi.step.WFTextListener)
        public void removeDescriptionListener(final WFTextListener listener)
        {
            step.removeDescriptionListener(listener);
        }

        // @see com.cisco.wfframework.obj.WFStep#compile(com.cisco.wfapi.step.CompilationReport)
        public void compile(final CompilationReport report)
        {
            step.compile(report);
        }

        // @see com.cisco.wfframework.obj.WFStep#getResourceDescriptions()
        public String[] getResourceDescriptions()
        {
            return step.getResourceDescriptions();
        }

        /**
         * Package-private access to the wrapped step for callers that need to unwrap the proxy.
         */
        WFStep getStep()
        {
            return step;
        }
    }
}
