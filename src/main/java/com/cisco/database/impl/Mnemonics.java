package com.cisco.database.impl;

/**
 * Mnemonics of the database manager's log messages.
 */
public interface Mnemonics {

    String DB_MGR_INIT_FAILED = "DB_MGR_INIT_FAILED";

    String DB_POOL_OPEN_FAILED = "DB_POOL_OPEN_FAILED";

    String DB_SERVER_DOWN = "DB_SERVER_DOWN";
}
