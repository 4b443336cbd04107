package com.cisco.doc;

import java.sql.Time;
import java.util.Calendar;

/**
 * A document that stands for the document whose start time of day is the latest at or before now.
 */
public class TimeOfDayDocument extends ScheduledDocument
{
    static final long serialVersionUID = 1L;

    public void set(Time start, Document doc)
    {
        put(secondsOfDay(start), doc);
    }

    boolean wraps()
    {
        return true;
    }

    long now(Calendar now)
    {
        // Same key as secondsOfDay, e.g. 13:45:10 is 49510.
        return now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
    }
}
