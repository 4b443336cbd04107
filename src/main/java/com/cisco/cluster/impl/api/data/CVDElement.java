/*
 * Base class for cluster elements. Each instance gets an id unique within the JVM, an integer
 * state and update and replace ticks, whose numbering subclasses supply through nextUpdateTick and
 * nextReplaceTick. State changes can be reported to one StateObserver, and toString hands
 * formatting to the subclass's getInfo with zero indent.
 */
package com.cisco.cluster.impl.api.data;

import com.cisco.cluster.Element;

import java.io.Serializable;

public abstract class CVDElement
    implements Serializable, Cloneable
{
    public static transient String LINE_SEPARATOR = "\n";

    public static final transient int INDENT = 2;

    private static transient int currentUniqueId = 0;

    /**
     * The counter is shared by all elements in the JVM. The synchronized pre-increment gives each
     * new instance a distinct id, starting at 1.
     */
    private static synchronized int nextUniqueId()
    {
        return ++currentUniqueId;
    }

    /**
     * The id is drawn at construction. Because it is a serializable field, a deserialized element
     * keeps the id from the stream instead of drawing a new one.
     */
    private final int uniqueId = nextUniqueId();

    private long initTime = 0;

    private int state = 0;

    protected int updateTick = 0;

    protected int replaceTick = 0;

    private transient StateObserver stateObserver;

    CVDElement(int state)
    {
        this.state = state;
    }

    static
    {
        // If the security manager refuses the property read, LINE_SEPARATOR keeps its "\n"
        // default.
        try
        {
            LINE_SEPARATOR = System.getProperty("line.separator");
        }
        catch (SecurityException x)
        {
        }
    }

    public final int getUniqueId()
    {
        return uniqueId;
    }

    public final boolean isActive()
    {
        return Element.isActive(getState());
    }

    public final long getInitTime()
    {
        return initTime;
    }

    public final int getState()
    {
        return state;
    }

    public final void setInitTime(long initTime)
    {
        this.initTime = initTime;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(256);
        getInfo(sb, 0);
        return sb.toString();
    }

    public void setStateObserver(StateObserver stateObserver)
    {
        // As with the convergence observer, a second non-null observer is refused with
        // SecurityException, and null clears the slot.
        if (null != stateObserver && null != this.stateObserver)
        {
            throw new SecurityException("stateObserver already set");
        }

        this.stateObserver = stateObserver;
    }

    private final StateObserver getStateObserver()
    {
        return stateObserver;
    }

    /**
     * Changes the state without notifying the observer. The update tick is redrawn from the
     * subclass counter only when the value actually differs.
     */
    public void updateState(int state)
    {
        if (this.state != state)
        {
            this.state = state;
            updateTick = nextUpdateTick();
        }
    }

    /**
     * Unlike the one-argument form, this stores the given tick even when the state is unchanged. A
     * real change is then reported to the state observer.
     */
    public void updateState(int newState, int tick)
    {
        updateTick = tick;
        setStateAndNotify(newState);
    }

    private void setStateAndNotify(int newState)
    {
        if (state == newState)
        {
            return;
        }

        int oldState = state;
        state = newState;
        StateObserver stateObserver = getStateObserver();
        if (null != stateObserver)
        {
            stateObserver.stateChanged(oldState, newState);
        }
    }

    protected abstract int nextReplaceTick();

    protected abstract int nextUpdateTick();

    public int getUpdateTick()
    {
        return updateTick;
    }

    public int getReplaceTick()
    {
        return replaceTick;
    }

    /**
     * Applies a change made elsewhere, drawing the update tick from the given node's counter
     * instead of this element's own. An unchanged state leaves the tick as it is.
     */
    public void setStateRemotely(int newState, CVDNode node)
    {
        if (node == null)
        {
            throw new NullPointerException("illegal null node");
        }

        if (state != newState)
        {
            state = newState;
            updateTick = node.nextUpdateTick();
        }
    }

    public final boolean isEnabled()
    {
        // 4096 is the disabled state
        return ( getState() != 4096 );
    }

    abstract void getInfo(StringBuffer sb, int indent);
}
