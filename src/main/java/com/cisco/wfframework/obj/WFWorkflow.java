package com.cisco.wfframework.obj;

import com.cisco.script.Script;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A workflow: its steps, the step it starts at, the definition of its variables and the
 * subflows it calls. Saved and loaded as a serialized object (a script file).
 */
public class WFWorkflow implements com.cisco.wfapi.WFWorkflow, java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    /** Where save writes a workflow to. */
    public interface OutputStreamAccessor
    {
        OutputStream getOutputStream() throws IOException;
    }

    /** Facts about the saved workflow. */
    public static class SummaryInfo implements java.io.Serializable
    {
        private static final long serialVersionUID = 1L;
        private int savedCount = 0;

        /** How many times the workflow was saved. */
        public int getSavedCount()
        {
            return savedCount;
        }
    }

    private String name;
    private String fileName;
    private final Vector steps = new Vector();
    private WFStep startStep;
    private final WFWorkflowModifiableContext context = new WFWorkflowModifiableContext();
    private final Map subflows = new HashMap();
    private final SummaryInfo summaryInfo = new SummaryInfo();
    /**
     * Transient fields are null after load. The cache is rebuilt on demand, script is set by load,
     * and parent stays null until setParent.
     */
    private transient Map cache;
    private transient WFWorkflow parent;
    private transient Script script;

    public WFWorkflow()
    {
    }

    public WFWorkflow(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /** Adds a step; the first startable step added, or the first step, is where the flow starts. */
    public void addStep(WFStep step)
    {
        steps.add(step);
        step.setContainer(this);
        // A startable step replaces a start that is not startable. Adding A (plain), then B
        // (startable), then C (startable) starts the flow at B.
        if (startStep == null || (step.isStartable() && !startStep.isStartable()))
            startStep = step;
    }

    public Enumeration getSteps()
    {
        return steps.elements();
    }

    public WFStep getStartStep()
    {
        return startStep;
    }

    public void setStartStep(WFStep step)
    {
        startStep = step;
    }

    /** The step with that label, or null. */
    public WFStep getStep(String label)
    {
        for (int i = 0; i < steps.size(); i++)
        {
            WFStep s = (WFStep) steps.get(i);
            // A null label never matches. With duplicate labels, the first step added wins.
            if (label != null && label.equals(s.getLabel()))
                return s;
        }
        return null;
    }

    public WFContextDefinition getContextDefinition()
    {
        return context;
    }

    public WFContextDefinition getContextDefinitionPrivate()
    {
        return context;
    }

    /** The subflows this workflow calls, by name. */
    public Map getSubflows()
    {
        return subflows;
    }

    public synchronized Map getCache()
    {
        // Created on first use under the workflow's lock, so concurrent first calls share one map.
        if (cache == null)
            cache = Collections.synchronizedMap(new HashMap());
        return cache;
    }

    public void setParent(WFWorkflow parent)
    {
        this.parent = parent;
    }

    public WFWorkflow getParent()
    {
        return parent;
    }

    public SummaryInfo getSummaryInfo()
    {
        return summaryInfo;
    }

    public Script getScript()
    {
        return script;
    }

    /** Prepares every step to run. */
    public void preprocess() throws WFPreprocessException
    {
        // An empty workflow is refused before any step is prepared. Steps are prepared in the
        // order they were added.
        if (startStep == null)
            throw new WFPreprocessException("workflow " + name + " has no steps");
        for (int i = 0; i < steps.size(); i++)
            ((WFStep) steps.get(i)).preprocess();
    }

    /**
     * Reads a workflow saved by save from the stream, for the script. Any failure of the
     * stream or of the classes it names is thrown as is.
     */
    public static WFWorkflow load(Script script, ObjectInputStream in) throws Exception
    {
        Object o = in.readObject();
        // Refuses any other object, null included, and names its class.
        if (!(o instanceof WFWorkflow))
            throw new java.io.InvalidObjectException("not a workflow: "
                + (o == null ? null : o.getClass().getName()));
        WFWorkflow wf = (WFWorkflow) o;
        wf.script = script;
        return wf;
    }

    public static WFWorkflow load(String fileName, ClassLoader loader) throws Exception
    {
        try (ObjectInputStream in = new ObjectInputStreamLoader(
            new BufferedInputStream(new FileInputStream(fileName)), loader))
        {
            // The cast selects the Script overload.
            WFWorkflow wf = load((Script) null, in);
            wf.setFileName(fileName);
            return wf;
        }
    }

    public static void save(WFWorkflow workflow, String fileName) throws IOException
    {
        try (OutputStream out = new FileOutputStream(fileName))
        {
            // The stream is closed here after the write; the accessor only hands it over.
            save(workflow, fileName, () -> out);
        }
    }

    public static void save(WFWorkflow workflow, String fileName, OutputStreamAccessor accessor)
        throws IOException
    {
        // Counted before writing, so the saved copy includes this save. If the write fails, the
        // count stays raised in memory.
        workflow.summaryInfo.savedCount++;
        // Flushed but not closed: the accessor's stream is left open for its owner.
        ObjectOutputStream out = new ObjectOutputStream(accessor.getOutputStream());
        out.writeObject(workflow);
        out.flush();
        workflow.setFileName(fileName);
    }

    public static void save(WFWorkflow workflow, Script script, OutputStreamAccessor accessor)
        throws IOException
    {
        // Without a script, the name stays the current file name. The script is set only after a
        // successful save.
        save(workflow, script == null ? workflow.getFileName() : script.getDisplayName(), accessor);
        workflow.script = script;
    }

    public String toString()
    {
        return "WFWorkflow[" + name + "]";
    }
}
