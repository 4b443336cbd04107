/*
 * Builds a spoken time as a chain of an hour prompt, a minute prompt and, in colloquial mode, a
 * time-of-day suffix. A non-null result from the parent's getPlayable is returned as is.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class HR24With0MinTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        Playable csuffix = null;

        if (colloquial) {
            if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
                csuffix = AT_NIGHT;
            } else if (hour >= 4 && hour < 12) {
                csuffix = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                csuffix = IN_AFTERNOON;
            } else {
                csuffix = IN_EVENING;
            }

            // The suffix is picked from the 24-hour value first, and only then are hours past 12
            // moved to a 12-hour clock. So 19:05 gives hour 7 with IN_EVENING.
            if (hour > 12)
                hour -= 12;
        }


        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if ((hour == 0) && (minutes == 0))
            prompts.add(Util.GEN_HOUR[24]);
        else
            prompts.add(Util.GEN_HOUR[hour]);

        // The minute prompt is added even at zero minutes, so GEN_MIN[0] is always heard.
        prompts.add(Util.GEN_MIN[minutes]);

        if (colloquial)
            prompts.add(csuffix);

        return prompts;

    }
}
