/*
 * European date wording over DateGenerator: the day, OF_MONTH, the month name, OF_YEAR and the
 * year, with the year spoken as one number. Each overload defers to the base version when that
 * returns a prompt, and in long form the connector and the year are left out for the current year.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class EURDateGenerator extends DateGenerator
{
	protected Playable getPlayable( int year, Locale locale, boolean longForm, TimeZone tz)
	{
		Playable p = super.getPlayable( year, locale, longForm, tz);
		if( p != null)
			return p;

		// Reached for years not covered by the base rules; for example 1987 is spoken as one
		// number.
		return new GeneratedNumber( year);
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

		if( longForm)
		{
			Calendar c = Calendar.getInstance( locale);
			if (tz == null) {
				tz = clusterTZ.getPrimaryTimezone();
				if (tz == null) {
					tz = TimeZone.getDefault();
				}
			}
			if (tz != null) {
				c.setTimeZone(tz);
			}

			// Compares with the current year in tz; a match drops OF_YEAR, and the year call below
			// returns EmptyPrompt for the same reason.
			if( c.get( Calendar.YEAR) != year)
				prompts.add( OF_YEAR);
		} else
			prompts.add( OF_YEAR);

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

		if( longForm)
		{
			Calendar c = Calendar.getInstance( locale);
			if (tz == null) {
				tz = clusterTZ.getPrimaryTimezone();
				if (tz == null) {
					tz = TimeZone.getDefault();
				}
			}
			if (tz != null) {
				c.setTimeZone(tz);
			}

			if( c.get( Calendar.YEAR) != year)
				prompts.add( OF_YEAR);
		} else
			prompts.add( OF_YEAR);

		prompts.add( getPlayable( year, locale, longForm, tz));

		return prompts;
	}
}
