package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.KRWCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.KRNumberGenerator;
import com.cisco.prompt.impl.gen.number.KROrdinalGenerator;
import com.cisco.prompt.impl.gen.time.KRTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Korean (ko): the keys of {@link PromptGenerators} whose
 * generator has a Korean counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_ko

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, KRNumberGenerator.class},
		{ENOrdinalGenerator.class, KROrdinalGenerator.class},
		{USTimeGenerator.class, KRTimeGenerator.class},
		{USDCurrencyGenerator.class, KRWCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_ko() {

		// Locale.KOREAN is language "ko" with no country, matching the _ko suffix. No date pair is
		// listed, so Korean dates come from the parent bundle while time and currency use Korean
		// generators.
		super(Locale.KOREAN);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same static array is returned on every call. A change made by a caller would show in
		// every later lookup.
		return contents;
	}
}
