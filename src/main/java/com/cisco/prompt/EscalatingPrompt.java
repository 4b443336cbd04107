package com.cisco.prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its first prompt the first time, its second the second time and so on, then its last one
 * each time after.
 */
public class EscalatingPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private final List prompts = new ArrayList();
    /**
     * The count is shared by every caller of this prompt, not kept per call or per context.
     */
    private int count = 0;

    public void add(Playable prompt)
    {
        prompts.add(prompt);
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        Playable p;
        // The pick and the increment happen under one lock, so two concurrent calls never get the
        // same step.
        synchronized (this) {
            // With no prompts it returns without counting, so adding prompts later starts at the
            // first one.
            if (prompts.isEmpty()) {
                return;
            }
            // With three prompts, calls one to five play prompts 0, 1, 2, 2 and 2.
            p = (Playable) prompts.get(Math.min(count++, prompts.size() - 1));
        }
        // Appended outside the lock, so a slow prompt does not hold up other callers.
        p.appendTo(queue, context);
    }
}
