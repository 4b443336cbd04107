package com.cisco.app;

import com.cisco.wfapi.WFTask;

/**
 * A workflow task run for an application task.
 */
public interface WFAppTask extends WFTask
{
    Application getApplication();

    ApplicationTrigger getTrigger();

    /**
     * The application task this workflow task runs for.
     */
    ApplicationTask getTask();
}
