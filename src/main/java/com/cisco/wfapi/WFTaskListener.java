package com.cisco.wfapi;

import com.cisco.event.EventListener;

/**
 * Listens to workflow task events.
 */
public interface WFTaskListener extends EventListener
{
}
