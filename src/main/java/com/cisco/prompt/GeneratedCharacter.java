package com.cisco.prompt;

/**
 * A character said by the "character" generator.
 */
public class GeneratedCharacter extends GeneratedPrompt
{
    static final long serialVersionUID = 1L;

    public GeneratedCharacter(Object[] args)
    {
        // The generator is chosen by this name and the classes of the given args.
        super("character", args);
    }
}
