package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.EURDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.CSNumberGenerator;
import com.cisco.prompt.impl.gen.number.CSOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.CSTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Czech (cs): the keys of {@link PromptGenerators} whose
 * generator has a Czech counterpart, mapped to it; the other keys are left to the parent bundle.
 * Czech has no date generator of its own and reads dates with the European one.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_cs

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, CSNumberGenerator.class},
		{ENOrdinalGenerator.class, CSOrdinalGenerator.class},
		{USDateGenerator.class, EURDateGenerator.class},
		{USTimeGenerator.class, CSTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_cs() {

		// Language "cs" only, to match the _cs suffix. The date entry points at the European
		// generator that other bundles share, so a change there alters their dates too. No
		// currency pair is listed.
		super(new Locale("cs"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// One shared array, built once, is returned each time; callers must leave it unchanged or
		// every later lookup sees the change.
		return contents;
	}
}
