package com.cisco.database;

/**
 * Told when a data source of the database manager changes state (Manager.State values).
 */
public interface DsStateListener {

    /**
     * dsType identifies the data source that changed, and state is its new state.
     */
    void stateChanged(String dsType, int state);
}
