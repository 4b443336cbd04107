/*
 * British date wording over DateGenerator: the day, OF_MONTH, the month name and the year, with
 * most years spoken as two halves. The year and year-month overloads defer to the base prompt when
 * it is not null.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;
import java.util.TimeZone;

public class GBDateGenerator extends DateGenerator
{
	protected Playable getPlayable( int year, Locale locale, boolean longForm, TimeZone tz)
	{
		Playable p = super.getPlayable( year, locale, longForm, tz);
		if( p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// Worked cases: 2015 leaves 15 and is read whole; 1999 is read as 19 then 99; 1900 is read
		// as 19 then HUNDRED.
		int iY = year % 1000;

		if( iY >= 0 && iY < 20)
		{
			prompts.add( new GeneratedNumber( year));
		} else
		{
			iY = year % 100;
			// Holds year / 100, for example 19 for 1999.
			int year1000 = year / 100;
			prompts.add( new GeneratedNumber( year1000));

			if( iY == 0)
			{
				prompts.add( HUNDRED);
			} else if( iY < 10)
			{
				// A zero is spoken before a single-digit remainder, giving 19, 0, 5 for 1905.
				prompts.add( new GeneratedNumber( 0L, false));
				prompts.add( new GeneratedNumber( iY, false));
			} else
			{
				prompts.add( new GeneratedNumber( iY));
			}
		}

		return prompts;
	}

	protected Playable getPlayable( int year, int month, int day, Locale locale,
			boolean longForm, TimeZone tz)
			throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable( year, month, day, locale, longForm, tz);
		if( p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();


		prompts.add( DAYS[ day]);
		prompts.add( OF_MONTH);
		prompts.add( MONTHS[ month]);
		prompts.add( getPlayable( year, locale, longForm, tz));

		return prompts;
	}

	protected Playable getPlayable( int year, int month, Locale locale,
			boolean longForm, TimeZone tz)
			throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable( year, month, locale, longForm, tz);
		if( p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		prompts.add( MONTHS[ month]);

		prompts.add( getPlayable( year, locale, longForm, tz));

		return prompts;
	}
}
