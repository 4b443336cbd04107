package com.cisco.app;

/**
 * An action of a task that an interruption may break into.
 */
public abstract class InterruptibleAction
{
    /**
     * Does the work; interrupt may be called on the action while this runs.
     */
    public abstract Object run() throws ApplicationException, ApplicationInterruption;

    /** Asks the running action to stop for the interruption. */
    public abstract void interrupt(ApplicationInterruption i) throws InterruptedException;
}
