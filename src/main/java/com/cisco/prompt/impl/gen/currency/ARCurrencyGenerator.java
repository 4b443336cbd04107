/*
 * Speaks currency amounts as a number followed by a designator prompt named from the currency
 * code. Every number is built with this instance's gender. An amount or fraction of exactly two
 * takes a designator with a "_two" suffix. The three getPlayable overloads take a whole amount, a
 * decimal string, or a whole part plus a fraction, and the latter two fall back on the
 * whole-amount overload for zero and one.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SubstitutePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

public class ARCurrencyGenerator extends DefaultCurrencyGenerator {

  private static final Playable AND = AND_CURRENCY;
  /**
   * Passed to every GeneratedNumber this class builds; it is 1 unless the protected constructor
   * sets another value.
   */
  private int gender = 1;

  protected ARCurrencyGenerator(int gender) {
    this.gender = gender;
  }

  public ARCurrencyGenerator() {
    super();
  }

  /**
   * Main units are the code plus "s" when plural plus "_nc" when not colloquial; fractions are the
   * code plus "_fract" plus "s" when plural. The locale does not change the name.
   */
  static String getPromptName(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
    String symbol = currency.getCurrency();
    if (main) {
      symbol += (plural ? "s" : "");
      if (colloquial == false)
        symbol += "_nc";
    } else {
      symbol += "_fract";
      if (plural)
        symbol += "s";
    }
    return symbol;
  }

  /**
   * Same naming, with "_two" appended when two is set: for code C, a plural fraction with two
   * gives "C_fracts_two".
   */
  static String getPromptName(Currency currency, boolean two, boolean main, boolean plural, boolean colloquial, Locale locale) {
    String symbol = currency.getCurrency();
    if (main) {
      symbol += (plural ? "s" : "");
      if (colloquial == false)
        symbol += "_nc";
    } else {
      symbol += "_fract";
      if (plural)
        symbol += "s";
    }
    if (two)
      symbol += "_two";
    return symbol;
  }

  protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
    String name = getPromptName(currency, main, plural, colloquial, locale);
    // The designator's prompt sits under gen\currency\ with its computed name, and the name is
    // also the second argument.
    return new SystemPrompt("gen\\currency\\" + name, name);
  }

  protected Playable getDesignatorPlayable(Currency currency, boolean two, boolean main, boolean plural, boolean colloquial,
      Locale locale) {

    String name = getPromptName(currency, two, main, plural, colloquial, locale);
    return new SystemPrompt("gen\\currency\\" + name, name);
  }

  protected Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale) {

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // The sign is spoken once, then the rest works on the absolute value.
    if (amount < 0) {
      prompts.add(NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }

    if (amount == 0)
      prompts.add(new GeneratedNumber(0L, true, this.gender));
    else
      prompts.add(new GeneratedNumber(amount, true, this.gender));

    // an amount of exactly two uses the dedicated "_two" designator
    if (amount == 2)
      prompts.add(getDesignatorPlayable(currency, true, true, amount > 1, colloquial, locale));
    else
      prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));
    return prompts;
  }

  protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {

    String s;
    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    int i;

    // The sign is read from the expanded string, so the remaining text holds digits and at most
    // one decimal point.
    if (s.charAt(0) == '-') {
      prompts.add(NEGATIVE_CURRENCY);
      s = s.substring(1);
    }

    i = s.indexOf('.');
    if (i == -1) {
      // Zero and one go through the long overload, so both get the singular main designator
      // (amount > 1 is false).
      if ("0".equals(s)) {
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else if ("1".equals(s)) {
        prompts.add(getPlayable(currency, 1, colloquial, locale));

      } else {
        prompts.add(new GeneratedNumber(s, true, this.gender));
        long amt = Long.parseLong(s);
        if (amt == 2)
          prompts.add(getDesignatorPlayable(currency, true, true, amt > 1, colloquial, locale));
        else
          prompts.add(getDesignatorPlayable(currency, true, amt > 1, colloquial, locale));
      }
    } else {
      // Cents are brought to two digits: ".5" becomes "50" and ".567" becomes "56", cut off
      // without rounding.
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);

      if (cents.length() == 1)
        cents = cents.concat("0");
      else if (cents.length() > 2)
        cents = cents.substring(0, 2);
      boolean started = false;
      // A whole part that is empty or "0" is skipped in colloquial speech; otherwise a zero amount
      // is spoken first so the fraction has a main unit before it.
      if (dollars.length() > 0 && !"0".equals(dollars)) {
        started = true;

        prompts.add(new GeneratedNumber(dollars, true, this.gender));

        long amt = Long.parseLong(dollars);
        if (amt == 2)
          prompts.add(getDesignatorPlayable(currency, true, true, !"1".equals(dollars), colloquial, locale));
        else
          prompts.add(getDesignatorPlayable(currency, true, !"1".equals(dollars), colloquial, locale));

      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      }
      // Cents of "00" add something only when nothing was spoken yet, so "0.00" still says zero in
      // colloquial speech.
      if ("00".equals(cents)) {
        if (!started)
          prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else {
        ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
        if (started) {
          // The conjunction goes in only when a main-unit part was spoken before the fraction.
          subprompts.add(AND);
        }
        long amount = Long.parseLong(cents);
        subprompts.add(new GeneratedNumber(cents, true, this.gender));
        // Exactly two cents gives main=false, plural=true and two=true, so the name is code +
        // "_fract" + "s" + "_two".
        if (amount == 2)
          subprompts.add(getDesignatorPlayable(currency, true, false, !"01".equals(cents), colloquial, locale));
        else
          subprompts.add(getDesignatorPlayable(currency, false, !"01".equals(cents), colloquial, locale));
        prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
      }
    }
    return prompts;
  }

  protected Playable getPlayable(Currency currency, long dollars, int cents, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {
    // Both parts zero delegate to the long overload for the zero phrase.
    if (dollars == 0 && cents == 0)
      return getPlayable(currency, 0, colloquial, locale);

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // A negative sign on either part makes the whole amount negative; both parts are then treated
    // as positive.
    if (dollars < 0 || cents < 0) {
      prompts.add(NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }

    boolean and = false;
    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, this.gender));

      if (dollars == 2)
        prompts.add(getDesignatorPlayable(currency, true, true, dollars != 1, colloquial, locale));
      else
        prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));

      // and records whether the fraction needs a conjunction before it, which is true only after a
      // spoken main part.
      and = cents > 0;

    } else if (!colloquial) {
      // Non-colloquial speech with no whole units still speaks a zero amount before any fraction.
      prompts.add(getPlayable(currency, 0, colloquial, locale));
      and = cents > 0;
    }

    if (cents > 0) {
      ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
      if (and)
        subprompts.add(AND);
      subprompts.add(new GeneratedNumber(cents, true, this.gender));
      if (cents == 2)
        subprompts.add(getDesignatorPlayable(currency, true, false, cents != 1, colloquial, locale));
      else
        subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));
      prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
    }

    return prompts;
  }
}
