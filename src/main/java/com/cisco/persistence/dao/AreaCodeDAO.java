package com.cisco.persistence.dao;

import java.util.List;

import com.cisco.persistence.entities.AreaCodeEntity;
import java.util.Date;

/**
 * Data access of the AreaCode rows; the database manager supplies the implementation.
 */
public interface AreaCodeDAO {
    List readAreaCode(String arg0, String arg1, String arg2, String arg3);

    void txDelete(String arg0, String arg1, String arg2, String arg3);

    void txCreate(AreaCodeEntity arg0, String arg1);

    void txReplace(AreaCodeEntity arg0, String arg1);

    /**
     * This overload takes one string and returns a Date, unlike the four-string txDelete, which
     * returns nothing.
     */
    Date txDelete(String arg0);
}
