package com.cisco.wfapi;

/**
 * Marks an exception that is not shown to the user as a workflow error.
 */
public interface WFNonDisplayableException
{
}
