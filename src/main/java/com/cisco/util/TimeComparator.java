package com.cisco.util;

import java.sql.Time;
import java.util.Calendar;

/**
 * Compares times by their time of day only.
 */
public final class TimeComparator {
   private TimeComparator() {
   }

   private static long timeOfDay(Time t) {
      Calendar c = Calendar.getInstance();
      // A TimeLiteral's own zone is used, so its time of day reads as written. Other times use the
      // default zone.
      if (t instanceof TimeLiteral && ((TimeLiteral) t).getTimeZone() != null) {
         c.setTimeZone(((TimeLiteral) t).getTimeZone());
      }
      c.setTime(t);
      // For example, 13:05:30.250 gives ((13*60+5)*60+30)*1000+250 = 47130250.
      return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L + c.get(Calendar.SECOND)) * 1000L
         + c.get(Calendar.MILLISECOND);
   }

   /**
    * Negative, zero or positive as the first time of day is before, equal to or after the second.
    */
   public static int compareTime(Time t1, Time t2) {
      long d = timeOfDay(t1) - timeOfDay(t2);
      return d < 0 ? -1 : d > 0 ? 1 : 0;
   }
}
