package com.cisco.wfapi;

import com.cisco.event.Event;

/**
 * An event about a workflow task.
 */
public class WFTaskEvent extends Event
{
    public WFTaskEvent(WFTask task)
    {
        super(task);
    }

    public WFTask getTask()
    {
        // The cast holds because the only constructor takes a WFTask as the source.
        return (WFTask) getSource();
    }
}
