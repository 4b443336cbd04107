package com.cisco.persistence.entities;

/**
 * The primary key of a SpokenNameEntity row.
 */
public class SpokenNameEntityPK extends RecordEntityPK {

    /**
     * Keys compare by class name too, so this never equals another RecordEntityPK subclass with
     * the same ids.
     */
    private static final long serialVersionUID = 1L;
}
