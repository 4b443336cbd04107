package com.cisco.persistence.entities;

/**
 * The primary key of a CrsGroupEntity row.
 */
public class CrsGroupEntityPK extends RecordEntityPK {

    /**
     * Keys compare by class name too, so this never equals a CrsTriggerEntityPK with the same ids.
     */
    private static final long serialVersionUID = 1L;
}
