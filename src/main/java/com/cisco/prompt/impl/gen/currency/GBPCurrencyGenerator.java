/*
 * Builds spoken prompt sequences for pound amounts given as a long, a decimal string, or separate
 * pound and pence counts, appending number prompts, currency designators and connectors to a
 * ConcatenatedPrompt. Spanish and French pass 2 as the third GeneratedNumber argument for pounds
 * and 1 for pence (the position FICurrencyGenerator fills with its gender field), and insert
 * OF_CURRENCY after exact millions. Hebrew ("iw") goes through HEplayWholePart and
 * HEplayFractPart, which reorder the number and designator. The string and split overloads hand
 * zero to the long overload, and the string overload also hands it a non-Hebrew "1".
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/** This class subclasses CurrencyGenerator specifically for Pounds */
public class GBPCurrencyGenerator
    extends CurrencyGenerator
{
    /**
     * Every designator lookup in this class uses this currency.
     */
    private static final Currency UK = Currency.UK;

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(long amount, boolean coll, Locale l) {
	ConcatenatedPrompt cp = new ConcatenatedPrompt();
	String lang = l.getLanguage();

	if (amount < 0) {
	    // The sign is voiced once as a prefix, and everything after works on the magnitude.
	    cp.add(NEGATIVE_CURRENCY);
	    amount = Math.abs(amount);
	}
        // Zero always takes the plural designator, as in "zero pounds".
        if (amount == 0) {
	    if (((lang.compareTo("es") == 0) || 
		 (lang.compareTo("fr") == 0))) {
		cp.add(new GeneratedNumber(0L,2));
	    } else {
		cp.add(new GeneratedNumber(0L));
	    }
	    cp.add(getDesignatorPlayable(UK, true, true, coll, l));
	} else if (lang.compareTo("iw") == 0) {
	    // Hebrew skips the es/fr handling below, because HEplayWholePart picks its own number form
	    // and word order.
	    HEplayWholePart(cp, amount, coll, l);
	} else {
	    if (((lang.compareTo("es") == 0) || 
		 (lang.compareTo("fr") == 0))) {
		cp.add(new GeneratedNumber(amount, true, 2));		    
	    } else { 
		cp.add(new GeneratedNumber(amount, true));
	    }
	    // For es/fr, 3000000 % 1000000 == 0, so the number is followed by "of" before the
	    // designator; 3500000 gets no connector.
	    if (((lang.compareTo("es") == 0) || 
		 (lang.compareTo("fr") == 0)) &&
		(amount % 1000000 == 0)) {
		cp.add(OF_CURRENCY);
	    }
	    // Only an amount of exactly 1 takes the singular designator.
	    cp.add(getDesignatorPlayable(UK, true,
					 (amount > 1), coll, l));
	}
	return cp;
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(String samount, boolean coll, Locale l)
	throws InvalidPromptArgumentException
    {
	String lang = l.getLanguage();
	String amount;
	try {
	    // The expanded string is parsed by hand below; a format error is rethrown with the
	    // caller's original text.
	    amount = NumberFormat.expand(samount);
	} catch (NumberFormatException e) {
	    throw new PromptArgumentFormatException("invalid amount: " +
						    samount, e);
	}
	ConcatenatedPrompt cp = new ConcatenatedPrompt();

	if (amount.charAt(0) == '-') {
	    cp.add(NEGATIVE_CURRENCY);
	    // With the minus removed, the rest parses as unsigned digits for the Long conversions
	    // below.
	    amount = amount.substring(1);
	}
	int i = amount.indexOf('.');
	if (i == -1) {
	    // No decimal point, just a whole currency amount in pounds.
	    if (amount.equals("0")) {
		cp.add(getPlayable(0, coll, l));
	    } else if ((amount.equals("1")) && (lang.compareTo("iw") != 0)) {
		// A non-Hebrew "1" goes to the long overload, which picks the singular designator there.
		cp.add(getPlayable(1, coll, l));
	    } else if (lang.compareTo("iw") == 0) {
		// Hebrew whole amounts, including "1", are parsed so HEplayWholePart can handle the word
		// order for one and two.
		Long nDollars = new Long(amount);
		HEplayWholePart(cp, nDollars.longValue(), coll, l);
	    } else {
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0))) {
			cp.add(new GeneratedNumber(amount, true, 2));		    
		} else { 
			cp.add(new GeneratedNumber(amount, true));
		}
		// The parsed value only drives the million check, while the digits go to GeneratedNumber
		// as a string.
		long testPart = new Long(amount).longValue();
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0)) &&
			(testPart % 1000000 == 0)) {
			   cp.add(OF_CURRENCY);
	        }
		// Plural is fixed here because "0" and "1" were handled above.
		cp.add(getDesignatorPlayable(UK, true, true, coll, l));
	    }
	} else {
	    // Both whole and fractional components of the amount exist.
	    String wp = amount.substring(0, i);
	    // The two-digit pence form comes from the text after the point: ".5" becomes "50", and
	    // ".567" is cut to "56" without rounding.
	    String fp = amount.substring(i + 1);
	    // Canonicize the fractional part.
	    if (fp.length() == 1) {
		// Amount ended in <pounds>.<d>, convert to <d>0 pence
		fp = fp.concat("0");
	    } else if (fp.length() > 2) {
		// Amount was more than two decimal places, truncate to two
		fp = fp.substring(0, 2);
	    } // Otherwise amount had two decimal places or none after the point
	    
	    // Do the whole portion.
	    boolean started = false;
	    // An empty or "0" whole part is not spoken, so "0.50" starts with pence unless the format
	    // is non-colloquial.
	    if ((wp.length() > 0) && ! wp.equals("0")) {
		started = true;
		if (lang.compareTo("iw") == 0) {
		    Long nWholePart = new Long(wp);
		    HEplayWholePart(cp, nWholePart.longValue(), coll, l);
		} else {
		    if (((lang.compareTo("es") == 0) || 
			    (lang.compareTo("fr") == 0))) {
			    cp.add(new GeneratedNumber(wp, true, 2));		    
		    } else { 
			    cp.add(new GeneratedNumber(wp, true));
		    }
		    long testPart = new Long(wp).longValue();
		    if (((lang.compareTo("es") == 0) || 
			    (lang.compareTo("fr") == 0)) &&
			    (testPart % 1000000 == 0)) {
			       cp.add(OF_CURRENCY);
		    }
		    // A whole part of "01" is also treated as singular.
		    boolean singular = (wp.equals("1") || wp.equals("01"));
		    cp.add(getDesignatorPlayable(UK, true, !singular, coll, l));
		}
	    } else if (! coll) {
		// Non-colloquial format uses zero for no whole part
		started = true;
		// Non-colloquial output says "zero pounds" before the pence.
		cp.add(getPlayable(0, coll, l));
	    }

	    // Do the fractional portion, unless it's .00 where there's
	    // no fractional portion.
	    if (fp.equals("00")) {
		if (! started) {
		    // "0.00" and ".00" still produce one spoken zero amount when nothing else was added.
		    cp.add(getPlayable(0, coll, l));
		}
	    } else {
		if (lang.compareTo("iw") == 0) {
		    Integer nFractPart = new Integer(fp);
		    // Hebrew pence are looked up by their numeric value, so "05" becomes 5.
		    HEplayFractPart(cp, nFractPart.intValue(), started, l);
		} else {
		    if (started) {
			// The "and" connector joins pence only to a spoken whole part.
			cp.add(AND_CURRENCY);
		    }
		    if (((lang.compareTo("es") == 0) || 
		         (lang.compareTo("fr") == 0))) {
		        // Pence use 1 in that argument position, while pounds use 2.
		        cp.add(new GeneratedNumber(fp, true, 1));		    
		    } else { 
			cp.add(new GeneratedNumber(fp, true));
		    }
		    boolean singular = (fp.equals("1") || fp.equals("01"));
		    cp.add(getDesignatorPlayable(UK, false, !singular, coll, l));
		}
	    }
	}
	return(cp);
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(long wholePart, int fractPart,
				   boolean coll, Locale l)
	throws InvalidPromptArgumentException
    {
	// A zero amount is played as zero of the main unit.
	if ((wholePart == 0) && (fractPart == 0)) {
	    // Both parts zero are played as zero pounds, and the sign is not voiced.
	    return(getPlayable(0, coll, l));
	}

	ConcatenatedPrompt cp = new ConcatenatedPrompt();
	String lang = l.getLanguage();

	if (wholePart < 0 || fractPart < 0) {
	    // A negative value in either part makes the whole amount negative, and both parts are made
	    // positive.
	    cp.add(NEGATIVE_CURRENCY);
	    wholePart = Math.abs(wholePart);
	    fractPart = Math.abs(fractPart);
	}
	
	// Canonicize the fractional part.
	while (fractPart >= 100) {
	    // Excess pence carry into pounds: 3 pounds and 250 pence become 5 pounds and 50 pence.
	    wholePart += 1;
	    fractPart -= 100;
	}
	// This flag tells HEplayFractPart to use its "and" forms after a spoken whole part.
	boolean bStarted = false;

	// Do the whole portion.
	if (wholePart > 0) {
	    bStarted = true;

	    if (lang.compareTo("iw") == 0) {
		HEplayWholePart(cp, wholePart, coll, l);
	    } else {
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0))) {
			cp.add(new GeneratedNumber(wholePart, true, 2));		    
		} else { 
			cp.add(new GeneratedNumber(wholePart, true));
		}
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0)) &&
			(wholePart % 1000000 == 0)) {
			   cp.add(OF_CURRENCY);
		}
		// The main designator follows coll, as in the other overloads.
		cp.add(getDesignatorPlayable(UK, true,
					 (wholePart > 1), coll, l));

		if (fractPart > 0) {
		    // Only non-Hebrew output adds "and" here, because HEplayFractPart adds its own
		    // connector.
		    cp.add(AND_CURRENCY);
		}
	    }
	} else if (! coll) {
	    // Non-colloquial format puts in a zero pounds
	    bStarted = true;
	    cp.add(getPlayable(0, coll, l));
	    // Hebrew is skipped for the same reason, since it gets its joined form from bStarted.
	    if ((fractPart > 0) && (lang.compareTo("iw") != 0)) {
		cp.add(AND_CURRENCY);
	    }
	}

	if (fractPart > 0) {
	    if (lang.compareTo("iw") == 0) {
		HEplayFractPart(cp, fractPart, bStarted, l);
	    } else {
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0))) {
			cp.add(new GeneratedNumber(fractPart, true, 1));		    
		} else { 
			cp.add(new GeneratedNumber(fractPart, true));
		}
		// Exactly 1 penny takes the singular designator.
		cp.add(getDesignatorPlayable(UK, false, (fractPart > 1),
					    coll, l));
	    }
	}
	return cp;
    }

    //
    // Internal methods
    // Following 2 methods provides Hebrew extensions to this class

    private void HEplayWholePart(ConcatenatedPrompt cp,
				 long wholePart,
				 boolean coll,
				 Locale l) {
	// Above two, the number comes before a plural designator; exactly two uses SHNEI in place of a
	// generated number.
	if (wholePart > 2) {
	    cp.add(new GeneratedNumber(wholePart, true, 1));
	}
	else if (wholePart == 2) {
	    cp.add(SHNEI);
	}
	cp.add(getDesignatorPlayable(UK, true, (wholePart > 1), coll, l));
    
	// For one, the number is spoken after the singular designator.
	if (wholePart == 1) {
	    cp.add(new GeneratedNumber(wholePart, true, 1));
	}
    }

    private void HEplayFractPart(ConcatenatedPrompt cp,
				 int fractPart,
				 boolean bStarted,
				 Locale l) {
	if (fractPart > 2) {
	    String sPromptName;
	    String sPromptDescription;
	    if (bStarted) {
		// The prompt name is built from the value: 25 after a whole part gives gen\number\25_m_a,
		// and without one gives gen\number\25_m.
		sPromptName = "gen\\number\\" + fractPart + "_m_a";
		sPromptDescription = "and " + fractPart + " (male)";
	    }
	    else {
		sPromptName = "gen\\number\\" + fractPart + "_m";
		sPromptDescription = fractPart + " (male)";
	    }
	    cp.add(new SystemPrompt(sPromptName, sPromptDescription));
	    // Hebrew pence designators always pass true for coll, whatever the caller's format.
	    cp.add(getDesignatorPlayable(UK, false, true, true, l));
	}
	else if (fractPart == 1) {
	    if (bStarted) {
		// For one penny, the connector, the singular designator and then the number are added in
		// that order.
		cp.add(AND_CURRENCY);
	    }
	    cp.add(getDesignatorPlayable(UK, false, false, true, l));
	    cp.add(new GeneratedNumber(fractPart, true, 1));
	}
	else {
	    // Any other value, such as 2, uses SHNEI, or SHNEI_A after a whole part, followed by the
	    // plural designator.
	    if (!bStarted) {
		cp.add(SHNEI);
	    }
	    else {
		cp.add(SHNEI_A);
	    }
	    cp.add(getDesignatorPlayable(UK, false, true, true, l));
	}
    }
}
