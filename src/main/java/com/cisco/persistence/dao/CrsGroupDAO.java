package com.cisco.persistence.dao;

import java.util.Date;

import java.util.List;

import com.cisco.persistence.entities.CrsGroupEntity;

/**
 * Data access of the CrsGroup rows; the database manager supplies the implementation.
 */
public interface CrsGroupDAO {
    void txCreate(CrsGroupEntity arg0);

    void txReplace(CrsGroupEntity arg0, int arg1);

    /**
     * Boxed types let a caller pass null; txDelete takes the same seven arguments in order.
     */
    List readCrsGroup(Integer arg0, String arg1, String arg2, Integer arg3, String arg4, Boolean arg5, Integer arg6);

    void txDelete(Integer arg0, String arg1, String arg2, Integer arg3, String arg4, Boolean arg5, Integer arg6);

    Date txDelete(int arg0, int arg1, String arg2);
}
