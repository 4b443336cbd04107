package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.HUDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.HUNumberGenerator;
import com.cisco.prompt.impl.gen.number.HUOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.HUTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Hungarian (hu): the keys of {@link PromptGenerators} whose
 * generator has a Hungarian counterpart, mapped to it; the other keys are left to the parent
 * bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_hu

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, HUNumberGenerator.class},
		{ENOrdinalGenerator.class, HUOrdinalGenerator.class},
		{USDateGenerator.class, HUDateGenerator.class},
		{USTimeGenerator.class, HUTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_hu() {

		// Language "hu" only, to match the _hu suffix. Hungarian replaces the number, ordinal,
		// date and time generators; currency has no pair and comes from the parent.
		super(new Locale("hu"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array is handed out on every call, so callers must not change it.
		return contents;
	}
}
