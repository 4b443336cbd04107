package com.cisco.prompt;

/**
 * An ordinal number said by the "ordinal" generator.
 */
public class GeneratedOrdinal extends GeneratedPrompt
{
    static final long serialVersionUID = 1L;

    public GeneratedOrdinal(Object[] args)
    {
        // The generator is chosen by this name and the classes of the given args.
        super("ordinal", args);
    }
}
