package com.cisco.prompt;

/**
 * Something that can be played: it appends the prompts it is made of to a prompt queue.
 */
public interface Playable
{
    /**
     * Appends the prompts to play to the queue.
     *
     * @param queue   the queue to append to
     * @param context the context of the playing (locales...)
     */
    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException;
}
