/*
 * Builds spoken date prompts in day, month, year order, with years given in the Buddhist era.
 * Combined forms return any non-null base result unchanged. The year form passes through only the
 * shared EmptyPrompt instance and rebuilds every other case.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class THDateGenerator extends DateGenerator
{
	protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
	{
		Playable p = super.getPlayable(year, locale, military, tz);

		if ((p != null) && (p == EmptyPrompt.prompt))
		{
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// The BUDDHIST_ERA prompt comes first, then the year plus 543, so 2024 is spoken as 2567.
		prompts.add(BUDDHIST_ERA);
		year = year + 543;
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

		prompts.add(DAYS[day]);
		prompts.add(MONTHS[month]); 
		// The year part goes through the overridable year method, so the era wording applies here
		// and in the month-year form.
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
