package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.date.HKDateGenerator;
import com.cisco.prompt.impl.gen.date.USDateGenerator;
import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.HKNumberGenerator;
import com.cisco.prompt.impl.gen.time.HKTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Cantonese of Hong Kong (zh_HK): the keys of
 * {@link PromptGenerators} whose generator has a Cantonese of Hong Kong counterpart, mapped to it;
 * the other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_zh_HK

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, HKNumberGenerator.class},
		{USDateGenerator.class, HKDateGenerator.class},
		{USTimeGenerator.class, HKTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_zh_HK() {

		// java.util.Locale has no constant for zh_HK, so the locale is built here. Ordinals and
		// currency are left to the parent bundle.
		super(new Locale("zh", "HK"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// The same array is returned on every call; it is built once, when the class loads.
		return contents;
	}
}
