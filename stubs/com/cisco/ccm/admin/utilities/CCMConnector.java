package com.cisco.ccm.admin.utilities;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the connector to the call manager's database: there is no call manager
 * database here, so every query fails.
 */
public class CCMConnector {

    public ResultSet executeQuery(String sql) throws SQLException {
        throw new SQLException("no call manager database to run: " + sql);
    }
}
