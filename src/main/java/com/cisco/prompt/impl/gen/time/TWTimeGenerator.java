/*
 * Speaks a clock time by chaining prompts in period-first order: a day-period prompt (AM, NOON, PM
 * or MIDNIGHT), the hour, the o'clock prompt, and then either the minutes with the minute prompt
 * or the zero-minute prompt followed by SHARP. Range checks come from the base class before
 * anything is built.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.util.TimeZone;

public class TWTimeGenerator extends TimeGenerator {

	/**
	 * Used in place of Util.GEN_HOUR[2] whenever the 12-hour value is 2, so both 2:xx and 14:xx
	 * take this prompt.
	 */
	private static final Playable ALT_2 = new SystemPrompt("gen\\number\\2_alt", "Madarin and Taiwanese 2 has alternate used in certain cases");
	private static final Playable SHARP = new SystemPrompt("gen\\number\\sharp", "Used when the ");
	
	//create the correct playable object
	protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
		//Do base tests first
		Playable p = super.getPlayable(hour, minutes, colloquial,tz);
		if (p != null) {
			return p;
		}
		
		//generate the morning part
		Playable prefix = AM;
		// Hour 0 becomes 12 under MIDNIGHT, hour 12 stays 12 under NOON, and hour 14 becomes 2
		// under PM, so Util.GEN_HOUR is indexed only from 1 to 12.
		if (hour == 12) {
            prefix = NOON;
        } else if (hour > 12) {
            prefix = PM;
            hour -= 12;
        } else if (hour == 0) {
            prefix = MIDNIGHT;
            hour = 12;
        }
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(prefix);
		if (hour == 2) {
			prompts.add(ALT_2);
		} else {
			prompts.add(Util.GEN_HOUR[hour]);
		}
		prompts.add(OCLOCK);
		// For example, 9:00 yields AM, hour 9, OCLOCK, GEN_MIN[0], SHARP, and 14:05 yields PM,
		// ALT_2, OCLOCK, GEN_MIN[5], MINUTE; the colloquial flag and time zone are not used here.
		if (minutes != 0) {
			prompts.add(Util.GEN_MIN[minutes]);
			prompts.add(MINUTE);
		} else {
			prompts.add(Util.GEN_MIN[0]);
			prompts.add(SHARP);
		}		
		
		return prompts;
	}
	
}
