/*
 * Speaks a 12-hour clock time as a number sequence: the hour, then the minutes if they are not
 * zero, then an AM/PM suffix, or a time-of-day phrase when colloquial is set. Exact noon and
 * midnight are a single prompt.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class USTimeGenerator extends TimeGenerator {

	//create the correct playable object
	protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
		//Do base tests first
		Playable p = super.getPlayable(hour, minutes, colloquial,tz);
		if (p != null) {
			return p;
		}
		boolean am = true;
		Playable suffix = AM;
		Playable csuffix = null;
		
		// The colloquial phrase is picked from the 24-hour value before it is converted: 22 to 23
		// at night, 0 to 11 in the morning, 12 to 17 in the afternoon, and 18 to 21 in the
		// evening.
		if(colloquial)
		{
			if(hour>=22 && hour<24)
				csuffix = AT_NIGHT;
			else if(hour>=0 && hour<12)
				csuffix = IN_MORNING;
			else if(hour>=12 && hour<18)
				csuffix = IN_AFTERNOON;
			else
				csuffix = IN_EVENING;
		}
			
		if (hour == 12) {
            am = false;
            suffix = PM;
        } else if (hour > 12) {
            am = false;
            suffix = PM;
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }
		// This runs after conversion, so 0:00 (am still true) gives MIDNIGHT and 12:00 gives NOON,
		// even when colloquial is set.
		if (hour == 12 && minutes == 0) {
            return (am?MIDNIGHT:NOON);
        }
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(new GeneratedNumber(hour));
		
		if (minutes != 0) {
			// Minutes 1 to 9 are preceded by OH, so 9:05 is spoken as 9, OH, 5, AM; at 15:00 only
			// 3 and PM are spoken.
			if (minutes < 10) {
                prompts.add(OH);
                prompts.add(new GeneratedNumber(minutes));
            } else {
                prompts.add(new GeneratedNumber(minutes));
            }
		}
		prompts.add(colloquial?csuffix:suffix);
		return prompts;
	}
}
