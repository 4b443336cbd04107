package com.cisco.manager;

/**
 * Listener of the states of all managers (Manager.addAllManagerListener): a snapshot of each
 * state when registered, then each change.
 */
public abstract class ManagerAdapter {

    /**
     * Both callbacks do nothing by default; override only those needed.
     */
    protected ManagerAdapter() {
    }

    public void stateSnapshot(ManagerEvent event) {
    }

    public void stateChanged(ManagerEvent event) {
    }
}
