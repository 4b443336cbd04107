/*
 * Builds spoken date prompts in day, month, year order, with days taken from the RU_DAYS table.
 * Every method keeps any non-null base result and builds its own prompt only when the base returns
 * null. An extra full-date overload takes a case selector that picks the day entry. Both full-date
 * forms and the month form speak the year through the overridable year method.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class RUDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if (p == null)
        {
            // The year alone is wrapped in a one-item concatenation, so 2024 gives a prompt
            // holding only the number 2024.
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            prompts.add(new GeneratedNumber(year));

            p = prompts;
        }

        return p;
    }

    protected Playable getPlayable(int year, int month, int day, java.util.Locale locale, boolean military, int rCase, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        // The base check uses the six-argument base method, so the case selector plays no part in
        // it.
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p == null)
        {
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            // Case 1 always speaks RU_DAYS entry 16, whatever the day. Case 0 and any other value
            // speak the entry indexed by the day.
            if (rCase == 0) {
                prompts.add(RU_DAYS[day]);
            } else if (rCase == 1) {
                prompts.add(RU_DAYS[16]);
            } else {
                prompts.add(RU_DAYS[day]);
            }
            prompts.add(MONTHS[month]);
            prompts.add(getPlayable(year, locale, military, tz));

            p = prompts;
        }

        return p;
    }

    protected Playable getPlayable(int year, int month, int day, java.util.Locale locale, boolean military, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p == null)
        {
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            prompts.add(RU_DAYS[day]);
            prompts.add(MONTHS[month]);
            prompts.add(getPlayable(year, locale, military, tz));

            p = prompts;
        }

        return p;
    }

    protected Playable getPlayable(int year, int month, java.util.Locale locale, boolean military, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, locale, military, tz);

        if (p == null)
        {
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            prompts.add(MONTHS[month]);
            prompts.add(getPlayable(year, locale, military, tz));

            p = prompts;
        }

        return p;
    }
}
