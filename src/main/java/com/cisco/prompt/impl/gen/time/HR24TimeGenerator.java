/*
 * Speaks the hour from the hour table and then the minute from the minute table; colloquial mode
 * appends a part-of-day phrase and reduces the hour to 12-hour form. A non-null base-class prompt
 * wins.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Example time generator implementation.
 * 
 * Uses HH MM style to convey hours and minutes.
 *
 */
public class HR24TimeGenerator extends TimeGenerator {

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        Playable csuffix = null;

        // The phrase is chosen from the 24-hour value before the reduction; e.g. 22:30 gives
        // AT_NIGHT and hour 10, so GEN_HOUR[10], GEN_MIN[30], AT_NIGHT. Outside colloquial mode,
        // 18:00 indexes GEN_HOUR[18].
        if (colloquial) {
            if (((hour >= 22) && (hour < 24))
                    || ((hour >= 0) && (hour < 4)))
                csuffix = AT_NIGHT;
            else if ((hour >= 4) && (hour < 12))
                csuffix = IN_MORNING;
            else if ((hour >= 12) && (hour < 18))
                csuffix = IN_AFTERNOON;
            else csuffix = IN_EVENING;

            if (hour > 12) hour -= 12;
        }

        // Whole hours add nothing for minutes, so 08:00 is GEN_HOUR[8] alone plus any phrase.
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // hours
        if ((hour == 0) && (minutes == 0)) {
            // Only 00:00 uses table entry 24; 00:10 uses entry 0.
            prompts.add(Util.GEN_HOUR[24]);
        } else {
            prompts.add(Util.GEN_HOUR[hour]);
        }

        // minutes
        if (minutes != 0)
            prompts.add(Util.GEN_MIN[minutes]);

        if (colloquial) prompts.add(csuffix);

        return prompts;
    }
}
