package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that the primary component of a type changed: the component is the one that was
 * cleared, or null when a new primary component was set.
 */
public class PrimaryEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    private final Primary primary;
    private final Component component;
    private final Date date;

    public PrimaryEvent(Primary primary, Component component, Date date) {
        super(primary);
        this.primary = primary;
        // A null component prints as "null" in toString.
        this.component = component;
        this.date = date;
    }

    public Primary getPrimary() {
        return primary;
    }

    public Component getComponent() {
        return component;
    }

    public Date getDate() {
        return date;
    }

    /**
     * There is no id; every PrimaryEvent goes to primaryChanged, the only PrimaryListener method.
     */
    protected String getListenerMethodName() {
        return "primaryChanged";
    }

    public String toString() {
        return "PrimaryEvent[" + primary + ", " + component + ", " + date + "]";
    }
}
