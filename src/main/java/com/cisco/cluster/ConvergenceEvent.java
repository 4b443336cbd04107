/*
 * Carries one change of a convergence as an immutable event: an id from the three constants, the
 * convergence as source, the services involved and a date. idToString and getListenerMethodName
 * both map the id by switch, one to a log name and one to the matching ConvergenceListener method
 * name.
 */
package com.cisco.cluster;

import java.util.Date;
import java.util.Iterator;

/**
 * Tells that a convergence started, completed or was removed.
 */
public class ConvergenceEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    /**
     * The ids run 1 to 3 and each has a case in both idToString and getListenerMethodName, so a
     * new id needs both switches extended.
     */
    public static final int CONVERGENCE_STARTED = 1;
    public static final int CONVERGENCE_COMPLETED = 2;
    public static final int CONVERGENCE_REMOVED = 3;

    private final Convergence convergence;
    private final int id;
    private final Date date;
    private final Iterator services;

    public ConvergenceEvent(Convergence convergence, int id, Iterator services, Date date) {
        super(convergence);
        this.convergence = convergence;
        this.id = id;
        // The iterator is kept as passed, so every caller of getServices gets the same one, and
        // whoever reads it first uses it up.
        this.services = services;
        this.date = date;
    }

    public Convergence getConvergence() {
        return convergence;
    }

    public int getID() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Iterator getServices() {
        return services;
    }

    public static String idToString(int id) {
        switch (id) {
        case CONVERGENCE_STARTED:
            return "CONVERGENCE_STARTED";
        case CONVERGENCE_COMPLETED:
            return "CONVERGENCE_COMPLETED";
        case CONVERGENCE_REMOVED:
            return "CONVERGENCE_REMOVED";
        default:
            // Any other id keeps its number, e.g. 7 gives "UNKNOWN(7)".
            return "UNKNOWN(" + id + ")";
        }
    }

    /**
     * The method of the listener that receives this event, from its id.
     */
    protected String getListenerMethodName() {
        switch (id) {
        case CONVERGENCE_STARTED:
            return "convergenceStarted";
        case CONVERGENCE_COMPLETED:
            return "convergenceCompleted";
        case CONVERGENCE_REMOVED:
            return "convergenceRemoved";
        default:
            return null;
        }
    }

    public String toString() {
        return "ConvergenceEvent[" + idToString(id) + ", " + convergence + ", " + date + "]";
    }
}
