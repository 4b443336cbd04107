/*
 * Speaks a time with hour prompts from Util.GEN_HOUR_PL and a two-digit minute reading. A non-null
 * result from the parent's three-argument getPlayable is returned first.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.TimeZone;

public class PLTimeGenerator extends TimeGenerator implements com.cisco.prompt.impl.gen.number.Constants {

    protected Playable getPlayable(int hour, int minutes, boolean colloquial, TimeZone tz) throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(hour, minutes, colloquial);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Indexes 0 and 24 swap here. Exact 00:00 returns the index 24 entry alone, hour 24 uses
        // index 0, and hour 0 with minutes uses index 24.
        if ((hour == 0) && (minutes == 0))
            return Util.GEN_HOUR_PL[24];
        else if (hour == 24)
            prompts.add(Util.GEN_HOUR_PL[0]);
        else if (hour == 0)
            prompts.add(Util.GEN_HOUR_PL[24]);
        else
            prompts.add(Util.GEN_HOUR_PL[hour]);

        if (minutes != 0) {
            // Minutes under 10 get a spoken zero first, so 8:05 reads hour, 0, 5.
            if (minutes < 10)
                prompts.add(new GeneratedNumber(0L));

            prompts.add(new GeneratedNumber(minutes));
        }

        return prompts;

    }
}
