/*
 * Builds spoken date prompts in day, month, year order from the base class's tables. Each method
 * returns any non-null base result unchanged and builds its own prompt only when the base returns
 * null. The full-date and month forms call the year method through the override, so the year
 * wording matches across all three.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class NLDateGenerator extends DateGenerator
{
	/**
	 * Logger for the PROMPT_MGR category, used for debug traces of the date parts.
	 */
	static Log log = Log.getLog("PROMPT_MGR");
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        int mod1000 = year % 1000;

        // Years whose last three digits are 0 to 19 are spoken whole, such as 2005. Other years
        // split into century and remainder: 1984 gives 19 then 84, 1900 gives 19 then HUNDRED, and
        // 1905 gives 19, 0, 5 using the two-argument number form.
        if ((mod1000 >= 0) && (mod1000 < 20))
        {
            prompts.add(new GeneratedNumber(year));
        }
        else
        {
            int mod100 = year % 100;
            int century = year / 100;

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
    	log.debug("NL:: Day is  " + day);
    	log.debug("NL:: Month is  " + month);
    	log.debug("NL:: year is  " + year);
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // Day and month index NUMBERS and MONTHS directly, so an index outside a table throws
        // ArrayIndexOutOfBoundsException.
        prompts.add(NUMBERS[day]);
        log.debug("NL:: Day is  " + NUMBERS[day] );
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
        prompts.add(MONTHS[month]);
        prompts.add(getPlayable(year, locale, military, tz));

        return prompts;
    }
}
