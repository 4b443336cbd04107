/*
 * Declares create, replace, read and delete of trigger rows and a no-argument txUpdateCache;
 * readCrsTrigger and the long txDelete share an int-then-nine-strings parameter list, while the
 * one-string txDelete returns a Date.
 */
package com.cisco.persistence.dao;

import java.util.Date;

import java.util.List;

import com.cisco.persistence.entities.CrsTriggerEntity;

/**
 * Data access of the CrsTrigger rows; the database manager supplies the implementation.
 */
public interface CrsTriggerDAO {
    void txCreate(CrsTriggerEntity arg0);

    void txReplace(CrsTriggerEntity arg0);

    List readCrsTrigger(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9);

    void txDelete(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9);

    void txUpdateCache();

    Date txDelete(String arg0);
}
