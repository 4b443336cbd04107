/*
 * Turns dates, years and year-month pairs into spoken prompts for a prompt queue, and leaves the
 * wording to locale subclasses. appendTo reads the positional arguments from the highest index
 * down to pick a time zone, a long-form flag and an hour format, then dispatches on the types of
 * the first values to one of the getPlayable overloads. The base overloads check ranges and return
 * either a ready prompt or null. A ready prompt is EmptyPrompt to say nothing, or a stock year;
 * null tells the overriding subclass to build the prompt itself. All instances share one lazily
 * created cluster time zone source.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.util.DateLiteral;
import com.cisco.util.TimeLiteral;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateGenerator implements PromptGenerator, Constants
{
	/**
	 * Shared by every subclass instance and consulted whenever no zone is given, before falling
	 * back to the JVM default.
	 */
	static ClusterTimeZone clusterTZ = null;

	public DateGenerator()
	{
		// The class lock makes the lazy creation happen only once, even when generators are built
		// on several threads at the same time.
		synchronized( DateGenerator.class)
		{
			if (clusterTZ == null) {
				clusterTZ = new ClusterTimeZone();
			}
		}
	}

	/**
	 * Returns EmptyPrompt when the year should be silent, a stock prompt for 2000 to 2010, or null
	 * so the subclass speaks the number. Example: with longForm true and year 2024, while the
	 * clock in tz is also in 2024, the result is EmptyPrompt, so a long-form date drops the
	 * current year.
	 */
	protected Playable getPlayable( int year, Locale locale, boolean longForm, TimeZone tz)
	{
		// Years above 9999 play nothing rather than failing.
		if (year > 9999) {
			return EmptyPrompt.prompt;
		}
		if( longForm)
		{
			Calendar c = Calendar.getInstance( locale);
			
			// The zone is taken from the caller first, then the cluster primary zone, then the JVM
			// default.
			if (tz == null) {
				tz = clusterTZ.getPrimaryTimezone();
				if (tz == null) {
					tz = TimeZone.getDefault();
				}
			}
			if (tz != null) {
				c.setTimeZone(tz);
			}

			if( c.get( Calendar.YEAR) == year)
			{
				return EmptyPrompt.prompt;
			}
		}

		// YEARS_2K is indexed by year - 2000, so 2007 picks entry 7.
		if( year >= 2000 && year <= 2010)
			return YEARS_2K[ year - 2000];

		return null;
	}

	/**
	 * Final, so every subclass resolves a Date the same way. An explicit zone wins over the zone
	 * carried by a TimeLiteral or DateLiteral, and that zone wins over the cluster and JVM
	 * defaults.
	 */
	protected final Playable getPlayable( Date date, Locale locale, boolean longForm, TimeZone tz)
			throws InvalidPromptArgumentException
	{
		Calendar c = Calendar.getInstance( locale);

		if (tz == null) {
			if (date instanceof TimeLiteral) {
				tz = ((TimeLiteral) date).getTimeZone();
			} else if (date instanceof DateLiteral) {
				tz = ((DateLiteral) date).getTimeZone();
			}
		}
		if (tz == null) {
				tz = clusterTZ.getPrimaryTimezone();
				if (tz == null) {
					tz = TimeZone.getDefault();
				}
		}
		if (tz != null) {
			c.setTimeZone(tz);
		}
		c.setTime( date);

		// Calendar months start at 0, so + 1 maps them to the 1 to 12 range that the other
		// overloads check.
		return getPlayable( c.get( Calendar.YEAR),
					c.get( Calendar.MONTH) + 1,
					c.get( Calendar.DATE),
					locale, longForm, tz);
	}

	/**
	 * Only validates, and returns null for a real date. Subclasses build the prompt after this
	 * returns null and let its exceptions pass through.
	 */
	protected Playable getPlayable( int year, int month, int day, Locale locale, boolean longForm,
			TimeZone tz)
			throws InvalidPromptArgumentException
	{
		if( month < 1 || month > 12)
			throw new PromptArgumentOutOfRangeException( "invalid month: " + month);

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
		// The day is set to 1 before the year and month so that a day left over from the current
		// date cannot roll the month forward; run on the 31st, a request for February would
		// otherwise measure March. Example: year 2024 and month 2 give lastDay 29, so day 30
		// throws.
		c.set( Calendar.DATE, 1);
		c.set( Calendar.YEAR, year);
		c.set( Calendar.MONTH, month - 1);
		int lastDay = c.getActualMaximum( Calendar.DATE);

		if( day < 1 || day > lastDay)
			throw new PromptArgumentOutOfRangeException( "invalid day of month: "
					+ day);

		return null;
	}

	/**
	 * hourformat is dropped here, and the call goes to the six-argument overload, which subclasses
	 * may override.
	 */
	protected Playable getPlayable( int year, int month, int day, Locale locale, boolean longForm,
			int hourformat, TimeZone tz)
			throws InvalidPromptArgumentException
	{
		return getPlayable( year, month, day, locale, longForm, tz);
	}

	/**
	 * Only the month is checked; returning null hands the year-month prompt to the subclass.
	 */
	protected Playable getPlayable( int year, int month, Locale locale, boolean longForm,
			TimeZone tz)
			throws InvalidPromptArgumentException
	{
		if( month < 1 || month > 12)
			throw new PromptArgumentOutOfRangeException( "invalid month: " + month);

		return null;
	}

	public void appendTo( PromptQueue list, PromptContext pcx, Object[] arguments)
				throws PromptException
	{
		// A null argument array plays nothing, and so does an empty array, since no branch below
		// matches it.
		if( arguments == null)
			return;

		boolean longForm = false;
		TimeZone tz = null;

		int hourformat = 0;

		// Trailing arguments are read first and lower indexes overwrite tz, so a TimeZone at index
		// 2 or 1 beats one at index 3, 4 or 5.
		if (arguments.length > 5) {

			Object arg = arguments[5];
			if (arg instanceof TimeZone) {
				tz = (TimeZone) arg;
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + arg);
			}
		}
		// Index 4 may carry either the hour format or a zone.
		if (arguments.length > 4) {

			Object arg = arguments[4];
			if(arg instanceof Number) {
				hourformat = ((Number) arg).intValue();
			} else if (arg instanceof TimeZone) {
				tz = (TimeZone) arg;
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + arg);
			}
		}
		if( arguments.length > 3)
		{
			Object arg = arguments[ 3];
			if( arg instanceof Boolean)
				longForm = ((Boolean) arg).booleanValue();
			else if( arg instanceof Number)
				hourformat = ((Number) arg).intValue();
			else if (arg instanceof TimeZone) {
				tz = (TimeZone) arg;
			} else
				throw new InvalidPromptArgumentException( "invalid argument: "
						+ arg);
		}
		// With three or more values, a non-zone at index 2 means year, month, and then either a
		// day number or a long-form flag. Example: {2024, 3, 15, true} sets longForm from index 3
		// and asks for 15 March 2024.
		if( arguments.length >= 3) {

			Object arg = arguments[ 2];

			if( !(arg instanceof TimeZone))
			{
				arg = arguments[ 0];
				Playable p;
				if( arg instanceof Number)
				{
					int year = ((Number) arg).intValue();

					arg = arguments[ 1];
					if( arg instanceof Number)
					{
						int month = ((Number) arg).intValue();

						arg = arguments[ 2];
						if( arg instanceof Number)
						{
							// Only the ru_RU locale is routed through the overload that carries
							// the hour format.
							if( "ru_RU".equals( pcx.getLocale().toString()))
							{
								p = getPlayable( year, month, ((Number) arg).intValue(),
									pcx.getLocale(), longForm, hourformat, tz);
							}
							else
							{
								p = getPlayable( year, month, ((Number) arg).intValue(),
									pcx.getLocale(), longForm, tz);
							}
						}
						else if( arg instanceof Boolean)
							p = getPlayable( year, month, pcx.getLocale(),
								((Boolean) arg).booleanValue(), tz);
						else
							throw new InvalidPromptArgumentException( "invalid argument: "
									+ arg);
					}
					else
						throw new InvalidPromptArgumentException( "invalid argument: "
								+ arg);
				}
				else
					throw new InvalidPromptArgumentException( "invalid argument: "
							+ arg);

				if( p != null)
					p.appendTo( list, pcx);

				return;
			}
			else
			{
				// A zone at index 2 leaves indexes 0 and 1 to be read below as a date form or a
				// year form.
				tz = (TimeZone)arg;
			}
		}
		if( arguments.length >= 2)
		{
			Object arg = arguments[ 1];

			// At index 1, a Boolean or a zone modifies a Date or year at index 0, while a Number
			// makes the pair {year, month}.
			if( arg instanceof Boolean)
				longForm = ((Boolean) arg).booleanValue();
			else if( arg instanceof Number)
			{
				int month = ((Number) arg).intValue();

				arg = arguments[ 0];
				if( arg instanceof Number)
				{
					Playable p = getPlayable( ((Number) arg).intValue(), month,
							pcx.getLocale(), longForm, tz);
					if( p != null)
						p.appendTo( list, pcx);
					return;
				}
				else
					throw new InvalidPromptArgumentException( "invalid argument: "
							+ arg);
			}
			else if (arg instanceof java.util.TimeZone) {
				tz = (java.util.TimeZone) arg;
			} else
				throw new InvalidPromptArgumentException( "invalid argument: "
						+ arg);
		}
		if( arguments.length >= 1)
		{
			Object arg = arguments[ 0];
			Playable p;

			// A Date speaks the full day, month and year; a Number speaks the year alone.
			if( arg instanceof Date)
			{
				p = getPlayable( (Date) arg, pcx.getLocale(), longForm, tz);
				if( p != null)
					p.appendTo( list, pcx);
				return;
			}
			else if( arg instanceof Number)
			{
				p = getPlayable( ((Number) arg).intValue(), pcx.getLocale(),
						longForm, tz);
				if( p != null)
					p.appendTo( list, pcx);
				return;
			}
			else
				throw new InvalidPromptArgumentException( "invalid argument: "
						+ arg);
		}
	}
}
