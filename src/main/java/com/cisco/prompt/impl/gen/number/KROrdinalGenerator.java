/*
 * Returns the inherited prompt when it is non-null. Otherwise values 1 to 100 map straight to one
 * ORDINALS entry, and any other value becomes GeneratedNumber(num, gender) followed by ORD, so 101
 * gives the number 101 then ORD.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class KROrdinalGenerator extends OrdinalGenerator {
    @Override
    protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        if (num >= 1 && num <= 100) {
            return ORDINALS[(int) num];
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(new GeneratedNumber(num, gender));
        prompts.add(ORD);
        return prompts;

    }
}
