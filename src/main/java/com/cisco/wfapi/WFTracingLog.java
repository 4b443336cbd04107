/*
 * The interface of the per-subsystem log. It offers level checks and enabling per trace type, and
 * several Trace overloads taking a message, a mnemonic, parameters or an object. Lower-case trace
 * takes plain text with an optional throwable, and alarms are built from parameter lists the log
 * creates itself. setCatalog names the catalog file, facility and subfacility.
 */
package com.cisco.wfapi;

import com.cisco.services.alarm.ParameterList;

/**
 * The tracing and alarm log that the engine gives each subsystem.
 */
public interface WFTracingLog
{
    boolean isEnabled(int serverityLevel);

    void enable(int traceType);

    void disable(int traceType);

    void Trace(int serverityLevel, String message);

    void debug(int serverityLevel, String message);

    void Trace(int traceType, String mnemonic, String message);

    void Trace(int traceType, int mnemonic);

    void Trace(int traceType, int mnemonic, String[] params);

    void Trace(int traceType, String mnemonic, String[] params);

    void Trace(int traceType, Object object);

    void Trace(int traceType, String mnemonic, Object object);

    boolean isDebugTraceEnabled();

    void trace(String message);

    void trace(String message, Throwable exception);

    void sendAlarm(int serverityLevel, String mnemonic, ParameterList params);

    void sendAlarm(String mnemonic, ParameterList params);

    /**
     * Gives an empty parameter list to fill and pass to sendAlarm.
     */
    ParameterList createNewParameterList();

    ParameterList createNewParameterList(String name, String value);

    void setCatalog(String catalogFileName, String facility, String subFacility);
}
