/*
 * Speaks euro amounts as a chain of prompts: an optional negative marker, the whole number with
 * its designator, then the fraction with its designator. It takes a long, a decimal string, or a
 * whole plus a fraction, and each generated number gets gender argument 1. "es" and "fr" add a
 * prompt after exact millions. Hebrew ("iw") goes through two helpers that reorder words and fold
 * the joining word into the fraction prompts. A started flag passed from the whole step tells the
 * fraction helper whether to speak joined forms.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

public class EURCurrencyGenerator extends CurrencyGenerator 
{
   private static final Currency EUROPE = Currency.EURO;
   
   protected Playable getPlayable(long whole, boolean longForm, Locale locale) 
   {
      ConcatenatedPrompt ret = new ConcatenatedPrompt();
      String lang = locale.getLanguage();
      if (whole < 0) {
         ret.add(NEGATIVE_CURRENCY);
         whole = Math.abs(whole);
      }

      if (whole == 0) {
         // Zero, for every language, is the number 0 with the plural designator.
         ret.add(new GeneratedNumber(0, 1));
         ret.add(getDesignatorPlayable(EUROPE, true, true, longForm, locale));
      }
      else if (lang.compareTo("iw")==0) 
              {
                 // Hebrew whole amounts above zero go to the helper, which orders number and
                 // designator itself.
                 HEplayWholePart(ret, whole, longForm, locale);
	      }
      else {
         ret.add(new GeneratedNumber(whole, true, 1));

         // For "es" and "fr", exact multiples of a million get OF_CURRENCY between number and
         // designator: 2000000 does, 2000500 does not.
         if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (whole%1000000)==0)
            ret.add(OF_CURRENCY);
         
         ret.add(getDesignatorPlayable(EUROPE, true, whole > 1, longForm, locale));
      }
      return ret;
   }

   protected Playable getPlayable(String amount, boolean longForm, Locale locale)
	   throws InvalidPromptArgumentException 
   {
      String lang = locale.getLanguage();
      String expanded;
      try {
         // A NumberFormatException becomes PromptArgumentFormatException, carrying the caller's
         // text and the original cause.
         expanded = NumberFormat.expand(amount);
      } catch (NumberFormatException x) {
         throw new PromptArgumentFormatException("invalid amount: " + amount, x);
      }

      ConcatenatedPrompt ret = new ConcatenatedPrompt();
      if (expanded.charAt(0) == '-') {
         ret.add(NEGATIVE_CURRENCY);
         expanded = expanded.substring(1);
      }

      int i = expanded.indexOf('.');
      if (i == -1) {
         if (expanded.equals("0")) {
            ret.add(getPlayable(0, longForm, locale));
         } else if (expanded.equals("1") && lang.compareTo("iw")!=0 ) {
            ret.add(getPlayable(1, longForm, locale));
         } 
         else if( lang.compareTo("iw") == 0 )
         {
            Long nDollars = new Long(expanded);
            HEplayWholePart(ret, nDollars.longValue(), longForm, locale);
         }
	 else {
            ret.add(new GeneratedNumber(expanded, true, 1));
            long testPart = (new Long(expanded)).longValue();
            if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (testPart%1000000)==0)
               ret.add(OF_CURRENCY);
            ret.add(getDesignatorPlayable(EUROPE, true, true, longForm, locale));
         }
      }
      else {
         String strWhole = expanded.substring(0, i);
         String strFraction = expanded.substring(i + 1);

         // The fraction is padded or truncated, not rounded, to two digits: "4.5" gives 50 and
         // "4.567" gives 56.
         if (strFraction.length() == 1) {
            strFraction = strFraction.concat("0");
         } else if (strFraction.length() > 2) {
            strFraction = strFraction.substring(0, 2);
         }

         boolean started = false;
         if (strWhole.length() > 0 && !strWhole.equals("0")) {
            started = true;
            if( lang.compareTo("iw") == 0 )
            {
               Long nDollars = new Long(strWhole);
               HEplayWholePart(ret, nDollars.longValue(), longForm, locale);
            }
	    else {
               ret.add(new GeneratedNumber(strWhole, true, 1));
               long testPart = (new Long(strWhole)).longValue();
               if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (testPart%1000000)==0)
                  ret.add(OF_CURRENCY);
               // Both "1" and "01" count as singular for the whole designator.
               boolean singular = strWhole.equals("1") || strWhole.equals("01");
               ret.add(getDesignatorPlayable(EUROPE, true, !singular, longForm, locale));
            }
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
         } else 
         {
            if( lang.compareTo("iw") == 0 )
            {
               // Hebrew fractions pass started to the helper instead of adding AND_CURRENCY, since
               // the helper picks joined prompts itself.
               Integer nCents = new Integer(strFraction);
               HEplayFractPart(ret,nCents.intValue(),started,locale);
            }
	    else {
               if (started) {
					   ret.add(AND_CURRENCY);
					}

               ret.add(new GeneratedNumber(strFraction, true, 1));
               ret.add(getDesignatorPlayable(EUROPE, false, !strFraction.equals("01"),
                  longForm, locale));
            }
         }
      }
      return ret;
   }

   protected Playable getPlayable(long whole, int fraction, 
                                  boolean longForm, Locale locale)
	   throws InvalidPromptArgumentException 
   {
      String lang = locale.getLanguage();

      if (whole == 0 && fraction == 0) {
         return getPlayable(0, longForm, locale);
      }

      ConcatenatedPrompt c = new ConcatenatedPrompt();

      if (whole < 0 || fraction < 0) {
         c.add(NEGATIVE_CURRENCY);
         whole = Math.abs(whole);
         fraction = Math.abs(fraction);
      }

      // The carry keeps the fraction below 100: whole 1 with fraction 130 becomes whole 2 with
      // fraction 30.
      while (fraction >= 100) {
         fraction -= 100;
         whole += 1;
      }

      boolean bStarted = false;
      if (whole > 0) 
      {
         bStarted = true;
         // For Hebrew, no AND_CURRENCY follows the whole part; bStarted alone tells the fraction
         // helper to use its joined forms.
         if( lang.compareTo("iw") == 0 )
         {
            HEplayWholePart(c, whole, longForm, locale);
         }
         else {
            c.add(new GeneratedNumber(whole, true, 1));
            
            if( (lang.compareTo("es")==0 || lang.compareTo("fr")==0) && (whole%1000000)==0)
               c.add(OF_CURRENCY);

            c.add(getDesignatorPlayable(EUROPE, true, whole > 1, longForm, locale));

            if (fraction > 0) {
               c.add(AND_CURRENCY);
            }
         }
      } else if (!longForm) {
         c.add(getPlayable(0, longForm, locale));

         if (fraction > 0) 
         {
            // After a short-form zero, other languages add AND_CURRENCY, while Hebrew only sets
            // bStarted so the helper joins the fraction.
            if( lang.compareTo("iw") != 0 )
               c.add(AND_CURRENCY);
            else
               bStarted = true;
         }
      }

      if (fraction > 0) {
         if( lang.compareTo("iw") == 0 )
         {
            HEplayFractPart(c,fraction,bStarted,locale);
         }
         else {
            c.add(new GeneratedNumber(fraction, true, 1));
				c.add(getDesignatorPlayable(EUROPE, false, fraction > 1,
					longForm, locale));
         }
      }
      return c;
   }

   /**
    * For Hebrew, above 2 speaks the number then the plural designator, and 2 speaks SHNEI then the
    * plural designator. 1 speaks the singular designator followed by the number 1.
    */
   private void HEplayWholePart(ConcatenatedPrompt c1, long whole, boolean longForm,
                                Locale locale)
   {
      if( whole>2 )
         c1.add(new GeneratedNumber(whole, true, 1));
      else if( whole==2)
         c1.add(SHNEI);

      c1.add(getDesignatorPlayable(EUROPE, true, whole > 1, longForm, locale));
            
      if( whole==1 )
         c1.add(new GeneratedNumber(whole, true, 1));
   }
   /**
    * Callers pass a fraction from 1 to 99, and each designator here passes longForm as true. Above
    * 2, a system prompt named from the number plays: with started, 7 names gen\number\7_m_a,
    * described as "and 7 (male)"; without it, gen\number\7_m. Exactly 1 adds AND_CURRENCY when
    * started, then the singular subunit and the number. The remaining case, 2, uses SHNEI or, when
    * started, SHNEI_A.
    */
   private void HEplayFractPart(ConcatenatedPrompt c1, int fraction, boolean started,
                                Locale locale)
   {
      if( fraction>2 )
      {
         String promptName;
         String promptDesc;
         if( started ) {
            promptName = "gen\\number\\" + fraction + "_m_a";
            promptDesc = "and " + fraction + " (male)";
         } else {
            promptName = "gen\\number\\" + fraction + "_m";
            promptDesc = fraction + " (male)";
         }
         c1.add(new SystemPrompt(promptName, promptDesc));
         c1.add(getDesignatorPlayable(EUROPE, false, true, true, locale));
      } 
      else if( fraction==1 )
              {
                 if( started )
                    c1.add(AND_CURRENCY);
                 c1.add(getDesignatorPlayable(EUROPE, false, false, true, locale));
                 c1.add(new GeneratedNumber(fraction, true, 1));
              } 
      else {
         if( !started )
            c1.add(SHNEI);
         else
            c1.add(SHNEI_A);
         c1.add(getDesignatorPlayable(EUROPE, false, true, true, locale));
      }
   }
}
