package com.cisco.prompt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queue a playable appends to: it keeps, in order, the prompts to play (the system, user,
 * silence, URL and TTS prompts the playables are made of).
 */
public class PromptQueue
{
    private final List prompts = new ArrayList();

    public void add(Playable prompt)
    {
        prompts.add(prompt);
    }

    /** @return the prompts appended so far, in order */
    public List getPrompts()
    {
        // A read-only view: it reflects later adds but cannot be changed through it.
        return Collections.unmodifiableList(prompts);
    }

    public int size()
    {
        return prompts.size();
    }

    /**
     * Called for a part of a playable that cannot be played; this queue fails with it.
     */
    public void handlePromptError(PromptException e) throws PromptException
    {
        // This queue does not skip the failing part: the error goes back to the caller of
        // appendTo.
        throw e;
    }
}
