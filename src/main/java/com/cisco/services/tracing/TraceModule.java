package com.cisco.services.tracing;

/**
 * A facility that registers with TraceManagerFactory to get its trace manager.
 */
public interface TraceModule {

    /**
     * The manager this module got from registerModule.
     */
    TraceManager getTraceManager();

    String getTraceModuleName();
}
