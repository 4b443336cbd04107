package com.cisco.database;

import com.cisco.manager.Manager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The database manager API: the single implementation registers itself through setManager, and
 * {@link Database} hands out its connections.
 */
public abstract class DatabaseManager extends Manager {

    private static DatabaseManager manager = null;

    protected DatabaseManager() {
        super();
    }

    /**
     * Stores the manager here and with Manager, and a later call replaces the earlier one.
     * Synchronized with getManager so the next lookup on any thread sees the registration.
     */
    protected static synchronized void setManager(DatabaseManager mgr) {
        manager = mgr;
        Manager.setManager(mgr);
    }

    public static synchronized DatabaseManager getManager() {
        return manager;
    }

    /** A pooled connection to the named datastore; the caller closes it. */
    public abstract Connection getConnection(String datastore) throws SQLException, DBException;

    /** Closes and reopens the pools, optionally from the configuration again. */
    public abstract void reinit(boolean reload);

    public abstract void addDsStateListener(DsStateListener l);

    public abstract void removeDsStateListener(DsStateListener l);
}
