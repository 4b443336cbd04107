package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.EURDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.DKNumberGenerator;
import com.cisco.prompt.impl.gen.number.DKOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Danish (da): the keys of {@link PromptGenerators} whose
 * generator has a Danish counterpart, mapped to it; the other keys are left to the parent bundle.
 * Danish has no date generator of its own and reads dates with the European one.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_da

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, DKNumberGenerator.class},
		{ENOrdinalGenerator.class, DKOrdinalGenerator.class},
		{USDateGenerator.class, EURDateGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_da() {

		// Language "da" only, to match the _da suffix. Neither time nor currency has a pair here,
		// so Danish times and amounts come from the parent bundle.
		super(new Locale("da"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same static array on every call; a change by a caller would reach every later
		// lookup.
		return contents;
	}
}
