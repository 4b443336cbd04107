package com.cisco.alarm;

import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.UnconditionalTrace;

/** 
 * An {@link AlarmManager} creates alarms for a facility.
 * Each created alarm gets a catalog named after the facility and the
 * sub-facility, e.g. a Facility of uccx and a SubFacility of Common
 * would give "uccx_Common".
 *
 * A level fixes one of the following  values (ordered from highest to lowest) :
 *
 * <ul>
 * <li>EMERGENCIES (0) - system is unusable</li> 
 * <li>ALERTS (1) - action must be taken immediately </li>
 * <li>CRITICAL (2) - critical conditions</li>  
 * <li>ERROR (3) - error conditions</li> 
 * <li>WARNING (4) - warning conditions</li> 
 * <li>NOTICE (5) notice conditions</li>
 * <li>INFORMATIONAL (6) -  informational messages</li>
 * <li>DEBUG (7) -  debugging messages</li>
 * </ul>
 */

public class AlarmManager 
    {

    /**
     * Both trace fields stay null when null is passed; nothing in this class reads them.
     */
    private Trace                                trace;
    private UnconditionalTrace              unconditionaltrace;
    private String                                facility;                                  // the name for facility
 
/**
 * Construct a new {@code AlarmManager} for a facility.
 * @param facility The name of the Facility
 * @param _trace the trace to use, may be {@code null}
 * @param _unconditionaltrace the unconditional trace to use, may be {@code null}
 *
 */
    public AlarmManager(final String facility, final Trace _trace, 
                           final UnconditionalTrace _unconditionaltrace)
    {
        this.facility = facility;
        
        if(_trace != null)
        	trace=_trace;
        if(_unconditionaltrace != null)
        	unconditionaltrace=_unconditionaltrace;
    }

/**
 * Creates a new Alarm class (based on the facility)
 * @param subFacility the sub-Facility for the Alarm
 * @param severity the severity of the Alarm
 * @param appName the service name used to send the Alarm
 * @return the newly created Alarm, or {@code null} if it could not be created
 *
 */
    public final Alarm createAlarm(String subFacility, int severity, String appName)
    {
    	
        // Any failure, including a failure to build the AlarmSender singleton, is printed and
        // turns into a null result, so callers must check for null.
        Alarm newAlarm=null;
        try{
      		// The catalog name becomes facility + "_" + subFacility. For example, "MCVD" and
      		// "LIB_DATABASE" give "MCVD_LIB_DATABASE".
      		newAlarm=new DefaultAlarm(this.facility, subFacility, severity, appName);
        }
        catch(Exception e1)
        {
        	e1.printStackTrace();
        }
        return newAlarm;  
    }
    
    
}
