package com.cisco.avvid.customerresponse.hist;

/**
 * Stand-in for the platform script runner of the historical reporting product, which installs
 * the purge in the system's scheduler: it runs no script.
 */
public class ScriptExecutor {

    /** Installs the default scheduled jobs. */
    public void setDefaultCronJobs() throws ScriptExecutionFailedException {
    }

    /** Schedules the purge at the given time of day. */
    public void process(String scheduledTime) throws ScriptExecutionFailedException {
    }
}
