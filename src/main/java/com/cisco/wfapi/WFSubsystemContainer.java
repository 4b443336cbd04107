/*
 * The interface through which a subsystem reaches the engine. It gives the version numbers, a
 * tracing log per subfacility, the shared event queue, and registration and removal of subsystem
 * and task listeners, optionally scoped by a class argument. It also gives the engine's host name
 * and RMI port.
 */
package com.cisco.wfapi;

import com.cisco.event.EventQueue;
import com.cisco.wfapi.subsystem.WFSubsystemListener;

/**
 * What the engine offers its subsystems: events, tracing, the engine host and RMI port.
 */
public interface WFSubsystemContainer
{
    int getMajorVersion();

    int getMinorVersion();

    WFTracingLog addTracingService(String subfacility);

    EventQueue getEventQueue();

    void addSubsystemListener(WFSubsystemListener l);

    void addSubsystemListener(WFSubsystemListener l, Class subsystem);

    boolean removeSubsystemListener(WFSubsystemListener l);

    void addTaskListener(WFTaskListener l);

    void addTaskListener(WFTaskListener l, Class task);

    boolean removeTaskListener(WFTaskListener l);

    int getRMIPort();

    String getEngineHostname();
}
