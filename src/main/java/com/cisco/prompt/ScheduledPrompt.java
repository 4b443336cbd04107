package com.cisco.prompt;

import java.sql.Time;
import java.util.Calendar;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Base of the prompts that play one of several prompts depending on the current day and time: the
 * one in force is the one with the latest start at or before now, the last one of the cycle when
 * none starts before now.
 */
abstract class ScheduledPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    /** start key (seconds into the cycle) to prompt */
    private final TreeMap entries = new TreeMap();

    /** @return false when only an entry starting exactly at the key of now counts */
    abstract boolean wraps();

    /** @return the key of now in the cycle */
    abstract long now(Calendar now);

    /**
     * A later put with the same key replaces the earlier prompt.
     */
    void put(long key, Playable prompt)
    {
        entries.put(Long.valueOf(key), prompt);
    }

    static long secondsOfDay(Time time)
    {
        // Read in the default time zone, as the current time is, so both keys agree; e.g. 13:45:30
        // gives 49530.
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    static long secondsOfDay(Calendar c)
    {
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        Long key = Long.valueOf(now(Calendar.getInstance()));
        Playable p;
        // Without wrapping, only an entry at exactly the current key plays; otherwise nothing
        // does.
        if (!wraps()) {
            p = (Playable) entries.get(key);
        } else {
            // headMap of key + 1 holds the entries starting at or before now. Before the first
            // start of the cycle, the last entry still runs from the previous cycle.
            SortedMap head = entries.headMap(Long.valueOf(key.longValue() + 1));
            p = (Playable) (!head.isEmpty() ? entries.get(head.lastKey())
                            : entries.isEmpty() ? null : entries.lastEntry().getValue());
        }
        // With no entry in force, nothing is appended.
        if (p != null) {
            p.appendTo(queue, context);
        }
    }
}
