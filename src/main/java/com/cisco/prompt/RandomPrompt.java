/*
 * Holds playables with weights. Each time it is played, it picks one by taking a random point in
 * the running total of the weights, and that playable appends itself to the queue.
 */
package com.cisco.prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays one of its prompts picked at random, each with a chance in proportion to its weight.
 */
public class RandomPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private static final Random random = new Random();

    private final List prompts = new ArrayList();
    private final List weights = new ArrayList();
    private float total = 0;

    public void add(Playable prompt, float weight)
    {
        prompts.add(prompt);
        weights.add(Float.valueOf(weight));
        total += weight;
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        // With no prompts nothing is appended.
        if (prompts.isEmpty()) {
            return;
        }
        float r;
        // The generator is shared by every instance, so draws are synchronized on it; r falls in
        // [0, total).
        synchronized (random) {
            r = random.nextFloat() * total;
        }
        int i = 0;
        // The last prompt is never tested, so it takes whatever rounding leaves over. With weights
        // 1 and 3 and r = 2.5, the first pass gives 2.5 - 1 = 1.5 and the loop ends at i = 1.
        for (; i < prompts.size() - 1; i++) {
            r -= ((Float) weights.get(i)).floatValue();
            if (r < 0) {
                break;
            }
        }
        ((Playable) prompts.get(i)).appendTo(queue, context);
    }
}
