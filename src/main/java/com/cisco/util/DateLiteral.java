package com.cisco.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date, with or without a time of day, written in the DateFormat styles (0 FULL to 3 SHORT, US
 * English; time format -1 when there is no time), in a time zone; toString writes it back in its
 * styles.
 */
public class DateLiteral extends Date {
   private static final long serialVersionUID = 1L;

   private int dateFormat;
   private int timeFormat;
   private TimeZone timezone;

   public DateLiteral(String s) throws ParseException {
      this(s, null);
   }

   /**
    * Throws ParseException when no combination of styles reads the whole string.
    */
   public DateLiteral(String s, TimeZone timezone) throws ParseException {
      // Placeholder time; read sets the real one, or the constructor throws.
      super(0);
      this.timezone = timezone;
      // Styles are tried from FULL to SHORT, each date style with every time style before the date
      // alone; the first that reads the whole string sets both formats.
      for (int df = DateFormat.FULL; df <= DateFormat.SHORT; df++) {
         for (int tf = DateFormat.FULL; tf <= DateFormat.SHORT; tf++) {
            if (read(DateFormat.getDateTimeInstance(df, tf, Locale.US), s, df, tf)) {
               return;
            }
         }
         // Date only: time format -1, which toString treats as no time.
         if (read(DateFormat.getDateInstance(df, Locale.US), s, df, -1)) {
            return;
         }
      }
      throw new ParseException("invalid date: " + s, 0);
   }

   public DateLiteral(Date d, int dateFormat, int timeFormat) {
      this(d, dateFormat, timeFormat, null);
   }

   /**
    * A time of day kept as a date: only the time format is given (date format -1).
    */
   public DateLiteral(Date d, int timeFormat, TimeZone timezone) {
      this(d, -1, timeFormat, timezone);
   }

   public DateLiteral(Date d, int dateFormat, int timeFormat, TimeZone timezone) {
      // A null d throws NullPointerException.
      super(d.getTime());
      this.dateFormat = dateFormat;
      this.timeFormat = timeFormat;
      this.timezone = timezone;
   }

   private boolean read(DateFormat f, String s, int df, int tf) {
      Date d = parse(f, s, timezone);
      if (d == null) {
         return false;
      }
      setTime(d.getTime());
      dateFormat = df;
      timeFormat = tf;
      return true;
   }

   /**
    * The date the format reads from the whole string, or null.
    */
   static Date parse(DateFormat f, String s, TimeZone timezone) {
      // Strict parsing, so out-of-range fields such as month 13 fail rather than roll over.
      f.setLenient(false);
      if (timezone != null) {
         f.setTimeZone(timezone);
      }
      String t = s.trim();
      ParsePosition pos = new ParsePosition(0);
      Date d = f.parse(t, pos);
      // Text left after the parsed part means no match, so a date-only format cannot accept a date
      // followed by a time.
      return d != null && pos.getIndex() == t.length() ? d : null;
   }

   public int getDateFormat() {
      return dateFormat;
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
      // A time-only literal still prints a date, in MEDIUM style, before its time.
      int df = dateFormat < 0 ? DateFormat.MEDIUM : dateFormat;
      DateFormat f = timeFormat < 0 ? DateFormat.getDateInstance(df, Locale.US)
         : DateFormat.getDateTimeInstance(df, timeFormat, Locale.US);
      if (timezone != null) {
         f.setTimeZone(timezone);
      }
      return f.format(this);
   }
}
