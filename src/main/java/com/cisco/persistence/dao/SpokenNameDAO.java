package com.cisco.persistence.dao;

import java.util.Date;

import java.util.List;

import com.cisco.persistence.entities.SpokenNameEntity;

/**
 * Data access of the SpokenName rows; the database manager supplies the implementation.
 */
public interface SpokenNameDAO {
    List readSpokenName(String arg0);

    void txDeleteSpokenNameGroup(String arg0);

    void txCreate(SpokenNameEntity arg0);

    void txReplace(SpokenNameEntity arg0);

    /**
     * Needs a payload type beside the login id, unlike CrsUserDAO.txDelete.
     */
    Date txDelete(String resourceLoginID, int payloadType);
}
