package com.cisco.cluster;

/**
 * A ComponentListener that ignores every event; subclasses override the methods they need.
 */
public abstract class ComponentAdapter implements ComponentListener {

    /**
     * The empty bodies let a subclass handle only the events it needs.
     */
    public void componentAdded(ComponentEvent event) {
    }

    public void componentEnabled(ComponentEvent event) {
    }

    public void componentDisabled(ComponentEvent event) {
    }

    public void childAdded(ComponentEvent event) {
    }

    public void childRemoved(ComponentEvent event) {
    }

    public void componentRemoved(ComponentEvent event) {
    }
}
