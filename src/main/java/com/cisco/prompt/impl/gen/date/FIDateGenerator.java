/*
 * Finnish date wording over DateGenerator: the day, a month name from FI_MONTHS and the year, with
 * no connector words. Unlike the other generators here, its year overload ignores the stock 2000
 * to 2010 prompts and always speaks a generated number unless the base says to stay silent.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;
import java.util.TimeZone;

public class FIDateGenerator extends DateGenerator
{
	protected Playable getPlayable( int year, Locale locale, boolean longForm, TimeZone tz)
	{
		Playable p = super.getPlayable( year, locale, longForm, tz);
		// Only EmptyPrompt is passed through; a YEARS_2K entry falls through, so 2005 is generated
		// as a number like any other year.
		if( p != null && p == EmptyPrompt.prompt)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add( new GeneratedNumber( year));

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
		// FI_MONTHS is used instead of MONTHS, and no OF_MONTH word follows the day.
		prompts.add( FI_MONTHS[ month]);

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

		prompts.add( FI_MONTHS[ month]);

		prompts.add( getPlayable( year, locale, longForm, tz));

		return prompts;
	}
}
