/*
 * A HolidayIOException subtype holding only a message and an optional cause, so callers can catch
 * it separately.
 */
package com.cisco.holiday;

public class CorruptedBusinessCalendarException extends HolidayIOException
{
    public CorruptedBusinessCalendarException(String s)
    {
        super(s);
    }

    public CorruptedBusinessCalendarException(String s, Throwable ex)
    {
        super(s, ex);
    }
}
