/*
 * Abstract manager for scripts, or saved workflows. It reads a script's stream into a workflow,
 * saves a workflow back to each kind of script, resolves named scripts and scans templates. It
 * also prepares runs: preprocess turns name/value tuples into expression variables of the type
 * that init takes, along with a task built by createTask. One implementation registers through
 * setManager, and package code reaches it through getScriptManager.
 */
package com.cisco.script;

import com.cisco.app.Application;
import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.file.FileSystemView;
import com.cisco.manager.Manager;
import com.cisco.user.User;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.File;
import java.io.InputStream;

/**
 * The script manager: finds, loads, checks and saves scripts (saved workflows), and prepares
 * the tasks that run them. The implementation registers itself through setManager.
 */
public abstract class ScriptManager extends Manager
{
    /**
     * Null until setManager runs, and getScriptManager reports that state as an error.
     */
    private static ScriptManager manager = null;

    protected static void setManager(ScriptManager mgr)
    {
        // The implementation is registered with the Manager base first, then kept in this class's
        // own field for getScriptManager.
        Manager.setManager(mgr);
        manager = mgr;
    }

    static ScriptManager getScriptManager()
    {
        // Fails with IllegalStateException rather than returning null when no implementation has
        // registered yet.
        if (manager == null)
            throw new IllegalStateException("script manager not started");
        return manager;
    }

    public abstract byte[] getBytesFor(WFWorkflow wf) throws ScriptException;

    public abstract WFExpressionVariable[] preprocess(WFNameValueTuple[] vars, WFWorkflow workflow, Application app)
        throws ScriptException;

    public abstract WFWorkflowTask createTask(WFWorkflow script) throws ScriptException;

    public abstract void init(WFExpressionVariable[] vars, WFWorkflowTask task) throws ScriptException;

    public abstract Script getScript(String name);

    public abstract void addScriptListener(ScriptListener l);

    public abstract boolean removeScriptListener(ScriptListener l);

    /**
     * The convert flag is passed through to the implementation, whereas the overload below loads
     * in the context of a parent workflow.
     */
    public abstract WFWorkflow load(Script script, InputStream in, boolean convert) throws ScriptException;

    public abstract WFWorkflow load(Script script, InputStream in, WFWorkflow parent) throws ScriptException;

    public abstract void save(DocumentScript script, WFWorkflow wf) throws ScriptException;

    public abstract void save(URLScript script, WFWorkflow wf) throws ScriptException;

    public abstract void save(FileScript script, WFWorkflow wf) throws ScriptException;

    /**
     * The user-repository save also takes the domain and the acting user; each other script kind
     * has its own overload.
     */
    public abstract void save(UserScript script, String domain, WFWorkflow wf, User user) throws ScriptException;

    public abstract Document getDocumentFor(NameScript script) throws ScriptException, DocumentIOException;

    public abstract Script resolve(NameScript script) throws ScriptException;

    public abstract JTemplateChooser.Info[] scanTemplates(FileSystemView fsv);

    public abstract File[] getBlankTemplates(FileSystemView fsv);
}
