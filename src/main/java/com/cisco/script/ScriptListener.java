package com.cisco.script;

import com.cisco.event.EventListener;

/**
 * Listens to script events.
 */
public interface ScriptListener extends EventListener
{
}
