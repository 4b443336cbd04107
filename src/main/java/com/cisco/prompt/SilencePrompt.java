/*
 * A silence prompt that appends itself to the queue as it is; two instances with the same duration
 * are equal.
 */
package com.cisco.prompt;

/**
 * A prompt of silence for a number of milliseconds.
 */
public class SilencePrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private final long duration;

    public SilencePrompt(long duration)
    {
        this.duration = duration;
    }

    /** @return the duration in milliseconds */
    public long getDuration()
    {
        return duration;
    }

    public void appendTo(PromptQueue queue, PromptContext context)
    {
        // Appends itself, so the duration is read later by whatever plays the queue.
        queue.add(this);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof SilencePrompt && ((SilencePrompt) obj).duration == duration;
    }

    public int hashCode()
    {
        // Equal durations give equal hashes, which keeps the hash consistent with equals.
        return (int) duration;
    }

    public String toString()
    {
        return "SILENCE[" + duration + "]";
    }
}
