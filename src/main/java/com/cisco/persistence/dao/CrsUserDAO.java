package com.cisco.persistence.dao;

import java.util.Date;

import java.util.List;

import com.cisco.persistence.entities.CrsUserEntity;

/**
 * Data access of the CrsUser rows; the database manager supplies the implementation.
 */
public interface CrsUserDAO {
    String getCaseSensitiveID(String arg0);

    List readCrsUser(String arg0);

    void txDeleteCrsUserGroup(String arg0);

    void txCreate(CrsUserEntity arg0);

    void txReplace(CrsUserEntity arg0);

    /**
     * Keyed by the resource login id and returns a Date, unlike the void writes above.
     */
    Date txDelete(String resourceLoginID);
}
