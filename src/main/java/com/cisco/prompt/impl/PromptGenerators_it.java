package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.EURDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ITNumberGenerator;
import com.cisco.prompt.impl.gen.number.ITOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.ITTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Italian (it): the keys of {@link PromptGenerators} whose
 * generator has a Italian counterpart, mapped to it; the other keys are left to the parent bundle.
 * Italian has no date generator of its own and reads dates with the European one.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_it

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, ITNumberGenerator.class},
		{ENOrdinalGenerator.class, ITOrdinalGenerator.class},
		{USDateGenerator.class, EURDateGenerator.class},
		{USTimeGenerator.class, ITTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_it() {

		// Locale.ITALIAN is language "it" with no country, matching the _it suffix. Dates go to
		// the European generator that other bundles share. No currency pair is listed, so currency
		// comes from the parent.
		super(Locale.ITALIAN);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the static array built once. A caller that changed it would alter every later
		// lookup.
		return contents;
	}
}
