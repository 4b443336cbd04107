package com.cisco.persistence.dao;

/**
 * Data access of the Resource rows; the database manager supplies the implementation.
 */
public interface ResourceDAO {
    /**
     * Takes no argument, like DialingListDAO.getProfileID.
     */
    int getProfileID();
}
