package com.cisco.prompt;

import java.util.Calendar;

/**
 * Plays the prompt set for the current day of the week (1 = Sunday to 7 = Saturday), nothing
 * when none is set for it.
 */
public class DayOfWeekPrompt extends ScheduledPrompt
{
    static final long serialVersionUID = 1L;

    /**
     * Days use Calendar.DAY_OF_WEEK numbering, for example Calendar.MONDAY is 2.
     */
    public void set(int day, Playable prompt)
    {
        put(day, prompt);
    }

    boolean wraps()
    {
        return false;
    }

    /**
     * The day comes from the calendar passed in, so its time zone decides which day applies.
     */
    long now(Calendar now)
    {
        return now.get(Calendar.DAY_OF_WEEK);
    }
}
