/*
 * Enumerates the two data source kinds, LOCAL and REMOTE, with no extra fields.
 */
package com.cisco.database.impl;

public enum DataSourceType
{
      LOCAL,
     
      REMOTE;
      
      
}
