package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.MYNumberGenerator;
import com.cisco.prompt.impl.gen.number.MYOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.MYTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Malay (ms): the keys of {@link PromptGenerators} whose
 * generator has a Malay counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_ms

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, MYNumberGenerator.class},
		{ENOrdinalGenerator.class, MYOrdinalGenerator.class},
		{USTimeGenerator.class, MYTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_ms() {

		// Language "ms" only, to match the _ms suffix. Neither date nor currency has a pair here,
		// so both come from the parent bundle.
		super(new Locale("ms"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// One static array, built once, is returned each time; callers must leave it unchanged.
		return contents;
	}
}
