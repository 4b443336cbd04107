/*
 * Speaks an ordinal as GeneratedNumber(num, gender) followed by BAN, unless the inherited
 * getPlayable has already returned a non-null prompt.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class JPOrdinalGenerator extends OrdinalGenerator {
    @Override
    protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(new GeneratedNumber(num, gender));
        prompts.add(BAN);
        return prompts;

    }
}
