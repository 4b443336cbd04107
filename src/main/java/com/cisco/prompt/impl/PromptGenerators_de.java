package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.DEMCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.EURDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.DENumberGenerator;
import com.cisco.prompt.impl.gen.number.DEOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.DETimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of German (de): the keys of {@link PromptGenerators} whose
 * generator has a German counterpart, mapped to it; the other keys are left to the parent bundle.
 * German has no date generator of its own and reads dates with the European one.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_de

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, DENumberGenerator.class},
		{ENOrdinalGenerator.class, DEOrdinalGenerator.class},
		{USDateGenerator.class, EURDateGenerator.class},
		{USTimeGenerator.class, DETimeGenerator.class},
		{USDCurrencyGenerator.class, DEMCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_de() {

		// Locale.GERMAN is language "de" with no country, the same locale as new Locale("de"), and
		// matches the _de suffix. Dates use the European generator that other bundles share, and
		// currency is mapped to DEMCurrencyGenerator.
		super(Locale.GERMAN);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the one static array built at class initialization. A caller that changed it
		// would change every later lookup.
		return contents;
	}
}
