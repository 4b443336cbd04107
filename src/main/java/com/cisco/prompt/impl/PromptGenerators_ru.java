package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.RUDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.RUNumberGenerator;
import com.cisco.prompt.impl.gen.number.RUOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.RUTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Russian (ru): the keys of {@link PromptGenerators} whose
 * generator has a Russian counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_ru

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, RUNumberGenerator.class},
		{ENOrdinalGenerator.class, RUOrdinalGenerator.class},
		{USDateGenerator.class, RUDateGenerator.class},
		{USTimeGenerator.class, RUTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_ru() {

		// Language "ru" only, to match the _ru suffix. Russian replaces the number, ordinal, date
		// and time generators; currency has no pair and comes from the parent.
		super(new Locale("ru"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same static array every call. A change by a caller would show in every later lookup.
		return contents;
	}
}
