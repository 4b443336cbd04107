package com.cisco.database.util;

import java.sql.SQLException;

/**
 * A database connection or access failure.
 */
public class DBException extends Exception {

    private static final long serialVersionUID = 1L;

    public DBException(String message) {
        super(message);
    }

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The SQL state, error code and message of the exception and each one chained to it. */
    public static String traceSQLException(SQLException ex) {
        StringBuilder sb = new StringBuilder();
        for (SQLException e = ex; e != null; e = e.getNextException()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append("SQLState=").append(e.getSQLState()).append(" ErrorCode=")
                .append(e.getErrorCode()).append(" Message=").append(e.getMessage());
        }
        return sb.toString();
    }
}
