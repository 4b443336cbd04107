/*
 * Builds an Arabic time from hour-indexed and minute-indexed prompt tables and adds a part-of-day
 * phrase only in colloquial mode. A non-null prompt from the base class takes precedence.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Used for localization of time in Arabic.
 *
 */
public class ARTimeGenerator extends TimeGenerator {

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        Playable csuffix = null;

        // The part of day is computed on every call from the 24-hour value, before the hour is
        // reduced, but is only added when colloquial; e.g. 18 gives IN_EVENING.
        if ((hour >= 0) && (hour < 12))
            csuffix = IN_MORNING;
        else if ((hour >= 12) && (hour < 18))
            csuffix = IN_AFTERNOON;
        else csuffix = IN_EVENING;

        // Hours 13..23 become 1..11, while 12 stays 12 and 0 stays 0.
        if (hour > 12) {
            hour -= 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        
        // Only 00:00 uses entry 24 of the hour table; 00:15 uses entry 0.
        if ((hour == 0) && (minutes == 0)) {
            prompts.add(Util.GEN_HOUR_AR[24]);
        } else {
            prompts.add(Util.GEN_HOUR_AR[hour]);
        }

        if (minutes != 0) {
            prompts.add(AND);
            // The minute table is indexed directly by the minute value.
            prompts.add(Util.GEN_AR_MIN[minutes]);
        }
            
        if (colloquial) prompts.add(csuffix);
        return prompts;
    }

}
