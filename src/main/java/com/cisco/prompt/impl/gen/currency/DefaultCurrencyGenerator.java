/*
 * Turns appendTo's argument array into spoken prompts for one Currency per call. appendTo
 * validates the arguments, then picks an overload by the amount's type: a whole and fraction pair,
 * a string or big number, a float or double, or any other Number read as a long. The string and
 * split overloads build a ConcatenatedPrompt of sign, whole number and designator, a joining
 * prompt, and fraction and designator. They route zero (and, for strings, one) to the long
 * overload. Subclasses supply getDesignatorPlayable, which picks the unit word from the whole and
 * plural flags.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;

/**
 * A default currency generator is one that uses one currency for each locale.
 *
 */
public abstract class DefaultCurrencyGenerator
	implements PromptGenerator, Constants 
{
   /**
    * Returns a playable for the designator of a currency (dollars, cents, etc).
    */
	protected abstract Playable getDesignatorPlayable(Currency c, 
		boolean whole,
		boolean plural, 
		boolean longForm, 
		Locale locale);

   /**
    * Returns a playable for a currency value.
    */
	protected Playable getPlayable(Currency c, long amount,
			boolean longForm, Locale locale) 
   {
		// Returns the empty prompt. The other overloads send zero here (and the string overload
		// also sends one), so those amounts speak only what this method or an override returns.
		return EmptyPrompt.prompt;
	}

	/**
	 * Returns a playable for a currency value.
	 */
	protected Playable getPlayable(Currency c, double amount, 
                                  boolean longForm, Locale locale)
	   throws InvalidPromptArgumentException 
   {
		// Comparing with == sends both 0.0 and -0.0 to the long overload, so a negative zero never
		// gets the negative prompt.
		if (amount == 0) {
			return getPlayable(c, 0, longForm, locale);
		} else {
			// Other values go through their decimal string, so they follow the string overload's
			// digit handling.
			return getPlayable(c, String.valueOf(amount), longForm, locale);
		}
	}

   /**
	 * Returns a playable for a currency value.
	 */
	protected Playable getPlayable(Currency c, float amount, 
                                  boolean longForm, Locale locale)
	   throws InvalidPromptArgumentException 
   {
		if (amount == 0) {
			return getPlayable(c, 0, longForm, locale);
		} else {
			return getPlayable(c, String.valueOf(amount), longForm, locale);
		}
	}

   /**
    * Returns a playable for a currency value.
    */
	protected Playable getPlayable(Currency c, String amount,
			boolean longForm, Locale locale)
		throws InvalidPromptArgumentException
   {
      String expanded;
      try {
         // A NumberFormatException becomes PromptArgumentFormatException, carrying the caller's
         // text and the original cause.
         expanded = NumberFormat.expand(amount);
      } 
      catch (NumberFormatException e) 
      {
         throw new PromptArgumentFormatException("invalid amount: " +
            amount, e);
      }

      ConcatenatedPrompt c1 = new ConcatenatedPrompt();
      if (expanded.charAt(0) == '-') {
         c1.add(NEGATIVE_CURRENCY);
         expanded = expanded.substring(1);
      }
      
      int i = expanded.indexOf('.');
      if (i == -1) 
      {
         // A whole amount of 0 or 1 goes to the long overload; any other whole amount always takes
         // the plural designator.
         if (expanded.equals("0")) {
            c1.add(getPlayable(c, 0, longForm, locale));
         } else if (expanded.equals("1")) {
            c1.add(getPlayable(c, 1, longForm, locale));
         } else {
            c1.add(new GeneratedNumber(expanded, true));
            c1.add(getDesignatorPlayable(c, true, true, longForm,
               locale));
         }
      } 
      else 
      {
         String strWhole = expanded.substring(0, i);
         String strFraction = expanded.substring(i + 1);

         // The fraction is padded or truncated, not rounded, to two digits: "7.5" gives 50 and
         // "7.509" gives 50.
         if (strFraction.length() == 1) {
            strFraction = strFraction.concat("0");
         } else if (strFraction.length() > 2) {
            strFraction = strFraction.substring(0, 2);
         }

         boolean started = false;
         // With no whole part, the short form speaks a zero first and later joins the fraction
         // with AND_CURRENCY. The long form starts straight with the fraction: "0.25" long gives
         // 25 and the subunit.
         if (strWhole.length() > 0 && !strWhole.equals("0")) {
            started = true;
            c1.add(new GeneratedNumber(strWhole, true));
             // Only "1" is singular here; "01" takes the plural.
             c1.add(getDesignatorPlayable(c, true, !strWhole.equals("1"),
               longForm, locale));
         } else if (!longForm) {
            started = true;
            c1.add(getPlayable(c, 0, longForm, locale));
         }

         // A zero fraction adds nothing unless nothing was spoken yet, so "0.00" in long form
         // still says zero.
         if (strFraction.equals("00")) {
            if (!started) {
               c1.add(getPlayable(c, 0, longForm, locale));
            }
         } else {
            if (started) {
               c1.add(AND_CURRENCY);
            }
            c1.add(new GeneratedNumber(strFraction, true));
             // Only "01" gets the singular subunit: "2.01" yields 2, plural unit, AND, 01,
             // singular subunit.
             c1.add(getDesignatorPlayable(c, false, !strFraction.equals("01"),
               longForm, locale));
         }
      }
      return c1;
   }

   /**
	 * Returns a playable for a currency value.
	 */
	protected Playable getPlayable(Currency c, long whole, int fraction, 
								   boolean longForm, Locale locale)
	    throws InvalidPromptArgumentException 
   {
      if (whole == 0 && fraction == 0) {
         return getPlayable(c, 0, longForm, locale);
      }

      ConcatenatedPrompt c1 = new ConcatenatedPrompt();
      // If either part is negative, the amount is negative and both parts are then spoken as
      // magnitudes.
      if (whole < 0 || fraction < 0) {
         c1.add(NEGATIVE_CURRENCY);
         whole = Math.abs(whole);
         fraction = Math.abs(fraction);
      }
      
      // The carry keeps the fraction below 100: whole 3 with fraction 250 becomes whole 5 with
      // fraction 50.
      while (fraction >= 100) {
         fraction -= 100;
         whole++;
      }
      
      if (whole > 0) {
         c1.add(new GeneratedNumber(whole, true));
         // Singular only when whole is exactly 1.
         c1.add(getDesignatorPlayable(c, true, whole != 1, longForm, locale)); 
         if (fraction > 0) {
            c1.add(AND_CURRENCY);
         }
      } else if (!longForm) {
         c1.add(getPlayable(c, 0, longForm, locale));
         if (fraction > 0) {
            c1.add(AND_CURRENCY);
         }
      }

      if (fraction > 0) {
			c1.add(new GeneratedNumber(fraction, true));					  
      			c1.add(getDesignatorPlayable(c, false, fraction != 1, longForm, locale));
      }
      return c1;
   }

   /**
    * Appends a playable to a prompt queue.
    */
	public void appendTo(PromptQueue queue,
			PromptContext context,
			Object args[])
	   throws PromptException
   {
      // A null array, or one with fewer than two elements, queues nothing. args[0] must be a
      // Currency, and args[3], when present, must be a Boolean setting longForm, which defaults to
      // true.
      if (args != null) 
      {
         boolean longForm = true;
         Currency c = null;

         Object o;
         if (args.length > 0) 
         {
            o = args[0];
            if (o instanceof Currency) {
                c = (Currency)o;
            } else {
                throw new InvalidPromptArgumentException("invalid argument: " + o);
            }
         }

         if (args.length > 3) {
            o = args[3];
            if (o instanceof Boolean) {
                longForm = ((Boolean)o).booleanValue();
            } else {
                throw new InvalidPromptArgumentException("invalid argument: " + o);
            }
         }

         Playable p;

         // With three or more elements, args[2] decides the shape. A Number means args[1] and
         // args[2] are whole and fraction for the split overload, returning early. A Boolean sets
         // longForm, overriding args[3], and args[1] alone is the amount. So {c, 12, 5} speaks 12
         // and 5, while {c, "3.5", Boolean.FALSE} speaks 3.5 in short form.
         if (args.length >= 3) 
         {
            Object oWhole = args[1];
            Object oFraction = args[2];
            if (oFraction instanceof Number) 
            {
               if (oWhole instanceof Number) {
                  long amountWhole = ((Number)oWhole).longValue();
                  int amountFraction = ((Number)oFraction).intValue();
                  
                  p = getPlayable(c,amountWhole,amountFraction, 
                                  longForm, context.getLocale());
                  p.appendTo(queue, context);
                  return;
               } else {
                  throw new InvalidPromptArgumentException("invalid argument: " + oWhole);
               }
            } else if (oFraction instanceof Boolean) {
               longForm = ((Boolean)oFraction).booleanValue();
	    } else {
               throw new InvalidPromptArgumentException("invalid argument: " + oFraction);
            }
         }
         
         if (args.length > 1) 
         {
            o = args[1];
            // Exact types go through their string form. Float and Double are tested before the
            // generic Number branch so their decimals survive, and any other Number is cut to a
            // long.
            if (o instanceof String ||
                o instanceof BigInteger ||
                o instanceof BigDecimal) {
               p = getPlayable(c, String.valueOf(o), longForm, context.getLocale());
            } else if (o instanceof Float) {
               p = getPlayable(c, ((Float)o).floatValue(), longForm, context.getLocale());
            } else if (o instanceof Double) {
               p = getPlayable(c, ((Double)o).doubleValue(), longForm, context.getLocale());
            } else if (o instanceof Number) {
               p = getPlayable(c, ((Number)o).longValue(), longForm, context.getLocale());
            } else {
               throw new InvalidPromptArgumentException("invalid argument: " + o);
            }

            p.appendTo(queue, context);
         }
      }
   }
}
