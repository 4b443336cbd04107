package com.cisco.script;

import com.cisco.app.Application;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * A script: a saved workflow, found by name, file, document or URL. Loading goes through the
 * script manager, which checks the workflow.
 */
public abstract class Script implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    protected Script()
    {
    }

    /** The name shown for the script. */
    public abstract String getDisplayName();

    /** Opens the saved workflow. */
    protected abstract InputStream open() throws IOException, ScriptException;

    /** Loads and checks the workflow of this script. */
    public WFWorkflow load() throws ScriptException
    {
        InputStream in;
        // FileNotFoundException is caught first because it is a subclass of IOException. A missing
        // script becomes ScriptNotFoundException, and any other read failure becomes
        // ScriptIOException.
        try
        {
            in = open();
        }
        catch (java.io.FileNotFoundException e)
        {
            throw new ScriptNotFoundException("Failed to load script: " + getDisplayName(), e);
        }
        catch (IOException e)
        {
            throw new ScriptIOException("Failed to load script: " + getDisplayName(), e);
        }
        // Throws IllegalStateException, not ScriptException, when no script manager has
        // registered. Passes false for convert.
        return ScriptManager.getScriptManager().load(this, in, false);
    }

    /** Checks the values given for the workflow's parameters and makes the variables to set. */
    public static WFExpressionVariable[] preprocess(WFNameValueTuple[] vars, WFWorkflow workflow, Application app)
        throws ScriptException
    {
        return ScriptManager.getScriptManager().preprocess(vars, workflow, app);
    }

    /**
     * Makes a task to run the workflow. Like the other static helpers, it needs a registered
     * script manager.
     */
    public static WFWorkflowTask createTask(WFWorkflow workflow) throws ScriptException
    {
        return ScriptManager.getScriptManager().createTask(workflow);
    }

    /** Sets the variables in the task. */
    public static void init(WFExpressionVariable[] vars, WFWorkflowTask task) throws ScriptException
    {
        ScriptManager.getScriptManager().init(vars, task);
    }

    /**
     * Shows the display name, so a script prints as its name, file or URL.
     */
    public String toString()
    {
        return getDisplayName();
    }
}
