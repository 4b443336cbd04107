package com.cisco.prompt;

/**
 * A text spelled character by character by the "spelling" generator.
 */
public class GeneratedSpelling extends GeneratedPrompt
{
    static final long serialVersionUID = 1L;

    public GeneratedSpelling(Object[] args)
    {
        super("spelling", args);
    }

    /**
     * Wraps the text as the single argument given to the "spelling" generator.
     */
    public GeneratedSpelling(String text)
    {
        this(new Object[] { text });
    }
}
