/*
 * A java.sql.Time subclass whose constructor always throws IllegalStateException. Its methods
 * format the time with the DateFormat time style tf, in a given zone or the cluster's primary one.
 */
package com.cisco.expression.impl;

/**
 * @exclude
**/
class TimeLiteral extends java.sql.Time implements java.io.Serializable {

   private int tf;

   TimeLiteral(java.util.Date d, int tf) {
      super(0);
      throw new IllegalStateException
         ("no longer supported class; use com.cisco.util.TimeLiteral");
   }

   int getTimeFormat() {
      return tf;
   }

   java.util.TimeZone getTimeZone() {
         
      java.util.TimeZone tz = NodeImpl.clusterTZ.getPrimaryTimezone();
      // Falls back to the JVM default zone when the cluster has no primary zone.
      return tz != null ? tz : java.util.TimeZone.getDefault();
   }

   String stringOf() {
      return stringOf(getTimeZone());
   }

   String stringOf(java.util.TimeZone tz) {
      java.text.DateFormat dfo = java.text.DateFormat.getTimeInstance(tf);
      if(tz != null) {
         dfo.setTimeZone(tz);
      }
      return dfo.format(this);
   }
}
