/*
 * Builds spoken date prompts in year, month, day order, with the year spoken as its number
 * followed by the YEAR prompt. Combined forms return any non-null base result unchanged. The year
 * form passes through only the shared EmptyPrompt instance. JPTraditionalDateGenerator replaces
 * the year method, and because the combined forms call it through the override, they speak its era
 * wording too.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class YMDDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if ((p != null) && (p == EmptyPrompt.prompt))
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // For 2024 this gives the number 2024, then YEAR.
        prompts.add(new GeneratedNumber(year));
        prompts.add(YEAR);

        return prompts;
    }

    protected Playable getPlayable(int year, int month, int day, java.util.Locale locale, boolean military, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // The year comes first, then MONTHS and DAYS, each indexed directly by the month and day
        // arguments.
        prompts.add(getPlayable(year, locale, military, tz));
        prompts.add(MONTHS[month]);
        prompts.add(DAYS[day]);

        return prompts;
    }

    protected Playable getPlayable(int year, int month, java.util.Locale locale, boolean military, TimeZone tz)
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(getPlayable(year, locale, military, tz));
        prompts.add(MONTHS[month]);

        return prompts;
    }
}
