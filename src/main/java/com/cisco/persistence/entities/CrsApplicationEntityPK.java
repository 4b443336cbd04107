package com.cisco.persistence.entities;

/**
 * The primary key of a CrsApplicationEntity row.
 */
public class CrsApplicationEntityPK extends RecordEntityPK {

    /**
     * Adds no fields, so its fields and equality come from RecordEntityPK.
     */
    private static final long serialVersionUID = 1L;
}
