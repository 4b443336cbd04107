/*
 * Turns a currency amount, given as a whole long, a decimal string or a whole and fractional pair,
 * into a ConcatenatedPrompt: an optional NEGATIVE_CURRENCY prompt, the spoken number, then a
 * designator SystemPrompt named by getPromptName. The string and pair overloads call the
 * whole-amount overload to speak a zero whole part. They voice any fraction after an AND prompt
 * inside a SubstitutePrompt. In es, fr, it and pt, OF_CURRENCY goes between a nonzero whole number
 * of millions and its designator.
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
 * Generic generator for currency prompts.
 * For es, fr, it and pt an "of" prompt is inserted after whole millions.
 */
public class GenericCurrencyGenerator extends DefaultCurrencyGenerator{


	/**
	 * Passed to every GeneratedNumber built here; it stays 1 unless the protected constructor sets
	 * another value.
	 */
	private int gender = 1;
	private static Playable AND = AND_CURRENCY;
	
	protected GenericCurrencyGenerator(int gender) {
		super();
		this.gender = gender;
	}

	public GenericCurrencyGenerator() {
		this(1);
	}

	/**
	 * With the getCurrency() value written as X: a whole, plural, non-colloquial amount gives
	 * Xs_nc, a whole, singular, colloquial amount gives X, and a plural fraction gives X_fracts,
	 * because the colloquial flag only affects whole names.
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
	 * The designator is plural only above 1, so 0 and 1 both take the singular name.
	 */
	protected Playable getPlayable(Currency c, long integerAmount, boolean colloquial, Locale l){
		ConcatenatedPrompt p = new ConcatenatedPrompt();
		String language = l.getLanguage();

		if(integerAmount < 0){
			p.add(NEGATIVE_CURRENCY);
			integerAmount = Math.abs(integerAmount);
		}
		if(integerAmount == 0){
			p.add(new GeneratedNumber(0L, true, gender));
		} else{
			p.add(new GeneratedNumber(integerAmount, true, gender));
		}
		// Example: 3000000 in fr plays the number, then OF, then the designator. 3500000 fails the
		// modulus test, and 0 is excluded explicitly.
		if(integerAmount != 0 && integerAmount % 1000000 == 0 && 
				(0 == language.compareTo("es")
						|| 0 == language.compareTo("fr")
						|| 0 == language.compareTo("it")
						|| 0 == language.compareTo("pt")
						)
		){
			p.add(OF_CURRENCY);
		}
		p.add(getDesignatorPlayable(c, true, integerAmount > 1, colloquial, l));
		
        return p;
	}

	protected Playable getPlayable(Currency currency, String amount, boolean colloquial, Locale l) throws InvalidPromptArgumentException {
		Playable p;
		String language = l.getLanguage();
		try {
			amount = NumberFormat.expand(amount);
		} catch (NumberFormatException nfe) {
			throw new PromptArgumentFormatException("invalid amount: " + amount, nfe);
		}
		p = new ConcatenatedPrompt();
		
		// The sign is voiced once and then stripped, so the compares and the split on '.' see the
		// unsigned text.
		if(amount.charAt(0) == '-'){
			((ConcatenatedPrompt)p).add(NEGATIVE_CURRENCY);
			amount = amount.substring(1);
		}
		int i = amount.indexOf('.');
		if (i == -1) {
			// Exact "0" and "1" reuse the long overload to get their singular designator; every
			// other integer string gets the plural one.
			if (0 == amount.compareTo("0")) {
				((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
			} else if (0 == amount.compareTo("1")) {
				((ConcatenatedPrompt)p).add(getPlayable(currency, 1, colloquial, l));
			} else {
				((ConcatenatedPrompt)p).add(new GeneratedNumber(amount, true, gender));
				long a = Long.parseLong(amount);
				if(a!= 0 && a % 1000000 == 0 && 
						(0 == language.compareTo("es")
								|| 0 == language.compareTo("fr")
								|| 0 == language.compareTo("it")
								|| 0 == language.compareTo("pt")
								)
				){
					((ConcatenatedPrompt)p).add(OF_CURRENCY);
				}
				((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, true, colloquial, l));
			}
		}
		else {
			// An empty whole part, as in ".5", takes the same path as "0".
			String dol = amount.substring(0, i);
			String cents = amount.substring(i+1);
			boolean and = false;
			// Cents become exactly two digits without rounding: "5" gives "50" and "999" gives
			// "99".
			if (cents.length() == 1) {
				cents = cents.concat("0");
			} else if (cents.length() > 2) {
				cents = cents.substring(0, 2);
			}
			// The flag and is set when something is spoken before the cents. It adds the AND
			// joiner and stops a second zero from being spoken.
			if (dol.length() > 0 && !dol.equals("0")) {
				and = true;
				((ConcatenatedPrompt)p).add(new GeneratedNumber(dol, true, gender));
				long a = Long.parseLong(dol);
				if(a != 0 && a % 1000000 == 0 && 
						(0 == language.compareTo("es")
								|| 0 == language.compareTo("fr")
								|| 0 == language.compareTo("it")
								|| 0 == language.compareTo("pt")
								)
				){
					((ConcatenatedPrompt)p).add(OF_CURRENCY);
				}

				((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, !dol.equals("1"), colloquial, l));
			} else if(!colloquial) {
				// A zero whole part is spoken only in non-colloquial mode.
				and = true;
				((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
			}
			// Only a colloquial zero whole part reaches the inner add, so colloquial "0.00" still
			// plays a zero amount.
			if (cents.equals("00")) {
				if (!and) {
					((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
				}
			} else {
				ConcatenatedPrompt c = new ConcatenatedPrompt();
				if (and) {
					c.add(AND);
				}
				c.add(new GeneratedNumber(cents, true, gender));
				// Example: non-colloquial "0.01" plays zero and the singular whole designator,
				// then AND, 01 and the singular fractional designator.
				c.add(getDesignatorPlayable(currency, false, !cents.equals("01"), colloquial, l));
				((ConcatenatedPrompt)p).add(new SubstitutePrompt(c, EmptyPrompt.prompt));
			}
		}
		return p;
	}

	/**
	 * A negative value in either part marks the amount negative; both parts are then used as
	 * magnitudes.
	 */
	protected Playable getPlayable(Currency currency, long integerAmount, int fractionalAmount, boolean colloquial, Locale l) throws InvalidPromptArgumentException {
		Playable p;
		String language = l.getLanguage();
		
		if(integerAmount == 0 && fractionalAmount == 0){
			return getPlayable(currency, 0, colloquial, l);
		}
		
		p = new ConcatenatedPrompt();

		if(integerAmount < 0 || fractionalAmount < 0){
			((ConcatenatedPrompt)p).add(NEGATIVE_CURRENCY);
			integerAmount = Math.abs(integerAmount);
			fractionalAmount = Math.abs(fractionalAmount);
		}
		boolean and = false;
		// Example: (3, 25) plays 3, the plural whole designator, AND, 25 and the plural fractional
		// designator. Colloquial (0, 7) has no whole part and so no AND.
		if (integerAmount > 0) {
			and = fractionalAmount > 0;
        	((ConcatenatedPrompt)p).add(new GeneratedNumber(integerAmount, true, gender));
        	if(integerAmount % 1000000 == 0 && 
        			(0 == language.compareTo("es")
    						|| 0 == language.compareTo("fr")
    						|| 0 == language.compareTo("it")
    						|| 0 == language.compareTo("pt")
    						)
        	){
        		((ConcatenatedPrompt)p).add(OF_CURRENCY);
        	}
        	((ConcatenatedPrompt)p).add(getDesignatorPlayable(currency, true, integerAmount != 1, colloquial, l));
        } else if(!colloquial){
        	((ConcatenatedPrompt)p).add(getPlayable(currency, 0, colloquial, l));
        	and = fractionalAmount > 0;
        }
        if (fractionalAmount > 0) {
        	ConcatenatedPrompt c = new ConcatenatedPrompt();
        	if (and) {
        		c.add(AND);
        	}
        	c.add(new GeneratedNumber(fractionalAmount, true, gender));
        	c.add(getDesignatorPlayable(currency, false, fractionalAmount != 1, colloquial, l));
        	((ConcatenatedPrompt)p).add(new SubstitutePrompt(c, EmptyPrompt.prompt));
        }
		return p;
	}

}
