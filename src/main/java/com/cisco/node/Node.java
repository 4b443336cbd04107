/*
 * Static facade over the node manager: each method fetches the registered NodeManager and forwards
 * its arguments unchanged. Every call therefore throws IllegalStateException while no manager is
 * registered.
 */
package com.cisco.node;

/**
 * Static access to the node manager of this process: the services of this node.
 */
public final class Node {

    /**
     * Private, so the class only serves as a holder of static methods.
     */
    private Node() {
    }

    /**
     * Registers the listener and passes back the manager's ProcessInfo array unchanged.
     */
    public static ProcessInfo[] addListener(NodeListener listener) {
        return NodeManager.getManager().addListener(listener);
    }

    public static void removeListener(NodeListener listener) {
        NodeManager.getManager().removeListener(listener);
    }

    public static void start(String serviceName) throws NodeException {
        NodeManager.getManager().start(serviceName);
    }

    public static void stop(String serviceName) throws NodeException {
        NodeManager.getManager().stop(serviceName);
    }

    public static void restart(String serviceName) throws NodeException {
        NodeManager.getManager().restart(serviceName);
    }

    public static void activate(String serviceName) throws NodeException {
        NodeManager.getManager().activate(serviceName);
    }

    public static void deactivate(String serviceName) throws NodeException {
        NodeManager.getManager().deactivate(serviceName);
    }

    /**
     * Unlike the overload above, takes no service name; the flag is forwarded as is.
     */
    public static void deactivate(boolean permanent) throws NodeException {
        NodeManager.getManager().deactivate(permanent);
    }

    public static void startNode(String[] argv) throws NodeException {
        NodeManager.getManager().startNode(argv);
    }

    public static void restartNode() throws NodeException {
        NodeManager.getManager().restartNode();
    }
}
