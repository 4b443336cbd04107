/*
 * Holds the constants that the config import data accessors use to reach the engine database:
 * table names, plain SELECT texts, and stored-procedure calls in the JDBC escape form {call
 * name(?,...)}, whose question marks are bound by position starting at 1. Fields of an interface
 * are implicitly public, static and final, so every value here is a compile-time constant, read
 * through the interface name or by implementing it. For each record kind that has both calls, the
 * Store call takes one parameter more than its Create call, for example 15 against 14 for
 * applications and 31 against 30 for dialing lists.
 */
package com.cisco.config.impl.dbaccessor;

/**
 * This interface contains the table names and stored-procedure calls to the
 * engine database to support the various Config import APIs.
 */
public interface Constants {
    /**
     * The sub-facility tracing name.
     */
    public final String TRACE_SUB_FACILITY_NAME = "CFG_MGR";

    ////////////////////////////////////
    // Config Tables
    ////////////////////////////////////
    public final String APPLICATION_TBL = "CrsApplication";

    /**
     * Table names are plain identifiers with no schema prefix, so they can be appended to a prefix
     * such as SIZE_SQL to form a statement.
     */
    public final String TRIGGER_TBL = "CrsTrigger";

    public final String GROUP_TBL = "CrsGroup";

    public final String CAMPAIGN_TBL = "Campaign";

    public final String CAMPAIGNCSQMAP_TBL = "CampaignCSQMap";

    public final String AREACODE_TBL = "AreaCode";

    public final String DIALINGLIST_TBL = "DialingList";

    public final String CONTACTSERVICEQUEUE_TBL = "ContactServiceQueue";

    public final String SYSTEMCONFIG_TBL = "SystemConfig";

    public final String CONFIGSCHEMA_TBL = "ConfigSchema";

    public final String CONFIGSCHEMACOLUMN_TBL = "ConfigSchemaColumn";

    ////////////////////////////////////////
    //          SQL Statements
    ////////////////////////////////////////
    // Application Config Objs...
    public final String STORE_CRSAPPLICATION =
            "{call wrapperStoreCrsApplication( ?,?,?,?,?,    " +
            "?,?,?,?,?,    ?,?,?,?,?) }";

    /**
     * Create, modify and replace each bind 14 parameters, one fewer than the 15 of the store call
     * above, so binding code cannot be shared between them without changing the indexes.
     */
    public final String CREATE_CRSAPPLICATION =
            "{ call wrapperCreateCrsApplication( ?,?,?,?,?,    " +
            "?,?,?,?,?, ?,?,?,?) }";

    public final String MODIFY_CRSAPPLICATION =
            "{call wrapperModifyCrsApplication( ?,?,?,?,?,    " +
            "?,?,?,?,?,    ?,?,?,?) }";

    public final String REPLACE_CRSAPPLICATION =
            "{call wrapperReplaceCrsApplication( ?,?,?,?,?,    " +
            "?,?,?,?,?,    ?,?,?,?) }";

    /**
     * Delete binds 3 parameters, while the conditional delete below binds only 2.
     */
    public final String DELETE_CRSAPPLICATION =
            "{call wrapperDeleteCrsApplication( ?,?,?) }";

    /**
     * Ends with a space after the table name so a WHERE clause can be appended directly; the 13
     * columns come back in the listed order, which is the order a result-set reader must follow.
     */
    public final String SELECT_CRSAPPLICATION =
            "SELECT recordID,profileID,applicationID,configClass,version," +
            "configImplClass,applicationName,applicationType,applicationEnabled," +
            "numOfSessions,description,privateData,createDateTime " +
            "FROM CrsApplication ";

    public final String DELETEQRY_CRSAPPLICATION =
            "{call wrapperCondDeleteCrsApplication( ?,?) }";

    // Trigger Config Objs...
    public final String CREATE_CRSTRIGGER =
            "{ call wrapperCreateCrsTrigger( ?,?,?,?,?, ?,?,?,?,?, " +
            "?,?,?,?,?, ?,?,? ) }";

    /**
     * Create, modify and replace each bind 18 parameters; the store call at the end of this group
     * binds 19.
     */
    public final String MODIFY_CRSTRIGGER =
            "{call wrapperModifyCrsTrigger( ?,?,?,?,?, ?,?,?,?,?,  " +
            "?,?,?,?,?,  ?,?,?  ) }";

    public final String REPLACE_CRSTRIGGER =
            "{call wrapperReplaceCrsTrigger ( ?,?,?,?,?, ?,?,?,?,?,  " +
            "?,?,?,?,?,  ?,?,?  ) }";

    public final String DELETE_CRSTRIGGER =
            "{call wrapperDeleteCrsTrigger( ?,?,?) }";

    /**
     * Selects 17 columns, ending with triggerLocale; the text stops right after the table name
     * with no trailing space, so any appended clause must begin with its own space.
     */
    public final String SELECT_CRSTRIGGER =
            "SELECT recordID,profileID,configClass,version," +
            "configImplClass,triggerName,triggerType,applicationName," +
            "triggerEnabled,numOfSessions,idleTimeout,description," +
            "misc1,misc2,privateData,createDateTime,triggerLocale " +
            "FROM CrsTrigger";

    public final String DELETEQRY_CRSTRIGGER =
            "{call wrapperCondDeleteCrsTrigger( ?,?) }";

    public final String STORE_CRSTRIGGER =
            "{call wrapperStoreCrsTrigger( ?,?,?,?,?, ?,?,?,?,?,  " +
            "?,?,?,?,?,  ?,?,?,?  ) }";

    // ConfigSchema
    public final String READ_CONFIG_SCHEMA_QRY =
            "SELECT configClassID, className, version, privateDataType " +
            "FROM ConfigSchema";

    /**
     * Takes one parameter, the configClassID of a schema row read by the query above, and returns
     * that schema's columns sorted by columnIndex ascending so they can be consumed in index
     * order.
     */
    public final String REDA_CONFIGSCHEMA_COLUMN_QRY =
            " SELECT  columnIndex, columnName, " +
            " columnType, keySequence FROM ConfigSchemaColumn " +
            " WHERE (configClassID = ?)  order by  columnIndex ASC ";

    /**
     * The explicit static adds nothing, since every interface field already is static; the flag
     * and the period below are plain values with no behaviour attached here.
     */
    public final static boolean CPU_RELINQUISH_FLAG = true;

    public final static long CPU_RELINQUISH_PERIOD = 1;

    /////////////////////////////////////
    // CrsUser
    /////////////////////////////////////
    public final String CREATE_CRSUSER =
            "{ call wrapperCreateCrsUser( ?,?,?,?,?, ?,?,?,?,?, " +
            "?,? ) }";

    /**
     * Store binds 13 parameters against 12 for create and replace; delete binds 3.
     */
    public final String STORE_CRSUSER =
            "{call wrapperStoreCrsUser( ?,?,?,?,?, ?,?,?,?,?,  " +
            "?,?,?  ) }";

    public final String REPLACE_CRSUSER =
            "{call wrapperReplaceCrsUser( ?,?,?,?,?, ?,?,?,?,?,  " +
            "?,?  ) }";

    public final String DELETE_CRSUSER =
            "{call wrapperDeleteCrsUser( ?,?,?  ) }";

    /**
     * The conditional delete for users calls wrapperDeleteCrsUserGroup rather than a CondDelete
     * procedure, and binds 2 parameters like the other conditional deletes.
     */
    public final String DELETEQRY_CRSUSER =
            "{call wrapperDeleteCrsUserGroup( ?,?  ) }";

    /**
     * Reads 10 columns and leaves out profileID, which the paged variant below does include.
     */
    public final String SELECT_CRSUSER =
            "SELECT resourceID, resourceLoginID, " +
            " resourceFirstName, resourceLastName, extension, capabilities, " +
            "primaryExtension, " +
            " keyPadMapping, privateData, createDateTime " +
            "FROM CrsUser";

    /**
     * Has no leading SELECT keyword, so it is only a full statement once a prefix such as SELECT,
     * or SELECT_TOP followed by a row count, is put in front; the leading space keeps that prefix
     * apart from resourceID. It reads 11 columns, profileID included.
     */
    public final String PAGED_SELECT_CRSUSER = " resourceID, profileID, resourceLoginID, " +
            " resourceFirstName, resourceLastName, extension, capabilities, " +
            "primaryExtension, " +
            " keyPadMapping, privateData, createDateTime FROM CrsUser";

    public final String COUNT_CRSUSER = "Select count(*) FROM CrsUser";

    public final String USER_TBL = "CrsUser";

    public final String SPOKEN_NAME_TBL = "SpokenName";

    public final int PAGE_LIMIT = 50;

    /**
     * Ends with a space so a table name can follow directly: SIZE_SQL + USER_TBL gives Select
     * count(*) FROM CrsUser, the same text as COUNT_CRSUSER.
     */
    public final String SIZE_SQL = "Select count(*) FROM ";

    /////////////////////////////////////////
    //Spoken Name
    ////////////////////////////////////////
    public final String CREATE_CRSSPOKENNAME =
            "{ call wrapperCreateSpokenName( ?,?,?,?,?, ?,? ) }";

    /**
     * Spoken names bind 7 parameters for create and replace and 8 for store.
     */
    public final String STORE_CRSSPOKENNAME =
            "{call wrapperStoreSpokenName( ?,?,?,?,?,  " +
            "?,?,?  ) }";

    public final String REPLACE_CRSSPOKENNAME =
            "{call wrapperReplaceSpokenName( ?,?,?,?,?,   " +
            "?,?  ) }";

    /**
     * Binds 4 parameters, one more than the application, trigger, user, campaign, area code and
     * dialing list deletes.
     */
    public final String DELETE_CRSSPOKENNAME =
            "{call wrapperDeleteSpokenName( ?,?,?,?  ) }";

    public final String SELECT_CRSSPOKENNAME =
            "SELECT recordID, resourceLoginID, " +
            " payloadType, privateData, createDateTime " +
            "FROM SpokenName";

    /**
     * As with users, the conditional delete calls a Group procedure, wrapperDeleteSpokenNameGroup,
     * with 2 parameters.
     */
    public final String DELETEQRY_CRSSPOKENNAME =
            "{call wrapperDeleteSpokenNameGroup( ?,?  ) }";

    ////////////////////////////////////////
    //CampaignCSQMap
    ////////////////////////////////////////
    public final String STORE_CAMPAIGN_CSQMAP =
            "{call wrapperStoreCampaignCSQMap( ?,?,?,?,?) }";

    /**
     * Store binds 5 parameters; create and replace bind 4 each.
     */
    public final String CREATE_CAMPAIGN_CSQMAP =
            "{ call wrapperCreateCampaignCSQMap( ?,?,?,?) }";

    public final String REPLACE_CAMPAIGN_CSQMAP =
            "{call wrapperReplaceCampaignCSQMap( ?,?,?,?) }";

    public final String DELETE_CAMPAIGN_CSQMAP =
            "{call wrapperDeleteCampaignCSQMap( ?,?,?,?) }";

    /**
     * Removing all mappings binds 3 parameters, one fewer than the single delete above.
     */
    public final String DELETE_ALL_CAMPAIGN_CSQMAP =
            "{call wrapperDeleteAllCSQsCampaignCSQMap( ?,?,?) }";

    /**
     * Reads the link rows between campaigns and queues, including active and dateInactive, with no
     * filter.
     */
    public final String SELECT_CAMPAIGN_CSQMAP =
            "SELECT campaignID,csqID,active,createDateTime,dateInactive " +
            "FROM CampaignCSQMap";

    public final String DELETEQRY_CAMPAIGN_CSQMAP =
            "{call wrapperCondDeleteCampaignCSQMap( ?,?) }";

    ///////////////////////////////////////
    //Campaign
    ///////////////////////////////////////
    public final String STORE_CAMPAIGN =
            "{call wrapperStoreCampaign( ?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?) }";

    /**
     * Store binds 17 parameters; create and replace bind 16 each and delete binds 3.
     */
    public final String CREATE_CAMPAIGN =
            "{ call wrapperCreateCampaign( ?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?) }";

    public final String REPLACE_CAMPAIGN =
            "{call wrapperReplaceCampaign( ?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?) }";

    public final String DELETE_CAMPAIGN =
            "{call wrapperDeleteCampaign( ?,?,?) }";

    /**
     * Reads 15 columns, with privateData last.
     */
    public final String SELECT_CAMPAIGN =
            "SELECT recordID,campaignID,profileID,createDateTime,campaignName," +
            "enabled,description,startTime,endTime,cacheSize," +
            "maxAttempts,ansMachineRetry,callbackTimeLimit,missedCallbackAction," +
            "privateData " +
            "FROM Campaign";

    public final String DELETEQRY_CAMPAIGN =
            "{call wrapperCondDeleteCampaign( ?,?) }";

    ///////////////////////////////////////////
    //AreaCode
    ///////////////////////////////////////////
    public final String STORE_AREACODE =
            "{call wrapperStoreAreaCode( ?,?,?,?,?,?,?,?,?,?) }";

    /**
     * Store binds 10 parameters; create and replace bind 9 each.
     */
    public final String CREATE_AREACODE =
            "{ call wrapperCreateAreaCode( ?,?,?,?,?,?,?,?,?) }";

    public final String REPLACE_AREACODE =
            "{call wrapperReplaceAreaCode( ?,?,?,?,?,?,?,?,?) }";

    public final String DELETE_AREACODE =
            "{call wrapperDeleteAreaCode( ?,?,?) }";

    /**
     * Reads 8 columns; unlike most selects here it lists profileID and createDateTime before
     * recordID, so readers must use this order.
     */
    public final String SELECT_AREACODE =
            "SELECT profileID,createDateTime,recordID,areaCode," +
            "regionCode,daylightSavingsEnabled,gmtZone,privateData " +
            "FROM AreaCode";

    public final String DELETEQRY_AREACODE =
            "{call wrapperCondDeleteAreaCode( ?,?) }";

    ///////////////////////////////////////////
    //ContactServiceQueue
    ///////////////////////////////////////////
    public final String SELECT_CONTACTSERVICEQUEUE =
            "SELECT contactServiceQueueID,profileID,CSQName,resourcePoolType, " +
            "resourceGroupID,selectionCriteria,skillGroupID,serviceLevel, " +
            "serviceLevelPercentage,autoWork, queueAlgorithm,recordID, orderList," +
            "wrapupTime, prompt, privateData, queueType FROM ContactServiceQueue ";

    ///////////////////////////////////////////
    //Dialinglist
    ///////////////////////////////////////////
    public final String CREATE_DIALINGLIST =
            "{ call wrapperCreateDialingList( ?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?) }";

    /**
     * Create and replace each bind 30 parameters, written as three rows of ten; the store call at
     * the end binds 31.
     */
    public final String REPLACE_DIALINGLIST =
            "{call wrapperReplaceDialingList ( ?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?) }";

    public final String DELETE_DIALINGLIST =
            "{call wrapperDeleteDialingList( ?,?,?) }";

    /**
     * A column list rather than a statement: it starts with a space and holds no SELECT, so
     * SELECT, or SELECT_TOP with a row count, goes in front of it. It names 31 columns and ends
     * with its own FROM clause.
     */
    public final String DIALINGLIST_COLUMN =
            " recordID,dialingListID,profileID,campaignID," +
            "createDateTime,accountNumber,firstName,lastName," +
            "phone01,phone02,phone03,gmtZonePhone01,dstPhone01," +
            "gmtZonePhone02,dstPhone02,gmtZonePhone03,dstPhone03," +
            "callbackNumber,callbackDateTime,callStatus,callResult," +
            "callResult01,callResult02,callResult03,lastNumberDialed," +
            "callsMadeToPhone01,callsMadeToPhone02,callsMadeToPhone03," +
            "privateData,active,dateInactive " +
            "FROM Dialinglist";

    public final String SELECT = "SELECT";

    /**
     * Carries no row count and no trailing space, so a count must follow before a column list, for
     * example SELECT_TOP + " 50" + PAGED_SELECT_CRSUSER reads SELECT TOP 50 resourceID, and so on.
     */
    public final String SELECT_TOP = "SELECT TOP";

    public final String DELETEQRY_DIALINGLIST =
            "{call wrapperCondDeleteDialingList( ?,?) }";

    public final String STORE_DIALINGLIST =
            "{call wrapperStoreDialingList( ?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?," +
            "?) }";
}
