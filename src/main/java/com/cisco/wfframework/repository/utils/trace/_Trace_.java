package com.cisco.wfframework.repository.utils.trace;

/**
 * The repository library's trace: its output is set once by the log manager.
 */
public final class _Trace_
{
    private static TraceOutput debugOutput;

    private _Trace_()
    {
    }

    /**
     * Synchronized with the getter, so readers see the output set last; it stays null until set.
     */
    public static synchronized void setDebugOutput(TraceOutput out)
    {
        debugOutput = out;
    }

    public static synchronized TraceOutput getDebugOutput()
    {
        return debugOutput;
    }
}
