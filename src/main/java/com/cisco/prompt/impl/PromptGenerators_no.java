package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.NODateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.NONumberGenerator;
import com.cisco.prompt.impl.gen.number.NOOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.NOTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Norwegian (no): the keys of {@link PromptGenerators} whose
 * generator has a Norwegian counterpart, mapped to it; the other keys are left to the parent
 * bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_no

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, NONumberGenerator.class},
		{ENOrdinalGenerator.class, NOOrdinalGenerator.class},
		{USDateGenerator.class, NODateGenerator.class},
		{USTimeGenerator.class, NOTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_no() {

		// Language "no" only, to match the _no suffix. Norwegian replaces the number, ordinal,
		// date and time generators; currency has no pair and comes from the parent.
		super(new Locale("no"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The static array built at class initialization is returned each time, so callers must
		// not change it.
		return contents;
	}
}
