package com.cisco.holiday;

import com.cisco.app.ApplicationContext;
import com.cisco.manager.Manager;

import java.util.Locale;

/**
 * The holiday manager: finds the business calendar a name stands for, in the user or the system
 * holiday directory, by country.
 */
public abstract class HolidayManager extends Manager
{
    private static HolidayManager manager = null;

    public static HolidayManager getManager()
    {
        // Fails fast instead of returning null when no implementation has registered.
        if (manager == null) throw new IllegalStateException("holiday manager not started");
        return manager;
    }

    /**
     * Passing null clears the manager, so getManager throws again.
     */
    protected static void setManager(HolidayManager mgr)
    {
        manager = mgr;
    }

    public abstract BusinessCalendar resolve(NameBusinessCalendar calendar, ApplicationContext context)
        throws HolidayException;

    public abstract BusinessCalendar resolve(NameBusinessCalendar calendar, Locale locale)
        throws HolidayException;
}
