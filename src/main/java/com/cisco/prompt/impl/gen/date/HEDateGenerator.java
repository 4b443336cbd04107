/*
 * Date wording over DateGenerator: the day, OF_MONTH, the month name and the year, with
 * round-hundred years split into thousands and hundreds. The other overloads defer to the base
 * prompt when it is not null.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;
import java.util.TimeZone;

public class HEDateGenerator extends DateGenerator
{
	protected Playable getPlayable( int year, Locale locale, boolean longForm, TimeZone tz)
	{
		Playable p = super.getPlayable( year, locale, longForm, tz);
		if( p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		int iY = year % 1000;

		// Example: 1900 leaves 900, a multiple of 100, so it is spoken as 1000 then 900, and 2100
		// becomes 2000 then 100. Other years, such as 1987, go to a single GeneratedNumber with
		// the extra arguments shown.
		if( iY % 100 == 0 && year > 1000)
		{
			prompts.add( new GeneratedNumber( (year / 1000) * 1000L));
			prompts.add( new GeneratedNumber( iY));
		} else
		{
			prompts.add( new GeneratedNumber( year, true, 2));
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
