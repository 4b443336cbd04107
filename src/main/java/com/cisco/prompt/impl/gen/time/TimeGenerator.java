/*
 * Turns the argument array of a time prompt into an hour and minute and hands them to a
 * locale-specific subclass that builds the spoken prompt. appendTo sorts the arguments into
 * hour/minute integers, an HHMM or millisecond number, or a Date, plus an optional colloquial flag
 * and time zone. Numbers and Dates are reduced to hour and minute in a resolved time zone. All of
 * them end at the four-argument getPlayable, where the base version only range-checks and returns
 * null, and a subclass override calls it first and then builds its prompt. Every generator
 * instance shares one static cluster time zone source.
 */
package com.cisco.prompt.impl.gen.time;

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

/**
 * A generator for time prompts. The following time types are
 * supported:
 *
 * <ul>
 *  <li>Specified hours and minutes (integers)
 *  <li>Specifying just a {@link Date} instance, which will
 *   get formated into hours and minutes based on the current
 *   {@link TimeZone}
 *  <li>Specifying a {@link TimeLiteral}
 * </ul>
 * 
 * To use the time generator you specify the following arguments:
 * <ul>
 *   <li>hours
 *   <li>minutes
 *   <li>colloquial (optional boolean)
 *   <li>timezone (optional {@link TimeZone})
 * </ul>
 * 
 * Alternately, you can specify:
 * <ul>
 *   <li>{@link Date} instance or {@link TimeLiteral}
 *   <li>colloquial (optional boolean)
 *   <li>timezone (optional {@link TimeZone})
 * </ul>
 *
 */
public abstract class TimeGenerator implements PromptGenerator, Constants {
    /**
     * Shared by all instances and created once on first construction; it is read when a Date has
     * no time zone of its own and none was passed in.
     */
    static ClusterTimeZone clusterTZ = null;
    
    public TimeGenerator() {
        super();
        
        // The class lock keeps two constructors running at the same time from each creating a
        // ClusterTimeZone.
        synchronized (TimeGenerator.class) {
            if (clusterTZ == null) {
                clusterTZ = new ClusterTimeZone();
            }
        }
    }
	
    /**
     * Main method for the generator ...
     */
    protected final Playable getPlayable(Date time, Locale locale, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Calendar c = Calendar.getInstance(locale);
        // The zone is resolved in this order: the explicit argument, then the zone carried by a
        // TimeLiteral or DateLiteral, then the cluster's primary zone, and last the JVM default.
        if (tz == null) {
            if (time instanceof TimeLiteral) {
                tz = ((TimeLiteral)time).getTimeZone();
            } else if (time instanceof DateLiteral) {
                tz = ((DateLiteral)time).getTimeZone();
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
        c.setTime(time);
        // HOUR_OF_DAY gives 0 to 23 in the chosen zone, so the same Date can be spoken as a
        // different hour for a different tz.
        return getPlayable(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), colloquial, tz);
    }

	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		if ((hour < 0) || (hour > 23)) {
			throw new PromptArgumentOutOfRangeException("invalid hour: " + hour);
		} else if ((minutes < 0) || (minutes > 59)) {
			throw new PromptArgumentOutOfRangeException("invalid minutes: " + minutes);
		}
		
		return null;
	}
    

	/**
	 * Handles cases where time is specified in either hours:minutes or absolute time
	 * 
	 * @throws InvalidPromptArgumentException
	 */
	protected final Playable getPlayable(long time, Locale locale, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
		// A negative number is rejected before it can be read either as HHMM or as milliseconds.
		if (time < 0) {
			throw new PromptArgumentOutOfRangeException("invalid time: " + time);
		}
		
		// Values below 2400 are read as HHMM: 1345 becomes hour 13 and minute 45, while 1275
		// becomes minute 75 and is then rejected by the range check.
		if (time < 2400) {
			int hours = (int)(time/100L);
			int minutes = (int)(time%100L);
		        
			return getPlayable(hours, minutes, colloquial, tz);
		}
		
		// Any value of 2400 or more is taken as milliseconds since the epoch and goes through the
		// Date path, including its time zone fallback.
		return getPlayable(new Date(time), locale, colloquial, tz);
		
	}
    /**
     * Checks the range of the hour and minutes and returns null when
     * they are valid.
     * @throws InvalidPromptArgumentException if either is out of range
     */
	protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
		if ((hour < 0) || (hour > 23)) {
			throw new PromptArgumentOutOfRangeException("invalid hour: " + hour);
		} else if ((minutes < 0) || (minutes > 59)) {
			throw new PromptArgumentOutOfRangeException("invalid minutes: " + minutes);
		}
		
		return null;
	}

	/**
	 * Positions are read from the end backward, so optional trailing arguments are set before the
	 * leading ones are read. For example, {14, 5} speaks 14:05, {date, true} speaks a colloquial
	 * time in the resolved zone, and {1345, zone} speaks 13:45. A null array appends nothing.
	 */
	public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
		if (args != null) {
			boolean colloquial = false;
			TimeZone tz = null;

            // A fourth argument must be a TimeZone, or the call fails.
            if (args.length > 3) {
                Object arg = args[3];
                if (arg instanceof TimeZone) {
                    tz = (TimeZone)arg;
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " + arg);
                }
            }
            
            // The third argument may be the colloquial flag or a time zone; a zone here replaces
            // one given in the fourth position.
            if (args.length > 2) {
                Object arg = args[2];
                if (arg instanceof Boolean) {
                    colloquial = ((Boolean)arg).booleanValue();
                } else if (arg instanceof TimeZone) {
                    tz = (TimeZone)arg;
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " + arg);
                }
            }
            
            // Every branch of this block returns or throws, so with two or more arguments the
            // single-argument code below is never reached.
            if (args.length >= 2) {
                Object arg = args[0];
                Object second = args[1];
                // A numeric second argument means hour and minutes, and both are narrowed with
                // intValue before the range check.
                if (second instanceof Number) {
                    if (arg instanceof Number) {
                        Playable p = getPlayable(((Number)arg).intValue(), ((Number)second).intValue(), colloquial, tz);
                        p.appendTo(queue, context);
                        return;                        
                    } else {
                        throw new InvalidPromptArgumentException("invalid argument: " + arg);
                    }
                } else if (second instanceof Boolean) {
                    // A Boolean in the second position replaces any colloquial value taken from
                    // the third.
                    colloquial = ((Boolean)second).booleanValue();
                    if (arg instanceof Date) {
                        Playable p = getPlayable((Date)arg, context.getLocale(), colloquial, tz);
                        p.appendTo(queue, context);
                        return;                    
                    } else if (arg instanceof Number) {
                        Playable p = getPlayable(((Number)arg).longValue(), context.getLocale(), colloquial, tz);
                        p.appendTo(queue, context);
                        return;                    
                    } else {
                        throw new InvalidPromptArgumentException("invalid argument: " + arg);
                    }
                } else if (second instanceof TimeZone) {
                    // A zone in the second position replaces any zone taken from the later
                    // positions.
                    tz = (TimeZone)second;
                    if (arg instanceof Date) {
                        Playable p = getPlayable((Date)arg, context.getLocale(), colloquial, tz);
                        p.appendTo(queue, context);
                        return;                    
                    } else if (arg instanceof Number) {
                        Playable p = getPlayable(((Number)arg).longValue(), context.getLocale(), colloquial, tz);
                        p.appendTo(queue, context);
                        return;                    
                    } else {
                        throw new InvalidPromptArgumentException("invalid argument: " + arg);
                    }
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " + arg);
                }                
            }
            
            if (args.length > 1) {
                Object arg = args[1];
                if (arg instanceof Boolean) {
                    colloquial = ((Boolean)arg).booleanValue();
                }
                if (arg instanceof TimeZone) {
                    tz = (TimeZone)arg;
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " + arg);
                }
            }
            
            // A single argument must be a Date or a Number, and it is spoken with the colloquial
            // flag off and the zone resolved by fallback.
            if (args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof Date) {
                    Playable p = getPlayable((Date)arg, context.getLocale(), colloquial, tz);
                    p.appendTo(queue, context);
                    return;                    
                } else if (arg instanceof Number) {
                    Playable p = getPlayable(((Number)arg).longValue(), context.getLocale(), colloquial, tz);
                    p.appendTo(queue, context);
                    return;                    
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " + arg);
                }
            }
		}
	}

}
