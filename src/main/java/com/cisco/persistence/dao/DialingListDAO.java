/*
 * Declares create and replace for one dialing list entity or a list of them, a filtered read in
 * two overloads, a filtered delete, and a profile id lookup.
 */
package com.cisco.persistence.dao;

import com.cisco.persistence.entities.DialingListEntity;
import java.util.Date;
import java.util.List;

/**
 * Data access of the DialingList rows; the database manager supplies the implementation.
 */
public interface DialingListDAO {
    void txCreate(DialingListEntity arg0);

    int getProfileID();

    void txReplace(DialingListEntity arg0);

    void txCreate(List<DialingListEntity> arg0);

    void txReplace(List<DialingListEntity> arg0);

    /**
     * Takes 28 filters: fifteen strings, two Dates, then eleven more strings; the returned list is
     * untyped, so callers cast its elements.
     */
    List readDialingList(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, Date arg15, Date arg16, String arg17, String arg18, String arg19, String arg20, String arg21, String arg22, String arg23, String arg24, String arg25, String arg26, String arg27);

    /**
     * Takes the same 28 filters as the overload above plus one trailing int; a call resolves to
     * this form only when that int is passed.
     */
    List readDialingList(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, Date arg15, Date arg16, String arg17, String arg18, String arg19, String arg20, String arg21, String arg22, String arg23, String arg24, String arg25, String arg26, String arg27, int arg28);

    /**
     * Takes the same 28 parameters, in the same order, as the shorter readDialingList.
     */
    void txDelete(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, String arg14, Date arg15, Date arg16, String arg17, String arg18, String arg19, String arg20, String arg21, String arg22, String arg23, String arg24, String arg25, String arg26, String arg27);
}
