/*
 * Speaks a time on a 12-hour clock as a leading HOUR or colloquial time-of-day prompt, a two-digit
 * hour and a two-digit minute reading. Outside colloquial mode it ends with AM or PM. A parent
 * result is returned first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class TRTimeGenerator extends TimeGenerator {

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable suffix = AM;
        Playable cprefix = null;

        if (colloquial) {
            // The colloquial word comes from the 24-hour value, before the hour is converted
            // below.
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
            suffix = PM;
        } else if (hour > 12) {
            am = false;
            suffix = PM;
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(colloquial ? cprefix : HOUR);

        // Hours below 10 after conversion get a spoken ZERO first; by this point hour 0 has
        // already become 12.
        if (hour < 10)
            prompts.add(ZERO);
        prompts.add(new GeneratedNumber(hour));

        // Zero minutes use the GEN_MIN[0] prompt instead of a number. So 14:00 reads HOUR, ZERO,
        // 2, GEN_MIN[0], PM.
        if (minutes == 0)
            prompts.add(Util.GEN_MIN[0]);
        else {
            if (minutes < 10) {
                prompts.add(ZERO);
            }

            prompts.add(new GeneratedNumber(minutes));
        }

        if (!colloquial)
            prompts.add(suffix);

        return prompts;

    }
}
