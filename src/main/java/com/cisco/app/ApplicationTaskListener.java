package com.cisco.app;

import com.cisco.event.EventListener;

/**
 * Listens to the events of an application task.
 */
public interface ApplicationTaskListener extends EventListener
{
}
