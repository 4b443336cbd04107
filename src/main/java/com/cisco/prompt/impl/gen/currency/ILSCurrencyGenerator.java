/*
 * Speaks shekel amounts in Hebrew by appending prompts to a ConcatenatedPrompt, and returns an
 * empty prompt for any other locale language. The three getPlayable overloads accept a long, a
 * numeric string, or a whole and fractional pair. Each moves the sign into NEGATIVE_CURRENCY, then
 * uses playWholePart for shekels and playFractPart for agorot. The string and pair overloads keep
 * a started flag so the agorot take their connective "and" form only after shekels were spoken,
 * and they call the long overload to voice zero.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/**
 * <p> The ILSCurrencyGenerator handles all Israel culture-based currency
 * generation. </p>
 *
 * @see Generator
 * @see CurrencyGenerator
 */

public class ILSCurrencyGenerator
       extends CurrencyGenerator
{
   private static final Currency ISRAEL = new Currency("ILS");


   protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage();

      if (lang.compareTo("iw") == 0) {
         int gender = 1;

         // Zero gets a GeneratedNumber built with the gender value followed by the plural noun;
         // every other magnitude goes through playWholePart.
         if (amount < 0) {
            prompts.add(NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
         }

         if (amount == 0) {
            prompts.add(new GeneratedNumber(0L, gender));
            prompts.add(colloquial ? SHEKELS : SHEKELS_NC);
         } else {
            playWholePart(prompts, amount, true, colloquial);
         }
      }

      return (prompts);
   }


   protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
             throws InvalidPromptArgumentException
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage();

      if (lang.compareTo("iw") == 0) {
         int gender = 1;
         Integer nCents;
         Long nWhole;
         int i;
         String s;

         try {
            s = NumberFormat.expand(samount);
         }
         catch (NumberFormatException e) {
            throw (new InvalidPromptArgumentException("invalid amount: " + samount, e));
         }

         // The minus is voiced only when some digit from 1 to 9 appears, so an input such as -0.00
         // is not announced as negative.
         if ((s.charAt(0) == '-') && !isZero(s.toCharArray())) {
            prompts.add(NEGATIVE_CURRENCY);
            s = s.substring(1);
         }

         i = s.indexOf('.');
         if (i == - 1) {
            if (s.equals("0")) {
               prompts.add(getPlayable(0, colloquial, locale));
            } else {
               nWhole = new Long(s);
               playWholePart(prompts, nWhole, true, colloquial);
            }
         } else {
            String dollars = s.substring(0, i);
            String cents = s.substring(i + 1);
            boolean started = false;

            // Agorot are normalised to two digits by padding or truncating, never rounding: "5"
            // becomes "50" and "567" becomes "56".
            if (cents.length() == 1) {
               cents = cents.concat("0");
            } else if (cents.length() > 2) {
               cents = cents.substring(0, 2);
            }
            // An empty or "0" shekel part is not spoken as a number; non-colloquial output voices
            // zero shekels instead and marks the phrase as started.
            if ((dollars.length() > 0) && !dollars.equals("0")) {
               started = true;
               nWhole = new Long(dollars);
               nCents = new Integer(cents);
               playWholePart(prompts, nWhole, nCents.intValue() > 0, colloquial);
            } else {
               if (!colloquial) {
                  started = true;
                  prompts.add(getPlayable(0, colloquial, locale));
               }
            }
            // A "00" fraction makes this a whole amount, and zero is voiced only if nothing has
            // been spoken yet, as for colloquial "0.00".
            if (cents.equals("00")) {
               if (!started) {
                  prompts.add(getPlayable(0, colloquial, locale));
               }
            } else {
               // Example: colloquial "0.05" leaves started false, so playFractPart(5, false) adds
               // gen\number\5_f and AGUROT.
               nCents = new Integer(cents);
               playFractPart(prompts, nCents.intValue(), started);
            }
         }
      }

      return (prompts);
   }


   /**
    * Returns true when no digit 1 to 9 appears; signs, points and zeros are passed over, and the
    * loop stops at the first nonzero digit.
    */
   private boolean isZero(char[] cnum)
   {
      boolean isZero = true;

      for (int i = 0; (i < cnum.length) && isZero; i++) {
         if ((cnum[i] == '1') || (cnum[i] == '2') || (cnum[i] == '3') ||
             (cnum[i] == '4') || (cnum[i] == '5') || (cnum[i] == '6') ||
             (cnum[i] == '7') || (cnum[i] == '8') || (cnum[i] == '9')) {
            isZero = false;
         }
      }

      return (isZero);
   }


   /**
    * The number comes before the noun except for one, where the singular noun leads and the number
    * follows: 1 gives SHEKEL then 1, 2 gives SHNEI then SHEKELS, and 0 or 7 give the number then
    * SHEKELS. The colloquial flag picks the plain or _NC noun.
    */
   private void playWholePart(ConcatenatedPrompt prompts, long wholePart, boolean last, boolean colloquial)
   {
      if ((wholePart > 2) || (wholePart == 0)) {
         prompts.add(new GeneratedNumber(wholePart, true, 1));
      } else if (wholePart == 2) {
         prompts.add(SHNEI);
      }

      if (wholePart == 1) {
         prompts.add(colloquial ? SHEKEL : SHEKEL_NC);
         prompts.add(new GeneratedNumber(wholePart, true, 1));
      } else {
         prompts.add(colloquial ? SHEKELS : SHEKELS_NC);
      }
   }


   /**
    * Handles the values the callers pass, 1 to 99. Above 2 the prompt name is built from the
    * value, with an _a suffix once shekels were spoken, e.g. 35 then gives gen\number\35_f_a; 1
    * and 2 use fixed prompts, AGURA_A and SHTEI_A being their forms after shekels.
    */
   private void playFractPart(ConcatenatedPrompt prompts, int fractPart, boolean started)
   {
      if (fractPart > 2) {
         String promptName;
         String promptDesc;
         if (started) {
            promptName = "gen\\number\\" + (fractPart) + "_f_" + "a";
            promptDesc = "and " + (fractPart) + " (female)";
         } else {
            promptName = "gen\\number\\" + (fractPart) + "_f";
            promptDesc = (fractPart) + " (female)";
         }
         prompts.add(new SystemPrompt(promptName, promptDesc));
         prompts.add(AGUROT);
      } else if (fractPart == 1) {
         if (!started) {
            prompts.add(AGURA);
            prompts.add(new GeneratedNumber(fractPart, true, 2));
         } else {
            prompts.add(AGURA_A);
         }
      } else {
         if (!started) {
            prompts.add(SHTEI);
         } else {
            prompts.add(SHTEI_A);
         }
         prompts.add(AGUROT);
      }
   }

   protected Playable getPlayable(
             long wholePart,
             int  fractPart,
             boolean colloquial,
             Locale locale
   ) throws InvalidPromptArgumentException
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage();

      if (lang.compareTo("iw") == 0) {
         int gender = 1;
         boolean started = false;

         // Zero in both parts delegates to the long overload so zero sounds the same everywhere.
         if ((wholePart == 0) && (fractPart == 0)) {
            return (getPlayable(0, colloquial, locale));
         }

         // A negative sign in either part makes the whole amount negative; both parts are then
         // used as magnitudes.
         if ((wholePart < 0) || (fractPart < 0)) {
            prompts.add(NEGATIVE_CURRENCY);
            wholePart = Math.abs(wholePart);
            fractPart = Math.abs(fractPart);
         }

         // Whole hundreds of agorot are carried into shekels, e.g. (3, 250) becomes (5, 50).
         while (fractPart >= 100) {
            wholePart += 1;
            fractPart -= 100;
         }
         if (wholePart > 0L) {
            if (fractPart > 0) {
               playWholePart(prompts, wholePart, false, colloquial);
            } else {
               playWholePart(prompts, wholePart, true, colloquial);
            }
            started = true;
         } else {
            // With no shekels, only non-colloquial output voices zero shekels before the agorot,
            // and that counts as started.
            if (!colloquial) {
               playWholePart(prompts, 0, false, colloquial);
               started = true;
            }
         }
         if (fractPart > 0) { // fract part
            playFractPart(prompts, fractPart, started);
         }
      }
      return (prompts);
   }

}
