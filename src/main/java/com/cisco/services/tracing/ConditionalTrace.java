package com.cisco.services.tracing;

/**
 * A trace that can be turned on and off.
 */
public interface ConditionalTrace extends Trace {

    /**
     * Conditional traces from TraceManager start enabled.
     */
    void enable();

    void disable();
}
