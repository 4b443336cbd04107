package com.cisco.holiday;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * A business calendar: the holidays (whole days) and the open hours of each day of the week
 * (minutes from midnight, from included, to excluded). Calendars are kept in holiday files as
 * serialized objects.
 */
public class BusinessCalendar implements Serializable
{
    static final long serialVersionUID = 1187654321123456789L;

    /**
     * Days are keyed as year-month-day strings (month from 1, no padding) in the time zone in
     * force when added. A later setTimeZone does not re-key them.
     */
    private final Set holidays = new HashSet();
    /** open hours by Calendar.DAY_OF_WEEK (1..7): {from, to}, null when closed all day */
    private final int[][] hours = new int[8][];
    private TimeZone timeZone = null;

    public BusinessCalendar()
    {
    }

    private Calendar calendar(Date date)
    {
        // A null time zone means the JVM default as of each call.
        Calendar c = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        c.setTime(date);
        return c;
    }

    private static String day(Calendar c)
    {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public void addHoliday(Date date)
    {
        holidays.add(day(calendar(date)));
    }

    public void removeHoliday(Date date)
    {
        holidays.remove(day(calendar(date)));
    }

    /**
     * Sets the open hours of a day of the week (Calendar.SUNDAY..SATURDAY), in minutes from
     * midnight; from == to closes the day.
     */
    public void setOpenHours(int dayOfWeek, int from, int to)
    {
        // dayOfWeek must be 1..7; index 0 is unused. from >= to closes the day, so open hours
        // cannot span midnight. For example, 540..1020 is open 9:00 to 16:59.
        hours[dayOfWeek] = (from < to) ? new int[] {from, to} : null;
    }

    /** Tests if the day of date is a holiday. */
    public boolean isHoliday(Date date) throws HolidayException
    {
        return holidays.contains(day(calendar(date)));
    }

    /** Tests if date falls in the open hours of its day and that day is no holiday. */
    public boolean isOpen(Date date) throws HolidayException
    {
        Calendar c = calendar(date);
        if (holidays.contains(day(c))) return false;
        int[] h = hours[c.get(Calendar.DAY_OF_WEEK)];
        if (h == null) return false;
        // Seconds are ignored: 16:59:59 gives minute 1019, open when to is 1020.
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return minute >= h[0] && minute < h[1];
    }
}
