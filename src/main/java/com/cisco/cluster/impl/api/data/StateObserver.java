package com.cisco.cluster.impl.api.data;

/**
 * Observer interface that is informed when a node changes states. 
 */
public interface StateObserver {

    /** 
     * Defines how object is notified when a node changes states. This allows the object
     * to register as a <code>StateObserver</code>, thus getting notified 
     * (and updating local copies, etc.) when a node changes states.
     * 
     * @param previous The state code before the transition.
     * @param current The state code after the transition.
     */
    public void stateChanged(int previous, int current);
}
