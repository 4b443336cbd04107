/*
 * A step keeps two vectors indexed by output number, connections and output labels, and resizes
 * both together through setNumberOfOutputs. execute calls the subclass's executeImpl and maps the
 * answered index to a connection; a negative index, an index past the outputs, or an output with
 * no connection yields null and ends the flow. Each step takes an id from a class-wide counter
 * when constructed. Descriptions come from the label or the simple class name and feed
 * getFullDescription, toString and dump.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A step of a workflow: it runs (executeImpl) and answers the index of the output whose
 * connection leads to the next step.
 */
public abstract class WFStep implements com.cisco.wfapi.step.WFStep, java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is shared by every step subclass and is not part of a saved step.
     */
    private static long lastId = 0;

    private final long id;
    private String label;
    private String annotation;
    private final Vector connections = new Vector();
    private final Vector outputLabels = new Vector();
    private WFWorkflow container;
    private transient Vector descriptionListeners;

    protected WFStep()
    {
        // Locking on the class guards the shared counter, so two threads constructing steps cannot
        // get the same id; the first step gets id 1.
        synchronized (WFStep.class)
        {
            id = ++lastId;
        }
        // Every step starts with one output; a subclass that overrides initialize runs that
        // override before its own field initializers.
        initialize(1);
    }

    /** Sets up the step's outputs. */
    protected void initialize(int nOutputs)
    {
        setNumberOfOutputs(nOutputs);
    }

    protected void setNumberOfOutputs(int nOutputs)
    {
        // Vector.setSize pads with nulls when growing and drops entries when shrinking, for both
        // vectors at once.
        connections.setSize(nOutputs);
        outputLabels.setSize(nOutputs);
    }

    protected int getNumberOfOutputs()
    {
        // Taken from connections; it matches the label count only while both vectors are resized
        // through setNumberOfOutputs.
        return connections.size();
    }

    /** Runs the step for the task and answers the connection to follow (null ends the flow). */
    public WFConnection execute(WFWorkflowTask task) throws WFExecutionException
    {
        int out = executeImpl(task);
        // Example: on a step with outputs 0 and 1, an answer of 2 or -1 gives null, as does an
        // answer of 1 when output 1 was never connected.
        return (out < 0) ? null : getConnectionAt(out);
    }

    /** Runs the step and answers the index of the output to follow, or -1 to end. */
    protected abstract int executeImpl(WFWorkflowTask task) throws WFExecutionException;

    public long getID()
    {
        return id;
    }

    public void setConnectionAt(WFConnection connection, int nOutput)
    {
        // Example: setting output 3 on a one-output step grows both vectors to size 4, leaving
        // outputs 1 and 2 null.
        if (nOutput >= connections.size())
            setNumberOfOutputs(nOutput + 1);
        connections.set(nOutput, connection);
    }

    public WFConnection getConnectionAt(int nOutput)
    {
        // An index past the end answers null, but a negative index reaches Vector.get and throws.
        return (nOutput < connections.size()) ? (WFConnection) connections.get(nOutput) : null;
    }

    public Vector getConnections()
    {
        // The live vector: changes made by a caller change this step's outputs.
        return connections;
    }

    /** Links output nOutput of this step to the step next. */
    public void connect(int nOutput, WFStep next)
    {
        // Any connection already at that output is replaced, and the new one names this step as
        // its source.
        setConnectionAt(new WFConnection(this, next), nOutput);
    }

    public void setContainer(WFWorkflow ambient)
    {
        container = ambient;
    }

    public WFWorkflow getContainer()
    {
        return container;
    }

    public WFContextDefinition getContextDefinitionPrivate()
    {
        // This package's workflow gives its private definition, another implementation its public
        // one, and no container gives null.
        return (container instanceof com.cisco.wfframework.obj.WFWorkflow)
            ? ((com.cisco.wfframework.obj.WFWorkflow) container).getContextDefinitionPrivate()
            : (container == null ? null : container.getContextDefinition());
    }

    public void preprocess() throws WFPreprocessException
    {
    }

    public boolean isStartable()
    {
        return false;
    }

    public boolean isEndable()
    {
        return false;
    }

    public boolean isGoto()
    {
        return false;
    }

    public boolean isAnnotate()
    {
        return annotation != null;
    }

    public String getAnnotation()
    {
        return annotation;
    }

    public void setAnnotation(String text)
    {
        annotation = text;
    }

    public boolean isLabel()
    {
        return label != null;
    }

    public boolean isLabelStep()
    {
        return false;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String theLabel)
    {
        label = theLabel;
    }

    public WFImageInfo getSmallIcon()
    {
        return null;
    }

    public WFImageInfo getLargeIcon()
    {
        return null;
    }

    public String getTypeName()
    {
        String n = getClass().getName();
        // Example: a class named a.b.CallStep gives "CallStep".
        return n.substring(n.lastIndexOf('.') + 1);
    }

    public String getOutputLabelAt(int index)
    {
        return (index < outputLabels.size()) ? (String) outputLabels.get(index) : null;
    }

    public void setOutputLabelAt(int index, String label)
    {
        // Labelling an output past the end also adds connection slots, since both vectors grow
        // together.
        if (index >= outputLabels.size())
            setNumberOfOutputs(index + 1);
        outputLabels.set(index, label);
    }

    public String getDescription()
    {
        return (label != null) ? label : getTypeName();
    }

    public String getFullDescription()
    {
        // Example: label "Start" and id 7 give "Start (id=7)".
        return getDescription() + " (id=" + id + ")";
    }

    public String getStepDescription()
    {
        return getDescription();
    }

    public synchronized void addDescriptionListener(WFTextListener listener)
    {
        // The list is transient and made on the first add, so it is null after loading until a
        // listener is added.
        if (descriptionListeners == null)
            descriptionListeners = new Vector();
        descriptionListeners.add(listener);
    }

    public synchronized void removeDescriptionListener(WFTextListener listener)
    {
        if (descriptionListeners != null)
            descriptionListeners.remove(listener);
    }

    public void compile(CompilationReport report)
    {
    }

    public String[] getResourceDescriptions()
    {
        return new String[0];
    }

    public void dump(PrintWriter out)
    {
        out.println("Step " + getFullDescription());
    }

    public String toString()
    {
        return getFullDescription();
    }
}
