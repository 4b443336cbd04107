package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.io.File;
import java.util.Locale;

/**
 * This class provides the Russian implementation of the amount spoken in either a
 * colloquial way or not.
 * 
 */
public class RUCurrencyGenerator extends DefaultCurrencyGenerator {
	private static final Playable AND = AND_CURRENCY;
    public static final Playable NUMBER_RU_ODNA = new SystemPrompt("gen"+File.separator+"number"+
    		File.separator+"odna", "odna");
    public static final Playable NUMBER_RU_DVE = new SystemPrompt("gen"+File.separator+"number"+
    		File.separator+"dve", "dve");

	/**
	 * The default gender is 1, and it is passed to every GeneratedNumber, including the split
	 * numbers.
	 */
	private int gender = 1;

	/**
	 * Construct a currency generator with a given GeneratedNumber gender.
	 * 
	 * @param gender
	 *            the GeneratedNumber gender to use. Corresponds to
	 *            GeneratedNumber.GENDER_* constants.
	 */
	protected RUCurrencyGenerator(int gender) {
		super();
		this.gender = gender;
	}

	/**
	 * Constructs a currency generator with the default GeneratedNumber gender.
	 */
	public RUCurrencyGenerator() {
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
	static String getPromptName(Currency currency, boolean main, boolean plural,
			boolean colloquial, Locale locale) {
		String symbol = currency.getCurrency();

		if (main) {
			symbol = symbol.concat((plural) ? "s" : "");
			if (!colloquial) {
				symbol = symbol.concat("_nc");
			}
		} else {
			symbol = symbol.concat("_fract");
			if (plural) {
				symbol = symbol.concat("s");
			}
		}
		return symbol;
	}

	/**
	 * Retrieves the designator prompt that corresponds best to the parameters.
	 */
	@Override
	protected Playable getDesignatorPlayable(Currency currency, boolean main,
			boolean plural, boolean colloquial, Locale locale) {

		String name = getPromptName(currency, main, plural, colloquial, locale);
		return new SystemPrompt("gen\\currency\\" + name, name);
	}
	
	// RUR uses the Russian plural forms chosen by the amount's last digits
	private Playable getDesignatorPlayable(Currency currency, boolean main,
			boolean plural, boolean colloquial, Locale locale, long amount) {
				
		// The RUR check matches currency.toString() ignoring case, not getCurrency(). Every other
		// currency ignores the amount and uses the name-based prompts.
		if (currency.toString().equalsIgnoreCase("RUR")) {
			if (main) {
				// The Russian forms are chosen by the last digits. Endings 1 (except 11) take the
				// singular form; 2 to 4 (except 12 to 14) take the second form; all others,
				// including 0 and 5 to 20, take the third. For example: 21 gives RUR_RUBL, 23
				// gives RUR_RUBLYA, and 13 gives RUR_RUBLEY.
				if (isOneEnded(amount)) {
					return RUR_RUBL;
				} else if (isTwoEnded(amount) || isThreeFourEnded(amount)) {
					return RUR_RUBLYA;
				} else {
					return RUR_RUBLEY;
				}
			} else {
				if (isOneEnded(amount)) {
					return RUR_KOPEYKA;
				} else if (isTwoEnded(amount) || isThreeFourEnded(amount)) {
					return RUR_KOPEYKI;
				} else {
					return RUR_KOPEEK;
				}
			}
		} else {			
			String name = getPromptName(currency, main, plural, colloquial, locale);
			return new SystemPrompt("gen\\currency\\" + name, name);
		}
	}

	// numbers ending in 1 or 2 have their last digit played with the odna/dve prompts
	private void addSpecialGeneratedNumber(ConcatenatedPrompt prompts, int fractional,
			boolean full, int gender) {
    	// The trailing 1 or 2 is spoken with the odna or dve prompt, and the rest of the number is
    	// generated separately. For example, 21 is spoken as 20 followed by odna, and 1 as odna
    	// alone. 11 and 12 are spoken unchanged.
    	if (isOneEnded(fractional)) {
    		if (fractional != 1)
    			prompts.add(new GeneratedNumber(fractional - 1, full, gender));
    		prompts.add(NUMBER_RU_ODNA);
    	} else if (isTwoEnded(fractional)) {
    		if (fractional != 2)
    			prompts.add(new GeneratedNumber(fractional - 2, full, gender));
    		prompts.add(NUMBER_RU_DVE);
    	} else {
			prompts.add(new GeneratedNumber(fractional, full, gender));
    	}
	}
	
	private boolean isOneEnded(long number) {
		// Negative input gives negative remainders, so these tests assume a non-negative number.
		// Callers take the absolute value first.
		if ((number % 10 == 1) && number % 100 != 11) {
			return true;
		}
		return false;
	}

	private boolean isTwoEnded(long number) {
		if ((number % 10 == 2) && number % 100 != 12) {
			return true;
		}
		return false;
	}

	private boolean isThreeFourEnded(long number) {
		long lastDigit = number % 10;
		long lastTwoDigits = number % 100;
		// Last digits 3 and 4 count, except when the last two digits are 13 or 14. A last digit of
		// 2 is handled by isTwoEnded.
		if ((lastDigit > 2) && (lastDigit < 5) &&
				(lastTwoDigits < 13 || lastTwoDigits > 14)) {
			return true;
		}
		return false;
	}

	/**
	 * For Russian, both colloquial and non-colloquial get played (actually with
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
	protected Playable getPlayable(Currency currency, long amount,
			boolean colloquial, Locale locale) {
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
		// The amount is passed on so that RUR can pick its form from the last digits. For other
		// currencies only the plural flag matters.
		prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial,
				locale, amount));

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
	protected Playable getPlayable(Currency currency, String samount,
			boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
		ConcatenatedPrompt prompts;
		String s;

		try {
			s = NumberFormat.expand(samount);
		} catch (NumberFormatException e) {
			throw new PromptArgumentFormatException("invalid amount: "
					+ samount, e);
		}

		prompts = new ConcatenatedPrompt();
		// charAt(0) assumes that the expanded string is non-empty.
		if (s.charAt(0) == '-') {
			prompts.add(NEGATIVE_CURRENCY);
			s = s.substring(1);
		}

		// integer amount
		int dotIndex = s.indexOf('.');
		if (dotIndex == -1) {
			if ("0".equals(s)) {
				prompts.add(getPlayable(currency, 0, colloquial, locale));
			} else if ("1".equals(s)) {
				prompts.add(getPlayable(currency, 1, colloquial, locale));
			} else {
				prompts.add(new GeneratedNumber(s, true, gender));
				long amt = java.lang.Long.parseLong(s);
				prompts.add(getDesignatorPlayable(currency, true, 
					amt > 1, colloquial, locale, amt));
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
			// An empty unit part, or "0", is treated as zero and is only spoken in non-colloquial
			// mode.
			if (dollars.length() > 0 && !"0".equals(dollars)) {
				started = true;
				prompts.add(new GeneratedNumber(dollars, true, gender));
				long amt = java.lang.Long.parseLong(dollars);
				prompts.add(getDesignatorPlayable(currency, true, !dollars.equals("1"),
						colloquial, locale, amt));
			} else if (!colloquial) {
				started = true;
				prompts.add(getPlayable(currency, 0, colloquial, locale));
			}

			// cents amount
			if ("00".equals(cents)) {
				if (!started) {
					prompts.add(getPlayable(currency, 0, colloquial, locale));
				}
			} else {
				// add "AND" between fractions if there's something before
				if (started) {
					prompts.add(AND);
				}
            	// Integer.parseInt of "05" gives 5, so leading zeros are dropped before the
            	// odna/dve split.
            	addSpecialGeneratedNumber(prompts, Integer.parseInt(cents), true, gender);
				prompts.add(getDesignatorPlayable(currency, false, 
					(!(cents.equals("01"))), colloquial, locale, Long.parseLong(cents)));            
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
	protected Playable getPlayable(Currency currency, long dollars, int cents,
			boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
		ConcatenatedPrompt prompts;

		// When both parts are zero, the amount is spoken as a plain zero amount with no fraction.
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
			prompts.add(getDesignatorPlayable(currency, true, dollars != 1,
					colloquial, locale, dollars));
			and = (cents > 0);
		} else if (!colloquial) {
			prompts.add(getPlayable(currency, 0, colloquial, locale));
			and = (cents > 0);
		}

		// cents amount
		if (cents > 0) {
			// add "AND" between fractions if there's something before
			if (and) {
				prompts.add(AND);
			}
        	// Cents ending in 1 or 2 use the odna/dve prompts. For example, 22 is spoken as 20
        	// followed by dve.
        	addSpecialGeneratedNumber(prompts, cents, true, gender);
			prompts.add(getDesignatorPlayable(currency, false, cents != 1,
					colloquial, locale, cents));
		}
		return prompts;
	}
}
