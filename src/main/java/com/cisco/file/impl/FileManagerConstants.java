package com.cisco.file.impl;

/**
 * Fields declared in an interface are implicitly public, static and final, so every constant here
 * is a compile-time constant shared by all implementing classes.
 */
public interface FileManagerConstants 
{


    // Sets maximum number of hours between cleanup passes of the database.  
    public final int    nCLEANUP_PERIOD = 24;

    
    //
    // DATABASE_STATE_xxxx definitions for FileManager Database State.
    //

    public final int    DATABASE_STATE_INITIALIZED = 0;

    /**
     * The three database states must stay distinct because one state value is compared against
     * them.
     */
    public final int    DATABASE_STATE_INITIALIZING = 1;

    public final int    DATABASE_STATE_SHUTDOWN = 2;
    
  
    //
    // ENTITIES TYPES such as (FILE, FOLDER, etc) and related constants.
    //

    public static final int nFILE_TYPE      = 0;


    /**
     * Entity type codes are separate from the statement codes below, so 0 and 1 may repeat values
     * used elsewhere.
     */
    public final static int nFOLDER_TYPE = 1;
    

    //
    // SQL queries for specific file manager statements
    //
  
    public final static int nGET_FOLDER_ID      = 3;

    /**
     * Statement codes run from 3 to 29 with no gaps or duplicates. A new statement needs the next
     * unused value, or it will select the wrong query.
     */
    public final static int nGET_FILE_ID        = 4;

    public final static int nGET_FILE_MODIFY_STAMP = 5;

    public final static int nGET_FOLDER_MODIFY_STAMP = 6;

    public final static int nGET_FILE_INFO = 7;

    public final static int nGET_FOLDER_PATH = 8;

    public final static int nGET_FILE_PATH = 9;

    public final static int nDELETE_FILE = 10;

    public final static int nDELETE_FOLDER = 11;

    public final static int nDELETE_FILES = 12;

    public final static int nDELETE_FOLDERS = 13;

    public final static int nRENAME_FOLDER = 14;

    public final static int nRENAME_FILE = 15;

    public final static int nMAKE_DIR = 16;

    public final static int nSET_FOLDER_MODIFY_TIME = 17;

    public final static int nSET_FILE_MODIFY_TIME = 18;

    public final static int nINSERT_FILE = 19;

    public final static int nUPDATE_FILE = 20;

    public final static int nGET_FOLDER_FILE_IDS = 21;

    public final static int nGET_FOLDER_FILES   = 22;
    
    public final static int nGET_FILE_INFO_PAYLOAD = 23;
    
    public final static int nGET_FILE_LENGTH   = 24;
    
    public final static int nRENAME_SUB_FOLDER_UPDATE = 25;
    
    public final static int nGET_DB_SPACE_STATISTICS = 26;
    
    public final static int nGET_FILE_LAST_MODIFY_USER = 27;
    
    public final static int nGET_FOLDER_LAST_MODIFY_USER = 28;

	/**
	 * This is the highest statement code. It is used together with nRENAME_SUB_FOLDER_UPDATE when
	 * a folder is renamed.
	 */
	public final static int nUPDATE_FILE_ONFOLDER_RENAME = 29;

    //Interface file configuration parameters names.
    
    public final static String sPROMPT_CLASS_OF_FILES = "com.cisco.prompt.UserPrompt";
    
    /**
     * These are fully qualified class names used as text values. Renaming or moving those classes
     * will not update these strings.
     */
    public final static String sGRAMMAR_CLASS_OF_FILES = "com.cisco.grammar.UserGrammar";

    public final static String sDOCUMENT_CLASS_OF_FILES = "com.cisco.doc.UserDocument";

    public final static String sFOLDER_ID = "folderId";
    
    public final static String sFILE_ID = "fileId";

    /**
     * This must match the registered service name character for character.
     */
    public final static String sMASTER_SERVICE = "CRS SQL Server - Repository";

    /**
     * The value is in milliseconds, so 500 means half a second.
     */
    public  static final int nCONN_POOL_DRAIN_TIMEOUT = 500; //0.5 sec


     /**
     *ID that represent unknown sender,receiver and entity types
     */
    public final static int UNKNOWN_ID = -2;
    
    /**
     * Default retry interval for a sync session (when a peer is not reachable)
     */
    public final static int nSYNC_RETRY_INTERVAL = 10000; //10 sec;
    
    // Purpose codes for sync activity
    public final static int SYNC_ON_START          = 1;
    /**
     * Purpose codes jump from 7 to 10, leaving 8 and 9 unused. Reusing them would clash with
     * nothing shown here.
     */
    public final static int SYNC_ON_TIME_ELAPSE    = 2;
    public final static int SYNC_LOCAL_REQ         = 3;
    public final static int SYNC_REMOTE_REQ        = 4;
    public final static int SYNC_DELETE            = 5;
    public final static int SYNC_RENAME            = 6;
    public final static int SYNC_CREATE            = 7;
    public final static int SYNC_LAST_MODIFIED     = 10;
    public final static int SYNC_DOWNLOAD          = 11;
    public final static int SYNC_UPDATE            = 12;
    public final static int SYNC_ON_MASTER_CHANGE  = 13;
    public final static int SYNC_SYNC_UPDATE       = 14;

    ///common constants for temp copy work
    /**
     * Interval to retry copying temp files to original location
     */
    public final static int RETRY_COPYING_TEMP_FILES_INTERVAL = 10000; //10 sec
    
    /**
     * Resource mnemonic name for temp files copy thread 
     */
    public final static String sTEMP_COPY_THD_MNEMONIC = "CP_TEMP_FILE_TO_ORG_THREAD";
    
    /**
     * Resource id of thread who copies temp files to original location
     */
    public final static String sTEMP_COPY_THD_ID = "COPY_THREAD";
    
     /**
      * Monitor interval for thread who copies temp files to original location
      */
    public final static int MONITOR_THREAD_MONITOR_INTERVAL = 30000; //30 sec
    
    public final static String FM_UPLOAD_DOWNLOAD_CPU_RELINQUISH = "com.cisco.file.upload.download.cpu.relinquish";
    /**
     * The value is in milliseconds and is used when the FM_UPLOAD_DOWNLOAD_CPU_RELINQUISH property
     * is not set.
     */
    public final static int DEFAULT_FM_UPLOAD_DOWNLOAD_CPU_RELINQUISH = 1; //1 ms
    
    ///properties associate with cluster sync Latency
    public final static String RDS_REPLICATION_DELAY_PROPERTY = "com.cisco.file.repl.latency.sync";
    /**
     * The value is in seconds, unlike the millisecond intervals elsewhere in this file.
     */
    public final static int DEFAULT_RDS_RELICATION_LATENCY = 5; //in seconds
    
    //properties associate with cleanup task
    public final static String FORCE_CLEANUP_THRESHOLD_PROPERTY = "com.cisco.file.cleanup.threshold"; 
    /**
     * This is the fallback when FORCE_CLEANUP_THRESHOLD_PROPERTY is absent.
     */
    public final static int DEFAULT_FORCE_CLEANUP_THRESHOLD = 50; 
    
    public final static String CLEANUP_TASK_HOUR_PROPERTY = "com.cisco.file.cleanup.task.hour";  
    /**
     * The value is an hour of the day, where 0 means midnight. It is used when
     * CLEANUP_TASK_HOUR_PROPERTY is absent.
     */
    public final static int DEFAULT_CLEANUP_TASK_HOUR = 0;  
    
    /**
     * The size is 3 * 1024 * 1024 = 3145728 bytes. The int type limits this threshold to about 2
     * GB.
     */
    public final static int FILE_SIZE_THRESHOLD_TO_SYNCHRONIZE = 3145728;  //3MB in byte
    
    /**
     * The value is in milliseconds: 30 * 60 * 1000 = 1800000.
     */
    public final static int REPOSITORY_STATISTICS_RECORD_REFRESH_TIMEOUT = 1800000; //30 min
            
    /**
     * Temporary directory name where temp file maps to FL name
     */
    public final static String TEMP_DIR_NAME  = "temp";
    
    
}
