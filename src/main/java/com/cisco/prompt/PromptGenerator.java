package com.cisco.prompt;

/**
 * Generates the prompts that say a value (a number, a date, a currency amount...) in the locale of
 * the context.
 */
public interface PromptGenerator
{
    /**
     * Appends the prompts that say the arguments.
     *
     * @exception InvalidPromptArgumentException if an argument is refused
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException;
}
