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

/**
 * This class provides the dutch implementation of the amount spoken
 * in either a colloquial way or not.
 * 
 */
public class NLCurrencyGenerator extends DefaultCurrencyGenerator {
    private static final Playable AND = AND_CURRENCY;
    /**
     * The default gender is 1, and it is passed to every GeneratedNumber.
     */
    private int gender = 1;

    /**
     * Construct a currency generator with a given GeneratedNumber gender.
     * 
     * @param gender
     *            the GeneratedNumber gender to use. Corresponds to
     *            GeneratedNumber.GENDER_* constants.
     */
    protected NLCurrencyGenerator(int gender) {
        super();
        this.gender = gender;
    }

    /**
     * Constructs a currency generator with the default GeneratedNumber gender.
     */
    public NLCurrencyGenerator() {
        super();
    }

    /**
     * Provides the prompt name corresponding to the attributes.
     * 
     * @param currency
     *            Currency identifier
     * @param main
     *            main unit control
     * @param plural
     *            plural control
     * @param colloquial
     *            colloquial control
     * @return the prompt name
     */
    static String getPromptName(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
        String symbol = currency.getCurrency();

        // Main-unit names add "s" for plural and then "_nc" for non-colloquial. Fraction names
        // never carry "_nc", so "USD" with plural gives "USD_fracts" whatever the colloquial flag
        // is.
        if (main) {
            symbol += (plural) ? "s" : "";
            if (!colloquial) {
                symbol += "_nc";
            }
        } else {
            symbol += "_fract";
            if (plural) {
                symbol += "s";
            }
        }
        return symbol;
    }

    /**
     * Retrieves the designator prompt that corresponds best to the parameters.
     */
    @Override
    protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial,
            Locale locale) {

        String name = getPromptName(currency, main, plural, colloquial, locale);
        return new SystemPrompt("gen\\currency\\" + name, name);
    }

    /**
     * For Dutch, both colloquial and non-colloquial get played (actually with
     * any language that's setup the same).
     * 
     * @param currency
     *            identifier
     * @param amount
     *            of the currency in whole units
     * @param colloquial
     *            selects the colloquial form of the designator prompt
     * @param locale
     *            for localization information
     * @return the Playable representing the amount.
     */
    @Override
    protected Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = locale.getLanguage();

        // A negative amount plays the negative prompt first and then the magnitude; Long.MIN_VALUE
        // stays negative after Math.abs.
        if (amount < 0) {
            prompts.add(NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        if (amount == 0) {
            prompts.add(new GeneratedNumber(0L, true, gender));
        } else {
            prompts.add(new GeneratedNumber(amount, true, gender));
        }

        // process Spanish and French numbers when a number is in the millions
        if (amount != 0 && ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && (amount % 1000000 == 0)) {
            prompts.add(OF_CURRENCY);
        }
        // Only amounts above 1 take the plural designator, so 0 and 1 use the singular name. For
        // example, currency "USD" with colloquial false gives "USD_nc" for 1 and "USDs_nc" for 5.
        prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));

        return prompts;
    }

    /**
     * Process the given amount string and return the Playable that corresponds
     * to it.
     * 
     * @param currency
     *            identifier
     * @param amount
     *            String representation of a floating point (with 1 or 2
     *            fractional digits) number expressed in the unit amount without
     *            commas (only dots for fractions if needed). "6.25", "-6.25" and
     *            "10" would be legal values.
     * @param colloquial
     *            if true, drop parts (main/fraction) if amount not present.
     *            Examples: [0.5] is the $.50 prompt in colloquial mode,
     *            but "$0.50" in non-colloquial mode (currency designator is
     *            always present).
     * @param locale
     *            for localization information
     * @return the Playable representing the amount.
     * @exception InvalidPromptArgumentException
     *                for invalid amount CurrencyFactory.
     */
    @Override
    protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale)
            throws InvalidPromptArgumentException {
        ConcatenatedPrompt prompts;
        String s;
        String lang = locale.getLanguage();

        try {
            s = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        prompts = new ConcatenatedPrompt();
        // The expanded string is taken to be non-empty; an empty result would throw
        // StringIndexOutOfBoundsException here.
        if (s.charAt(0) == '-') {
            prompts.add(NEGATIVE_CURRENCY);
            s = s.substring(1);
        }

        // integer amount
        int dotIndex = s.indexOf('.');
        if (dotIndex == -1) {
            // "0" and "1" are routed to the long overload so they share its singular designator
            // and its zero wording.
            if ("0".equals(s)) {
                prompts.add(getPlayable(currency, 0, colloquial, locale));
            } else if ("1".equals(s)) {
                prompts.add(getPlayable(currency, 1, colloquial, locale));
            } else {
                prompts.add(new GeneratedNumber(s, true, gender));
                // Long.parseLong throws NumberFormatException, not PromptArgumentFormatException,
                // for digits that exceed the long range.
                long amt = java.lang.Long.parseLong(s);
                if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
                    if (amt % 1000000 == 0) {
                        prompts.add(OF_CURRENCY);
                    }
                }
                // Every integer other than "0" and "1" is plural here, including "-1" once the
                // sign has been removed.
                prompts.add(getDesignatorPlayable(currency, true, true, colloquial, locale));
            }

        } else {
            String dollars = s.substring(0, dotIndex);
            String cents = s.substring(dotIndex + 1);

            // normalize cents to a 2 digit number
            if (cents.length() == 1) {
                cents = cents.concat("0");
            } else if (cents.length() > 2) {
                cents = cents.substring(0, 2);
            }

            // dollar amount
            boolean started = false;
            // An empty unit part such as ".50" counts as zero, and so does "0". A form like "00"
            // does not equal "0", so it is spoken as a number.
            if (dollars.length() > 0 && !"0".equals(dollars)) {
                started = true;
                prompts.add(new GeneratedNumber(dollars, true, gender));
                // process Spanish and French numbers when a number is in the millions
                long amt = java.lang.Long.parseLong(dollars);
                if (amt != 0 && ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0))) {
                    if (amt % 1000000 == 0) {
                        prompts.add(OF_CURRENCY);
                    }
                }
                prompts.add(getDesignatorPlayable(currency, true, !"1".equals(dollars), colloquial, locale));
            } else if (!colloquial) {
                started = true;
                prompts.add(getPlayable(currency, 0, colloquial, locale));
            }

            // cents amount
            if ("00".equals(cents)) {
                // With both parts zero in colloquial mode, nothing has been added yet, so the zero
                // amount is spoken here. That way the result is never silent.
                if (!started) {
                    prompts.add(getPlayable(currency, 0, colloquial, locale));
                }
            } else {
                // add "AND" between fractions if there's something before;
                // group AND, the cents number and the fractional designator
                // so that either all of them are played or none
                ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
                if (started) {
                    subprompts.add(AND);
                }
                subprompts.add(new GeneratedNumber(cents, true, gender));
                // Only "01" uses the singular fraction designator; "00" never reaches this point.
                subprompts.add(getDesignatorPlayable(currency, false, !("01".equals(cents)), colloquial, locale));

                // use SubstitutePrompt to avoid playing AND if fractional fails
                prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
            }
        }

        return prompts;
    }

    /**
     * Process the given amount and return the Playable that corresponds to it.
     * 
     * @param currency
     *            identifier
     * @param dollars
     *            unit amount
     * @param cents
     *            fractional amount
     * @param colloquial
     *            if true, drop parts (main/fraction) if amount not present.
     * @param locale
     *            for localization information
     * @return the Playable representing the amount.
     * @exception InvalidPromptArgumentException
     *                for invalid amount CurrencyFactory.
     */
    @Override
    protected Playable getPlayable(Currency currency, long dollars, int cents, boolean colloquial, Locale locale)
            throws InvalidPromptArgumentException {
        ConcatenatedPrompt prompts;
        String lang = locale.getLanguage();

        // When both parts are zero, the amount is spoken as a plain zero amount, without a
        // fraction.
        if (dollars == 0 && cents == 0) {
            return getPlayable(currency, 0, colloquial, locale);
        }

        prompts = new ConcatenatedPrompt();
        // A negative value in either part makes the whole amount negative. Both magnitudes are
        // spoken, so -5 dollars with 30 cents sounds like minus 5 and 30.
        if (dollars < 0 || cents < 0) {
            prompts.add(NEGATIVE_CURRENCY);
            dollars = Math.abs((long) dollars);
            cents = Math.abs(cents);
        }

        boolean and = false;

        // dollar amount
        if (dollars > 0) {
            prompts.add(new GeneratedNumber(dollars, true, gender));
            // process Spanish and French numbers when a number is in the millions
            if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
                if (dollars % 1000000 == 0) {
                    prompts.add(OF_CURRENCY);
                }
            }
            prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));
            // AND is only needed when a cents part follows something that has already been spoken.
            and = (cents > 0);
        } else if (!colloquial) {
            prompts.add(getPlayable(currency, 0, colloquial, locale));
            and = (cents > 0);
        }

        // cents amount
        if (cents > 0) {
            // add "AND" between fractions if there's something before;
            // group AND, the cents number and the fractional designator
            // so that either all of them are played or none
            ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
            if (and) {
                subprompts.add(AND);
            }
            subprompts.add(new GeneratedNumber(cents, true, gender));
            subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));

            // use SubstitutePrompt to avoid playing AND if fractional fails
            prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
        }
        return prompts;
    }
}
