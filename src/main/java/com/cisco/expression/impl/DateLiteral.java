/*
 * A deprecated Date subclass that keeps older serialized values readable. Both constructors throw
 * IllegalStateException, so instances come only from deserialization, which does not run them.
 * Formatting uses the stored styles with the cluster's primary zone, or the JVM default.
 */
package com.cisco.expression.impl;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/** @deprecated
 * @see com.cisco.util.DateLiteral
 **/
class DateLiteral extends Date implements Serializable {
  private int df;
  private int tf;
  DateLiteral(Date d, int df) {
    throw new IllegalStateException("no longer supported class; use com.cisco.util.DateLiteral");
  }
  
  DateLiteral(Date d, int df, int tf) {
    throw new IllegalStateException("no longer supported class; use com.cisco.util.DateLiteral");
  }
  
  int getDateFormat() {
    return df;
  }
  
  int getTimeFormat() {
    return tf;
  }
  
  TimeZone getTimeZone() {
    TimeZone tz = NodeImpl.clusterTZ.getPrimaryTimezone();
    return tz != null ? tz : TimeZone.getDefault();
  }

  String stringOf() {
    return stringOf(getTimeZone());
  }

  /**
   * A tf of -1 formats the date alone; otherwise both the date and time styles are used. A null
   * zone leaves the formatter's default zone.
   */
  String stringOf(TimeZone tz) {
    DateFormat dfo;
    if (tf == -1) {
      dfo = DateFormat.getDateInstance(df);
    } else {
      dfo = DateFormat.getDateTimeInstance(df, tf);
    }
    if (tz != null) {
      dfo.setTimeZone(tz);
    }
    return dfo.format(this);
  }
}
