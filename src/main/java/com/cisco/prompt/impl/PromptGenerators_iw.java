package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.ILSCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.HEDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.HENumberGenerator;
import com.cisco.prompt.impl.gen.number.HEOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.HETimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Hebrew (iw, its code with java.locale.useOldISOCodes=true,
 * which the Hebrew currency generators test for): the keys of {@link PromptGenerators} whose
 * generator has a Hebrew counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_iw

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, HENumberGenerator.class},
		{ENOrdinalGenerator.class, HEOrdinalGenerator.class},
		{USDateGenerator.class, HEDateGenerator.class},
		{USTimeGenerator.class, HETimeGenerator.class},
		{USDCurrencyGenerator.class, ILSCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_iw() {

		// Built from "he". The Locale constructor reports it as "iw" where old ISO codes are in
		// force, which is the code this class name carries. Currency is mapped to
		// ILSCurrencyGenerator.
		super(new Locale("he"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same static array is returned every time. A change by a caller would reach all later
		// lookups.
		return contents;
	}
}
