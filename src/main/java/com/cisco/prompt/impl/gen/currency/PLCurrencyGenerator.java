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
 * This class provides the implementation of the Polish amount spoken in either
 * a colloquial way or not.
 * 
 */
public class PLCurrencyGenerator extends DefaultCurrencyGenerator {
    /**
     * This field is not final, but the shown code never reassigns it.
     */
    private static Playable AND = AND_CURRENCY;
    private int gender = 1;
    private static final int TWELVE = 12;
    private static final int THIRTEEN = 13;
    private static final int FOURTEEN = 14;
    /**
     * This sentinel goes to isUSD2Applicable through the locale-based designator path. Its last
     * digit is 8, so it always falls back to the plain "s" plural.
     */
    private static final long INVALID_CURRENCY = Long.MIN_VALUE;

    /**
     * Construct a currency generator with a given GeneratedNumber gender.
     * 
     * @param gender
     *            the GeneratedNumber gender to use. Corresponds to
     *            GeneratedNumber.GENDER_* constants.
     */
    protected PLCurrencyGenerator(int gender) {
        super();
        this.gender = gender;
    }

    /**
     * Constructs a currency generator with the default GeneratedNumber gender.
     */
    public PLCurrencyGenerator() {
        super();
    }

    /**
     * Provides the prompt name corresponding to the attributes.
     * 
     * @param currency
     *            identifier
     * @param amount
     *            amount used to select the Polish plural form
     * @param main
     *            main unit control
     * @param plural
     *            plural control
     * @param colloquial
     *            colloquial control
     * @return the prompt name
     */
    public static String getPromptName(Currency currency, long amount, boolean main, boolean plural, boolean colloquial) {
        String symbol = currency.getCurrency();

        if (main) {
            if (plural) {
                // The "s2" plural is used for amounts ending in 2, 3 or 4, except 12 to 14. For
                // example, "PLN" with amount 23 and plural gives "PLNs2", and 25 gives "PLNs".
                if (isUSD2Applicable(amount)) {
                    symbol += "s2";
                } else {
                    symbol += "s";
                }
            }
            // As in the main branch, non-colloquial adds "_nc" after any plural suffix, so a value
            // of 3 can produce "PLNs2_nc".
            if (!colloquial) {
                symbol += "_nc";
            }

        } else {
            symbol += "_fract";
            if (plural) {
                if (isUSD2Applicable(amount)) {
                    symbol += "s2";
                } else {
                    symbol += "s";
                }
            }
        }
        return symbol;
    }

    /**
     * Retrieves the designator prompt that corresponds best to the parameters.
     * 
     * @param currency
     *            identifier
     * @param amount
     *            amount used to select the Polish plural form
     * @param main
     *            control. True provides designator for the main portion of the
     *            amount (Dollars). False returns for fractional (cents).
     * @param plural
     *            processing control
     * @param colloquial
     *            Colloquial control. Returns the colloquial form of the prompt.
     */
    protected Playable getDesignatorPolishPlayable(Currency currency, long amount, boolean main, boolean plural,
            boolean colloquial) {
        String name = getPromptName(currency, amount, main, plural, colloquial);

        return new SystemPrompt("gen\\currency\\" + name, name);
    }

    /**
     * Retrieves the designator prompt that corresponds best to the parameters.
     * 
     * @param currency
     *            identifier
     * @param main
     *            control. True provides designator for the main portion of the
     *            amount (Dollars). False returns for fractional (cents).
     * @param plural
     *            processing control
     * @param colloquial
     *            Colloquial control. Returns the colloquial form of the prompt.
     */
    @Override
    protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial,
            Locale locale) {
        // Callers that know only the locale get the amount-independent plural forms.
        return getDesignatorPolishPlayable(currency, INVALID_CURRENCY, main, plural, colloquial);
    }

    /**
     * For Polish, both colloquial and non-colloquial get played (actually with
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

        if (amount < 0) {
            prompts.add(NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }
        if (amount == 0) {
            prompts.add(new GeneratedNumber(0L, true, gender));
        } else {
            prompts.add(new GeneratedNumber(amount, true, gender));
        }

        // The amount selects between "s" and "s2"; amounts above 1 are plural.
        prompts.add(getDesignatorPolishPlayable(currency, amount, true, amount > 1, colloquial));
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
     *            Examples: [0.5] is the $.50 prompt in colloquial mode, but
     *            "$0.50" in non-colloquial mode (currency designator is always
     *            present).
     * @param locale
     *            for localization information
     * @return the Playable representing the amount.
     * @exception InvalidPromptArgumentException
     *                for invalid amount CurrencyFactory.
     */
    @Override
    protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale)
            throws InvalidPromptArgumentException {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Any negative prompt is added to prompts before the amount parts, which keeps the spoken
        // order correct.
        String amount = formatAmountString(samount, prompts);

        // integer amount
        int dotIndex = amount.indexOf('.');
        if (dotIndex == -1) {
            if (amount.equals("0")) {
                prompts.add(getPlayable(currency, 0, colloquial, locale));
            } else if (amount.equals("1")) {
                prompts.add(getPlayable(currency, 1, colloquial, locale));
            } else {
                prompts.add(new GeneratedNumber(amount, true, gender));
                // Long.parseLong can throw NumberFormatException for digits beyond the long range.
                long amt = java.lang.Long.parseLong(amount);
                prompts.add(getDesignatorPolishPlayable(currency, amt, true, true, colloquial));
            }
        } else {
            String dollars = amount.substring(0, dotIndex);
            String cents = processCentsString(amount, dotIndex);

            // dollar amount
            boolean started = false;
            // An empty unit part, as in ".50", counts as zero units.
            long amt = dollars.length() > 0 ? java.lang.Long.parseLong(dollars) : 0;
            if (dollars.length() > 0 && !dollars.equals("0")) {
                started = true;
                prompts.add(new GeneratedNumber(dollars, true, gender));
                prompts.add(getDesignatorPolishPlayable(currency, amt, true, !dollars.equals("1"), colloquial));
            } else if (!colloquial) {
                started = true;
                prompts.add(getPlayable(currency, 0, colloquial, locale));
            }

            // cents amount
            if (cents.equals("00")) {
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
                // The fraction designator picks its plural form from the cents, so 22.05 takes the
                // "s" form because of the 05.
                subprompts.add(getDesignatorPolishPlayable(currency, java.lang.Long.parseLong(cents), false,
                        !(cents.equals("01")), colloquial));

                // use SubstitutePrompt to avoid playing AND if fractional fails
                prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
            }
        }

        return prompts;
    }

    private String formatAmountString(String samount, ConcatenatedPrompt prompts) throws InvalidPromptArgumentException {
        String amount;
        try {
            amount = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        // charAt(0) assumes that expand returned a non-empty string.
        if (amount.charAt(0) == '-') {
            prompts.add(NEGATIVE_CURRENCY);
            amount = amount.substring(1);
        }
        return amount;
    }

    private String processCentsString(String amt, int dotIndex) {
        String cents = amt.substring(dotIndex + 1);

        // normalize cents to a 2 digit number
        if (cents.length() == 1) {
            cents = cents.concat("0");
        } else if (cents.length() > 2) {
            cents = cents.substring(0, 2);
        }
        return cents;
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

        if (dollars == 0 && cents == 0) {
            return getPlayable(currency, 0, colloquial, locale);
        }

        prompts = new ConcatenatedPrompt();
        // A negative value in either part makes the whole amount negative, and both magnitudes are
        // then spoken.
        if (dollars < 0 || cents < 0) {
            prompts.add(NEGATIVE_CURRENCY);
            dollars = Math.abs((long) dollars);
            cents = Math.abs(cents);
        }

        boolean and = false;

        // dollar amount
        if (dollars > 0) {
            prompts.add(new GeneratedNumber(dollars, true, gender));
            // The plural form is chosen by the unit amount, so 3 selects "s2" and 5 selects "s".
            prompts.add(getDesignatorPolishPlayable(currency, dollars, true, dollars != 1, colloquial));
            and = (cents > 0);
        } else if (!colloquial) {
            prompts.add(getPlayable(currency, 0, colloquial, locale));
            // AND only goes before the cents when something has been spoken before them.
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
            // As in the string overload, the fraction plural comes from the cents.
            subprompts.add(getDesignatorPolishPlayable(currency, cents, false, cents != 1, colloquial));

            // use SubstitutePrompt to avoid playing AND if fractional fails
            prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
        }
        return prompts;
    }

    /**
     * Utility method to figure out if USD2 must be played for Polish.
     * 
     * @param amount
     *            amount used to select the Polish plural form
     * @return true if application of USD2 is appropriate
     */
    private static boolean isUSD2Applicable(long amount) {
        String dollarString = String.valueOf(amount);

        // USD2 can be played for the amounts ending with digit 2, 3, or 4
        if (dollarString.endsWith("2") || dollarString.endsWith("3") || dollarString.endsWith("4")) {
            // except these amounts
            if (amount % 100 == TWELVE || amount % 100 == THIRTEEN || amount % 100 == FOURTEEN) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

}
