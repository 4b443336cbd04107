package com.cisco.holiday;

import com.cisco.app.ApplicationContext;
import com.cisco.contact.Contact;

import java.util.Date;
import java.util.Locale;

/**
 * A business calendar named by its holiday file; the file is found by the holiday manager for
 * the locale (or application context, or contact's context) given, when the calendar is asked.
 */
public abstract class NameBusinessCalendar extends BusinessCalendar implements Localizable
{
    static final long serialVersionUID = 2298765432123456789L;

    private final String name;
    private transient Locale locale = null;
    private transient ApplicationContext context = null;
    private transient Contact contact = null;

    protected NameBusinessCalendar(String name)
    {
        if (name == null) throw new IllegalArgumentException("invalid null name");
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public void setContext(ApplicationContext context)
    {
        this.context = context;
        this.contact = null;
    }

    public void setContext(Contact contact)
    {
        this.contact = contact;
        this.context = null;
    }

    /** The calendar of the holiday file this name stands for. */
    public BusinessCalendar resolve() throws HolidayException
    {
        HolidayManager mgr = HolidayManager.getManager();
        if (locale == null && context != null) return mgr.resolve(this, context);
        if (locale == null && contact != null) return mgr.resolve(this, contact.getContext());
        return mgr.resolve(this, locale);
    }

    public boolean isHoliday(Date date) throws HolidayException
    {
        return resolve().isHoliday(date);
    }

    public boolean isOpen(Date date) throws HolidayException
    {
        return resolve().isOpen(date);
    }

    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && name.equals(((NameBusinessCalendar) o).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        return name;
    }
}
