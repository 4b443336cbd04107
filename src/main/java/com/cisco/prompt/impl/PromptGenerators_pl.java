package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.PLDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.PLNumberGenerator;
import com.cisco.prompt.impl.gen.number.PLOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.PLTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Polish (pl): the keys of {@link PromptGenerators} whose
 * generator has a Polish counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_pl

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, PLNumberGenerator.class},
		{ENOrdinalGenerator.class, PLOrdinalGenerator.class},
		{USDateGenerator.class, PLDateGenerator.class},
		{USTimeGenerator.class, PLTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_pl() {

		// Language "pl" only, to match the _pl suffix. Polish replaces the number, ordinal, date
		// and time generators; currency has no pair and comes from the parent.
		super(new Locale("pl"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the one shared array. A change made to it by a caller would reach every later
		// lookup.
		return contents;
	}
}
