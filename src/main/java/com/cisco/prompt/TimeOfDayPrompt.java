package com.cisco.prompt;

import java.sql.Time;
import java.util.Calendar;

/**
 * Plays the prompt whose start time of day is the latest at or before now.
 */
public class TimeOfDayPrompt extends ScheduledPrompt
{
    static final long serialVersionUID = 1L;

    public void set(Time start, Playable prompt)
    {
        // Keyed by seconds of the day, e.g. 08:00 gives 28800; before the first start, the latest
        // entry of the day plays.
        put(secondsOfDay(start), prompt);
    }

    boolean wraps()
    {
        return true;
    }

    long now(Calendar now)
    {
        return secondsOfDay(now);
    }
}
