package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.JPYCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.JPDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.JPNumberGenerator;
import com.cisco.prompt.impl.gen.number.JPOrdinalGenerator;
import com.cisco.prompt.impl.gen.spelling.JPSpellingGenerator;
import com.cisco.prompt.impl.gen.spelling.SpellingGenerator;
import com.cisco.prompt.impl.gen.time.JPTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Japanese (ja): the keys of {@link PromptGenerators} whose
 * generator has a Japanese counterpart, mapped to it; the other keys are left to the parent
 * bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_ja

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, JPNumberGenerator.class},
		{ENOrdinalGenerator.class, JPOrdinalGenerator.class},
		{USDateGenerator.class, JPDateGenerator.class},
		{USTimeGenerator.class, JPTimeGenerator.class},
		{USDCurrencyGenerator.class, JPYCurrencyGenerator.class},
		{SpellingGenerator.class, JPSpellingGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_ja() {

		// Locale.JAPANESE is language "ja" with no country, matching the _ja suffix. This is the
		// only bundle here that replaces SpellingGenerator. It also maps numbers, ordinals, dates,
		// time and currency, which is the widest set among these bundles.
		super(Locale.JAPANESE);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the one static array built at class initialization. Callers must not change it,
		// or every later lookup sees the change.
		return contents;
	}
}
