/*
 * Builds an alarm for a facility and sub-facility and sends it through the shared AlarmSender. The
 * catalog name joins facility and sub-facility with an underscore, and sending copies the
 * ParameterList into a Hashtable for AlarmSender.send.
 */
package com.cisco.alarm;

import com.cisco.services.alarm.ParameterList;

import java.util.Hashtable;

public class DefaultAlarm implements Alarm {

	private String facility = null;
	private String subFacility = null;
	private int severity;
	private String catalog = null;

	/**
	 * The process-wide AlarmSender singleton, shared by every DefaultAlarm.
	 */
	private AlarmSender _alarms = null;

	public DefaultAlarm(String facility, String subFacility, int severity, String appName) throws Exception {

		this.facility = facility;
		this.subFacility = subFacility;
		this.severity = severity;
		// For example, "MCVD" and "LIB_DATABASE" give "MCVD_LIB_DATABASE".
		this.catalog = facility + '_' + subFacility;
		// May add this catalog to the existing sender; any exception propagates, and
		// AlarmManager.createAlarm then returns null.
		_alarms = AlarmSender.getInstance(catalog, appName);

	}

	public void send(String s,
					 ParameterList parameterlist) {

		try {
				// A null parameterlist, or a null value rejected by Hashtable.put, throws here;
				// the catch below logs it and nothing is sent.
				String[] params = parameterlist.getParameterNames();
				Hashtable<String,String> ht=new Hashtable<String,String>(10); 
				for(int i = 0; i < params.length; i++)
				{
					String name = params[i];
					String value = parameterlist.getParameterValue(params[i]);
					ht.put(name,value);	
				}
			
			_alarms.send(s,ht, catalog);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getFacility() {
		return facility;
	}

	public int getSeverity() {
		return severity;
	}

	public String getSubFacility() {
		return subFacility;
	}

	public int addMonitors(String monitorName, String remoteHostName) {
		return _alarms.addMonitors(monitorName, remoteHostName);
	}

	public int updateMonitor(String monitorName, String hostName, int severity, int status) {
		return _alarms.updateMonitor(monitorName, hostName, severity, status);
	}

}
