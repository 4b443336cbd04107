package com.cisco.alarmutil;

/**
 * Stand-in for the platform alarm library's audit entry point: it hands out the recording
 * {@link GenericAlarms} stand-in for a component.
 */
public final class GenericAlarmWrapper {
   private GenericAlarmWrapper() {
   }

   public static GenericAlarms getAuditInstance(String componentId) {
      return GenericAlarms.getInstance(componentId, null);
   }
}
