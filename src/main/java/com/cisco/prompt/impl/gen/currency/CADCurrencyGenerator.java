/*
 * Speaks Canadian dollar amounts through three getPlayable overloads: a whole amount, a decimal
 * string, and dollars plus cents. Every number is built with gender 1. In Spanish and French,
 * OF_CURRENCY goes between a whole-million count and its designator. The string and
 * dollars-plus-cents forms fall back on the whole-amount overload for zero, and the
 * dollars-plus-cents form carries whole hundreds of cents into dollars.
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

public class CADCurrencyGenerator extends CurrencyGenerator {

  private static final Currency CANADA = Currency.CANADA;

  protected Playable getPlayable(long amount, boolean colloquial, Locale locale) {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    String lang = locale.getLanguage();

    if (amount < 0) {
      prompts.add(NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }

    // Zero is given the same flags as amounts above one (true, true), so it takes the plural
    // designator.
    if (amount == 0) {
      prompts.add(new GeneratedNumber(0L,1));
      prompts.add(getDesignatorPlayable(CANADA, true, true, colloquial, locale));
    } else {
      prompts.add(new GeneratedNumber(amount, true, 1));
      // Spanish and French insert "of" after whole millions
      if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && amount % 1000000 == 0 ) {
        // Example: 2000000 gives number, OF_CURRENCY, designator; 2500000 has a remainder, so no
        // OF_CURRENCY.
        prompts.add(OF_CURRENCY);
      }
      prompts.add(getDesignatorPlayable(CANADA, true, amount > 1, colloquial, locale));
    }
    return prompts;
  }

  protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {

    String lang = locale.getLanguage();
    String s;

    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    int i;

    if (s.charAt(0) == '-') {
      prompts.add(NEGATIVE_CURRENCY);
      s = s.substring(1);
    }

    i = s.indexOf('.');
    if (i == -1) {
      // "0" and "1" are handed to the long overload so they get its zero and singular handling.
      if (s.equals("0")) {
        prompts.add(getPlayable(0, colloquial, locale));
      } else if (s.equals("1")) {
        prompts.add(getPlayable(1, colloquial, locale));
      } else {
        prompts.add(new GeneratedNumber(s, true, 1));
        long testPart = new Long(s).longValue();
        if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0 ) {
          prompts.add(OF_CURRENCY);
        }

        // Any other whole string always takes the plural main designator.
        prompts.add(getDesignatorPlayable(CANADA, true, true, colloquial, locale));
      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);

      // Cents are padded or cut to two digits: ".5" becomes "50" and ".567" becomes "56", with no
      // rounding.
      if (cents.length() == 1)
        cents = cents.concat("0");
      else if (cents.length() > 2)
        cents = cents.substring(0, 2);
      boolean started = false;
      if (dollars.length() > 0 && !dollars.equals("0")) {
        started = true;
        prompts.add(new GeneratedNumber(dollars, true, 1));
        long testPart = new Long(dollars).longValue();
        if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0 )
          prompts.add(OF_CURRENCY);
        // Both "1" and "01" count as one dollar for the designator.
        boolean singular = dollars.equals("1") || dollars.equals("01");
        prompts.add(getDesignatorPlayable(CANADA, true, !singular, colloquial, locale));

      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(0, colloquial, locale));
      }
        // "00" cents speak zero only when nothing was spoken yet, which covers colloquial "0.00".
        if (cents.equals("00")) {
         if (!started) {
              prompts.add(getPlayable(0, colloquial, locale));
            }
         } else {
          if (started) {
              // The conjunction joins a spoken dollar part to the cents; cents alone are spoken
              // without it.
              prompts.add(AND_CURRENCY);
          }
          prompts.add(new GeneratedNumber(cents, true, 1));
          prompts.add(getDesignatorPlayable(CANADA, false, !cents.equals("01"), colloquial, locale));
      }
    }
    return prompts;
  }

  protected Playable getPlayable(long dollars, int cents, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {
    String lang = locale.getLanguage();
    if (dollars == 0 && cents == 0)
      return getPlayable(0, colloquial, locale);

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (dollars < 0 || cents < 0) {
      prompts.add(NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }

    // Runs after the sign is removed, so counts stay non-negative: 3 dollars and 250 cents become
    // 5 dollars and 50 cents.
    while (cents >= 100) {
      dollars += 1 ;
      cents -= 100;
    }

    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, 1));

      if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && dollars % 1000000 == 0 )
        prompts.add(OF_CURRENCY);
      // The designator here follows the colloquial argument, as in the other overloads.
      prompts.add(getDesignatorPlayable(CANADA, true, dollars > 1, colloquial, locale));

      // The conjunction goes in only when cents follow the dollar part.
      if (cents > 0)
        prompts.add(AND_CURRENCY);
    } else if (!colloquial) {
      // Non-colloquial speech says zero dollars before any cents, then the conjunction if cents
      // follow.
      prompts.add(getPlayable(0, colloquial, locale));

      if (cents > 0)
        prompts.add(AND_CURRENCY);
    }
    if (cents > 0) {
      prompts.add(new GeneratedNumber(cents, true, 1));
      // One cent takes the singular fraction designator; more cents take the plural.
      prompts.add(getDesignatorPlayable(CANADA, false, cents > 1, colloquial, locale));
    }

    return prompts;
  }
}
