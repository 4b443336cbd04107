/*
 * An empty calendar type: the calendar service creates one only when a matching row exists.
 */
package com.cisco.wf.calendar.beans;

public class CCCalendarBean {
}
