/*
 * Turns alarms into log records: each alarm becomes the text facility-subfacility-mnemonic, then
 * the parameter list's string form, and is logged on the error-trace logger as a warning or, in
 * the overload taking a numeric level, as severe when the level is 3 or below.
 */
package com.cisco.wfframework.system;

import com.cisco.services.alarm.ParameterList;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends the alarms of a facility: written as warnings to its error trace.
 */
public class WFAlarmService
{
    private final String facility;
    private final String subfacility;
    private final Logger errorTrace;

    public WFAlarmService(String facility, String subfacility, Object catalog, Logger errorTrace)
    {
        this.facility = facility;
        this.subfacility = subfacility;
        // A null errorTrace falls back to the JDK logger named after the facility.
        this.errorTrace = (errorTrace != null) ? errorTrace : Logger.getLogger(facility);
    }

    public void sendAlarm(String mnemonic, ParameterList params)
    {
        errorTrace.log(Level.WARNING, facility + "-" + subfacility + "-" + mnemonic + ": " + params);
    }

    public void sendAlarm(int level, String mnemonic, ParameterList params)
    {
        // Lower numbers are more severe here: level 3 logs SEVERE, level 4 logs WARNING.
        errorTrace.log(level <= 3 ? Level.SEVERE : Level.WARNING,
            facility + "-" + subfacility + "-" + mnemonic + ": " + params);
    }
}
