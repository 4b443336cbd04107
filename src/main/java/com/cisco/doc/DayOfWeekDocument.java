package com.cisco.doc;

import java.util.Calendar;

/**
 * A document that stands for the document set for the current day of the week (1 = Sunday to
 * 7 = Saturday), or the empty document when none is set for it.
 */
public class DayOfWeekDocument extends ScheduledDocument
{
    static final long serialVersionUID = 1L;

    public void set(int day, Document doc)
    {
        put(day, doc);
    }

    boolean wraps()
    {
        // Only an entry for exactly today counts; a day without one gives the empty document, not
        // the previous day's.
        return false;
    }

    long now(Calendar now)
    {
        return now.get(Calendar.DAY_OF_WEEK);
    }
}
