package com.cisco.app;

/**
 * Called for each new application task before it runs.
 */
public interface ApplicationTaskInitializer
{
    /**
     * Called once for each new task, before it runs.
     */
    void init(ApplicationTask task);
}
