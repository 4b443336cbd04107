/*
 * Speaks a time in 24-hour form as hour number, an hour word, a minute reading and a minute word
 * whose form follows the number. A parent result is returned first. The rules in the notes pick
 * HOUR, HOURS or HOURS2, and MINUTE, MINUTES or MINUTES2.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class RUTimeGenerator extends TimeGenerator {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Exact 00:00 is spoken as the number 0. Every other hour, including 0 with nonzero
        // minutes, is spoken as its own value.
        if ((hour == 0) && (minutes == 0))
            prompts.add(new GeneratedNumber(0L));
        else
            prompts.add(new GeneratedNumber(hour));

        /**
         * NOTE : hour suffix
         * Rule : hour[1,21] -> HOUR, hour[2-4,22-23] -> HOURS, other hours -> HOURS2
         */
        if ((hour == 1) || (hour == 21))
            prompts.add(HOUR);
        else if ((hour == 2) || (hour == 3) || (hour == 4) || (hour == 22) || (hour == 23))
            prompts.add(HOURS);
        else
            prompts.add(HOURS2);

        /**
         * NOTE: Zero minutes are read out as ZERO.
         */
        String minString = Integer.toString(minutes);
        // Zero minutes match the "0" case and add one ZERO prompt.
        if (minString != null) {
            if (minString.equalsIgnoreCase("00")) {
                prompts.add(ZERO);
                prompts.add(ZERO);
            } else if (minString.equalsIgnoreCase("0")) {
                prompts.add(ZERO);
            }
        }

        // Zero minutes are covered only by the ZERO prompt above, so 14:00 reads 14, HOURS2, ZERO,
        // MINUTES. For comparison, 21:32 reads 21, HOUR, 32, MINUTES.
        if (minutes != 0)
            prompts.add(new GeneratedNumber(minutes));

        /**
         * Rule : minute[1,21,31,41,51] -> MINUTE, minute[0,2-4,22-24,32-34,42-44,52-54] -> MINUTES, other minutes -> MINUTES2
         */
        if ((minutes == 1) || (minutes == 21) || (minutes == 31) || (minutes == 41) || (minutes == 51))
            prompts.add(MINUTE);
        else if ((minutes == 0) || ((minutes >= 2) && (minutes <= 4)) || ((minutes >= 22) && (minutes <= 24)) || ((minutes >= 32) && (minutes <= 34)) || ((minutes >= 42) && (minutes <= 44)) || ((minutes >= 52) && (minutes <= 54)))
            prompts.add(MINUTES);
        else
            prompts.add(MINUTES2);

        return prompts;

    }

}
