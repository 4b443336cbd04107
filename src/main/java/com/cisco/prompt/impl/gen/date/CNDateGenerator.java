package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;
import java.util.TimeZone;

//====================================================================================================
/**
 * A Chinese date generator.
 */
public class CNDateGenerator
    extends DateGenerator
{
    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified year number in Chinese.
     *
     * @param  year specified year number.
     * @param  locale    locale to use.
     *
     * @return specified year number "played".
     */
    protected Playable getPlayable( final int year, final Locale locale , final boolean useRelativeYear, final TimeZone tz)
    {
        // A non-null result from the superclass replaces the Chinese form entirely.
        final Playable superPlayable = super.getPlayable( year, locale, useRelativeYear, tz );
        if ( superPlayable != null )
        {
            return superPlayable;
        }
        final ConcatenatedPrompt promptList = new ConcatenatedPrompt();
        
        // Years that are exact thousands, such as 2000, are played as a whole number. Other years
        // use the alternate form selected by the false flag.
        if (year % 1000 == 0)
        {
            promptList.add(new GeneratedNumber(year));
        } else {
            promptList.add(new GeneratedNumber(year, false));
        }
        // The year marker always follows the number.
        promptList.add( YEAR );


        return promptList;
    }


    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified date in Chinese.
     *
     * @param  year  specified year number.
     * @param  month specified month number (1 = January, 12 = December, etc.).
     * @param  day   specified day number.
     * @param  locale     locale to use.
     *
     * @return specified date "played".
     *
     * @throws InvalidPromptArgumentException if either month or day number argument is invalid.
     */
    protected Playable getPlayable( final int year, final int month, final int day, final Locale locale , final boolean useRelativeYear, final TimeZone tz)
        throws InvalidPromptArgumentException
    {
        // A superclass result short-circuits the Chinese year, month, day order.
        final Playable superPlayable = super.getPlayable( year, month, day, locale, useRelativeYear, tz );
        if ( superPlayable != null )
        {
            return superPlayable;
        }
        final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // year
        prompts.add(getPlayable(year, locale, useRelativeYear, tz));
        
        // month
        prompts.add(MONTHS[month]);
        // day
        prompts.add(DAYS[day]);

        return prompts;
    }


    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified month and year number in Chinese.
     *
     * @param  year  specified year number.
     * @param  month specified month number (1 = January, 12 = December, etc.).
     * @param  locale     locale to use.
     *
     * @return specified date "played".
     *
     * @throws InvalidPromptArgumentException if either month or day number argument is invalid.
     */
    protected Playable getPlayable( final int year, final int month, final Locale locale , final boolean useRelativeYear, final TimeZone tz)
        throws InvalidPromptArgumentException
    {
        final Playable superPlayable = super.getPlayable( year, month, locale, useRelativeYear, tz );
        if ( superPlayable != null )
        {
            return superPlayable;
        }
        final ConcatenatedPrompt promptList = new ConcatenatedPrompt();
        
        // year 
        promptList.add(getPlayable(year, locale, useRelativeYear, tz));
        // month
        promptList.add(MONTHS[month]);

        
        return promptList;
    }

} // end CNDateGenerator
