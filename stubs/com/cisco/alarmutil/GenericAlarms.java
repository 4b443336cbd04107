package com.cisco.alarmutil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the platform's alarm service client (the native alarm library that delivers alarms
 * to syslog, SNMP traps and the alert manager). It delivers nothing: it records each catalog,
 * monitor, alarm and audit alarm it is sent, in memory, for whoever reads getSent().
 */
public class GenericAlarms {
   private static final List sent = new ArrayList();
   private static final Hashtable instances = new Hashtable();

   private final String appId;

   protected GenericAlarms(String appId) {
      this.appId = appId;
   }

   public static synchronized GenericAlarms getInstance(String appId, String catalog) {
      GenericAlarms a = (GenericAlarms) instances.get(appId);
      if (a == null) {
         a = new GenericAlarms(appId);
         instances.put(appId, a);
      }
      return a;
   }

   /**
    * What was sent so far, oldest first: each entry is an Object[] whose first element names the
    * call ("addCatalog", "sendAlarm", "AddMonitors", "UpdateMonitor", "sendAuditAlarm").
    */
   public static List getSent() {
      synchronized (sent) {
         return new ArrayList(sent);
      }
   }

   public static void clearSent() {
      synchronized (sent) {
         sent.clear();
      }
   }

   private void record(Object[] entry) {
      synchronized (sent) {
         sent.add(entry);
      }
   }

   public String getAppId() {
      return appId;
   }

   public int addCatalog(String catalog) {
      record(new Object[] { "addCatalog", appId, catalog });
      return 0;
   }

   public void sendAlarm(String alarmName, Hashtable params, String catalog) throws Exception {
      record(new Object[] { "sendAlarm", appId, alarmName, new Hashtable(params), catalog });
   }

   public int AddMonitors(String monitorName, String appId, String appName, String host) {
      record(new Object[] { "AddMonitors", monitorName, appId, appName, host });
      return 0;
   }

   public int UpdateMonitor(String monitorName, String host, int severity, int status) {
      record(new Object[] { "UpdateMonitor", monitorName, host, Integer.valueOf(severity), Integer.valueOf(status) });
      return 0;
   }

   public void sendAuditAlarm(String componentId, String alarmName, String description, String clientAddress,
      String userId, int severity, int eventType, String resource, int status) {
      record(new Object[] { "sendAuditAlarm", componentId, alarmName, description, clientAddress, userId,
         Integer.valueOf(severity), Integer.valueOf(eventType), resource, Integer.valueOf(status) });
   }
}
