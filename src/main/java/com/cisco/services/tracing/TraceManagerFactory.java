/*
 * Hands out one TraceManager per module name, creating it at first registration; later modules
 * with the same name share that manager.
 */
package com.cisco.services.tracing;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each trace module its trace manager, one per module name.
 */
public final class TraceManagerFactory {

    private static final Map managers = new HashMap();

    private TraceManagerFactory() {
    }

    /**
     * Synchronized, so concurrent registrations of one name cannot create two managers; the
     * module's own getTraceManager is not consulted.
     */
    public static synchronized TraceManager registerModule(TraceModule module) {
        String name = module.getTraceModuleName();
        TraceManager manager = (TraceManager) managers.get(name);
        if (manager == null) {
            manager = new TraceManager(name);
            managers.put(name, manager);
        }
        return manager;
    }
}
