package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.util.Enumeration;

/**
 * Abstract application base class, which also handles the initialization of
 * default tasks from other tasks.
 * <p>
 */
public abstract class ApplicationImpl
    extends  Application
    implements Constants, Mnemonics, LogLevels {

    /**
     * Static log instance
     */
    protected static Log log = null;

    /**
     * Return true if the workflow defines the named subflow.
     */
    public static boolean useSubflow(WFWorkflow workflow, String subflowName) {

        // Only the framework's concrete workflow exposes subflows; any other implementation, or
        // null, yields false.
        if (workflow instanceof com.cisco.wfframework.obj.WFWorkflow)
            return ((com.cisco.wfframework.obj.WFWorkflow) workflow).getSubflows().containsKey(
                    subflowName);
        else
            return false;
    }

    /**
     * Create a new application instance, initializing the shared log if needed.
     */
    protected ApplicationImpl()
    {
        // Shared log is created lazily by the first instance; the check is unsynchronized, so
        // concurrent first constructions may each call Log.getLog.
        if (log == null)
        {
            log = Log.getLog("APP_MGR");
        }
    }

    /**
     * Initialize the default task parameters for the specified task. This only performs
     * the <em>one-way</em> variable assignment ONLY if the variables are defined in both
     * the default task and the new task.</p><p>
     *
     * That is, variables in the task that are missing in the default task are
     * automatically ignored, and values whose type does not match the default task
     * variable type are skipped.</p>
     *
     * @param defaultTask the default task to initialize
     * @param task specific task from which to extract initialization settings
     * @throws WFException if default task variables cannot be initialized for the specified task
     */
    protected void initDefaultTask( final WFWorkflowTask defaultTask, final WFWorkflowTask task ) throws WFException
    {
        // Copies values one way from task into defaultTask; default variables absent from task
        // stay as they were.
        WFContext ctx = task.getContext();
        if (ctx != null)
        {
            WFContext def = defaultTask.getContext();
            if (def != null)
            {
                for (Enumeration names = ctx.getNames(); names.hasMoreElements();)
                {
                    String vname = (String) names.nextElement();
                    int index = ctx.indexOf(vname);

                    // there had better be a variable in the exporting context
                    if (index < 0)
                    {
                        // A name listed by the context but not indexable means the context is
                        // inconsistent, so initialization aborts for the whole task.
                        log.log(NO_SCRIPT_CTX, new Object[]
                        {
                            this.getName(), task.getWorkflowName()
                        });
                        throw new WFException("invalid context for variable: " + vname);
                    }

                    Object value = ctx.getValue(index);
                    // Variables unknown to the default task are skipped, not treated as errors.
                    int defIndex = def.indexOf(vname);

                    // check for variable existence in the default task context?
                    if (defIndex < 0)
                        continue;

                    // check for null value in the context?
                    if (value == null)
                    {
                        if (log.isEnabled(XDEBUG))
                            log.debug(XDEBUG, "Initializing variable '" + vname + "' with: null");
                        // Null is assigned without a type check, since null fits any reference
                        // type.
                        def.setValue(defIndex, null);
                        continue;
                    }

                    // check for compatible typing?
                    Class vclass = def.getType(defIndex);
                    // A null declared type or a value of another type is skipped silently; only a
                    // failing setValue raises an error.
                    if (vclass != null && vclass.isInstance(value))
                    {
                        try
                        {
                            if (log.isEnabled(com.cisco.log.LogLevels.XDEBUG))
                                log.debug(com.cisco.log.LogLevels.XDEBUG, "Initializing variable '" + vname + "' with: " + value);
                            def.setValue(defIndex, value);
                        }
                        catch (Exception ex)
                        {
                            log.log(INCOMPATIBLE_VAR_TYPES, new Object[]
                            {
                                this.getName(), task.getWorkflowName(), vname, vclass, value.getClass(), ex
                            });

                            // Earlier variables may already be copied into the default context
                            // when this is thrown.
                            throw new WFException("incompatible types: '" + vclass.getName() + "' and '" + value.getClass().getName() + "' for variable '" + vname + '\'', ex);
                        }
                    }
                }
            }
            else
            {
                log.log(NO_SCRIPT_CTX, new Object[]
                {
                    this.getName(), task.getWorkflowName()
                });
                // Task has a context but the default task does not.
                throw new WFException("no context defined");
            }
        }
        else
        {
            log.log(NO_SCRIPT_CTX, new Object[]
            {
                this.getName(), defaultTask.getWorkflowName()
            });
            // Reports the default task's workflow even though it is the source task that has no
            // context.
            throw new WFException("no context defined");
        }
    }
}
