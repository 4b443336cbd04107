/*
 * A HolidayException subtype with a message and an optional cause, which the two holiday file
 * exceptions extend.
 */
package com.cisco.holiday;

public class HolidayIOException extends HolidayException
{
    public HolidayIOException(String s)
    {
        super(s);
    }

    public HolidayIOException(String s, Throwable ex)
    {
        super(s, ex);
    }
}
