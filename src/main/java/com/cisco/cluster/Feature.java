package com.cisco.cluster;

import java.util.Iterator;

/**
 * A licensed feature of the cluster and the components and services that give it.
 */
public abstract class Feature extends Element {

    /**
     * The no-argument constructor leaves the name null until a subclass sets the protected field.
     */
    protected Feature() {
    }

    protected Feature(String name, ClusterManager manager) {
        super(name);
    }

    public abstract Iterator getComponents();

    public abstract Iterator getServices(String type);

    public abstract Iterator getServices();

    public abstract void addFeatureListener(FeatureListener l);

    public abstract boolean removeFeatureListener(FeatureListener l);
}
