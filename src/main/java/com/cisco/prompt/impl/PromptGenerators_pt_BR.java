package com.cisco.prompt.impl;

import com.cisco.prompt.impl.gen.time.PTTimeGenerator;
import com.cisco.prompt.impl.gen.time.USTimeGenerator;
import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Prompt generator resource bundle of Brazilian Portuguese (pt_BR): the keys of
 * {@link PromptGenerators} whose generator has a Brazilian Portuguese counterpart, mapped to it;
 * the other keys are left to the parent bundle. Only the time generator is Brazilian (12-hour
 * form); numbers, ordinals and dates come from the Portuguese bundle.
 *
 * @see PromptGenerators
 */

public final class PromptGenerators_pt_BR

	extends ListResourceBundle {


	/** The bundle contents: each system generator, then the one that takes its place. */
	private static final Object[][] contents = PromptGenerators.localized(new Class[][] {

		{USTimeGenerator.class, PTTimeGenerator.class},
	});


	/** Creates the bundle. */
	public PromptGenerators_pt_BR() {

		// Language "pt" with country "BR", to match the _pt_BR suffix. A pair added here overrides
		// the Portuguese bundle for Brazil alone.
		super(new Locale("pt", "BR"));
	}

	/** Returns the bundle contents. */
	protected final Object[][] getContents() {

		// Returns the one static array built when the class initializes; callers must leave it
		// unchanged.
		return contents;
	}
}
