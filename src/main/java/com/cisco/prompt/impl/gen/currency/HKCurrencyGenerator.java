/*
 * Builds currency prompts as a ConcatenatedPrompt of an optional NEGATIVE_CURRENCY prompt, the
 * spoken number and a designator SystemPrompt named under gen\currency. It adds no OF prompt after
 * millions and no joiner before the fractional part. The string and pair overloads call the
 * whole-amount overload to speak a zero whole part. They wrap the fraction in a SubstitutePrompt
 * with EmptyPrompt.prompt.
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

/**
 * Generator for currency prompts for Hong Kong.
 */
public class HKCurrencyGenerator extends DefaultCurrencyGenerator{


	/**
	 * Gender handed to each GeneratedNumber; it stays 1 unless the protected constructor sets it.
	 */
	private int gender = 1;

	protected HKCurrencyGenerator(int gender) {
		super();
		this.gender = gender;
	}

	public HKCurrencyGenerator() {
		this(1);
	}

	/**
	 * For whole amounts the name is the getCurrency() value plus s when plural and _nc when not
	 * colloquial. For fractions it is that value plus _fract, and s when plural.
	 */
	static String getPromptName(Currency c, boolean whole, boolean plural, boolean colloquial, Locale l){
		String pname;
		pname = c.getCurrency();

		if(whole){
			pname += ( plural ? "s" : "");
			if(!colloquial){
				// use _nc for non-colloquial amounts
				pname += "_nc";
			}
		}
		else{
			pname += "_fract";
			if(plural){
				pname += "s";
			}
		}
        return pname;
    }

	protected Playable getDesignatorPlayable(Currency c, boolean whole, boolean plural, boolean colloquial, Locale l) {
        String p = getPromptName(c, whole, plural, colloquial, l);
        return new SystemPrompt("gen\\currency\\" + p, p);
    }
	
	/**
	 * 0 and 1 take the singular designator, because plural needs an amount above 1.
	 */
	protected Playable getPlayable(Currency c, long integerAmount, boolean colloquial, Locale l){
		ConcatenatedPrompt p = new ConcatenatedPrompt();

		if(integerAmount < 0){
			p.add(NEGATIVE_CURRENCY);
			integerAmount = Math.abs(integerAmount);
		}
		if(integerAmount == 0){
			p.add(new GeneratedNumber(0L, true, gender));
		} else{
			p.add(new GeneratedNumber(integerAmount, true, gender));
		}
		p.add(getDesignatorPlayable(c, true, integerAmount > 1, colloquial, l));
        return p;
	}

	protected Playable getPlayable(Currency currency, String amount, boolean colloquial, Locale l) throws InvalidPromptArgumentException {
		Playable p;
		try {
			// A failure in NumberFormat.expand surfaces as a PromptArgumentFormatException
			// carrying the raw amount.
			amount = NumberFormat.expand(amount);
		} catch (NumberFormatException nfe) {
			throw new PromptArgumentFormatException("invalid amount: " + amount, nfe);
		}
		p = new ConcatenatedPrompt();
		
		if(amount.charAt(0) == '-')
		{
			((ConcatenatedPrompt)p).add(NEGATIVE_CURRENCY);
			amount = amount.substring(1);
		}
		int i = amount.indexOf('.');
		if (i == -1) {
			// "0" and "1" go through the long overload to get the singular designator; any other
			// integer string uses the plural one.
			if (0 == amount.compareTo("0")) {
				((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
			} else if (0 == amount.compareTo("1")) {
				((ConcatenatedPrompt)p).add(getPlayable(currency, 1, colloquial, l));
			} else {
				((ConcatenatedPrompt)p).add(new GeneratedNumber(amount, true, gender));
				((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, true, colloquial, l));
			}
		}
		else {
			String dol = amount.substring(0, i);
			String cents = amount.substring(i + 1);
			boolean and = false;
			// Cents are padded or truncated to two digits with no rounding: "7" becomes "70" and
			// "456" becomes "45".
			if (cents.length() == 1) {
				cents = cents.concat("0");
			} else if (cents.length() > 2) {
				cents = cents.substring(0, 2);
			}
			// Here the flag and only decides whether a zero amount must still be spoken when cents
			// are "00"; no joiner is ever added.
			if (dol.length() > 0 && !dol.equals("0")) {
				and = true;
				((ConcatenatedPrompt)p).add(new GeneratedNumber(dol, true, gender));
				((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, !dol.equals("1"), colloquial, l));
			} else if(!colloquial) {
				and = true;
				((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
			}
			// Example: colloquial "0.00" speaks nothing for the whole part, so the zero amount is
			// added here.
			if (cents.equals("00")) {
				if (!and) {
					((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
				}
			} else {
				// Example: "2.05" plays 2 and the plural whole designator, then the cents with the
				// plural fractional designator, because only "01" is singular.
				ConcatenatedPrompt c = new ConcatenatedPrompt();
				c.add(new GeneratedNumber(cents, true, gender));
				c.add(getDesignatorPlayable(currency, false, !cents.equals("01"), colloquial, l));
				((ConcatenatedPrompt)p).add(new SubstitutePrompt(c, EmptyPrompt.prompt));
			}
		}
		return p;
	}

	protected Playable getPlayable(Currency currency, long integerAmount, int fractionalAmount, boolean colloquial, Locale l) throws InvalidPromptArgumentException {
		Playable p;
		if(integerAmount == 0 && fractionalAmount == 0){
			return getPlayable(currency, 0, colloquial, l);
		}
		
		p = new ConcatenatedPrompt();

		// If either part is negative the whole amount is negative; both parts are then voiced as
		// magnitudes.
		if(integerAmount < 0 || fractionalAmount < 0){
			((ConcatenatedPrompt)p).add(NEGATIVE_CURRENCY);
			integerAmount = Math.abs(integerAmount);
			fractionalAmount = Math.abs(fractionalAmount);
		}
		// Example: (1, 50) plays 1, the singular whole designator, 50 and the plural fractional
		// designator. Colloquial (0, 50) plays only the fraction.
		if (integerAmount > 0) {
        	((ConcatenatedPrompt)p).add(new GeneratedNumber(integerAmount, true, gender));
        	((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, integerAmount != 1, colloquial, l));
        } else if(!colloquial){
        	((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
        }
        if (fractionalAmount > 0) {
        	ConcatenatedPrompt c = new ConcatenatedPrompt();
        	c.add(new GeneratedNumber(fractionalAmount, true, gender));
        	c.add(getDesignatorPlayable(currency, false, fractionalAmount != 1, colloquial, l));
        	((ConcatenatedPrompt)p).add(new SubstitutePrompt(c, EmptyPrompt.prompt));
        }
		return p;
	}

}
