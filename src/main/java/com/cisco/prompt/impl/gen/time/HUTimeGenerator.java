/*
 * Speaks a time in the order given by the format note below: hour number, OCLOCK, minutes with
 * MINUTES, then an optional colloquial suffix. Exact noon and exact midnight each return a single
 * prompt. A parent result takes priority over all of this.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class HUTimeGenerator extends TimeGenerator {

//	Time format for Hungarian language:
//	(hour_prompt) [OCLOCK] [(minutes_prompt) [MINUTES]] [(colloquial_suffix_prompt)]
//	colloquial suffix : IN_MORNING/IN_FORENOON/IN_AFTERNOON/IN_EVENING

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        Playable csuffix = null;

        if ((hour == 12) && (minutes == 0))
            return NOON;

        if ((hour == 0) && (minutes == 0))
            return MIDNIGHT;

        // Hour 0 with nonzero minutes returns here, before the colloquial step, so it gets no
        // suffix. For example, 0:15 gives 0, OCLOCK, 15, MINUTES.
        if (hour == 0) {
            prompts.add(new GeneratedNumber(hour, 1));
            prompts.add(OCLOCK);
            if (minutes != 0) {
                prompts.add(new GeneratedNumber(minutes));
                prompts.add(MINUTES);
            }
            return prompts;
        }

        if (colloquial) {
            if ((hour >= 0) && (hour <= 8)) {
                csuffix = IN_MORNING;
            } else if ((hour >= 9) && (hour < 12)) {
                csuffix = IN_FORENOON;
            } else if ((hour >= 12) && (hour < 18)) {
                csuffix = IN_AFTERNOON;
            } else {
                csuffix = IN_EVENING;
            }

            // The suffix comes from the 24-hour value first, and then hours above 12 drop by 12.
            // For example, 20:30 becomes hour 8 with IN_EVENING.
            if (hour > 12)
                hour -= 12;
        }

        prompts.add(new GeneratedNumber(hour, 1));
        // Hour 12 omits both OCLOCK and MINUTES, so 12:40 reads as the two numbers alone.
        if (hour != 12)
            prompts.add(OCLOCK);

        if (minutes != 0) {
            prompts.add(new GeneratedNumber(minutes));
            if (hour != 12)
                prompts.add(MINUTES);
        }

        if (colloquial) {
            prompts.add(csuffix);
        }

        return prompts;

    }
}
