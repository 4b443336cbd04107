package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.EURDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.SENumberGenerator;
import com.cisco.prompt.impl.gen.number.SEOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.SETimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Swedish (sv): the keys of {@link PromptGenerators} whose
 * generator has a Swedish counterpart, mapped to it; the other keys are left to the parent bundle.
 * Swedish has no date generator of its own and reads dates with the European one.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_sv

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, SENumberGenerator.class},
		{ENOrdinalGenerator.class, SEOrdinalGenerator.class},
		{USDateGenerator.class, EURDateGenerator.class},
		{USTimeGenerator.class, SETimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_sv() {

		// Language "sv" only, to match the _sv suffix. Dates go to the European generator that
		// other bundles share, so a change to it alters them too. No currency pair is listed.
		super(new Locale("sv"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the single static array built once, which callers must not change.
		return contents;
	}
}
