package com.cisco.prompt;

import java.sql.Time;
import java.util.Calendar;

/**
 * Plays the prompt whose start (day of the week, 1 = Sunday, and time of day) is the latest at or
 * before now.
 */
public class TimeOfWeekPrompt extends ScheduledPrompt
{
    static final long serialVersionUID = 1L;

    public void set(int day, Time start, Playable prompt)
    {
        // Day times 86400 plus seconds of the day, e.g. Monday (2) at 09:00 gives 205200.
        put(day * 86400L + secondsOfDay(start), prompt);
    }

    boolean wraps()
    {
        return true;
    }

    long now(Calendar now)
    {
        return now.get(Calendar.DAY_OF_WEEK) * 86400L + secondsOfDay(now);
    }
}
