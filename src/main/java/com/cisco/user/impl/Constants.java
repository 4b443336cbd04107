/*
 * Gathers the names of database columns that query results are read by, together with media
 * payload codes, default paging, cache and timeout values, and user profile and DN usage type
 * strings. It extends the manager-level constants, so a class implementing it, as CCMUserStubImpl
 * does, sees both sets of names unqualified.
 */
package com.cisco.user.impl;

// This interface maintains user-specific constants ...
public interface Constants extends com.cisco.manager.impl.Constants {

    // Value of a true flag column (tkuserprofile, status) in CCM's tables.
    static final int TRUE = 1;

    // CCM API get all users columns.
    static final String SQL_USERID= "userid";
    // Capability SQL based columns ...
    static final String SQL_FIRST_NAME= "firstname";
    static final String SQL_LAST_NAME= "lastname";
    static final String SQL_MIDDLE_NAME= "middlename";
    static final String SQL_NICK_NAME= "nickname";
    static final String SQL_EMAIL= "mailid";
    
    /**
     * Dialable name columns behind keypadMapping and promptName in the stub, which
     * preloadDialableName sets together.
     */
    static final String SQL_KEYPADMAP= "aakeypadmapping";
    static final String SQL_PROMPT_NAME= "aapromptname";

    static final String SQL_FN_ALT_PRON= "fnamealtpronun";
    static final String SQL_LN_ALT_PRON= "lnamealtpronun";

    /**
     * Despite the bit field name, this key selects the administratorlevel column;
     * CCMUserStubImpl.parseBitFields reads it through conditionalGetResult and parses it with
     * Integer.parseInt, giving 0 when the column is absent or not a number, such as "abc".
     */
    static final String SQL_BIT_FIELD= "administratorlevel";
    static final String SQL_SUPERVISOR= "issupervisor";

    /**
     * Key for the record id, which the stub keeps as a String through setPkid and getPkid.
     */
    static final String SQL_PKID= "pkid";
    // Section for Telephony capability columns
    static final String SQL_EXTEN= "dnorpattern";
    /**
     * These columns, with SQL_EXTEN as the primary extension, supply the six values that
     * preloadTelephony caches in one call.
     */
    static final String SQL_TEL_NUM= "telephonenumber";
    static final String SQL_FAX_NUM= "facsimiletelephonenumber";
    static final String SQL_HOME_NUM= "homephone";
    static final String SQL_MOBILE_NUM= "mobile";
    static final String SQL_PAGER_NUM= "pager";

    // Locale columns
    static final String SQL_LOCALE= "languagelocalecode";
    static final String SQL_SPOKEN_LANG= "spoken";
    static final String SQL_WRITTEN_LANG= "written";
    
    // Network capability columns
    static final String SQL_PC= "assocpc";

    // Organization capability columns
    static final String SQL_DEPARTMENT= "department";
    static final String SQL_MANAGER= "manager";
    static final String SQL_TITLE= "title";

    // Location capability columns
    static final String SQL_BUILDING= "building";
    static final String SQL_SITE= "site";

    // Spoken name columns
    static final String SQL_SN_DATA= "encodeddata";
    static final String SQL_SN_SEQ= "seqno";
    static final String SQL_SN_VERSION= "versionstamp";
    static final String SQL_SN_PAYLOAD= "tkmediapayload";
    static final String SQL_SN_MODIFIED= "creationdatetime";
    static final String SQL_SN_NUMSEGS= "numberofsegments";

    //
    // Section for non-SQL constants
    //
    public static final int CCM_MEDIA_PAYLOAD_G711ALAW64K= 2;
    public static final int CCM_MEDIA_PAYLOAD_G711ULAW64K= 4;
    public static final int CCM_MEDIA_PAYLOAD_G7231= 9;
    public static final int CCM_MEDIA_PAYLOAD_G729= 11;
    public static final int CCM_MEDIA_PAYLOAD_G729ANNEXA= 12;
    public static final int CCM_MEDIA_PAYLOAD_G729ANNEXB= 15;
    public static final int CCM_MEDIA_PAYLOAD_G729ANNEXAWANNEXB= 16;
    
    static final int DEFAULT_PAGE_LIMIT= 500;
    static final long DEFAULT_CACHE_TIMEOUT= 600000L;
    static final int DEFAULT_CACHE_SIZE= 150;
    static final long DEFAULT_IO_TIMEOUT= 60000L;

    static final int MAX_SN_CHUNK_SIZE= 32000;

    // UserProfile Impl "types" and their column values
    static final String TYPE_PROFILE_REAL_USER= "PROFILE_REAL_USER";
    static final String TYPE_DN_USAGE_ICD= "DN_USAGE_ICD";
    static final String TYPE_DN_USAGE_PRIMARY= "DN_USAGE_PRIMARY";
    /**
     * The _VALUE strings pair with the type names above; PROFILE_REAL_USER and DN_USAGE_PRIMARY
     * both map to "1", so the value alone cannot tell those two types apart.
     */
    static final String TYPE_PROFILE_REAL_USER_VALUE= "1";
    static final String TYPE_DN_USAGE_ICD_VALUE= "2";
    static final String TYPE_DN_USAGE_PRIMARY_VALUE= "1";

}
