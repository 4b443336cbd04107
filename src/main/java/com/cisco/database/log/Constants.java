package com.cisco.database.log;

/**
 * Constants of the database logs.
 */
public interface Constants {
}
