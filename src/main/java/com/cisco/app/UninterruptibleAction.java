package com.cisco.app;

/**
 * An action of a task that interruptions wait for.
 */
public interface UninterruptibleAction
{
    /**
     * Has no interrupt hook, unlike InterruptibleAction; interruptions wait until this returns.
     */
    Object run() throws ApplicationException, ApplicationInterruption, InterruptedException;
}
