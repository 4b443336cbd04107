/*
 * Speaks a Danish ordinal: a non-null superclass result is returned as is, 1 to 39 come straight
 * from ORDINALS, and any other value is DK_NUMMER followed by the number as a cardinal
 * GeneratedNumber.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class DKOrdinalGenerator extends com.cisco.prompt.impl.gen.number.OrdinalGenerator {

	protected Playable getPlayable(final long num, final int gender) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(num, gender);
		if (p != null) {
			return p;
		}
		if (num >= 1 && num < 40) {
			return ORDINALS[(int)num];
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	    prompts.add(DK_NUMMER);
		prompts.add(new GeneratedNumber(num, gender));
		return prompts;
	}
}
