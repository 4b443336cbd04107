/*
 * Builds a time as number plus unit: the hour number and an hour word, then the minute number and
 * a minute word, with the word form chosen by count (1, 2 to 4, or any other). TWO replaces the
 * generated number whenever a count is exactly 2. Colloquial mode reduces the hour to 12-hour form
 * and appends a part-of-day phrase. A non-null base-class prompt short-circuits all of this.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

/**
 * Generates time prompts with hours and minutes as numbers, each followed by the
 * singular or plural form of the unit.  Representation is [hours] [hour|hours] [minutes] [minute|minutes]
 *
 */
public class CSTimeGenerator extends TimeGenerator {
    public CSTimeGenerator() {
    }

    @Override
    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial, tz);
        if (p != null) return p;

        Playable csuffix = null;

        // The phrase uses the 24-hour value, so it is chosen before the reduction below; e.g.
        // 20:15 gives IN_EVENING and hour 8. Outside colloquial mode the hour is not reduced.
        if (colloquial) {
            if (((hour >= 22) && (hour < 24))
                    || ((hour >= 0) && (hour < 4)))
                csuffix = AT_NIGHT;
            else if ((hour >= 4) && (hour < 12))
                csuffix = IN_MORNING;
            else if ((hour >= 12) && (hour < 18))
                csuffix = IN_AFTERNOON;
            else csuffix = IN_EVENING;

            if (hour > 12) {
                hour -= 12;
            }
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Hour 12 returns early with just the number 12, the minute number and a minute word, with
        // no hour word and no part-of-day phrase; e.g. 12:03 gives 12, 3, MINUTES2.
        if (hour == 12) {
            prompts.add(new GeneratedNumber(hour));

            if (minutes == 2) {
                prompts.add(TWO);
            } else {
                prompts.add(new GeneratedNumber(minutes));
            }

            if (minutes == 1) {
                prompts.add(MINUTE);
            } else if (minutes > 1 && minutes < 5){
                prompts.add(MINUTES2);
            } else {
                prompts.add(MINUTES);
            }

            return prompts;
        }

        // An hour of 24 is treated as 0, which then takes HOURS2.
        if (hour == 24) hour = 0;

        if (hour == 2) {
            prompts.add(TWO);
        } else {
            prompts.add(new GeneratedNumber(hour));
        }

        // Hour word rule: 1 takes HOUR, 2 to 4 take HOURS, 0 and 5 or more take HOURS2; e.g. 3
        // gives HOURS, 7 gives HOURS2.
        if (hour == 0) {
            prompts.add(HOURS2);
        } else if (hour == 1) {
            prompts.add(HOUR);
        } else if (hour > 1 && hour < 5){
            prompts.add(HOURS);
        } else {
            prompts.add(HOURS2);
        }

        if (minutes == 2) {
            prompts.add(TWO);
        } else {
            prompts.add(new GeneratedNumber(minutes));
        }

        // Minute word rule: 1 takes MINUTE, 2 to 4 take MINUTES2, 0 and 5 or more take MINUTES, so
        // zero minutes still play the number followed by MINUTES.
        if (minutes == 1) {
            prompts.add(MINUTE);
        } else if (minutes > 1 && minutes < 5){
            prompts.add(MINUTES2);
        } else {
            prompts.add(MINUTES);
        }

        if (colloquial) prompts.add(csuffix);
        return prompts;
    }
}
