/*
 * Speaks a time on a 12-hour clock as a leading period prompt, then the hour prompt and the minute
 * prompt, unless the parent returns a result first. The leading prompt is AM or PM, or when
 * colloquial a time-of-day word chosen before the hour is converted.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class KRTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable prefix = AM;
        Playable cprefix = null;

        if (colloquial) {
            if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
                cprefix = AT_NIGHT;
            } else if (hour >= 4 && hour < 12) {
                cprefix = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                cprefix = IN_AFTERNOON;
            } else {
                cprefix = IN_EVENING;
            }
        }

        if (hour == 12) {
            am = false;
            prefix = PM;
        } else if (hour > 12) {
            am = false;
            prefix = PM;
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        // Exact 12:00 after conversion returns one whole prompt, with no colloquial prefix. It is
        // MIDNIGHT when the input hour was 0 and NOON when it was 12.
        if ((hour == 12) && (minutes == 0)) {
            return am ? MIDNIGHT : NOON;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(colloquial ? cprefix : prefix);
        prompts.add(Util.GEN_HOUR[hour]);
        // Minute prompts come from the Util.JP_MIN table, zero included.
        prompts.add(Util.JP_MIN[minutes]);

        return prompts;
    }
}
