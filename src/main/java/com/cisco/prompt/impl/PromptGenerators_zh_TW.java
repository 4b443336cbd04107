package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.number.ENNumberGenerator;
import com.cisco.prompt.impl.gen.number.TWNumberGenerator;
import com.cisco.prompt.impl.gen.time.TWTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Chinese of Taiwan (zh_TW): the keys of
 * {@link PromptGenerators} whose generator has a Chinese of Taiwan counterpart, mapped to it; the
 * other keys are left to the parent bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_zh_TW

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{ENNumberGenerator.class, TWNumberGenerator.class},
		{USTimeGenerator.class, TWTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_zh_TW() {

		// Locale.TAIWAN is zh_TW. Only numbers and times are replaced; dates, ordinals and
		// currency come from the parent bundle.
		super(Locale.TAIWAN);
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		return contents;
	}
}
