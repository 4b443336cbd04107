/*
 * Implements every ElementListener method as a no-op, so a subclass overrides only the states it
 * cares about, for example just elementInService and elementRemoved, and can still be passed to
 * Element.addElementListener.
 */
package com.cisco.cluster;

/**
 * A ElementListener that ignores every event; subclasses override the methods they need.
 */
public abstract class ElementAdapter implements ElementListener {

    public void elementUnknown(ElementEvent event) {
    }

    public void elementInitializing(ElementEvent event) {
    }

    public void elementInService(ElementEvent event) {
    }

    public void elementOutOfService(ElementEvent event) {
    }

    public void elementShuttingDown(ElementEvent event) {
    }

    public void elementShutdown(ElementEvent event) {
    }

    public void elementPartialService(ElementEvent event) {
    }

    public void elementDisabled(ElementEvent event) {
    }

    public void elementRemoved(ElementEvent event) {
    }
}
