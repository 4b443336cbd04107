/*
 * Reports a change of a master: its id says whether a service was elected or dropped, or the
 * master removed, and it carries the master as source, the service concerned and a date. The id
 * maps by switch to a log name in idToString and to a MasterListener method in
 * getListenerMethodName.
 */
package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that a master service was elected or dropped, or the master was removed.
 */
public class MasterEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    public static final int MASTER_DROPPED = 1;
    public static final int MASTER_ELECTED = 2;
    public static final int MASTER_REMOVED = 3;

    private final Master master;
    private final int id;
    private final Date date;
    /**
     * Holds whatever the creator passed, since the constructor does no check; toString leaves it
     * out, so logs show only the master.
     */
    private final Service service;

    public MasterEvent(Master master, int id, Service service, Date date) {
        super(master);
        this.master = master;
        this.id = id;
        this.service = service;
        this.date = date;
    }

    public Master getMaster() {
        return master;
    }

    public int getID() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Service getService() {
        return service;
    }

    public static String idToString(int id) {
        switch (id) {
        case MASTER_DROPPED:
            return "MASTER_DROPPED";
        case MASTER_ELECTED:
            return "MASTER_ELECTED";
        case MASTER_REMOVED:
            return "MASTER_REMOVED";
        default:
            return "UNKNOWN(" + id + ")";
        }
    }

    /**
     * The method of the listener that receives this event, from its id.
     */
    protected String getListenerMethodName() {
        switch (id) {
        case MASTER_DROPPED:
            return "masterDropped";
        case MASTER_ELECTED:
            return "masterElected";
        case MASTER_REMOVED:
            return "masterRemoved";
        default:
            // Ids outside 1 to 3 have no MasterListener method and give null.
            return null;
        }
    }

    public String toString() {
        return "MasterEvent[" + idToString(id) + ", " + master + ", " + date + "]";
    }
}
