/*
 * Callbacks for component events: each takes a ComponentEvent, and the method's name tells which
 * change to a component or its children happened.
 */
package com.cisco.cluster;

/**
 * Receives the ComponentEvents of the cluster view.
 */
public interface ComponentListener extends com.cisco.event.EventListener {

    void componentAdded(ComponentEvent event);

    void componentEnabled(ComponentEvent event);

    void componentDisabled(ComponentEvent event);

    void childAdded(ComponentEvent event);

    void childRemoved(ComponentEvent event);

    void componentRemoved(ComponentEvent event);
}
