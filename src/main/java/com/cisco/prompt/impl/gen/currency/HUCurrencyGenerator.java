/*
 * Builds currency prompts as a ConcatenatedPrompt of an optional NEGATIVE_CURRENCY prompt, the
 * spoken number and a designator SystemPrompt named under gen\currency, with no OF or joiner
 * prompts. The whole-part designator is chosen by a non-negative test, so 0, 1 and larger amounts
 * all take the plural name. The fractional designator is singular only for one. The string and
 * pair overloads call the whole-amount overload to speak a zero whole part and wrap the fraction
 * in a SubstitutePrompt.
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
 * Generator for currency prompts for Hungarian.
 */
public class HUCurrencyGenerator extends DefaultCurrencyGenerator{


	/**
	 * Gender handed to each GeneratedNumber; it stays 1 unless set through the protected
	 * constructor.
	 */
	private int gender = 1;

	protected HUCurrencyGenerator(int gender) {
		super();
		this.gender = gender;
	}

	public HUCurrencyGenerator() {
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
		// After Math.abs the test integerAmount >= 0 holds for 0, 1 and any positive amount, so
		// these all get the plural designator.
		p.add(getDesignatorPlayable(c, true, integerAmount >= 0, colloquial, l));
        return p;
	}

	protected Playable getPlayable(Currency currency, String amount, boolean colloquial, Locale l) throws InvalidPromptArgumentException {
		Playable p;
		try {
			amount = NumberFormat.expand(amount);
		} catch (NumberFormatException nfe) {
			throw new PromptArgumentFormatException("invalid amount: " + amount, nfe);
		}
		p = new ConcatenatedPrompt();
		
		if(amount.charAt(0) == '-'){
			((ConcatenatedPrompt)p).add(NEGATIVE_CURRENCY);
			amount = amount.substring(1);
		}
		int i = amount.indexOf('.');
		if (i == -1) {
			// "1" is handed to the long overload, which still picks the plural name; other integer
			// strings get the plural name directly.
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
			// Cents are padded or truncated to two digits without rounding: "3" gives "30" and
			// "125" gives "12".
			if (cents.length() == 1) {
				cents = cents.concat("0");
			} else if (cents.length() > 2) {
				cents = cents.substring(0, 2);
			}
			if (dol.length() > 0 && !dol.equals("0")) {
				and = true;
				((ConcatenatedPrompt)p).add(new GeneratedNumber(dol, true, gender));
				// The leading '-' was stripped, so for a plain digit string a is non-negative and
				// the designator is plural even for "1".
				long a = Long.parseLong(dol);
				((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, a >= 0, colloquial, l));
			} else if(!colloquial) {
				// Non-colloquial mode speaks the zero whole part; colloquial mode skips it.
				and = true;
				((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
			}
			// Here the flag and only prevents a second zero when cents are "00". In colloquial
			// "0.00" the zero amount is added below.
			if (cents.equals("00")) {
				if (!and) {
					((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
				}
			} else {
				ConcatenatedPrompt c = new ConcatenatedPrompt();
				c.add(new GeneratedNumber(cents, true, gender));
				// Only cents "01" takes the singular fractional designator; "05" and "10" are
				// plural.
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

		// A negative value in either part negates the amount; both parts are then used as
		// magnitudes.
		if(integerAmount < 0 || fractionalAmount < 0){
			((ConcatenatedPrompt)p).add(NEGATIVE_CURRENCY);
			integerAmount = Math.abs(integerAmount);
			fractionalAmount = Math.abs(fractionalAmount);
		}
		// Example: (1, 1) plays 1 with the plural whole designator, then 1 with the singular
		// fractional designator.
		if (integerAmount > 0) {
        	((ConcatenatedPrompt)p).add(new GeneratedNumber(integerAmount, true, gender));
        	((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, integerAmount >= 0, colloquial, l));
        } else if(!colloquial){
        	((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
        }
        if (fractionalAmount > 0) {
        	ConcatenatedPrompt c = new ConcatenatedPrompt();
        	c.add(new GeneratedNumber(fractionalAmount, true, gender));
        	c.add(getDesignatorPlayable(currency, false, 1!= fractionalAmount, colloquial, l));
        	((ConcatenatedPrompt)p).add(new SubstitutePrompt(c, EmptyPrompt.prompt));
        }
		return p;
	}

}
