/*
 * Speaks a time as the hour number and OCLOCK, followed by the minute number and MINUTES when
 * minutes are nonzero, unless the parent returns a result first. The hour is read unchanged, so
 * 17:20 gives 17, OCLOCK, 20, MINUTES.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class THTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(new GeneratedNumber(hour));
        prompts.add(OCLOCK);

        if (minutes != 0) {
            prompts.add(new GeneratedNumber(minutes));
            prompts.add(MINUTES);
        }

        return prompts;

    }
}
