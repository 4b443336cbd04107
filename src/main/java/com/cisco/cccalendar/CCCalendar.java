package com.cisco.cccalendar;

import java.io.Serializable;

/**
 * A contact-centre calendar as a script variable holds it; scripts name it by its name.
 */
public class CCCalendar implements Serializable
{
    /**
     * The name is how scripts refer to the calendar.
     */
    private final String name;

    public CCCalendar(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The calendar prints as its name.
     */
    public String toString()
    {
        return name;
    }
}
