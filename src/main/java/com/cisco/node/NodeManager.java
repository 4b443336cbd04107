package com.cisco.node;

import com.cisco.manager.Manager;

/**
 * The manager of the services (processes) of this node: starts, stops and watches them through
 * the platform's service manager. Its single implementation registers itself through
 * setManager().
 */
public abstract class NodeManager extends Manager {

    /**
     * Null until setManager runs; getManager turns that into an IllegalStateException.
     */
    private static NodeManager manager = null;

    protected NodeManager() {
    }

    protected static void setManager(NodeManager m) {
        // The same object is passed to Manager.setManager before it is stored here.
        Manager.setManager(m);
        manager = m;
    }

    /**
     * @throws IllegalStateException if no node manager is initialized
     */
    public static NodeManager getManager() {
        // Reads the field once, so the null check and the return see the same value.
        NodeManager m = manager;
        if (m == null) {
            throw new IllegalStateException("NodeManager is not initialized");
        }
        return m;
    }

    public abstract ProcessInfo[] addListener(NodeListener listener);

    public abstract void removeListener(NodeListener listener);

    public abstract void start(String serviceName) throws NodeException;

    public abstract void stop(String serviceName) throws NodeException;

    /**
     * The array overloads act on several services in one call.
     */
    public abstract void stop(String[] serviceNames) throws NodeException;

    public abstract void restart(String serviceName) throws NodeException;

    public abstract void restart(String[] serviceNames) throws NodeException;

    public abstract void activate(String serviceName) throws NodeException;

    public abstract void deactivate(String serviceName) throws NodeException;

    public abstract void deactivate(boolean permanent) throws NodeException;

    public abstract void startNode(String[] argv) throws NodeException;

    public abstract void stopNode() throws NodeException;

    public abstract void restartNode() throws NodeException;

    public abstract boolean isStartable(String serviceName);
}
