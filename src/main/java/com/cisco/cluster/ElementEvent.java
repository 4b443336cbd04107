/*
 * Reports a state change of an Element: its id is the new state, and the constants repeat the
 * values of Element.State, so a state read from getState can be passed straight in as the id.
 * idToString names the id for logs and getListenerMethodName picks the ElementListener method for
 * it.
 */
package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that the state of an element changed; the id is the new state.
 */
public class ElementEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    /**
     * The values 0 to 6, 4096 and 4097 must stay equal to those in Element.State, since getState
     * returns the id unchanged.
     */
    public static final int UNKNOWN = 0;
    public static final int INITIALIZING = 1;
    public static final int IN_SERVICE = 2;
    public static final int OUT_OF_SERVICE = 3;
    public static final int SHUTTING_DOWN = 4;
    public static final int SHUTDOWN = 5;
    public static final int PARTIAL_SERVICE = 6;
    public static final int DISABLED = 4096;
    public static final int REMOVED = 4097;

    private final Element element;
    private final int id;
    private final Date date;

    public ElementEvent(Element element, int id, Date date) {
        super(element);
        this.element = element;
        this.id = id;
        this.date = date;
    }

    public Element getElement() {
        return element;
    }

    /**
     * The new state of the element, which is the id of this event.
     */
    public int getState() {
        // The same value as getID; e.g. an event built with IN_SERVICE (2) returns 2, which
        // Element.isActive(int) treats as active.
        return id;
    }

    public int getID() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public static String idToString(int id) {
        switch (id) {
        case UNKNOWN:
            return "UNKNOWN";
        case INITIALIZING:
            return "INITIALIZING";
        case IN_SERVICE:
            return "IN_SERVICE";
        case OUT_OF_SERVICE:
            return "OUT_OF_SERVICE";
        case SHUTTING_DOWN:
            return "SHUTTING_DOWN";
        case SHUTDOWN:
            return "SHUTDOWN";
        case PARTIAL_SERVICE:
            return "PARTIAL_SERVICE";
        case DISABLED:
            return "DISABLED";
        case REMOVED:
            return "REMOVED";
        default:
            // Unlike UNKNOWN (0), which gives "UNKNOWN", an unlisted id carries its number, e.g. 7
            // gives "UNKNOWN(7)".
            return "UNKNOWN(" + id + ")";
        }
    }

    /**
     * The method of the listener that receives this event, from its id.
     */
    protected String getListenerMethodName() {
        switch (id) {
        case UNKNOWN:
            return "elementUnknown";
        case INITIALIZING:
            return "elementInitializing";
        case IN_SERVICE:
            return "elementInService";
        case OUT_OF_SERVICE:
            return "elementOutOfService";
        case SHUTTING_DOWN:
            return "elementShuttingDown";
        case SHUTDOWN:
            return "elementShutdown";
        case PARTIAL_SERVICE:
            return "elementPartialService";
        case DISABLED:
            return "elementDisabled";
        case REMOVED:
            return "elementRemoved";
        default:
            // An id outside the nine constants has no listener method and yields null.
            return null;
        }
    }

    public String toString() {
        return "ElementEvent[" + idToString(id) + ", " + element + ", " + date + "]";
    }
}
