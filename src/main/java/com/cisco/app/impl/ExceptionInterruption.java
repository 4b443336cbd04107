package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

/**
 * An interruption that carries an exception into a task: the task's action is interrupted and
 * the exception is thrown in its place, unwrapped by the task wrappers.
 */
abstract class ExceptionInterruption extends ApplicationInterruption
{
    /**
     * Package-private: only subclasses in this package make these.
     */
    ExceptionInterruption(final String message)
    {
        super(message);
    }

    /** Takes the stack trace of the exception carried, so traces show where it came from. */
    final void linkFrom(final Throwable e)
    {
        // A null exception leaves this interruption's own stack trace in place.
        if (e != null)
            setStackTrace(e.getStackTrace());
    }

    /** Gives the exception made for this interruption its stack trace. */
    final void linkTo(final Throwable e)
    {
        // A null exception is ignored; otherwise it shows this interruption's trace, the one
        // linkFrom may have copied in.
        if (e != null)
            e.setStackTrace(getStackTrace());
    }

    /** The exception to throw in the interrupted task. */
    abstract ApplicationException getException();

    /** What to show in traces for this interruption. */
    abstract Throwable getExceptionTraceObject();
}
