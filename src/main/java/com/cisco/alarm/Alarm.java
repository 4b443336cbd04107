package com.cisco.alarm;

import com.cisco.services.alarm.ParameterList;

/**
 * Alarm is a notification with severity and optionally other parameters (see also {@link ParameterList }) that
 * are send to external monitoring services, like Simple Network Management Protocol (SNMP), syslog servers,  etc.
 * Each {@code Alarm} has a facility and a subfacility that identify a logical category/group that the Alarm may 
 * fall under.
 */

public interface Alarm {
	
  /**
   * Marks an alarm that carries no severity. It falls outside the 0..7 range that runs from
   * EMERGENCIES to DEBUGGING.
   */
  public static final int NO_SEVERITY         = -1;
	
  /**
   * A larger number means a less severe alarm. DEBUGGING is 7 and EMERGENCIES is 0, matching the
   * syslog severity scale.
   */
  public static final int DEBUGGING           = 7;
  public static final int INFORMATIONAL       = 6;
  public static final int NOTIFICATION        = 5;
  public static final int WARNING             = 4;
  public static final int ERROR               = 3;
  public static final int CRITICAL            = 2;
  public static final int ALERTS              = 1;
  public static final int EMERGENCIES         = 0;
  /**
   * LOWEST_LEVEL and HIGHEST_LEVEL are numeric bounds, so LOWEST_LEVEL is actually the most severe
   * level.
   */
  public static final int LOWEST_LEVEL        = EMERGENCIES;
  public static final int HIGHEST_LEVEL       = DEBUGGING;
  public static final String UNKNOWN_MNEMONIC = "UNK";

  /**
   * Returns the Facility for this {@code Alarm}
   *
   * @return the Facility for this {@code Alarm}.
   */
  public String getFacility();

  /**
   * Returns the Sub Facility for this {@code Alarm.}
   *
   * @return the sub-facility for this {@code Alarm}
   */
  public String getSubFacility();

  /**
   * Returns the severity for this {@code Alarm.}
   *
   * @return the severity of this {@code Alarm}
   * @see #EMERGENCIES
   * @see #ALERTS
   * @see #CRITICAL
   * @see #ERROR
   * @see #WARNING
   * @see #NOTIFICATION
   * @see #INFORMATIONAL
   * @see #DEBUGGING
   * @see #NO_SEVERITY
   */
  public int getSeverity();

  /**
   * Sends this {@code Alarm} whose composing items are identified by the specified key.
   *
   * @param mnemonic the mnemonic identifying the composing items of the
   * {@code Alarm} to be sent.
   * @param additionalParams A list of parameters to be added to the alarm.
   */
    public void send(String mnemonic, ParameterList additionalParams);
          
    /**
     * Returns the status from the underlying alarm service; callers in this package treat 0 as
     * success.
     */
    public int addMonitors( String monitorName, String remoteHostName);
    
    /**
     * Status is passed through unchanged. AlarmSender uses 1 for enabled and 0 for disabled.
     */
    public int updateMonitor(String monitorName, String hostName, int severity,int status);	  
	
}
