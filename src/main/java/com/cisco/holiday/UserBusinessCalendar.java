package com.cisco.holiday;

/**
 * A business calendar named by a holiday file of the user holiday directory.
 */
public class UserBusinessCalendar extends NameBusinessCalendar
{
    /**
     * Differs from a SystemBusinessCalendar of the same name only by class, which equality checks.
     */
    public UserBusinessCalendar(String name)
    {
        super(name);
    }
}
