package com.cisco.doc;

import java.sql.Time;
import java.util.Calendar;

/**
 * A document that stands for the document whose start (day of the week, 1 = Sunday, and time of
 * day) is the latest at or before now.
 */
public class TimeOfWeekDocument extends ScheduledDocument
{
    static final long serialVersionUID = 1L;

    public void set(int day, Time start, Document doc)
    {
        // E.g. Monday (2) at 08:30:00 gives 2 * 86400 + 30600 = 203400. Keys run from 86400
        // (Sunday 00:00:00) to 691199 (Saturday 23:59:59), so Saturday's last entry stays in force
        // early on Sunday.
        put(day * 86400L + secondsOfDay(start), doc);
    }

    boolean wraps()
    {
        return true;
    }

    long now(Calendar now)
    {
        return now.get(Calendar.DAY_OF_WEEK) * 86400L + now.get(Calendar.HOUR_OF_DAY) * 3600L
            + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
    }
}
