package com.cisco.persistence.entities;

/**
 * The primary key of a CrsTriggerEntity row.
 */
public class CrsTriggerEntityPK extends RecordEntityPK {

    /**
     * Keys compare by class name too, so this never equals a CrsGroupEntityPK with the same ids.
     */
    private static final long serialVersionUID = 1L;
}
