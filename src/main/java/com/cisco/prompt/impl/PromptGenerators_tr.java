package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.TRDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.TRNumberGenerator;
import com.cisco.prompt.impl.gen.number.TROrdinalGenerator;
import com.cisco.prompt.impl.gen.time.TRTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Turkish (tr): the keys of {@link PromptGenerators} whose
 * generator has a Turkish counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_tr

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, TRNumberGenerator.class},
		{ENOrdinalGenerator.class, TROrdinalGenerator.class},
		{USDateGenerator.class, TRDateGenerator.class},
		{USTimeGenerator.class, TRTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_tr() {

		// Language only, with no country, so every Turkish locale gets these generators. The
		// currency generator is not replaced here, so Turkish keeps the parent bundle's one.
		super(new Locale("tr"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array is returned on every call; it is built once, when the class loads.
		return contents;
	}
}
