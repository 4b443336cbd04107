/*
 * Builds a Hebrew time in 12-hour form: a per-hour prompt whose name is made from the hour value,
 * then AND, then a minute phrase chosen by the minute value, and always a part-of-day phrase,
 * whatever the colloquial flag. Prompt names are composed at run time from HE_PREFIX plus a number
 * and an optional "_a". A non-null base-class prompt wins.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.util.TimeZone;

public class HETimeGenerator extends TimeGenerator implements HEConstants {
    public HETimeGenerator() {
    }

     @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {

        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // 0 maps to 12, 13..23 map to 1..11, and 1..12 stay the same; e.g. 17 gives the prompt
        // gen\time\5 with the description "5".
        int hh = 0;
        if (hour == 0) {
            hh = 12;
        } else if (hour > 12) {
            hh = hour - 12;
        } else {
            hh = hour;
        }
        String promptName = HE_PREFIX + hh;

        String promptDesc = hh + "";
        prompts.add(new SystemPrompt(promptName, promptDesc));

        // AND is added even when minutes are 0.
        prompts.add(AND);

       if (minutes != 0) {
                // Minute rules: 1 gives ONE_MINUTE_A alone; 2 gives TWO_REL_F_A with MINUTES; 21
                // and up, when not a multiple of ten, give the plain numbered prompt; everything
                // else, including 3 to 19 and 20, 30, 40 and 50, gives the "_a" prompt; e.g. 25
                // gives gen\time\25 and 40 gives gen\time\40_a.
                if (minutes == 1) {
                  prompts.add(ONE_MINUTE_A);
                } else if (minutes == 2) {
                  prompts.add(TWO_REL_F_A);
                  prompts.add(MINUTES);
                } else  if (minutes>= 20 && (minutes %10) != 0) {

                   promptName = HE_PREFIX + minutes;
                   promptDesc = minutes + "";
                   prompts.add(new SystemPrompt(promptName, promptDesc));
                   prompts.add(MINUTES);

                } else {
                  promptName = HE_PREFIX + minutes + "_a";
                  promptDesc = minutes + " and";
                  prompts.add(new SystemPrompt(promptName, promptDesc));
                  prompts.add(MINUTES);
                }
        }

        // The part of day uses the original 24-hour value rather than hh, and only exact 12:00
        // gets AT_NOON; e.g. 23:15 gives AT_NIGHT and 19:00 gives IN_EVENING.
        Playable csuffix = null;
        // 12:xx with nonzero minutes falls into IN_AFTERNOON, because the afternoon range
        // begins at 12.
        if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
            csuffix = AT_NIGHT;
        } else if (hour >= 4 && hour < 12) {
            csuffix = IN_MORNING;
        } else if ((hour == 12) && (minutes == 0)) {
             csuffix = AT_NOON;
        } else if (hour >= 12 && hour < 18) {
            csuffix = IN_AFTERNOON;
        } else {
            csuffix = IN_EVENING;
        }
        prompts.add(csuffix);

        return prompts;
    }
}
