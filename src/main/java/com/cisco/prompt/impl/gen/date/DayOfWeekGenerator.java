/*
 * Speaks the day of the week for a Date or for a day number from 1 to 7. appendTo takes an
 * optional TimeZone at index 1 and a Date or Number at index 0. A Date is placed on a calendar in
 * the resolved zone and its weekday is read back, while a number indexes the prompt table
 * directly. The class keeps its own lazily created cluster time zone source, separate from the one
 * in DateGenerator.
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
import com.cisco.prompt.SystemPrompt;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.util.DateLiteral;
import com.cisco.util.TimeLiteral;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DayOfWeekGenerator  implements PromptGenerator, Constants
{
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7; slot 0 only pads the
	 * array.
	 */
	public static final Playable[] DAYS_OF_WEEK =
	{ 
		EmptyPrompt.prompt, 
		new SystemPrompt( "gen\\date\\sun", "Sunday"),
		new SystemPrompt( "gen\\date\\mon", "Monday"), 
		new SystemPrompt( "gen\\date\\tue", "Tuesday"),
		new SystemPrompt( "gen\\date\\wed", "Wednesday"), 
		new SystemPrompt( "gen\\date\\thu", "Thursday"),
		new SystemPrompt( "gen\\date\\fri", "Friday"), 
		new SystemPrompt( "gen\\date\\sat", "Saturday")
	};

	static ClusterTimeZone clusterTZ = null;
	
	public DayOfWeekGenerator()
	{
		synchronized( DayOfWeekGenerator.class)
		{
			if (clusterTZ == null) {
				clusterTZ = new ClusterTimeZone();
			}
		}
	}

	protected final Playable getPlayable( int dayOfWeek) throws InvalidPromptArgumentException
	{
		// Rejects 0 and 8, so the padding slot is never returned.
		if( dayOfWeek < 1 || dayOfWeek > 7)
			throw new PromptArgumentOutOfRangeException( "invalid day: " + dayOfWeek);

		return DAYS_OF_WEEK[ dayOfWeek];
	}

	protected final Playable getPlayable( Date date, Locale locale, TimeZone tz)
			throws InvalidPromptArgumentException
	{
		Calendar c = Calendar.getInstance( locale);

		// The zone is taken from the caller first, then from a TimeLiteral or DateLiteral, then
		// the cluster primary zone, then the JVM default.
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

		return getPlayable( c.get( Calendar.DAY_OF_WEEK));
	}

	public void appendTo( PromptQueue list, PromptContext pcx, Object[] arguments)
				throws PromptException
	{
		if( arguments == null) {
			return;
		}

		TimeZone tz = null;
		
		// Anything other than a TimeZone at index 1 is rejected; values past index 1 are not read.
		if (arguments.length > 1) {

			Object arg = arguments[1];
			if (arg instanceof TimeZone) {
				tz = (TimeZone) arg;
			} else {
				throw new InvalidPromptArgumentException("invalid argument: " + arg);
			}
		}
		if( arguments.length >= 1) {
			
			Object arg = arguments[0];
			Playable p;

			if( arg instanceof Date)
			{
				p = getPlayable( (Date) arg, pcx.getLocale(), tz);
				p.appendTo( list, pcx);

				return;
			} 
			else if( arg instanceof Number)
			{
				// A number ignores the zone and must already use Calendar numbering, so 1 says
				// Sunday.
				p = getPlayable( ((Number) arg).intValue());
				p.appendTo( list, pcx);

				return;
			} 
			else
				throw new InvalidPromptArgumentException( "invalid argument: "
						+ arg);
		}
	}
}
