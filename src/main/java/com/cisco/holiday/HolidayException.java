package com.cisco.holiday;

/**
 * Base of the errors raised while finding or reading a business calendar.
 */
public class HolidayException extends Exception
{
    public HolidayException(String s)
    {
        super(s);
    }

    /**
     * Keeps the cause, so wrapped errors stay in the stack trace.
     */
    public HolidayException(String s, Throwable ex)
    {
        super(s, ex);
    }
}
