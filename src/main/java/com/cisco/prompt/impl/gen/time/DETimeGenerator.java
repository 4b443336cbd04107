/*
 * Builds a German time as the hour number, the HOUR word, then the minutes as a number, e.g. 15:30
 * as 15 HOUR 30. Colloquial mode reduces the hour to 12-hour form and appends a part-of-day
 * phrase, except at noon and during hour 0. A non-null base-class prompt wins.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Used for generating time prompts in German.
 *
 * The literal format is hours + [hour] + minutes
 * (i.e. 15:30 => 15 hour 30).
 *
 */
public class DETimeGenerator extends TimeGenerator {
    public DETimeGenerator() {
    }

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;


        Playable csuffix = null;
        boolean midnight = false,
                zeroHour = false,
                noon = false;

        if (colloquial) {
            // Order matters: exact noon and midnight are matched first, then any other hour 0, so
            // 00:xx never reaches AT_NIGHT; e.g. 00:40 sets zeroHour, 02:00 gets AT_NIGHT, and
            // 19:00 gets IN_EVENING and becomes 7.
            if ((hour == 12) && (minutes == 0)) 
                noon = true;
            else if ((hour == 0) && (minutes == 0))
                midnight = true;
            else if (hour == 0)
                zeroHour = true;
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

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // hours
        if (hour == 0 && minutes == 0) {
            prompts.add(new GeneratedNumber(24L));
            // Without this return, the suffix step below would add csuffix, which is still null at
            // midnight, because only the zeroHour and noon flags suppress it.
            if (midnight) {
                prompts.add(HOUR);
                return prompts;
            }
        } else {
            prompts.add(new GeneratedNumber(hour, 1));
        }

        // word "hour"
        prompts.add(HOUR);

        // minutes
        if (minutes != 0) {
            prompts.add(new GeneratedNumber(minutes));
        }

        // Noon and hour-0 times get no phrase, since their flags leave csuffix null.
        if (colloquial && !zeroHour && !noon) prompts.add(csuffix);

        return prompts;
    }

}
