/*
 * Builds spoken date prompts in day, month, year order. Each method returns any non-null base
 * result unchanged and builds its own prompt only when the base returns null. The combined forms
 * reuse the overridable year method for the year part.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class NODateGenerator extends DateGenerator
{
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        int mod1000 = year % 1000;
        int mod100 = year % 100;
        int century = year / 100;
        int millinium = year / 1000;

        // Years whose last three digits are below 100 are spoken as thousands, AND, remainder. So
        // 2005 gives 2, AND, 5, and 2000 gives 2, AND, 0.
        if (mod1000 < 100)
        {
            prompts.add(new GeneratedNumber(millinium));
            prompts.add(com.cisco.prompt.impl.gen.number.Constants.AND);
            prompts.add(new GeneratedNumber(mod100));
        }
        else if (mod1000 >= 0)
        {
            prompts.add(new GeneratedNumber(century));

            if (mod100 == 0)
                prompts.add(HUNDRED);

            else if (mod100 < 10)
            {
                prompts.add(new GeneratedNumber(0L, false));
                prompts.add(new GeneratedNumber(mod100, false));
            }
            else
            {
                prompts.add(new GeneratedNumber(mod100));
            }
        }

        return prompts;
    }

    protected Playable getPlayable(int year, int month, int day, java.util.Locale locale, boolean military, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // The day is the DAYS table entry rather than a generated number.
        prompts.add(DAYS[day]);
        prompts.add(MONTHS[month]);
        prompts.add(getPlayable(year, locale, military, tz));

        return prompts;
    }

    protected Playable getPlayable(int year, int month, java.util.Locale locale, boolean military, TimeZone tz)
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // The month-year form drops the day and keeps the month before the year.
        prompts.add(MONTHS[month]);
        prompts.add(getPlayable(year, locale, military, tz));

        return prompts;
    }
}
