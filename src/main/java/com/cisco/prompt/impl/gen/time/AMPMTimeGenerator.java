/*
 * Builds a 12-hour spoken time: the hour prompt, then "and" plus the minutes as a number when
 * minutes are nonzero, then either an AM/PM suffix or, in colloquial mode, a part-of-day phrase
 * instead. Any non-null prompt from the base class is returned unchanged before this logic runs.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Used for generating time prompts that require AM, PM
 * suffixes.
 *
 */
public class AMPMTimeGenerator extends TimeGenerator {

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        Playable suffix = AM;
        Playable csuffix = null;

        // The part of day is read from the 24-hour value, so it must be chosen before the hour is
        // converted below; e.g. 23 and 2 both give AT_NIGHT, 15 gives IN_AFTERNOON.
        if (colloquial) {
            if (((hour >= 22) && (hour < 24))
                    || ((hour >= 0) && (hour < 4)))
                csuffix = AT_NIGHT;
            else if ((hour >= 4) && (hour < 12))
                csuffix = IN_MORNING;
            else if ((hour >= 12) && (hour < 18))
                csuffix = IN_AFTERNOON;
            else csuffix = IN_EVENING;
        }

        // convert to 12-hour clock
        if (hour == 12) suffix = PM;
        else if (hour > 12) {
            suffix = PM;
            // Maps 13..23 to 1..11 with PM, e.g. 15:05 becomes 3 and PM; 12 keeps 12 with PM, and
            // 0 becomes 12 with AM kept.
            hour -= 12;
        } else if (hour == 0) hour = 12;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(Util.GEN_HOUR[hour]);
        // Whole hours skip both "and" and the minutes, so 9:00 is the hour prompt plus the suffix
        // only.
        if (minutes != 0) {
            prompts.add(AND);
            prompts.add(new GeneratedNumber(minutes));
        }
        prompts.add(colloquial?csuffix:suffix);

        return prompts;
    }

}
