/*
 * Speaks a time as an hour prompt from Util.GEN_HOUR, followed by a minute prompt only when
 * minutes are nonzero. A parent result is returned first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class ITTimeGenerator extends TimeGenerator {
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Exact midnight uses the index 24 hour entry rather than index 0.
        if ((hour == 0) && (minutes == 0))
            prompts.add(Util.GEN_HOUR[24]);
        else
            prompts.add(Util.GEN_HOUR[hour]);

        if (minutes != 0)
            prompts.add(Util.GEN_MIN[minutes]);

        return prompts;
    }
}
