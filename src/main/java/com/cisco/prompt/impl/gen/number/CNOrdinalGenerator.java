/*
 * Speaks a Chinese ordinal as ORDINAL_PREFIX followed by a GeneratedNumber of the value, created
 * without a gender. If the superclass returns a prompt for the value, that prompt is used as is.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class CNOrdinalGenerator extends OrdinalGenerator {

    /**
     * Override to get the correct Chinese ordinal number.
     */
    protected Playable getPlayable(long num, int gender)
        throws InvalidPromptArgumentException {
        // check for custom number handling

        Playable p = super.getPlayable(num, gender);

        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(ORDINAL_PREFIX);
        prompts.add(new GeneratedNumber(num));

        return prompts;
    }
}
