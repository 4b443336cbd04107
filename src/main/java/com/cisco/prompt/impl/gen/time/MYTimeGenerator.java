/*
 * Speaks a time as OCLOCK, the hour number, optional minutes with MINUTE, and a trailing period
 * prompt chosen from the 24-hour value. A parent result comes first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class MYTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        Playable suffix = null;

        // Midnight and noon take their own suffix. Otherwise hours from 19 up get NIGHT and lower
        // hours get AFTERNOON, so 20:10 becomes OCLOCK, 8, 10, MINUTE, NIGHT.
        if ((hour == 0) && (minutes == 0)) {
            hour = 12;
            suffix = MIDNIGHT;
        } else if ((hour == 12) && (minutes == 0)) {
            suffix = NOON;
        } else if (hour >= 12 + 7) {
            suffix = NIGHT;
            hour -= 12;
        } else if (hour < 12 + 7) {
            suffix = AFTERNOON;
            if (hour > 12)
                hour -= 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(OCLOCK);
        prompts.add(new GeneratedNumber(hour));
        if (minutes != 0) {
            prompts.add(new GeneratedNumber(minutes));
            prompts.add(MINUTE);
        }
        prompts.add(suffix);

        return prompts;
    }
}
