/*
 * Builds a French time: exact noon and midnight return a single prompt, 12:xx and 00:xx start with
 * NOON or MIDNIGHT followed by the minutes, and other times play the hour and then the minutes.
 * Colloquial mode reduces the hour to 12-hour form and appends a part-of-day phrase, including a
 * forenoon band. A non-null base-class prompt is returned first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Generates time prompts for French. Does not suffix AM or PM.
 *
 */
public class FRTimeGenerator extends TimeGenerator {

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        Playable csuffix = null;

        // These returns, like the two blocks below, skip the colloquial phrase entirely.
        if ((hour == 12) && (minutes == 0)) return NOON;
        if ((hour == 0) && (minutes == 0)) return MIDNIGHT;

        if ((hour == 12) && (minutes != 0)) {
            prompts.add(NOON);
            // Minutes ending in 1 (1, 11, 21 up to 51) are built with the two-argument
            // GeneratedNumber using 2; all other minutes use the one-argument form.
            if (minutes % 10 == 1) {
                prompts.add(new GeneratedNumber(minutes,2));
            } else {
                prompts.add(new GeneratedNumber(minutes));
            }
            return prompts;
        }

        if ((hour == 0) && (minutes != 0)) {
            prompts.add(MIDNIGHT);
            if (minutes % 10 == 1) {
                prompts.add(new GeneratedNumber(minutes,2));
            } else {
                prompts.add(new GeneratedNumber(minutes));
            }
            return prompts;
        }

        // Hours 0 and 12 never reach this point, so IN_MORNING covers 1 to 8, IN_FORENOON 9 to 11,
        // IN_AFTERNOON 13 to 17 and IN_EVENING 18 to 23; e.g. 14:20 becomes hour 2 with
        // IN_AFTERNOON.
        if (colloquial) {
            if ((hour >= 0) && (hour <= 8))
                csuffix = IN_MORNING;
            else if ((hour >= 9) && (hour < 12))
                csuffix = IN_FORENOON;
            else if ((hour >= 12) && (hour < 18))
                csuffix = IN_AFTERNOON;
            else
                csuffix = IN_EVENING;

            if (hour > 12) hour -= 12;
        }

        if (hour > 0) {
            // Hour 1 is spoken as the number 1 followed by OCLOCK; other hours use their hour
            // table entry, e.g. 9 uses GEN_HOUR[9].
            if (hour == 1) {
                prompts.add(new GeneratedNumber(1L));
                prompts.add(OCLOCK);
            } else {
                prompts.add(Util.GEN_HOUR[hour]);
            }
        }

        // Whole hours add no minute prompt, so 15:00 in colloquial mode is GEN_HOUR[3] followed by
        // IN_AFTERNOON.
        if (minutes != 0) {
            if (minutes % 10 == 1) {
                prompts.add(new GeneratedNumber(minutes,2));
            } else {
                prompts.add(new GeneratedNumber(minutes));
            }
        }

        if (colloquial) {
            prompts.add(csuffix);
        }

        return prompts;
    }

}
