package com.cisco.services.tracing;

/**
 * A trace that is always on.
 */
public interface UnconditionalTrace extends Trace {
}
