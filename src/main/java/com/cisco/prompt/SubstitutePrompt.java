/*
 * Appends a primary playable to a prompt queue, or the substitute when the primary throws a
 * PromptException; the primary is built in a scratch queue first, so the caller's queue gets its
 * prompts only if it completes.
 */
package com.cisco.prompt;

import java.util.List;

/**
 * A prompt played in place of another one when that one cannot be played.
 */
public class SubstitutePrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private final Playable prompt;
    private final Playable substitute;

    public SubstitutePrompt(Playable prompt, Playable substitute)
    {
        this.prompt = prompt;
        this.substitute = substitute;
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        // Staging here keeps a half-built primary out of the caller's queue on failure.
        PromptQueue main = new PromptQueue();
        try {
            prompt.appendTo(main, context);
        } catch (PromptException e) {
            // A PromptException from the substitute itself propagates to the caller.
            substitute.appendTo(queue, context);
            return;
        }
        List l = main.getPrompts();
        for (int i = 0; i < l.size(); i++) {
            queue.add((Playable) l.get(i));
        }
    }

    public String toString()
    {
        return prompt + " || " + substitute;
    }
}
