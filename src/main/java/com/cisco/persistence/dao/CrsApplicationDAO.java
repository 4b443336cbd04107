/*
 * Declares create, replace, read and delete of application rows; readCrsApplication and the long
 * txDelete share one int-then-six-strings parameter list, and the one-string txDelete overload
 * returns a Date.
 */
package com.cisco.persistence.dao;

import java.util.Date;

import com.cisco.persistence.entities.CrsApplicationEntity;
import java.util.List;

/**
 * Data access of the CrsApplication rows; the database manager supplies the implementation.
 */
public interface CrsApplicationDAO {
    void txCreate(CrsApplicationEntity arg0);

    void txReplace(CrsApplicationEntity arg0);

    List readCrsApplication(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);

    void txDelete(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);

    List<CrsApplicationEntity> readAllCrsApplication();

    Date txDelete(String arg0);
}
