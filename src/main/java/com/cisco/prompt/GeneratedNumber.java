package com.cisco.prompt;

/**
 * A number said by the "number" generator: the value, optionally whether it is said as a whole
 * number (true) or digit by digit (false), and a gender.
 */
public class GeneratedNumber extends GeneratedPrompt
{
    static final long serialVersionUID = 1L;

    public GeneratedNumber(Object[] args)
    {
        super("number", args);
    }

    /**
     * The generator is picked by the argument classes, so each overload below leads to its own
     * match: Long alone, with Boolean, with Integer, or with both.
     */
    public GeneratedNumber(long number)
    {
        this(new Object[] { Long.valueOf(number) });
    }

    public GeneratedNumber(long number, boolean full)
    {
        this(new Object[] { Long.valueOf(number), Boolean.valueOf(full) });
    }

    /**
     * The gender is an Integer and full is a Boolean. Swapping their order in the array changes
     * the classes the manager matches on.
     */
    public GeneratedNumber(long number, int gender)
    {
        this(new Object[] { Long.valueOf(number), Integer.valueOf(gender) });
    }

    public GeneratedNumber(long number, boolean full, int gender)
    {
        this(new Object[] { Long.valueOf(number), Boolean.valueOf(full), Integer.valueOf(gender) });
    }

    /**
     * The number is passed as text, so "007" reaches the generator with its zeros, where the long
     * overload would carry 7.
     */
    public GeneratedNumber(String number)
    {
        this(new Object[] { number });
    }

    public GeneratedNumber(String number, boolean full)
    {
        this(new Object[] { number, Boolean.valueOf(full) });
    }

    public GeneratedNumber(String number, boolean full, int gender)
    {
        this(new Object[] { number, Boolean.valueOf(full), Integer.valueOf(gender) });
    }
}
