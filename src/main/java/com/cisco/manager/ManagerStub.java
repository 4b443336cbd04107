package com.cisco.manager;

/**
 * The container's handle on one manager: keeps its state and config state.
 */
public interface ManagerStub {

    /**
     * Holds the manager's state while the stub is bound.
     */
    int getState();

    void setState(int state);

    int getConfigState();

    boolean setConfigState(int state);

    /**
     * Called by the container once its manager has been destroyed.
     */
    void destroy();
}
