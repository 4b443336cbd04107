package com.cisco.holiday;

/**
 * A business calendar named by a holiday file of the system holiday directory.
 */
public class SystemBusinessCalendar extends NameBusinessCalendar
{
    /**
     * Differs from a UserBusinessCalendar of the same name only by class, which equality checks.
     */
    public SystemBusinessCalendar(String name)
    {
        super(name);
    }
}
