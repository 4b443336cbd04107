/*
 * Speaks a time as OCLOCK, a zero-padded hour, and zero-padded minutes when nonzero. In colloquial
 * mode it adds a time-of-day suffix and reads hours on a 12-hour clock. A parent result is
 * returned first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class SETimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        boolean colloquial_noon = false;
        if (p != null) {
            return p;
        }

        Playable csuffix = null;

        /** if colloquial == true, hour is changed to 12 hour format */
        if (colloquial) {
            // At exactly 12:00 no suffix is chosen, and the colloquial_noon flag later keeps the
            // empty suffix from being added.
            if ((hour == 12) && (minutes == 0)) {
                colloquial_noon = true;
            } else if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
                csuffix = AT_NIGHT;
            } else if (hour >= 4 && hour < 12) {
                csuffix = IN_MORNING;
            } else if (hour >= 12 && hour < 18) {
                csuffix = IN_AFTERNOON;
            } else {
                csuffix = IN_EVENING;
            }

            if (hour > 12)
                hour -= 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(OCLOCK);

        // 00:00 is spoken as 24 in both modes, since the colloquial conversion leaves hour 0
        // unchanged.
        if ((hour == 0) && (minutes == 0)) {
            prompts.add(new GeneratedNumber(24L));
        } else {
            // The leading zero applies only outside colloquial mode. So 7:05 reads OCLOCK, 0, 7,
            // 0, 5, while colloquially 19:05 reads OCLOCK, 7, 0, 5, IN_EVENING.
            if ((hour < 10) && !colloquial)
                prompts.add(new GeneratedNumber(0L));

            prompts.add(new GeneratedNumber(hour, 1));
        }

        if (minutes != 0) {
            if (minutes < 10)
                prompts.add(new GeneratedNumber(0L));

            prompts.add(new GeneratedNumber(minutes));
        }
        if (colloquial) {
            if (colloquial_noon != true)
                prompts.add(csuffix);
        }

        return prompts;

    }

}
