package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.FRFCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.EURDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.FRNumberGenerator;
import com.cisco.prompt.impl.gen.number.FROrdinalGenerator;
import com.cisco.prompt.impl.gen.time.FRTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of French (fr): the keys of {@link PromptGenerators} whose
 * generator has a French counterpart, mapped to it; the other keys are left to the parent bundle.
 * French has no date generator of its own and reads dates with the European one.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_fr

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, FRNumberGenerator.class},
		{ENOrdinalGenerator.class, FROrdinalGenerator.class},
		{USDateGenerator.class, EURDateGenerator.class},
		{USTimeGenerator.class, FRTimeGenerator.class},
		{USDCurrencyGenerator.class, FRFCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_fr() {

		// Locale.FRENCH is language "fr" with no country, matching the _fr suffix. Dates use the
		// European generator that other bundles share, and currency is mapped to
		// FRFCurrencyGenerator.
		super(Locale.FRENCH);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the single static array built at class initialization. A change made to it by a
		// caller would show in every later lookup.
		return contents;
	}
}
