/*
 * Key of a schema column that holds just its index; equality and hashing use the toString text.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a ConfigSchemaColumn row.
 */
public class ConfigSchemaColumnEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int columnIndex;

    public ConfigSchemaColumnEntityPK() {
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public boolean equals(Object o) {
        return (o instanceof ConfigSchemaColumnEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * For example, index 3 gives "ConfigSchemaColumnEntityPK[columnIndex=3,]", so two keys are
     * equal exactly when their indexes match.
     */
    public String toString() {
        return "ConfigSchemaColumnEntityPK[" + "columnIndex=" + columnIndex + "," + ']';
    }
}
