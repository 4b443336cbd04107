/*
 * Speaks years by era when they fall inside a listed reign, and otherwise keeps the year prompt
 * from YMDDateGenerator. The inherited month and full-date forms call the year method through this
 * override, so they pick up the era wording too.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.TimeZone;

public class JPTraditionalDateGenerator extends YMDDateGenerator
{

    protected Playable getPlayable(int year, java.util.Locale locale, boolean military, TimeZone tz)
    {
        Playable p = super.getPlayable(year, locale, military, tz);

        // The current year sets the upper bound of the era range. It is read in the given zone,
        // else the cluster's primary zone, else the JVM default.
        Calendar calendarTemp = Calendar.getInstance(locale);

        if (tz == null) {
            tz = clusterTZ.getPrimaryTimezone();
            if (tz == null) {
                tz = TimeZone.getDefault();
            }
        }
        if (tz != null) {
            calendarTemp.setTimeZone(tz);
        }

        int currentYr = calendarTemp.get(Calendar.YEAR);

        if ((p != null) && (p == EmptyPrompt.prompt))
            return p;

        // go back to standard behavior for years outside of the nengo range
        if (year < 1868 || year > currentYr)
            return p;

        // Find the right era for the provided year
        for (int ii = 0; ii < REIGNS.length; ii++)
        {
            int start = REIGNS[ii][0];
            int end = REIGNS[ii][1];

            // Reign ranges are inclusive and the first matching row wins. A reign starting in year
            // S speaks S as 1 and S + 4 as 5, after its ERAS entry.
            if (year >= start && year <= end)
            {
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                prompts.add(ERAS[ii]);
                prompts.add(new GeneratedNumber(year - (start - 1)));
                prompts.add(YEAR);

                return prompts;
            }

        }

        // No era covers the year
        return EmptyPrompt.prompt;
    }

}
