package com.cisco.file.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;
import java.sql.Timestamp;

/**
 * In-memory record of one file being synchronized, holding its repository class, path, database id
 * and temporary-copy state.
 */
class SyncFile
    implements FileManagerConstants, LogLevels {
    /**
     * Variable to denote the logging object
     */
    private Log log = FileManagerImpl.log;
    // The class type denoting which repository this file belongs to:
    private Class m_clazz;

    // The name of the file:
    private String m_sName;

    // The modification timestamp:
    private Timestamp m_tsModifyTimestamp;

    // The parent folder (if any):
    private SyncFolder m_parentFolder;

    // The (integer) level:
    private int m_nFolderLevel;

    // The unique database id (used to internally identify the file):
    private String m_sUniqueDbId;

    // The temporary path of the file; starts out as the file name.
    private String m_sTempName;

    /**
     * Counts temporary copies; getTempFilePath puts the file under the directory "temp" plus this
     * number.
     */
    private int m_nTempInstance;

    /**
     * The constructor
     *
     * @param clazz The repository class type
     * @param filename The name of the file
     * @param parentFolder The parent folder of this file
     * @param tsTimestamp The timestamp of this file
     * @param sId The database Id of this file
     */
    public SyncFile(Class clazz, String filename, SyncFolder parentFolder,
        Timestamp tsTimestamp, String sId) {
        m_clazz = clazz;
        m_sName = filename;
        m_tsModifyTimestamp = tsTimestamp;

        // A file with no parent keeps level 0.
        if (parentFolder != null) {
            m_nFolderLevel = parentFolder.getLevel();
        }

        m_sUniqueDbId = sId;

        m_parentFolder = parentFolder;

        // Set the file instance count to zero:
        m_nTempInstance = 0;

        // Set the temporary name string to the file name:
        m_sTempName = filename;

    }

    /**
     * This method returns the Timestamp that the file was modified
     *
     * @return Timestamp The modification timestamp
     */
    public Timestamp getModifyStamp() {
        return m_tsModifyTimestamp;
    }

    /**
     * This method sets the Timestamp that the file was modified
     *
     * @param ts The modification timestamp
     */
    public void setModifyStamp(Timestamp ts) {
        m_tsModifyTimestamp = ts;
    }

    /**
     * This method returns the name of the file
     *
     * @return String The name of the file
     */
    public String getName() {
        return m_sName;
    }

    /**
     * This method sets the name of the file.
     *
     * @param newName The name of the file
     */
    public void setName(String newName) {
        m_sName = newName;
    }

    /**
     * The level of the file
     *
     * @return int The level of this file
     */
    public int getLevel() {
        return m_nFolderLevel;
    }

    /**
     * This method returns the database id
     *
     * @return String the database id
     */
    public String getId() {
        return m_sUniqueDbId;
    }

    /**
     * This method sets the database id
     *
     * @param sId The database id
     */
    public void setId(String sId) {
        m_sUniqueDbId = sId;
    }

    /**
     * This method returns the database id of the parent file
     *
     * @return String The database id of the parent
     */
    public String getParentId() {
        if (m_parentFolder != null) {
            return m_parentFolder.getId();
        }

        // A file with no parent gives an empty id, the same value print treats as unknown.
        return "";
    }

    /** Print a file synopsis suitable for debugging. */
    public void print(DebugLevel level) {
        String sPath = getName();

        if (log.isEnabled( XDEBUG5)) {
            log.debug("SyncFile:print");
        }

        if (log.isEnabled(level)) {
            log.debug(level,sPath);
        }

        // An empty id is logged as UNKNOWN_ID.
        if ("".equals(getId())) {
            if (log.isEnabled(level)) {
            log.debug(level, "dbId:UNKNOWN_ID");
            }
        } else {
            if (log.isEnabled(level)) {
            log.debug(level,"dbId:" + getId());
            }
        }

        if (log.isEnabled(level)) {
        log.debug( level,"SyncFile:" + getLevel() + ':' + getName());
        }

        if (m_parentFolder != null) {
            String sTemp = m_parentFolder.getId();

            if ("".equals(sTemp)) {
                sTemp = "UNKNOWN_ID";
            }

            if (log.isEnabled(level)) {
            log.debug(level,"ParentName_DbID:" + m_parentFolder.getName()
                + '_' + sTemp);
            }
        }

        if (log.isEnabled(level)) {
            Timestamp ts = getModifyStamp();

            if (ts != null) {
                log.debug(level,"lastModifiedStamp:" + ts.toString());
            }
        }

        if (log.isEnabled(XDEBUG5)) {
            log.debug("SyncFile:print:done");
        }
    }

    // Return the temporary instance count for the file.
    //
    // Since the temporary instance count indicates the current temporary
    // instance of the file, it is the number "X" in the temp"X" directory, 
    // the name of the temporary directory that this temporary instance 
    // of the file is stored in.
    // 
    int getTempInstanceCount() {
        return m_nTempInstance;
    }

    // Increment and return the temporary instance count
    int incrementTempInstCnt() {
        // Pre-increment: the first call returns 1, and it must precede getTempFilePath for that
        // path to use the new instance.
        return ++m_nTempInstance;
    }

    // Generate the new name of the temporary file that will be stored.
    //
    // The path of the file is the temp"X" directory under the given
    // temporary directory path plus the path of the file relative
    // to the given root.
    //
    String getTempFilePath(String sRoot, String sTempDirPath) {
        // Also sets m_sTempName, so getTempPath returns this path after any call.
        if (log.isEnabled( XDEBUG)) {
            log.debug(XDEBUG, "getTempFilePath:Root is:" + sRoot);
            log.debug(XDEBUG, "getTempFilePath:sTempDirPath is:" + sTempDirPath);
        }

        // Get the relative path of the file.
        //
        String sRelativePath = m_sName.substring(sRoot.length());

        if (log.isEnabled( XDEBUG)) {
            log.debug(XDEBUG, "getTempFilePath:RelativePath is:" + sRelativePath);
        }

        // Generate the name of the temporary directory.
        StringBuffer sb = new StringBuffer(25);
        sb.append(sTempDirPath);
        sb.append(File.separatorChar);
        sb.append("temp");
        sb.append(getTempInstanceCount());

        String sTempDir = sb.toString();

        if (log.isEnabled( XDEBUG)) {
            log.debug(XDEBUG, "getTempFilePath:temp dir name is " + sTempDir);
        }

        // Generate the fully qualified path of the temporary file.
        // 
        String sTempFilePath = sTempDir + sRelativePath;

        // Output the temporary file path.
        //
        if (log.isEnabled( DEBUG)) {
            log.debug(DEBUG, "getTempFilePath:tempFilePath is:" + sTempFilePath);
        }

        m_sTempName = sTempFilePath;

        if (log.isEnabled( XDEBUG5)) {
            log.debug(XDEBUG5, "getTempFilePath:Root is:" + sRoot + " :done");
        }

        return sTempFilePath;
    }

    // Return the temporary file path
    //
    // By default, the temporary file path is the name of the file.
    // getTempFilePath sets it to the path of the file in the
    // temporary directory.
    //
    public String getTempPath() {
        // Returns the file name until getTempFilePath has been called.
        return m_sTempName;
    }

    public Class getClassType() {
        return m_clazz;
    }

}
