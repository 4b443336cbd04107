/*
 * Builds a Cantonese time as a period prefix, the hour number, OCLOCK, the minute number and
 * MINUTE, and always speaks the minutes, even when they are zero. A non-null base-class prompt
 * wins.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Used for generating time prompts that reflect the generation of Cantonese time
 *
 */
public class HKTimeGenerator extends TimeGenerator {
    public HKTimeGenerator() {
    }

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        Playable prefix = AM;
        // Any 12:xx gets NOON, and any 00:xx gets MIDNIGHT with hour 12, not only whole hours;
        // e.g. 00:45 gives MIDNIGHT 12 OCLOCK 45 MINUTE, and 14:05 gives PM 2.
        if ((hour == 12)) {
            prefix = NOON;
        } else if (hour > 12) {
            prefix = PM;            
            hour -= 12;
        } else if (hour == 0) {
            prefix = MIDNIGHT;
            hour = 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(prefix);

        prompts.add(new GeneratedNumber(hour,0));
        prompts.add(OCLOCK);
        prompts.add(new GeneratedNumber(minutes,0));
        prompts.add(MINUTE);

        return prompts;
    }
}
