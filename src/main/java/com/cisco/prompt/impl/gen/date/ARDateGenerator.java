package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

//====================================================================================================
/**
 * An Arabic date generator.
 */
public class ARDateGenerator
    extends DateGenerator
{
    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified year number in Arabic.
     *
     * @param  year specified year number.
     * @param  locale    locale to use.
     *
     * @return specified year number "played".
     */
    protected Playable getPlayable( final int year, final Locale locale, final boolean useRelativeYear, final TimeZone tz )
    {
        // A non-null result from the superclass takes precedence over the Arabic form.
        final Playable superPlayable = super.getPlayable( year, locale, useRelativeYear, tz );
        if ( superPlayable != null )
        {
            return superPlayable;
        }
        return new GeneratedNumber( year );
    }


    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified date in Arabic.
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
    protected Playable getPlayable( final int year, final int month, final int day, final Locale locale, final boolean useRelativeYear, TimeZone tz )
        throws InvalidPromptArgumentException
    {
        final Playable superPlayable = super.getPlayable( year, month, day, locale, useRelativeYear, tz );
        if ( superPlayable != null )
        {
            return superPlayable;
        }
        final ConcatenatedPrompt promptList = new ConcatenatedPrompt();

        // day, "of", month, then year
        promptList.add(DAYS[day]);
        promptList.add(OF_MONTH);
        promptList.add(MONTHS[month]);
        if ( useRelativeYear )
        {
            final Calendar cal = Calendar.getInstance( locale );
            // The time zone is chosen in order: the argument, then the cluster primary zone, then
            // the JVM default. The chosen zone is also passed to the year prompt.
            if ( tz == null )
            {
                tz = clusterTZ.getPrimaryTimezone();
                if ( tz == null )
                {
                    tz = TimeZone.getDefault();
                }
            }
            if ( tz != null )
            {
                cal.setTimeZone( tz );
            }
            // With relative years, OF_YEAR is omitted only when the year is the current year in
            // the chosen zone. The year number itself is still played.
            if ( cal.get( Calendar.YEAR ) != year )
            {
                promptList.add( OF_YEAR );
            }
        }
        else
        {
            promptList.add( OF_YEAR );
        }
        promptList.add(getPlayable(year, locale, useRelativeYear, tz));

        return promptList;
    }


    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified month and year number in Arabic.
     *
     * @param  year specified year number.
     * @param  month specified month number (1 = January, 12 = December, etc.).
     * @param  locale    locale to use.
     *
     * @return specified month and year "played".
     *
     * @throws InvalidPromptArgumentException if either month or day number argument is invalid.
     */
    protected Playable getPlayable( final int year, final int month, final Locale locale, final boolean useRelativeYear, TimeZone tz )
        throws InvalidPromptArgumentException
    {
        final Playable superPlayable = super.getPlayable( year, month, locale, useRelativeYear, tz );
        if ( superPlayable != null )
        {
            return superPlayable;
        }
        final ConcatenatedPrompt promptList = new ConcatenatedPrompt();

        // MONTHS is indexed directly, so an out-of-range month throws
        // ArrayIndexOutOfBoundsException.
        promptList.add(MONTHS[month]);

        if ( useRelativeYear )
        {
            final Calendar cal = Calendar.getInstance( locale );
            if ( tz == null )
            {
                // Same time zone fallback as the full-date form: argument, cluster primary zone,
                // then JVM default.
                tz = clusterTZ.getPrimaryTimezone();
                if ( tz == null )
                {
                    tz = TimeZone.getDefault();
                }
            }
            if ( tz != null )
            {
                cal.setTimeZone( tz );
            }
            if ( cal.get( Calendar.YEAR ) != year )
            {
                promptList.add( OF_YEAR );
            }
        }
        else
        {
            promptList.add( OF_YEAR );
        }
        promptList.add(getPlayable(year, locale, useRelativeYear, tz));

        return promptList;
    }

} // end ARDateGenerator
