/*
 * Builds spoken date prompts in year, month, day order, with the year spoken as its number
 * followed by the YEAR prompt. Combined forms return any non-null base result unchanged. The year
 * form passes through only the shared EmptyPrompt instance and rebuilds every other case.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class JPDateGenerator extends DateGenerator
{

    /**
     * Returns the base class's year prompt, skipping the number-plus-YEAR wording built by this
     * class's override.
     */
    protected Playable getBasePlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        return super.getPlayable(year, locale, military, tz);
    }

    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if ((p != null) && (p == EmptyPrompt.prompt))
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // For 2024 the result is the number 2024 followed by YEAR.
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

        // The year comes through the overridable year method, so a subclass's year wording is used
        // here and in the month-year form.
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
