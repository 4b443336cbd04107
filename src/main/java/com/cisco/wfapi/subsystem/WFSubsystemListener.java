/*
 * Two callbacks for subsystem state events, one for snapshots and one for changes.
 */
package com.cisco.wfapi.subsystem;

import com.cisco.event.EventListener;

/**
 * Listens to subsystem state.
 */
public interface WFSubsystemListener extends EventListener
{
    void ssStateSnapshot(WFSubsystemStateEvent event);

    void ssStateChanged(WFSubsystemStateEvent event);
}
