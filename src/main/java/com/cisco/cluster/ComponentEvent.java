/*
 * An event whose source is the component, with an int id from the six constants, a date and, for
 * child events, the child. idToString and getListenerMethodName map the same ids to a label and to
 * the name of the ComponentListener method that receives the event, matching the six methods of
 * ComponentAdapter.
 */
package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that a component was added, enabled, disabled or removed, or a child component was
 * added or removed.
 */
public class ComponentEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    /**
     * The ids run from 1 to 6; a new id needs a case in both switches below.
     */
    public static final int COMPONENT_ADDED = 1;
    public static final int COMPONENT_ENABLED = 2;
    public static final int COMPONENT_DISABLED = 3;
    public static final int CHILD_ADDED = 4;
    public static final int CHILD_REMOVED = 5;
    public static final int COMPONENT_REMOVED = 6;

    private final Component component;
    private final int id;
    private final Date date;
    /**
     * Null when the event was built with the three-argument constructor.
     */
    private final Component child;

    /**
     * Passes null as the child, for events that are not about a child component.
     */
    public ComponentEvent(Component component, int id, Date date) {
        this(component, null, id, date);
    }

    public ComponentEvent(Component component, Component child, int id, Date date) {
        // The component is stored both as the event source and in its own field.
        super(component);
        this.component = component;
        this.child = child;
        this.id = id;
        this.date = date;
    }

    public Component getComponent() {
        return component;
    }

    public int getID() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Component getChild() {
        return child;
    }

    /**
     * Unknown ids give a label with the number, so 7 gives UNKNOWN(7); this method never returns
     * null.
     */
    public static String idToString(int id) {
        switch (id) {
        case COMPONENT_ADDED:
            return "COMPONENT_ADDED";
        case COMPONENT_ENABLED:
            return "COMPONENT_ENABLED";
        case COMPONENT_DISABLED:
            return "COMPONENT_DISABLED";
        case CHILD_ADDED:
            return "CHILD_ADDED";
        case CHILD_REMOVED:
            return "CHILD_REMOVED";
        case COMPONENT_REMOVED:
            return "COMPONENT_REMOVED";
        default:
            return "UNKNOWN(" + id + ")";
        }
    }

    /**
     * The method of the listener that receives this event, from its id.
     */
    protected String getListenerMethodName() {
        // An id outside 1 to 6 returns null, so no listener method is named; for example 4 gives
        // childAdded.
        switch (id) {
        case COMPONENT_ADDED:
            return "componentAdded";
        case COMPONENT_ENABLED:
            return "componentEnabled";
        case COMPONENT_DISABLED:
            return "componentDisabled";
        case CHILD_ADDED:
            return "childAdded";
        case CHILD_REMOVED:
            return "childRemoved";
        case COMPONENT_REMOVED:
            return "componentRemoved";
        default:
            return null;
        }
    }

    /**
     * The child is not included, even for child events.
     */
    public String toString() {
        return "ComponentEvent[" + idToString(id) + ", " + component + ", " + date + "]";
    }
}
