/*
 * Builds prompts for the "date" generator by packing the year, month, an optional day and a
 * long-form flag into the argument array.
 */
package com.cisco.prompt;

/**
 * A date said by the "date" generator.
 */
public class GeneratedDate extends GeneratedPrompt
{
    static final long serialVersionUID = 1L;

    public GeneratedDate(Object[] args)
    {
        super("date", args);
    }

    public GeneratedDate(int year, int month, boolean longForm)
    {
        // Without a day, the array has three entries (year, month, flag) instead of four.
        this(new Object[] { Integer.valueOf(year), Integer.valueOf(month), Boolean.valueOf(longForm) });
    }

    public GeneratedDate(int year, int month, int day, boolean longForm)
    {
        this(new Object[] { Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day),
            Boolean.valueOf(longForm) });
    }
}
