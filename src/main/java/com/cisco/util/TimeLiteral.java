package com.cisco.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A time of day written in one of the DateFormat styles (0 FULL to 3 SHORT, US English), in a
 * time zone; toString writes it back in its style.
 */
public class TimeLiteral extends Time {
   private static final long serialVersionUID = 1L;

   private final int timeFormat;
   private TimeZone timezone;

   public TimeLiteral(String s) throws ParseException {
      this(s, null);
   }

   /**
    * Throws ParseException when no style reads the whole string.
    */
   public TimeLiteral(String s, TimeZone timezone) throws ParseException {
      // 0 is a placeholder, replaced by setTime once a style reads the string.
      super(0);
      this.timezone = timezone;
      int style = -1;
      // Styles are tried from FULL (0) to SHORT (3), and the first that gives a non-null date
      // wins.
      for (int i = DateFormat.FULL; i <= DateFormat.SHORT && style < 0; i++) {
         Date d = DateLiteral.parse(DateFormat.getTimeInstance(i, Locale.US), s, timezone);
         if (d != null) {
            setTime(d.getTime());
            style = i;
         }
      }
      if (style < 0) {
         throw new ParseException("invalid time: " + s, 0);
      }
      // The matching style is kept so that toString writes the time back in it.
      this.timeFormat = style;
   }

   public TimeLiteral(Date d, int timeFormat) {
      this(d, timeFormat, null);
   }

   public TimeLiteral(Date d, int timeFormat, TimeZone timezone) {
      super(d.getTime());
      // timeFormat is not checked here. A negative value makes toString use MEDIUM.
      this.timeFormat = timeFormat;
      this.timezone = timezone;
   }

   public int getTimeFormat() {
      return timeFormat;
   }

   public TimeZone getTimeZone() {
      return timezone;
   }

   public void setTimeZone(TimeZone timezone) {
      this.timezone = timezone;
   }

   public String toString() {
      DateFormat f = DateFormat.getTimeInstance(timeFormat < 0 ? DateFormat.MEDIUM : timeFormat, Locale.US);
      if (timezone != null) {
         f.setTimeZone(timezone);
      }
      return f.format(this);
   }
}
