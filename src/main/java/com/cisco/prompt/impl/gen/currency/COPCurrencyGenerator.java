/*
 * Speaks amounts in a currency built from the code "COP" through three getPlayable overloads: a
 * whole amount, a decimal string, and a whole part plus a fraction. Every number is built with
 * gender 1. Spanish and French amounts that are whole millions get OF_CURRENCY before the
 * designator. The string and two-part forms fall back on the whole-amount overload for zero, and
 * the two-part form carries whole hundreds of the fraction into the whole part.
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

public class COPCurrencyGenerator extends CurrencyGenerator {

  /**
   * Built once from the currency code and shared by every designator lookup in this class.
   */
  private static final Currency COLUMBIA = new Currency("COP");

  protected Playable getPlayable(long amount, boolean colloquial, Locale locale) {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    String lang = locale.getLanguage();

    if (amount < 0) {
      prompts.add(NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }

    if (amount == 0) {
      // Zero passes true for both designator flags, as amounts above one do, so it takes the
      // plural form.
      prompts.add(new GeneratedNumber(0L, 1));
      prompts.add(getDesignatorPlayable(COLUMBIA, true, true, colloquial, locale));
    } else {
      prompts.add(new GeneratedNumber(amount, true, 1));
      // A whole-million amount such as 3000000 gets OF_CURRENCY between the number and the
      // designator; 3000001 does not.
      if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && amount % 1000000 == 0 ) {
        prompts.add(OF_CURRENCY);
      }
      prompts.add(getDesignatorPlayable(COLUMBIA, true, amount > 1, colloquial, locale));
    }
    return prompts;
  }

  protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {
    String lang = locale.getLanguage();

    //expand the formatted amount into plain digits
    String s;
    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // The sign is removed before the decimal point is looked for, so the later substrings hold
    // only digits.
    if (s.charAt(0) == '-') {
      prompts.add(NEGATIVE_CURRENCY);
      s = s.substring(1);
    }

    //holds the location where the decimal point in the currency value occurs
    int i;
    i = s.indexOf('.');
    if (i == -1) {
      //no decimal point, so the value is a whole number
      if (s.equals("0")) {
        prompts.add(getPlayable(0, colloquial, locale));
      } else if (s.equals("1")) {
        prompts.add(getPlayable(1, colloquial, locale));
      } else {
        // Whole strings other than "0" and "1" always take the plural main designator.
        prompts.add(new GeneratedNumber(s, true, 1));
        long testPart = new Long(s).longValue();
        if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0 ) {
          prompts.add(OF_CURRENCY);
        }

        prompts.add(getDesignatorPlayable(COLUMBIA, true, true, colloquial, locale));
      }
    } else {
      String wholePart = s.substring(0, i);
      String fractPart = s.substring(i + 1);


      // The fraction is brought to two digits: "5" becomes "50" and "567" becomes "56", with no
      // rounding.
      if (fractPart.length() == 1)
        fractPart = fractPart.concat("0");
      else if (fractPart.length() > 2)
        fractPart = fractPart.substring(0, 2);
      boolean started = false;
      // Colloquial speech with an empty or "0" whole part skips the main unit, so only the
      // fraction is spoken.
      if (wholePart.length() > 0 && !wholePart.equals("0")) {
                started = true;
        prompts.add(new GeneratedNumber(wholePart, true, 1));
        long testPart = new Long(wholePart).longValue();
        if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0 ) {
          prompts.add(OF_CURRENCY);
        }
        // Only the exact string "1" counts as singular here, so "01" takes the plural designator.
        prompts.add(getDesignatorPlayable(COLUMBIA, true, !wholePart.equals("1"), colloquial, locale));
      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(0, colloquial, locale));
      }

      // A fraction of "00" speaks zero only when nothing was spoken yet, which covers colloquial
      // "0.00".
      if (fractPart.equals("00")) {
        if (!started) {
          prompts.add(getPlayable(0, colloquial, locale));
        }
      } else {
        if (started) {
          // The conjunction joins the main part to the fraction only when a main part was spoken.
          prompts.add(AND_CURRENCY);
        }
        prompts.add(new GeneratedNumber(fractPart, true, 1));
        prompts.add(getDesignatorPlayable(COLUMBIA, false, !fractPart.equals("01"), colloquial, locale));
      }
    }
    return prompts;
  }


  protected Playable getPlayable(long wholePart, int fractPart, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
    String lang = locale.getLanguage();
    //if the value is zero, just speak the generic 'zero' message
    if (wholePart == 0 && fractPart == 0)
      return getPlayable(0, colloquial, locale);

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    //a negative part makes the whole amount negative: speak the sign, then continue with absolute values
    if (wholePart < 0 || fractPart < 0) {
      prompts.add(NEGATIVE_CURRENCY);
      // Math.abs is applied to both parts, so a single negative part still gives positive counts
      // for the carry loop below.
      wholePart = Math.abs(wholePart);
      fractPart = Math.abs(fractPart);
    }

    //carry every full hundred of the fractional part over into the whole part
    while (fractPart >= 100) {
      // Example: a whole part of 1 with a fraction of 205 becomes 3 with 5.
      wholePart += 1 ;
      fractPart -= 100;
    }

    //if there is a whole part
    if (wholePart > 0) {
      prompts.add(new GeneratedNumber(wholePart, true, 1));

      if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && wholePart % 1000000 == 0 ) {
        prompts.add(OF_CURRENCY);
      }
      // The designator follows the colloquial argument, as in the other overloads.
      prompts.add(getDesignatorPlayable(COLUMBIA, true, wholePart > 1, colloquial, locale));
      // The conjunction goes in only when a fraction follows the whole-part designator.
      if (fractPart > 0)
        prompts.add(AND_CURRENCY);
    } else if (!colloquial) {
      // Non-colloquial speech with no whole units speaks the zero phrase before the fraction.
      prompts.add(getPlayable(0, colloquial, locale));

      if (fractPart > 0)
        prompts.add(AND_CURRENCY);
    }
    if (fractPart > 0) {
      prompts.add(new GeneratedNumber(fractPart, true, 1));
      // A fraction of exactly one takes the singular fraction designator; larger fractions take
      // the plural.
      prompts.add(getDesignatorPlayable(COLUMBIA, false, fractPart > 1, colloquial, locale));
    }
    return prompts;
  }
}
