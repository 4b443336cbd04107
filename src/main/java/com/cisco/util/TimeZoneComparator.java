package com.cisco.util;

import java.util.TimeZone;

/**
 * Compares time zones by their offset from UTC at a given instant.
 */
public final class TimeZoneComparator {
   private TimeZoneComparator() {
   }

   public static int compare(TimeZone tz1, TimeZone tz2, long when) {
      // Offsets are taken at when, so daylight saving counts. With offsets of +3600000 and 0, the
      // result is 1.
      int d = tz1.getOffset(when) - tz2.getOffset(when);
      return d < 0 ? -1 : d > 0 ? 1 : 0;
   }
}
