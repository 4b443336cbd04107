/*
 * Models one node of a folder tree used for synchronization. Each folder keeps its subfolders and
 * files in TreeMaps keyed by name, along with a parent link, a nesting level, a modification
 * timestamp and an optional database id. Callers build a root with the four-argument constructor
 * and build children by passing the parent, which derives the child's level. Passing a parent does
 * not add the child to the parent's map, so addFolder must still be called. print writes the
 * folder's details to the logger shared with FileManagerImpl.
 */
package com.cisco.file.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.sql.Timestamp;
import java.util.TreeMap;

class SyncFolder implements FileManagerConstants, LogLevels
{
    /**
     * Shares the static logger of FileManagerImpl, so log levels set there govern every debug call
     * here.
     */
    private Log log = FileManagerImpl.log;

    private Class m_clazz = null;
    private String m_sName = null;

    /**
     * The id-based constructors keep these empty maps. The map-taking constructors replace both
     * with the caller's own maps, so entries added later through addFolder or addFile appear in
     * those caller maps too.
     */
    private TreeMap m_tmSubFolders = new TreeMap();
    private TreeMap m_tmFiles = new TreeMap();

    private java.sql.Timestamp  m_tsModifyTimestamp = null;   // The time/date stamp of the last time this folder was modified
    private SyncFolder          m_parentFolder      = null;   // Parent
    private int                 m_nFolderLevel    = 0;        // The nesting level of this folder ( levels, starting with 1 )

    private String              m_sdbUniqueId       = null;   // If this folder has been synchronized with the DB, we will store the
                                                                // db primary key here
    public SyncFolder() {}

    public SyncFolder(Class clazz, String folderName, TreeMap folders, TreeMap files,
                      java.sql.Timestamp modifyTimestamp)
    {
        this( clazz, folderName, null, folders, files, modifyTimestamp );
    }


//
//  This is the main constructor
//
    public SyncFolder(Class clazz, String folderName, SyncFolder parentFolder, TreeMap folders , TreeMap files,
                      java.sql.Timestamp modifyTimestamp)
    {
        // Sets neither level nor database id, so folders built this way report level 0 and a null
        // id.
        m_clazz = clazz;
        m_sName = folderName;
        m_tmSubFolders = folders;
        m_tmFiles = files;
        m_tsModifyTimestamp = modifyTimestamp;
        m_parentFolder = parentFolder;
    }


    public SyncFolder( Class clazz, String folderName, java.sql.Timestamp modifyTimestamp, String sId )
    {
        this( clazz, folderName, null, modifyTimestamp, sId );
        // Delegating with a null parent leaves the level at 0, so it is raised to 1 here to mark a
        // root.
        m_nFolderLevel = 1;
    }

    public SyncFolder( Class clazz, String folderName, SyncFolder parentFolder,
                       java.sql.Timestamp modifyTimestamp, String sId )
    {
        m_clazz = clazz;
        m_sName = folderName;
        m_tsModifyTimestamp = modifyTimestamp;
        m_parentFolder = parentFolder;
        // The level is one deeper than the parent's: a root at 1 gives children at 2 and
        // grandchildren at 3. With no parent the level stays 0.
        if ( null != parentFolder )
            m_nFolderLevel =  parentFolder.getLevel() +1 ;
        m_sdbUniqueId = sId;
    }



    public TreeMap getFolders()
    { return m_tmSubFolders; }

    public TreeMap getFiles()
    { return m_tmFiles; }


    /**
     * Stores the child under the name it has at this moment. Returns false and keeps the existing
     * entry when that name is already present.
     */
    public boolean addFolder(SyncFolder folder)
    {
        if ( log.isEnabled( XDEBUG4 ) ) {
            log.debug( XDEBUG4, ":addFolder:" + folder.getName() );
            log.debug( XDEBUG4, ":addFolder:" + m_nFolderLevel );
            log.debug( XDEBUG4, "" );
        }

        //
        //  See if we already have this folder. If we do, just return
        //
        if ( m_tmSubFolders.containsKey( folder.getName() ) ) {
            if ( log.isEnabled( DEBUG ) )
                log.debug(DEBUG, folder.getName() + " already exists");
            return false;
        }
        m_tmSubFolders.put( folder.getName(), folder );
        return true;
    }

    /**
     * Same rule as addFolder: a file whose name is already present is rejected, not merged or
     * replaced.
     */
    public boolean addFile(SyncFile file)
    {
        if ( log.isEnabled( XDEBUG4 ) ) {
            log.debug( XDEBUG4, ":addFile:" + file.getName() );
            log.debug( XDEBUG4, ":addFile:" + m_nFolderLevel );
            log.debug( XDEBUG4, "" );
        }

        //
        //  See if we already have this file. If we do, just return
        //
        if ( m_tmFiles.containsKey(file.getName()) ) {
            if ( log.isEnabled( DEBUG ) )
                log.debug(DEBUG, ':' + file.getName() + " already exists");
            return false;
        }
        m_tmFiles.put(file.getName(), file);
        return true;
    }


    public java.sql.Timestamp getModifyStamp()
    {   return m_tsModifyTimestamp;    }

    public void setModifyStamp( java.sql.Timestamp ts )
    { m_tsModifyTimestamp = ts; }

    public String getName()
    {   return m_sName;  }

    /**
     * Renaming does not re-key any parent's map, which still holds this folder under its old name.
     */
    public void setName( String newName )
    { m_sName = newName; }

    public int getLevel()
    { return m_nFolderLevel; }


    public String getId()
    { return m_sdbUniqueId; }

    public void setId(String sId)
    { m_sdbUniqueId = sId; }

    //
    // dump folder contents
    //
    public void print( DebugLevel level )
    {
        String sPath = getName();

        if ( log.isEnabled( XDEBUG5 ) )
            log.debug( "SyncFolder:print" );

        if ( log.isEnabled( level ) )
            log.debug( level, sPath );

        // Only an id equal to the empty string is shown as UNKNOWN_ID. A null id, as left by the
        // map-taking constructors, is logged as dbId:null.
        if ( "".equals( getId()))    {
            if ( log.isEnabled( level ) )
                log.debug( level, "dbId:UNKNOWN_ID" );
        }
        else {
            if ( log.isEnabled( level ) )
                log.debug( level, "dbId:" + getId() );
        }

        if ( log.isEnabled( DEBUG ) )
            log.debug( DEBUG, "SyncFolder" + getLevel()+':'+ getName() );

        // The parent's id gets the same UNKNOWN_ID substitution, and the line is skipped for
        // folders with no parent.
        if (m_parentFolder != null) {
            String sTemp = m_parentFolder.getId();

            if ("".equals(sTemp))
                sTemp = "UNKNOWN_ID";

            if( log.isEnabled( level ) )
                log.debug(level, "ParentName_DbID:"+ m_parentFolder.getName()+'_'+sTemp );
        }

        if ( log.isEnabled( level ) )
        {
            java.sql.Timestamp ts = getModifyStamp();
            if( ts != null)
                log.debug( level, "lastModifiedStamp:" + ts.toString() );
        }

        if ( log.isEnabled( XDEBUG5 ) )
            log.debug( "SyncFolder:print:done" );
    }


    SyncFolder getParent()
    {	return m_parentFolder; }

    Class getClassType()
    {	return m_clazz; }
}
