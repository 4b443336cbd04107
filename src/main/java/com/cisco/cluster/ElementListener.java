/*
 * One callback per element state: each method matches an ElementEvent id, from elementUnknown for
 * UNKNOWN (0) up to elementRemoved for REMOVED (4097), as named by
 * ElementEvent.getListenerMethodName.
 */
package com.cisco.cluster;

/**
 * Receives the ElementEvents of the cluster view.
 */
public interface ElementListener extends com.cisco.event.EventListener {

    void elementUnknown(ElementEvent event);

    void elementInitializing(ElementEvent event);

    void elementInService(ElementEvent event);

    void elementOutOfService(ElementEvent event);

    void elementShuttingDown(ElementEvent event);

    void elementShutdown(ElementEvent event);

    void elementPartialService(ElementEvent event);

    void elementDisabled(ElementEvent event);

    void elementRemoved(ElementEvent event);
}
