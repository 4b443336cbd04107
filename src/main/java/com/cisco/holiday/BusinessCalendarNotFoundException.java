/*
 * A HolidayIOException subtype holding only a message and an optional cause, so callers can catch
 * it separately.
 */
package com.cisco.holiday;

public class BusinessCalendarNotFoundException extends HolidayIOException
{
    public BusinessCalendarNotFoundException(String s)
    {
        super(s);
    }

    public BusinessCalendarNotFoundException(String s, Throwable ex)
    {
        super(s, ex);
    }
}
