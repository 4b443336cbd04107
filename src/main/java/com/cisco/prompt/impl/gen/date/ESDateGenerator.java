/*
 * Spanish-style date wording over DateGenerator: the day, OF_MONTH and the month name, then a year
 * connector and the year, with a different connector for years before 2000. Each overload calls
 * the base version first and returns its prompt when it is not null, which covers range errors,
 * silent years and the stock 2000 to 2010 prompts.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ESDateGenerator extends DateGenerator {

	protected Playable getPlayable(int year, Locale locale,
			boolean longForm, TimeZone tz) {

		// Years that the base leaves as null are read as one whole number, for example 1995.
		Playable p = super.getPlayable(year, locale, longForm, tz);
		if (p != null) {
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(new GeneratedNumber(year));

		return prompts;
	}

	protected Playable getPlayable(int year, int month, int day,
			Locale locale, boolean longForm, TimeZone tz)
			throws InvalidPromptArgumentException {

		Playable p = super.getPlayable(year, month, day, locale, longForm, tz);
		if (p != null) {
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// DAYS and MONTHS are indexed by the 1-based day and month, which the base call has
		// already validated.
		prompts.add(DAYS[day]);
		prompts.add(OF_MONTH);
		prompts.add(MONTHS[month]);
		if (longForm) {
			Calendar c = Calendar.getInstance(locale);

			if (tz == null) {
				tz = clusterTZ.getPrimaryTimezone();
				if (tz == null) {
					tz = TimeZone.getDefault();
				}
			}
			if (tz != null) {
				c.setTimeZone(tz);
			}

			// In long form the connector is dropped for the current year in tz, and the year call
			// below then returns EmptyPrompt too, so neither is heard.
			if (c.get(Calendar.YEAR) != year) {
				if (year < 2000)
					prompts.add(OF_YEAR_BEFORE_2000);
				else
					prompts.add(OF_YEAR);
			}
		} else {
			if (year < 2000)
				prompts.add(OF_YEAR_BEFORE_2000);
			else
				prompts.add(OF_YEAR);
		}

		// Goes through this class's year overload, so the base rules for silence and stock prompts
		// still apply.
		prompts.add(getPlayable(year, locale, longForm, tz));

		return prompts;
	}

	protected Playable getPlayable(int year, int month, Locale locale,
			boolean longForm, TimeZone tz) throws InvalidPromptArgumentException {

		Playable p = super.getPlayable(year, month, locale, longForm, tz);
		if (p != null) {
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		prompts.add(MONTHS[month]);
		if (longForm) {
			Calendar c = Calendar.getInstance(locale);
			if (tz == null) {
				tz = clusterTZ.getPrimaryTimezone();
				if (tz == null) {
					tz = TimeZone.getDefault();
				}
			}
			if (tz != null) {
				c.setTimeZone(tz);
			}

			if (c.get(Calendar.YEAR) != year) {
				if (year < 2000)
					prompts.add(OF_YEAR_BEFORE_2000);
				else
					prompts.add(OF_YEAR);
			}
		} else {
			if (year < 2000)
				prompts.add(OF_YEAR_BEFORE_2000);
			else
				prompts.add(OF_YEAR);
		}

		prompts.add(getPlayable(year, locale, longForm, tz));

		return prompts;
	}
}
