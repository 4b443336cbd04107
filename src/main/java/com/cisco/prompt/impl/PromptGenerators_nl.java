package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.NLDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.NLNumberGenerator;
import com.cisco.prompt.impl.gen.number.NLOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.NLTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Dutch (nl): the keys of {@link PromptGenerators} whose
 * generator has a Dutch counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_nl

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, NLNumberGenerator.class},
		{ENOrdinalGenerator.class, NLOrdinalGenerator.class},
		{USDateGenerator.class, NLDateGenerator.class},
		{USTimeGenerator.class, NLTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_nl() {

		// Language "nl" only, to match the _nl suffix. Dutch replaces the number, ordinal, date
		// and time generators; currency has no pair and comes from the parent.
		super(new Locale("nl"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the same static array every call. A change by a caller would show in every later
		// lookup.
		return contents;
	}
}
