/*
 * Speaks a time on a 12-hour clock as a period word, then the hour prompt and the minute prompt,
 * unless the parent returns a result first. The period word is AM or PM, or in colloquial mode a
 * time-of-day word picked from the original 24-hour value.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class JPTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        boolean am = true;
        Playable suffix = AM;
        Playable csuffix = null;

        if (colloquial) {
            if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
                csuffix = AT_NIGHT;
            } else if (hour >= 4 && hour < 12) {
                csuffix = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                csuffix = IN_AFTERNOON;
            } else {
                csuffix = IN_EVENING;
            }
        }

        // Hour 0 becomes 12 while staying AM, so 00:00 and 12:00 both reach the check below with
        // hour 12. The am flag tells them apart.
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

        if ((hour == 12) && (minutes == 0)) {
            return am ? MIDNIGHT : NOON;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(colloquial ? csuffix : suffix);
        prompts.add(Util.GEN_HOUR[hour]);
        // Util.JP_MIN is indexed by minutes and is added even at zero.
        prompts.add(Util.JP_MIN[minutes]);

        return prompts;
    }
}
