/*
 * Builds spoken date prompts with the day as an ordinal, then the month, then the year. Each
 * method returns any non-null base result unchanged. Otherwise the year is spoken as a plain
 * generated number.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class PLDateGenerator extends DateGenerator
{
	/**
	 * Case selectors passed to the five-argument year method. The full date asks for GENITIVE; the
	 * year and month-year forms ask for ORDINAL.
	 */
	public final static int NOMINATIVE = 0;
	public final static int GENITIVE = 1;
	public final static int ORDINAL = 2;
	
	@Override
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
		// Routes the standard year request through the case-taking overload with ORDINAL.
		return getPlayable(year, locale, military, ORDINAL, tz);
    }
	
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, int nCase, TimeZone tz)
    {
        // Returns the base result when it is non-null. Otherwise the year is a single generated
        // number, so 2024 gives the number 2024.
        Playable p = super.getPlayable(year, locale, military, tz);

        if (p != null)
            return p;

        return new GeneratedNumber(year);
    }

    protected Playable getPlayable(int year, int month, int day, java.util.Locale locale, boolean military, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // The day comes from the shared ORDINALS table in the number package, indexed directly by
        // the day.
        prompts.add(com.cisco.prompt.impl.gen.number.Constants.ORDINALS[day]);
        prompts.add(MONTHS[month]);
        prompts.add(getPlayable(year, locale, military, GENITIVE, tz));
        
        return prompts;
    }

    protected Playable getPlayable(int year, int month, java.util.Locale locale, boolean military, TimeZone tz)
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(MONTHS[month]);
        prompts.add(getPlayable(year, locale, military, ORDINAL, tz));

        return prompts;
    }
}
