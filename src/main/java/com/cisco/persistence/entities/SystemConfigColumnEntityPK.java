/*
 * Holds the key of a SystemConfigColumn row: a record id plus a column index. Equality and hash
 * compare the toString text, so two keys match exactly when both ints match.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The primary key of a SystemConfigColumn row.
 */
public class SystemConfigColumnEntityPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private int recordID;

    private int columnIndex;

    public SystemConfigColumnEntityPK() {
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public boolean equals(Object o) {
        return (o instanceof SystemConfigColumnEntityPK) && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        // For record 7 and column 2 this gives
        // "SystemConfigColumnEntityPK[recordID=7,columnIndex=2,]".
        return "SystemConfigColumnEntityPK[" + "recordID=" + recordID + "," + "columnIndex=" + columnIndex + "," + ']';
    }
}
