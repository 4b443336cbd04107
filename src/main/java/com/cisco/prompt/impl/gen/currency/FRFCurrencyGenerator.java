package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/** This class subclasses CurrencyGenerator specifically for French francs */
public class FRFCurrencyGenerator
    extends CurrencyGenerator
{
    /**
     * The currency is fixed, so these overloads take no Currency argument.
     */
    private static final Currency FRANCE	= new Currency("FRF");

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(long amount,
				   boolean coll, Locale l) {
	ConcatenatedPrompt cp = new ConcatenatedPrompt();
	String lang = l.getLanguage();

	if (amount < 0) {
	    cp.add(NEGATIVE_CURRENCY);
	    amount = Math.abs(amount);
	}
        if (amount == 0) {
	    // Zero takes gender 1 with the plural designator, unlike the one-and-below singular rule
	    // used for other amounts.
	    cp.add(new GeneratedNumber(0L,1));
	    cp.add(getDesignatorPlayable(FRANCE, true, true, coll, l));
	} else {
	    // Gender 1 is hard-coded for both francs and centimes.
	    cp.add(new GeneratedNumber(amount, true, 1));
	    // For Spanish and French, exact millions get the "of" connector before the designator.
	    if (((lang.compareTo("es") == 0) || 
		(lang.compareTo("fr") == 0)) &&
		(amount % 1000000 == 0)) {
		cp.add(OF_CURRENCY);
	    }
	    cp.add(getDesignatorPlayable(FRANCE, true,
				     (amount > 1), coll, l));
	}
	return cp;
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(String samount,
				   boolean coll, Locale l)
	throws InvalidPromptArgumentException
    {
	String lang = l.getLanguage();
	String amount;
	try {
	    amount = NumberFormat.expand(samount);
	} catch (NumberFormatException e) {
	    throw new PromptArgumentFormatException("invalid amount: " +
						    samount, e);
	}
	ConcatenatedPrompt cp = new ConcatenatedPrompt();

	if (amount.charAt(0) == '-') {
	    cp.add(NEGATIVE_CURRENCY);
	    amount = amount.substring(1);
	}
	int i = amount.indexOf('.');
	if (i == -1) {
	    // No decimal point, just a whole currency amount in francs.
	    if (amount.equals("0")) {
		cp.add(getPlayable(0, coll, l));
	    } else if (amount.equals("1")) {
		cp.add(getPlayable(1, coll, l));
	    } else {
		cp.add(new GeneratedNumber(amount, true, 1));
		// This value is used only for the million test. An out-of-range value throws
		// NumberFormatException, which propagates.
		long testPart = new Long(amount).longValue();
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0)) &&
			(testPart % 1000000 == 0)) {
			   cp.add(OF_CURRENCY);
	        }
		cp.add(getDesignatorPlayable(FRANCE, true, true, coll, l));
	    }
	} else {
	    // Both whole and fractional components of the amount exist.
	    String wp = amount.substring(0, i);
	    // The fraction becomes exactly two digits with no rounding: ".5" gives "50" and ".567"
	    // gives "56".
	    String fp = amount.substring(i + 1);
	    // Canonicize the fractional part.
	    if (fp.length() == 1) {
		// Amount ended in <francs>.<d>, convert to <d>0 centimes
		fp = fp.concat("0");
	    } else if (fp.length() > 2) {
		// Amount was more than two decimal places, truncate to two
		fp = fp.substring(0, 2);
	    } // Otherwise amount had two decimal places or none after the point
	    
	    // Do the whole portion.
	    boolean started = false;
	    // An empty or "0" whole part is silent in colloquial mode. Otherwise zero francs is
	    // spoken.
	    if ((wp.length() > 0) && ! wp.equals("0")) {
		started = true;
		cp.add(new GeneratedNumber(wp, true, 1));
		long testPart = new Long(wp).longValue();
		if (((lang.compareTo("es") == 0) || 
			(lang.compareTo("fr") == 0)) &&
			(testPart % 1000000 == 0)) {
			   cp.add(OF_CURRENCY);
	        }
		cp.add(getDesignatorPlayable(FRANCE, true,
					     ! wp.equals("1"), coll, l));
	    } else if (! coll) {
		// Non-colloquial format uses zero for no whole part
		started = true;
		cp.add(getPlayable(0, coll, l));
	    }

	    // Do the fractional portion, unless it's .00 where there's
	    // no fractional portion.
	    if (fp.equals("00")) {
		if (! started) {
		    // This keeps ".00" with no whole part from producing an empty prompt.
		    cp.add(getPlayable(0, coll, l));
		}
	    } else {
		if (started) {
		    // The connector goes in only after a spoken whole part.
		    cp.add(AND_CURRENCY);
		}
		cp.add(new GeneratedNumber(fp, true, 1));
		cp.add(getDesignatorPlayable(FRANCE, false, 
					     ! fp.equals("01"), coll, l));
	    }
	}
	return(cp);
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(long wholePart, int fractPart,
				   boolean coll, Locale l)
	throws InvalidPromptArgumentException
    {
	String lang = l.getLanguage();
	// A zero amount is played as zero of the main unit.
	if ((wholePart == 0) && (fractPart == 0)) {
	    // Zero in both parts is spoken as zero francs.
	    return(getPlayable(0, coll, l));
	}

	ConcatenatedPrompt cp = new ConcatenatedPrompt();

	// A negative value in either part marks the whole amount negative, and both parts are then
	// made positive.
	if (wholePart < 0 || fractPart < 0) {
	    cp.add(NEGATIVE_CURRENCY);
	    wholePart = Math.abs(wholePart);
	    fractPart = Math.abs(fractPart);
	}
	
	// Canonicize the fractional part.
	while (fractPart >= 100) {
	    wholePart += 1;
	    fractPart -= 100;
	}

	// Do the whole portion.
	if (wholePart > 0) {
	    cp.add(new GeneratedNumber(wholePart, true, 1));

	    if (((lang.compareTo("es") == 0) ||
		 (lang.compareTo("fr") == 0)) &&
		(wholePart % 1000000 == 0)) {
		cp.add(OF_CURRENCY);
	    }
	    // The main designator follows coll, as in the other overloads.
	    cp.add(getDesignatorPlayable(FRANCE, true,
					 (wholePart > 1), coll, l));

	    // The connector follows the designator only when centimes will be spoken.
	    if (fractPart > 0) {
		cp.add(AND_CURRENCY);
	    }
	} else if (! coll) {
	    // Non-colloquial format puts in a zero francs
	    cp.add(getPlayable(0, coll, l));
	    if (fractPart > 0) {
		cp.add(AND_CURRENCY);
	    }
	}

	if (fractPart > 0) {
	    cp.add(new GeneratedNumber(fractPart, true, 1));
	    // Plural for more than one centime.
	    cp.add(getDesignatorPlayable(FRANCE, false, (fractPart > 1),
					 coll, l));
	    
	}
	return cp;
    }

}
