/*
 * Command-line entry point that sends one sample alarm. It builds an AlarmManager for facility
 * "MCVD" without traces, creates a severity-1 alarm for sub-facility "LIB_DATABASE" and sends the
 * replication-stopped mnemonic with one Reason parameter.
 */
package com.cisco.alarm;

import com.cisco.database.log.Constants;
import com.cisco.services.alarm.ParameterList;

public class RetentionPeriodAlarm implements Constants, com.cisco.database.log.Mnemonics {
	

	  
	  public static void main(String args[])
	  {  	          
          System.out.println("RetentionPeriodAlarm Start ------------");
          AlarmManager almMgr = new AlarmManager("MCVD",null, null);
          System.out.println("RetentionPeriodAlarm got AlarmManager  now createalarm------------");

          // Severity 1 is ALERTS; the catalog becomes "MCVD_LIB_DATABASE", and the third argument
          // becomes the service name.
          Alarm alarm  = almMgr.createAlarm("LIB_DATABASE",1,"Cisco Unified CCX Database");
          System.out.println("RetentionPeriodAlarm createdAlarm now send ------------" + " + alarm.getFacility() : "+ alarm.getFacility() + " :   "+ alarm.getSeverity()+" :  "+ alarm.getSubFacility());
          // One name/value pair, which DefaultAlarm.send copies into the Hashtable passed to the
          // sender.
          ParameterList pl  = new ParameterList("Reason","Replication queues are full as other node is down/unreachable.");
          
          alarm.send("DB_REPLICATION_STOPPED", pl);
          System.out.println("RetentionPeriodAlarm Stop send alarm------------");

	  }

}
