package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.THBCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.THDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.THNumberGenerator;
import com.cisco.prompt.impl.gen.number.THOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.THTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Thai (th): the keys of {@link PromptGenerators} whose
 * generator has a Thai counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_th

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, THNumberGenerator.class},
		{ENOrdinalGenerator.class, THOrdinalGenerator.class},
		{USDateGenerator.class, THDateGenerator.class},
		{USTimeGenerator.class, THTimeGenerator.class},
		{USDCurrencyGenerator.class, THBCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_th() {

		// Plain Thai with no country, so this bundle serves every th locale. Keys it leaves out,
		// such as the date ordinal generators' other keys, are answered by the parent bundle.
		super(new Locale("th"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array is returned on every call; it is built once, when the class loads.
		return contents;
	}
}
