package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.ARDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ARNumberGenerator;
import com.cisco.prompt.impl.gen.number.AROrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.ARTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Arabic (ar): the keys of {@link PromptGenerators} whose
 * generator has a Arabic counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_ar

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, ARNumberGenerator.class},
		{ENOrdinalGenerator.class, AROrdinalGenerator.class},
		{USDateGenerator.class, ARDateGenerator.class},
		{USTimeGenerator.class, ARTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_ar() {

		// Language "ar" only, with no country, to match the _ar suffix of the class name. No
		// currency pair is listed, so Arabic currency is read with the parent's generator.
		super(new Locale("ar"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array, built once when the class initializes, is returned on every call. A
		// change made to it by a caller would show in every later lookup.
		return contents;
	}
}
