package com.cisco.bootstrap;

import com.cisco.config.ConfigBridge;
import com.cisco.manager.Manager;

/**
 * The manager that keeps the bootstrap configuration of the node in step with the other nodes
 * of the cluster and tells its listeners.
 */
public abstract class BootstrapManager extends Manager {

    /**
     * Protected so that only a concrete manager subclass creates an instance.
     */
    protected BootstrapManager() {
    }

    public abstract void addListener(BootstrapListener l);

    /**
     * The boolean result lets the caller tell whether a listener was removed.
     */
    public abstract boolean removeListener(BootstrapListener l);

    /**
     * Reads all the bootstrap configuration again after it changed.
     */
    public abstract void notifyBootstrapChange();

    /**
     * Synchronizes the bootstrap configuration from another node into the repository through the
     * given bridge.
     */
    public abstract void startInitSync(ConfigBridge configBridge) throws BootstrapException;
}
