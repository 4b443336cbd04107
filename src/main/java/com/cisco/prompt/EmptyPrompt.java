/*
 * Plays nothing: appendTo leaves the queue unchanged.
 */
package com.cisco.prompt;

/**
 * The prompt that plays nothing.
 */
public final class EmptyPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    /**
     * Shared instance; every EmptyPrompt equals every other one and all hash to 0, so this one can
     * stand in for any of them.
     */
    public static final EmptyPrompt prompt = new EmptyPrompt();

    public EmptyPrompt()
    {
    }

    public void appendTo(PromptQueue queue, PromptContext context)
    {
    }

    public boolean equals(Object obj)
    {
        return obj instanceof EmptyPrompt;
    }

    public int hashCode()
    {
        return 0;
    }

    public String toString()
    {
        return "P[]";
    }
}
