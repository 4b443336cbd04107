/*
 * Builds spoken date prompts for a year, a year and month, or a full date, in year, month, day
 * order. Each combined form returns any non-null base result unchanged. The year form passes
 * through only the shared EmptyPrompt instance and builds its own prompt in every other case. The
 * combined forms call the year form through the overridable method, so a subclass's year wording
 * carries into them.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class HUDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if ((p != null) && (p == EmptyPrompt.prompt))
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Years 1000 to 1999 become the THOUSAND prompt plus the remainder, so 1984 gives THOUSAND
        // then 984 and 1000 gives THOUSAND then 0. Other years, such as 2024, are spoken whole.
        if ((year >= 1000) && (year < 2000))
        {
            prompts.add(THOUSAND);
            prompts.add(new GeneratedNumber(year % 1000));
        }
        else
        {
            prompts.add(new GeneratedNumber(year));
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
