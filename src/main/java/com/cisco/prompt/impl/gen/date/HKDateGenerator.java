/*
 * Reorders the date for this locale as year, month, day number and DAY, reusing the year wording
 * inherited through CNDateGenerator.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;
import java.util.TimeZone;

public class HKDateGenerator extends CNDateGenerator
{
	/**
	 * Unlike the other generators here, it calls no superclass day overload first, so the prompt
	 * is always built straight from the arguments as given.
	 */
	protected Playable getPlayable( int year, int month, int day, Locale locale,
		boolean longForm, TimeZone tz)
		throws InvalidPromptArgumentException
	{
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		prompts.add( getPlayable( year, locale, longForm, tz));
		prompts.add( MONTHS[ month]);
		prompts.add( new GeneratedNumber( day));
		prompts.add( DAY);

		return prompts;
	}
}
