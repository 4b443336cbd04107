package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFSubsystemContainer;

import java.util.Enumeration;

/**
 * What a subsystem is given at init: its container and init parameters.
 */
public interface WFSubsystemConfig
{
    /**
     * The container through which the subsystem reaches events, tracing and listeners.
     */
    WFSubsystemContainer getContainer();

    String getInitParameter(String name);

    Enumeration getInitParameterNames();
}
