/*
 * Speaks a time on a 12-hour clock as an hour prompt, an optional minute prompt, and a trailing
 * AM, PM or colloquial time-of-day word. A parent result is returned first. Debug logging on the
 * shared static log records hour and minutes before and after conversion.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class PTTimeGenerator extends TimeGenerator {
    static Log log = Log.getLog("PROMPT_MGR");

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        log.debug("Intial Reading");
        log.debug("pt_BR:HOUR==  " + hour);
        log.debug("pt_BR:MIN==  " + minutes);
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) {
            return p;
        }

        Playable suffix = AM;
        Playable csuffix = null;

        if (colloquial) {
            // The colloquial word is picked from the 24-hour value before conversion, so 23:00
            // gives AT_NIGHT.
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

        // Noon keeps hour 12 with PM, later hours drop by 12, and hour 0 becomes 12 with AM. So
        // 00:30 reads 12, 30, AM.
        if (hour == 12) {
            suffix = PM;
        } else if (hour > 12) {
            suffix = PM;
            log.debug("pt_BR BEFORE SUBTRACTING :HOUR==  " + hour);
            hour -= 12;
            log.debug("pt_BR AFTER SUBTRACTING :HOUR==  " + hour);
        } else if (hour == 0) {
            hour = 12;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        /**
         * NOTE:pt_BR is read in 12Hr format only.
         */
        log.debug("After Reading");
        log.debug("pt_BR:HOUR==  " + hour);
        log.debug("pt_BR:MIN==  " + minutes);

        prompts.add(Util.GEN_HOUR[hour]);

        // Zero minutes add no minute prompt, so 15:00 reads hour 3, then PM.
        if (minutes != 0)
            prompts.add(Util.GEN_MIN[minutes]);

        prompts.add(colloquial ? csuffix : suffix);

        return prompts;

    }
}
