/*
 * Speaks a time as an hour number followed by HOUR and any nonzero minutes, unless the parent
 * returns a result first. In colloquial mode the hour is cut to 12-hour form and a suffix is
 * appended: a time-of-day word, or NOON at exactly 12:00.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class NLTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        Playable csuffix = null;

        /** if colloquial == true, hour is changed to 12 hour format */
        if (colloquial) {
            // Colloquial midnight returns MIDNIGHT alone, so only the non-colloquial path reaches
            // the 24 branch below.
            if ((hour == 0) && (minutes == 0))
                return MIDNIGHT;

            if ((hour == 12) && (minutes == 0)) {
                csuffix = NOON;
            } else if (hour >= 0 && hour < 6) {
                csuffix = AT_NIGHT;
            } else if (hour >= 6 && hour < 12) {
                csuffix = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                csuffix = IN_AFTERNOON;
            } else {
                csuffix = IN_EVENING;
            }

            // The suffix is picked from the 24-hour value before the hour changes. For example,
            // 18:20 gives IN_EVENING and then hour 6.
            if (hour > 12)
                hour -= 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Non-colloquial 00:00 is spoken as 24 followed by HOUR.
        if ((hour == 0) && (minutes == 0)) {
            prompts.add(new GeneratedNumber(24L));
        } else {
            prompts.add(new GeneratedNumber(hour, 1));
        }

        prompts.add(HOUR);

        if (minutes != 0) {
            prompts.add(new GeneratedNumber(minutes));
        }
        if (colloquial) {
            prompts.add(csuffix);
        }

        return prompts;

    }
}
