package com.cisco.timezone;

import java.util.TimeZone;

/**
 * The time zone of the cluster: the one this node's JVM runs in.
 */
public class ClusterTimeZone {
   public ClusterTimeZone() {
   }

   public TimeZone getPrimaryTimezone() {
      // The default is read on every call, so a later TimeZone.setDefault shows here.
      return TimeZone.getDefault();
   }
}
