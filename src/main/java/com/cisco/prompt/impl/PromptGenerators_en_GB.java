package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.GBPCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.GBDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.GBNumberGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of British English (en_GB): the keys of
 * {@link PromptGenerators} whose generator has a British English counterpart, mapped to it; the
 * other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_en_GB

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, GBNumberGenerator.class},
		{USDateGenerator.class, GBDateGenerator.class},
		{USDCurrencyGenerator.class, GBPCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_en_GB() {

		// Locale.UK is language "en" with country "GB", matching the _en_GB suffix. Ordinals and
		// time have no pair here, so they come from the parent bundle.
		super(Locale.UK);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same static array each call; callers must not change it.
		return contents;
	}
}
