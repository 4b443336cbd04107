/*
 * Builds a Spanish time: the hour from the hour table, then OCLOCK on the hour, or otherwise AND
 * plus the minute number and MINUTE or MINUTES. Colloquial mode uses 12-hour values and appends a
 * part-of-day phrase, with NOON at 12:00. A non-null base-class prompt is returned first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Used for generating time prompts that reflect the generation of Spanish time.
 *
 */
public class ESTimeGenerator extends TimeGenerator {
    public ESTimeGenerator() {
    }

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;


        Playable csuffix = null;
        boolean midnight = false,
                twelveHour = false;

        if (colloquial) {
            // Order matters: 00:00 sets midnight and 12:xx with minutes sets twelveHour, and both
            // later suppress the phrase, while 12:00 takes NOON as its phrase; e.g. 21:10 gives
            // IN_EVENING and hour 9.
            if ((hour == 0) && (minutes == 0))
                midnight = true;
            else if ((hour == 12) && (minutes == 0))
                csuffix = NOON;
            else if (hour == 12)
                twelveHour = true;
            else if (((hour >= 22) && (hour < 24))
                    || ((hour >= 0) && (hour < 4)))
                csuffix = AT_NIGHT;
            else if ((hour >= 4) && (hour < 12))
                csuffix = IN_MORNING;
            else if ((hour >= 12) && (hour < 18))
                csuffix = IN_AFTERNOON;
            else csuffix = IN_EVENING;

            if (hour > 12) hour -= 12;
        }

        // Hour 0 always plays entry 24 of the hour table, for 00:05 as well as 00:00.
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // hours
        if (hour == 0)
            prompts.add(Util.GEN_HOUR[24]);
            else prompts.add(Util.GEN_HOUR[hour]);




        // minutes
        if (minutes == 0)
            prompts.add(OCLOCK);
        else
        {
            prompts.add(AND);
            prompts.add(new GeneratedNumber(minutes, 1));
            // Only exactly one minute takes the singular word.
            if (minutes == 1)
                prompts.add(MINUTE);
            else
                prompts.add(MINUTES);
        }

        // Midnight and 12:01 to 12:59 get no phrase; 12:00 plays NOON after OCLOCK.
        if (colloquial && !midnight && !twelveHour) prompts.add(csuffix);

        return prompts;
    }

}
