package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.EURCurrencyGenerator;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.ESDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ESNumberGenerator;
import com.cisco.prompt.impl.gen.number.ESOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.ESTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Spanish (es): the keys of {@link PromptGenerators} whose
 * generator has a Spanish counterpart, mapped to it; the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_es

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, ESNumberGenerator.class},
		{ENOrdinalGenerator.class, ESOrdinalGenerator.class},
		{USDateGenerator.class, ESDateGenerator.class},
		{USTimeGenerator.class, ESTimeGenerator.class},
		{USDCurrencyGenerator.class, EURCurrencyGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_es() {

		// Language "es" only, to match the _es suffix. This is the one bundle here that maps
		// currency to EURCurrencyGenerator; the others that replace currency pick other
		// generators.
		super(new Locale("es"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the one static array built when the class initializes. Any change a caller makes
		// shows in every later lookup.
		return contents;
	}
}
