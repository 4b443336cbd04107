/*
 * Builds a Finnish time that starts with OCLOCK, then the hour number and the minutes, padded to
 * two digits by a spoken zero below ten. Colloquial mode uses 12-hour values and appends a
 * part-of-day phrase except at noon. A non-null base-class prompt wins.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Generates time prompts for Finnish. Does not suffix AM or PM.
 *
 */
public class FITimeGenerator extends TimeGenerator {

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;


        Playable csuffix = null;
        boolean noon = false;

        if (colloquial) {
            if ((hour == 12) && (minutes == 0))
                noon = true;
            else if (((hour >= 22) && (hour < 24))
                    || ((hour >= 0) && (hour < 4)))
                csuffix = AT_NIGHT;
            else if ((hour >= 4) && (hour < 12))
                csuffix = IN_MORNING;
            else if ((hour >= 12) && (hour < 18))
                csuffix = IN_AFTERNOON;
            else csuffix = IN_EVENING;

            if (hour > 12) hour -= 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // "o'clock" in the beginning
        prompts.add(OCLOCK);

        // Only 00:00 is spoken as hour 24; 00:30 speaks hour 0.
        if (hour == 0 && minutes == 0) {
            prompts.add(new GeneratedNumber(24L));
        } else {
            prompts.add(new GeneratedNumber(hour, 1));
        }

        // E.g. 7:05 gives OCLOCK 7 0 5, and 7:00 gives OCLOCK 7 0 0, because zero minutes are
        // padded too.
        if (minutes < 10) {
            prompts.add(new GeneratedNumber(0L));
        }

        prompts.add(new GeneratedNumber(minutes));

        // At 12:00 csuffix stays null, and the noon flag keeps it out.
        if (colloquial && !noon) prompts.add(csuffix);

        return prompts;
    }

}
