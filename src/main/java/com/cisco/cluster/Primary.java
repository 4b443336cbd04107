package com.cisco.cluster;

import java.util.Iterator;

/**
 * The choice of one component of a type as the primary one in the cluster.
 */
public abstract class Primary extends Element {

    public interface Controller extends Element.Controller {
        Primary getPrimary();

        void setPrimary(Component component) throws ClusterException;
    }

    protected Primary() {
    }

    protected Primary(String type, ClusterManager manager) {
        // The type becomes the element name, which is what getType returns.
        super(type);
    }

    public String getType() {
        return getName();
    }

    public abstract Component getComponent();

    public abstract Iterator getComponents();

    public abstract void addPrimaryListener(PrimaryListener l);

    public abstract boolean removePrimaryListener(PrimaryListener l);
}
