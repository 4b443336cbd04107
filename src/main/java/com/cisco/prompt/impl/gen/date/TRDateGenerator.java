/*
 * Builds spoken date prompts in day, month, year order, with the year spoken as one whole number.
 * Combined forms return any non-null base result unchanged. The year form passes through only the
 * shared EmptyPrompt instance.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class TRDateGenerator extends DateGenerator
{
    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        if ((p != null) && (p == EmptyPrompt.prompt))
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // 1984 is spoken as the single number 1984 rather than split into parts.
        prompts.add(new GeneratedNumber(year));   
        return prompts;
    }

    protected Playable getPlayable(int year, int month, int day, java.util.Locale locale, boolean military, TimeZone tz) 
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(year, month, day, locale, military, tz);

        if (p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Days below 10 get a leading ZERO prompt, so day 7 is spoken as ZERO then 7. Day 10 and
        // above are spoken as is.
        if (day < 10)
        { 
            prompts.add(ZERO);
        }
        prompts.add(new GeneratedNumber(day));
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
        // The same leading ZERO comes before the MONTHS entry for months below 10, so month 3
        // gives ZERO then MONTHS[3].
        if (month < 10)
        {
            prompts.add(ZERO);
        }
        prompts.add(MONTHS[month]);        
        prompts.add(getPlayable(year, locale, military, tz));

        return prompts;
    }
}
