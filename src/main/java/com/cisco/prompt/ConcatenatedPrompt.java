/*
 * Plays a sequence of Playable parts in the order they were added, by passing the same queue and
 * context to each part's appendTo in turn. Equality and hash follow the list of parts, so the same
 * parts in a different order make a different prompt.
 */
package com.cisco.prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * A prompt made of other prompts, played one after the other.
 */
public class ConcatenatedPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private final List prompts = new ArrayList();

    public ConcatenatedPrompt()
    {
    }

    public ConcatenatedPrompt(Playable first, Playable second)
    {
        // Adds first, then second, so first plays first; add accepts null, and appendTo would then
        // throw a NullPointerException when it reaches that part.
        add(first);
        add(second);
    }

    public void add(Playable prompt)
    {
        prompts.add(prompt);
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        // A PromptException from one part ends the loop, and the parts before it stay in the
        // queue.
        for (int i = 0; i < prompts.size(); i++) {
            ((Playable) prompts.get(i)).appendTo(queue, context);
        }
    }

    public boolean equals(Object obj)
    {
        return obj instanceof ConcatenatedPrompt && prompts.equals(((ConcatenatedPrompt) obj).prompts);
    }

    public int hashCode()
    {
        return prompts.hashCode();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < prompts.size(); i++) {
            // Parts printing as A and B give "A + B"; a prompt with no parts prints as an empty
            // string.
            buf.append(i == 0 ? "" : " + ").append(prompts.get(i));
        }
        return buf.toString();
    }
}
