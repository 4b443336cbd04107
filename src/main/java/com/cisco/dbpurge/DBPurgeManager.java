package com.cisco.dbpurge;

import com.cisco.manager.Manager;

/**
 * The database purge manager API: the implementation schedules the purge of the historical
 * database and answers purge requests over RMI.
 */
public abstract class DBPurgeManager extends Manager {

    private static DBPurgeManager manager = null;

    /**
     * Every constructed purge manager registers itself here and with Manager; the last one
     * constructed wins.
     */
    protected DBPurgeManager() {
        super();
        setManager(this);
    }

    /**
     * Synchronized with getManager, so a reader sees the latest registration.
     */
    protected static synchronized void setManager(DBPurgeManager mgr) {
        manager = mgr;
        Manager.setManager(mgr);
    }

    public static synchronized DBPurgeManager getManager() {
        return manager;
    }
}
