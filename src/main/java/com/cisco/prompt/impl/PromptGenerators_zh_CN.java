package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.currency.ChineseSyntax;
import com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator;
import com.cisco.prompt.impl.gen.date.CNDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.CNNumberGenerator;
import com.cisco.prompt.impl.gen.number.CNOrdinalGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.ENOrdinalGenerator;
import com.cisco.prompt.impl.gen.time.CNTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Chinese of China (zh_CN): the keys of
 * {@link PromptGenerators} whose generator has a Chinese of China counterpart, mapped to it; the
 * other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_zh_CN

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, CNNumberGenerator.class},
		{ENOrdinalGenerator.class, CNOrdinalGenerator.class},
		{USDateGenerator.class, CNDateGenerator.class},
		{USTimeGenerator.class, CNTimeGenerator.class},
		{USDCurrencyGenerator.class, ChineseSyntax.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_zh_CN() {

		// Locale.CHINA is zh_CN. Only this bundle maps the currency generator to ChineseSyntax;
		// zh_HK and zh_TW keep the parent's currency generator.
		super(Locale.CHINA);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array is returned on every call; it is built once, when the class loads.
		return contents;
	}
}
