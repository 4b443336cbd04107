package com.cisco.cluster;

import java.util.Iterator;

/**
 * A component of a node: a part of the product (engine, database, config...) that holds
 * services and can be enabled or disabled.
 */
public abstract class Component extends InstalledElement {

    /**
     * The controller carries the operations that change a component: enabling and disabling it.
     */
    public interface Controller extends InstalledElement.Controller {
        Component getComponent();

        void enable() throws ClusterException;

        void disable() throws ClusterException;
    }

    protected Component() {
    }

    /**
     * The type becomes the element name, which getType returns.
     */
    protected Component(String type, ClusterManager manager) {
        super(type);
    }

    /**
     * Registers a listener for the components of the whole cluster.
     */
    public static void addAllComponentListener(ComponentListener l) {
        // Forwards to the cluster manager, so it throws IllegalStateException before one is set.
        ClusterManager.getClusterManager().addAllComponentListener(l);
    }

    public static boolean removeAllComponentListener(ComponentListener l) {
        return ClusterManager.getClusterManager().removeAllComponentListener(l);
    }

    /**
     * The type of a component is its name.
     */
    public String getType() {
        // Type and name are one value, the one given to the constructor.
        return getName();
    }

    public abstract Iterator getFeatures();

    public abstract Node getNode();

    public abstract String getDisplayName();

    public abstract Service getService(String type);

    public abstract Iterator getServices(String type);

    public abstract Iterator getServices();

    public abstract Component getParent();

    public abstract Component getChild(String name);

    public abstract Iterator getChildren();

    public abstract void addComponentListener(ComponentListener l);

    public abstract boolean removeComponentListener(ComponentListener l);

    public abstract long getActivationTime();

    public abstract int getUniqueId();

    public abstract String getInfo();

    /**
     * Tests if this component is the primary one of its type.
     */
    public abstract boolean isPrimary();

    public abstract long getLastFailureTime();

    public abstract String getLastFailureReason();
}
