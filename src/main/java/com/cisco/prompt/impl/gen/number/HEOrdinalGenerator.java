/*
 * Speaks Hebrew ordinals. Values up to ten come from gendered tables, and larger ones are handed
 * off as a GeneratedNumber.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HEOrdinalGenerator extends OrdinalGenerator
{
    //Hebrew ordinal number prompts

    protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException

    {
        Playable p = super.getPlayable(num, gender);
        if(p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Gender 1 selects ORDINALS_M, and any other value selects ORDINALS_F.
        if (num>10)
            prompts.add(new GeneratedNumber(num, gender));
        else
        {
            if (gender == 1)
                prompts.add(ORDINALS_M[(int)num]);
            else
                prompts.add(ORDINALS_F[(int)num]);
        }
        return prompts;
    }
}
