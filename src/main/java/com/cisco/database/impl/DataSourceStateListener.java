/*
 * Callback interface that hands a listener a data source's new state as an int code.
 */
package com.cisco.database.impl;

public interface DataSourceStateListener
{
    public void stateChanged(int state);
}
