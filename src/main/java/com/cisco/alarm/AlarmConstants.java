/*
 * Holds the property keys, defaults and names that the alarm classes share. AlarmConfigurator
 * reads the syslog keys from a properties file under the UCCX_HOME directory. AlarmSender uses the
 * monitor names and defaults when registering and updating monitors.
 */
package com.cisco.alarm;

public interface AlarmConstants
{
	
    // AlarmConstants Property Names
    public static final String SYSLOG_PROPERTY_FILE_NAME ="AlarmService.properties";
    /**
     * Same severity as DEFAULT_SYSLOG_FILTER, but as a string.
     */
    public static final String DEFAULT_SEVERITY ="6";
    /**
     * Parsed as an integer by AlarmConfigurator, where any non-zero value means enabled; the local
     * flag defaults to 1 and the remote flag to 0 when absent.
     */
    public static final String LOCAL_SYSLOG_ENABLE ="com.cisco.avvid.serviceability.alarm.local.enable";
    public static final String REMOTE_SYSLOG_ENABLE ="com.cisco.avvid.serviceability.alarm.remote.enable";
    public static final String LOCAL_SYSLOG_SEVERITY ="com.cisco.avvid.serviceability.alarm.local.severity";
    public static final String REMOTE_SYSLOG_SEVERITY ="com.cisco.avvid.serviceability.alarm.remote.severity";
    public static final String REMOTE_SYSLOG_SERVER ="com.cisco.avvid.serviceability.alarm.syslogserver";
	
	//Default Values
	public static final int DEFAULT_SYSLOG_FILTER = 6;
	/**
	 * Syslog severities run from 0 (most severe) to 7, matching the Alarm levels EMERGENCIES to
	 * DEBUGGING.
	 */
	public static final int MAX_SYSLOG_SEVERITY = 7;
	public static final int MINI_SYSLOG_SEVERITY = 0;
	public static final int DEFAULT_SYSLOG_ENABLED = 1;
    public static final int DEFAULT_REMOTE_SYSLOG_ENABLED = 0;
		
	// Common Static values 
	public static final String UCCX_HOME  ="UCCX_HOME";
	/**
	 * Monitor names passed to the alarm service's AddMonitors and UpdateMonitor calls.
	 */
	public static final String SNMP_TRAPS = "SNMP Traps";
	public static final String DATA_COLLECTOR = "Data Collector";
	public static final String ALERT_MANAGER  ="Alert Manager";
	public static final String SYSLOG = "Sys Log";
    public static final String LOCAL_SYSLOG = "Event Log";
	public static final int ENABLE_SYSLOG = 1;
	public static final int DISABLE_SYSLOG = 0;
	
	//Default serviceName
	public static final String DEFAULT_SERVICE_NAME = "Cisco UCCX Trace Collection Service";

}
