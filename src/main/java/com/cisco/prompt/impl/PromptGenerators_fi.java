package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.FIDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.FINumberGenerator;
import com.cisco.prompt.impl.gen.number.FIOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.FITimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Finnish (fi): the keys of {@link PromptGenerators} whose
 * generator has a Finnish counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_fi

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, FINumberGenerator.class},
		{ENOrdinalGenerator.class, FIOrdinalGenerator.class},
		{USDateGenerator.class, FIDateGenerator.class},
		{USTimeGenerator.class, FITimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_fi() {

		// Language "fi" only, to match the _fi suffix. Finnish has its own number, ordinal, date
		// and time generators; no currency pair is listed, so currency comes from the parent.
		super(new Locale("fi"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array on every call, built once; it must not be changed by callers.
		return contents;
	}
}
