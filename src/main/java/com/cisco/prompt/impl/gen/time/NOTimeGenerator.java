/*
 * Speaks a time as the hour number, the minute number and a time-of-day word. The parent result,
 * noon or midnight can each return a single prompt first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class NOTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        Playable cprefix = null;

        // The time-of-day word is chosen whatever the colloquial flag, and hours stay in 24-hour
        // form. So 14:30 gives 14, 30, IN_AFTERNOON.
        if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
            cprefix = AT_NIGHT;
        } else if (hour >= 4 && hour < 12) {
            cprefix = IN_MORNING;
        } else if (hour >= 12 && hour < 18) {
            cprefix = IN_AFTERNOON;
        } else {
            cprefix = IN_EVENING;
        }

        if ((hour == 12) && (minutes == 0))
            return NOON;

        if (((hour == 0) && (minutes == 0)) || ((hour == 24) && (minutes == 0)))
            return MIDNIGHT;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(new GeneratedNumber(hour));
        // Minutes are added even at zero; 9:00 gives 9, 0, IN_MORNING.
        prompts.add(new GeneratedNumber(minutes));
        prompts.add(cprefix);

        return prompts;
    }
}
