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
 * This class subclasses DefaultCurrencyGenerator to provide currency
 * replacement processing for languages where the number is
 * gender-dependent on the currency.
 */
public class FICurrencyGenerator
    extends DefaultCurrencyGenerator
{
    /** An "and" connector used to join a main and fractional part */
    private final static Playable AND = AND_CURRENCY;

    /** The gender of the numeric generator */
    private int gender;
    
    protected FICurrencyGenerator(int g) {
	super();
	gender = g;
    }


    //
    // Public methods

    /**
     * Constructor for default gender implementation
     */
    public FICurrencyGenerator() {
	super();
	gender = 1;
    }


    //
    // Internal methods

    /** Return the name of the prompt file for the given designator component */
    static String getPromptName(Currency c, boolean m, boolean p, boolean coll,
				Locale l) {
	// Builds the prompt name from the currency code. Main unit: an "s" for plural, then "_nc" when
	// not colloquial. Fraction unit: "_fract", then "s" for plural. With code XXX, plural
	// non-colloquial main gives "XXXs_nc" and plural fraction gives "XXX_fracts".
	String s = c.getCurrency();
	if (m) {
	    s += (p ? "s" : "");
	    if (! coll) {
		s += "_nc";
	    }
	} else {
	    s += "_fract";
	    if (p) {
		s += "s";
	    }
	}
	return s;
    }


    /**
     * Return the name of the generated playable for the given
     * designator component
     */
    protected Playable getDesignatorPlayable(Currency c, boolean m,
					     boolean p, boolean coll,
					     Locale l) {
	String n = getPromptName(c, m, p, coll, l);
	// The prompt path is "gen\currency\" plus the name, and the name also serves as the
	// description.
	return new SystemPrompt("gen\\currency\\" + n, n);
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(Currency c, long amount,
				   boolean coll, Locale l) {
	ConcatenatedPrompt cp = new ConcatenatedPrompt();
	String lang = l.getLanguage();

	// The sign is spoken first. The amount is then made positive so that the plural and million
	// tests below see the magnitude.
	if (amount < 0) {
	    cp.add(NEGATIVE_CURRENCY);
	    amount = Math.abs(amount);
	}
        if (amount == 0) {
	    cp.add(new GeneratedNumber(0L, true, gender));
	} else {
	    cp.add(new GeneratedNumber(amount, true, gender));
	}
	// For Spanish and French, an exact multiple of a million takes the "of" connector before the
	// currency name. Zero is excluded.
	if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) &&
	    (amount != 0) && (amount % 1000000 == 0)) {
	    cp.add(OF_CURRENCY);
	}
	// Plural only above one, so zero and one both take the singular designator here.
	cp.add(getDesignatorPlayable(c, true, (amount > 1), coll, l));
	return cp;
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(Currency c, String samount,
				   boolean coll, Locale l)
	throws InvalidPromptArgumentException
    {
	String amount;
	try {
	    amount = NumberFormat.expand(samount);
	} catch (NumberFormatException e) {
	    throw new PromptArgumentFormatException("invalid amount: " +
						    samount, e);
	}
	ConcatenatedPrompt cp = new ConcatenatedPrompt();
	String lang = l.getLanguage();

	// The expanded string must be non-empty, because charAt(0) is read before any other check.
	if (amount.charAt(0) == '-') {
	    cp.add(NEGATIVE_CURRENCY);
	    amount = amount.substring(1);
	}
	int i = amount.indexOf('.');
	if (i == -1) {
	    // No decimal point, just a whole currency amount in dollars.
	    if ("0".equals(amount)) {
		// "0" and "1" go through the long overload so that zero and singular are handled in one
		// place.
		cp.add(getPlayable(c, 0, coll, l));
	    } else if ("1".equals(amount)) {
		cp.add(getPlayable(c, 1, coll, l));
	    } else {
		// A whole part beyond the long range throws NumberFormatException here, outside the try
		// above.
		long testPart = Long.parseLong(amount);
		cp.add(new GeneratedNumber(amount, true, gender));
		if (((lang.compareTo("es") == 0) ||
		     (lang.compareTo("fr") == 0)) &&
		    (testPart % 1000000 == 0)) {
		    cp.add(OF_CURRENCY);
		}
		cp.add(getDesignatorPlayable(c, true, true, coll, l));
	    }
	} else {
	    // Both whole and fractional components of the amount exist.
	    String wp = amount.substring(0, i);
	    // The fraction is padded or cut to exactly two digits with no rounding: "5.7" gives "70"
	    // and "5.999" gives "99".
	    String fp = amount.substring(i + 1);
	    // Canonicize the fractional part.
	    if (fp.length() == 1) {
		// Amount ended in <dollars>.<d>, convert to <d>0 cents
		fp = fp.concat("0");
	    } else if (fp.length() > 2) {
		// Amount was more than two decimal places, truncate to two
		fp = fp.substring(0, 2);
	    } // Otherwise amount had two decimal places or none after the point
	    
	    // Do the whole portion.
	    boolean started = false;
	    // An empty or "0" whole part says nothing in colloquial mode. Non-colloquial mode says
	    // zero of the main unit instead.
	    if ((wp.length() > 0) && ! "0".equals(wp)) {
		started = true;
		long testPart = Long.parseLong(wp);
		cp.add(new GeneratedNumber(wp, true, gender));
		if (((lang.compareTo("es") == 0) ||
		     (lang.compareTo("fr") == 0)) &&
		    (testPart % 1000000 == 0)) {
		    cp.add(OF_CURRENCY);
		}
		cp.add(getDesignatorPlayable(c, true, ! "1".equals(wp),
					     coll, l));
	    } else if (! coll) {
		// Non-colloquial format uses zero for no whole part
		started = true;
		cp.add(getPlayable(c, 0, coll, l));
	    }

	    // Do the fractional portion, unless it's .00 where there's
	    // no fractional portion.
	    if ("00".equals(fp)) {
		// The whole part was silent and the fraction is .00, so zero is still spoken and the
		// prompt is never empty.
		if (! started) {
		    cp.add(getPlayable(c, 0, coll, l));
		}
	    } else {
		ConcatenatedPrompt subs = new ConcatenatedPrompt();

		if (started) {
		    // The connector is needed only when a whole part was spoken, so ".25" in colloquial
		    // mode starts straight with the number.
		    subs.add(AND);
		}
		subs.add(new GeneratedNumber(fp, true, gender));
		// Only exactly "01" is singular. "10" is two characters and so takes the plural.
		subs.add(getDesignatorPlayable(c, false,  ! "01".equals(fp),
					       coll, l));
		
		// The fraction words are grouped, with EmptyPrompt as the alternative.
		cp.add(new SubstitutePrompt(subs, EmptyPrompt.prompt));
	    }
	}
	return(cp);
    }

    /** Return the playable component (without a pound) */
    protected Playable getPlayable(Currency c, long dollars, int cents,
				   boolean coll, Locale l)
	throws InvalidPromptArgumentException
    {
	// A zero amount is played as zero of the main unit.
	if ((dollars == 0) && (cents == 0)) {
	    // Both parts zero is spoken as zero of the main unit, even in colloquial mode.
	    return(getPlayable(c, 0, coll, l));
	}

	ConcatenatedPrompt cp = new ConcatenatedPrompt();
	String lang = l.getLanguage();

	// A negative sign on either part makes the whole amount negative. (-5, 20) and (5, -20) both
	// play as negative 5 and 20.
	if (dollars < 0 || cents < 0) {
	    cp.add(NEGATIVE_CURRENCY);
	    dollars = Math.abs(dollars);
	    cents = Math.abs(cents);
	}
	boolean and = false;

	// Do the dollars portion.
	if (dollars > 0) {
	    cp.add(new GeneratedNumber(dollars, true, gender));
	    if (((lang.compareTo("es") == 0) ||
		 (lang.compareTo("fr") == 0)) &&
		(dollars % 1000000 == 0)) {
		cp.add(OF_CURRENCY);
	    }
	    cp.add(getDesignatorPlayable(c, true, (dollars != 1), coll, l));
	    // The connector is owed only when a whole part was spoken and cents follow.
	    and = (cents > 0);
	} else if (! coll) {
	    // Non-colloquial format puts in a zero dollars
	    cp.add(getPlayable(c, 0, coll, l));
	    and = (cents > 0);
	}
	if (cents > 0) {
	    ConcatenatedPrompt subs = new ConcatenatedPrompt();

	    if (and) {
		subs.add(AND);
	    }
	    subs.add(new GeneratedNumber(cents, true, gender));
	    // Only exactly one cent takes the singular designator.
	    subs.add(getDesignatorPlayable(c, false, (cents != 1), coll, l));
	    cp.add(new SubstitutePrompt(subs, EmptyPrompt.prompt));
	}
	return(cp);
    }

}
