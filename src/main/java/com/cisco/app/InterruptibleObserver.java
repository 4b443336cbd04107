package com.cisco.app;

/**
 * Told when an interruption could not yet be delivered to a task, so it may try again.
 */
public interface InterruptibleObserver
{
    /**
     * Gets the task the interruption was aimed at, so the observer can retry.
     */
    void retryInterrupt(ApplicationTask task);
}
