/*
 * Speaks amounts in the currency built from the code "DEM" as a chain of prompts. The chain holds
 * an optional negative marker, the whole number with its designator, a joining prompt, and the
 * two-digit fraction with its own designator. Three overloads take a long, a decimal string, or a
 * whole plus a fraction. The string form hands zero and one back to the long overload, and the
 * split form hands zero back. The locale's language steers word choice: "de" passes gender 2 to
 * generated numbers, while "es" and "fr" insert an extra prompt after exact millions.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

public class DEMCurrencyGenerator extends CurrencyGenerator 
{
   /**
    * Designator key for every getDesignatorPlayable call here; the whole flag then picks the main
    * unit or the fractional one.
    */
   private static final Currency GERMANY = new Currency("DEM");

   protected Playable getPlayable(long whole, boolean longForm, Locale locale) 
   {
      ConcatenatedPrompt ret = new ConcatenatedPrompt();
      String lang = locale.getLanguage();
      // Gender argument for each GeneratedNumber: 2 when the language is "de", otherwise 1; the
      // other two overloads repeat this choice.
      int gender = 1;
      if ( lang.compareTo("de")==0 )
         gender = 2;

      if (whole < 0) {
         ret.add(NEGATIVE_CURRENCY);
         whole = Math.abs(whole);
      }

      // Zero takes the plural designator rather than the singular.
      if (whole == 0) {
         ret.add(new GeneratedNumber(0, gender));
         ret.add(getDesignatorPlayable(GERMANY, true, true, longForm, locale));
      } else {
         ret.add(new GeneratedNumber(whole, true, gender));

         // For "es" and "fr", an extra prompt sits between number and designator on exact
         // multiples of a million: 3000000 gives number, OF_CURRENCY, designator, but 3000001
         // skips it.
         if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (whole%1000000)==0)
            ret.add(OF_CURRENCY);
         
         ret.add(getDesignatorPlayable(GERMANY, true, whole > 1, longForm, locale));
      }
      return ret;
   }

   protected Playable getPlayable(String amount, boolean longForm, Locale locale)
	   throws InvalidPromptArgumentException 
   {
           String lang = locale.getLanguage();
           int gender = 1;
           if( lang.compareTo("de")==0 )
              gender = 2;

	   String expanded;
	   try {
		   expanded = NumberFormat.expand(amount);
	   } catch (NumberFormatException x) {
		   throw new PromptArgumentFormatException("invalid amount: " + amount, x);
	   }

	   ConcatenatedPrompt ret = new ConcatenatedPrompt();
           if (expanded.charAt(0) == '-') {
		   ret.add(NEGATIVE_CURRENCY);
		   expanded = expanded.substring(1);
	   }

           // Without a decimal point, 0 and 1 reuse the long overload so they match its zero and
           // singular handling; larger values are spoken from the string and always take the
           // plural designator.
           int i = expanded.indexOf('.');
	   if (i == -1) {
		   if (expanded.equals("0")) {
			   ret.add(getPlayable(0, longForm, locale));
		   } else if (expanded.equals("1")) {
			   ret.add(getPlayable(1, longForm, locale));
		   } else {
			   ret.add(new GeneratedNumber(expanded, true, gender));
                           long testPart = (new Long(expanded)).longValue();
                           if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (testPart%1000000)==0)
                              ret.add(OF_CURRENCY);
			   ret.add(getDesignatorPlayable(GERMANY, true, true, longForm, locale));
		   }
	   } else {
		   String strWhole = expanded.substring(0, i);
		   String strFraction = expanded.substring(i + 1);

		   // The fraction is forced to exactly two digits by padding or truncating, not rounding:
		   // "3.5" becomes 50 and "3.567" becomes 56.
		   if (strFraction.length() == 1) {
			   strFraction = strFraction.concat("0");
		   } else if (strFraction.length() > 2) {
			   strFraction = strFraction.substring(0, 2);
		   }

		   // started records whether anything was spoken before the fraction; it decides whether
		   // AND_CURRENCY joins the parts and whether a lone zero is still needed.
		   boolean started = false;
		   if (strWhole.length() > 0 && !strWhole.equals("0")) {
			   started = true;
			   ret.add(new GeneratedNumber(strWhole, true, gender));
                           long testPart = (new Long(strWhole)).longValue();
                           if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (testPart%1000000)==0)
			         ret.add(OF_CURRENCY);
                           boolean singular = strWhole.equals("1") || strWhole.equals("01");
                           ret.add(getDesignatorPlayable(GERMANY, true, !singular, longForm, locale));
			} else if (!longForm) {
				started = true;
                           ret.add(getPlayable(0, longForm, locale));
			}

			// A zero fraction adds nothing unless nothing was spoken yet, so "0.00" in long form
			// still says zero.
			if (strFraction.equals("00")) {
				if (!started) {
                      ret.add(getPlayable(0, longForm, locale));
                       }
			} else {
				if (started) {
					ret.add(AND_CURRENCY);
				}
                                      // In German long form, the fraction is spoken without the
                                      // gender argument and, below, without a fractional
                                      // designator; every other case keeps both.
                                      if( longForm && lang.compareTo("de")==0 )
                                         ret.add(new GeneratedNumber(strFraction, true));
                                      else
				         ret.add(new GeneratedNumber(strFraction, true, gender));
                                      if( !longForm || lang.compareTo("de")!=0 )
				   ret.add(getDesignatorPlayable(GERMANY, false, false, longForm, locale));
			}
		}
		return ret;
	}

   protected Playable getPlayable(long whole, int fraction, 
                                  boolean longForm, Locale locale)
	   throws InvalidPromptArgumentException 
   {
      String lang = locale.getLanguage();
      int gender = 1;
      if( lang.compareTo("de")==0 )
         gender = 2;

      if (whole == 0 && fraction == 0) {
         return getPlayable(0, longForm, locale);
      }

      ConcatenatedPrompt c = new ConcatenatedPrompt();

      // If either part is negative, the amount is negative and both parts become magnitudes: whole
      // -2 with fraction 30 speaks as negative, 2, and 30.
      if (whole < 0 || fraction < 0) {
         c.add(NEGATIVE_CURRENCY);
         whole = Math.abs(whole);
         fraction = Math.abs(fraction);
      }

      // A fraction of 100 or more carries into the whole: whole 2 with fraction 250 becomes whole
      // 4 with fraction 50.
      while (fraction >= 100) {
         fraction -= 100;
         whole += 1;
      }

      if (whole > 0) {
         c.add(new GeneratedNumber(whole, true, gender));

         if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (whole%1000000)==0)
            c.add(OF_CURRENCY);

         // The whole designator follows longForm, as in the other overloads.
         c.add(getDesignatorPlayable(GERMANY, true, whole > 1, longForm, locale));

         if (fraction > 0) {
            c.add(AND_CURRENCY);
         }
      } else if (!longForm) {
         c.add(getPlayable(0, longForm, locale));

         if (fraction > 0) {
            c.add(AND_CURRENCY);
         }
      }

      if (fraction > 0) {
             if( longForm && lang.compareTo("de")==0 )
                c.add(new GeneratedNumber(fraction, true));
             else
                c.add(new GeneratedNumber(fraction, true, gender));

             if( !longForm || lang.compareTo("de")!=0 )
                c.add(getDesignatorPlayable(GERMANY, false, false, 
                                         longForm, locale));
      }
      return c;
   }
}
