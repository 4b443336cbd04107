package com.cisco.database.impl;

import java.util.List;

/**
 * The WHERE clause of the DAOs that keep their configuration rows with an active flag: the
 * active rows, narrowed by each filter given (null: any), each value a parameter added to args.
 */
final class ActiveRows {

    /**
     * Starts with the active flag, so every later condition can begin with AND.
     */
    private final StringBuilder where = new StringBuilder(" WHERE active = TRUE");
    private final List args;

    /** The active rows of the version (below 0: any). */
    ActiveRows(List args, int version) {
        // Values go into args in the order their placeholders appear. A caller that binds an
        // earlier placeholder, such as a SET value, must add that value first.
        this.args = args;
        if (version >= 0) {
            where.append(" AND version = ?");
            args.add(Integer.valueOf(version));
        }
    }

    /**
     * The column name enters the SQL as given; only the value is bound.
     */
    private ActiveRows is(String column, Object value) {
        where.append(" AND ").append(column).append(" = ?");
        args.add(value);
        return this;
    }

    /** A text column; the accessor doubles the quotes of the values, as for SQL literals. */
    ActiveRows text(String column, String value) {
        // For example, "O''Brien" is bound as "O'Brien".
        return value == null ? this : is(column, value.replace("''", "'"));
    }

    /** A boolean column, given as "1" or "true". */
    ActiveRows flag(String column, String value) {
        // Any other value, such as "0" or "yes", matches false.
        return value == null ? this : is(column, Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value)));
    }

    /** An integer column. */
    ActiveRows number(String column, String value) {
        // A value that is not a decimal integer throws NumberFormatException.
        return value == null ? this : is(column, Integer.valueOf(value));
    }

    public String toString() {
        return where.toString();
    }
}
