/*
 * Builds a Chinese-style time: a period prefix (AM, PM, NOON or MIDNIGHT), the hour from the hour
 * table, OCLOCK, then the minutes. A non-null prompt from the base class is returned instead.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Used for generating time prompts that reflect the generation of Chinese time
 *
 */
public class CNTimeGenerator extends TimeGenerator {
    public CNTimeGenerator() {
    }

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        Playable prefix = AM;
        // Prefix and hour traced: 12:00 gives NOON 12, 12:30 gives PM 12, 15:10 gives PM 3, 00:00
        // gives MIDNIGHT 12, and 00:20 keeps AM with hour 0.
        if ((hour == 12) && (minutes == 0)) {
            prefix = NOON;
        } else if (hour == 12) {
            prefix = PM;
        } else if (hour > 12) {
            prefix = PM;
            hour -= 12;            
        } else if ((hour == 0) && (minutes == 0)) {
            prefix = MIDNIGHT;
            hour = 12;
        }
        
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(prefix);

        prompts.add(Util.GEN_HOUR[hour]);
        prompts.add(OCLOCK);
        // Nonzero minutes are followed by MINUTE; on the hour, entry 0 of the minute table is
        // played with no MINUTE word.
        if (minutes != 0) {
            prompts.add(Util.GEN_MIN[minutes]);
            prompts.add(MINUTE);
        } else {
            prompts.add(Util.GEN_MIN[0]);
        }

        return prompts;
    }
}
