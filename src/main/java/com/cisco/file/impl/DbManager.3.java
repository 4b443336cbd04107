package com.cisco.file.impl;

import com.cisco.file.FileException;
import com.cisco.file.FileNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A class which handles all the DB related stuff for filesystem like objects
 *
 */
public class DbManager implements FileManagerConstants,LogLevels,Mnemonics{


    /**
     * This member holds the profile of various supported file types
     * their DB information etc.
     */
    private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();

    Log log = FileManagerImpl.log;

	/**
	 * Returns date/time a path refers to was last modified
	 * The modification date will be Unix new Date(milliseconds);
	 * @param clazz File class to be used for extracting other information
	 * @param sPath full path of the file/directory
	 * @param nType object type
	 * @param bAutoConnection indicates whether the DB connection is opened and closed here
	 * @param autoCon opened DB connection
	 * @return last modified date-time if found or 0 otherwise
	 */
    public long lastModified(Class<?> clazz, String sPath, int nType,boolean bAutoConnection,
			Connection autoCon)
	{
		ResultSet rs = null;
		Statement st = null;
		Connection con = autoCon;
		int nId = -1;
		long lResult = 0;
		try
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,":DbManager:lastModified:Class:"+clazz.getName());
			// Without initialised DB access no query is tried and 0 is returned, the same value as
			// for a path with no record.
			if(!isInitialized())
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":DbMgr:lastModified:Class("+clazz.getName()+"):db access is not initialized");
				return lResult;
			}
            // Types with no DbObject profile have no table layout to read, so 0 is returned.
            DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,":DbMgr:lastModified:Class("+clazz.getName()+"):dbObject couldnt be found");
            	return lResult;
            }

            if(bAutoConnection)
            	con = getConnection(clazz);
			// With a caller-supplied connection this check also catches a null argument, and the
			// exception is caught below so the method returns 0 instead of throwing.
			if(con==null)
				throw new DbManagerException("DbManager:lastModified:Class:"+clazz.getName()+"couldnt get connection");
            // Two slots so the file case can bind name and parent digest; the folder case fills
            // only slot 0 and the null slot 1 ends binding in executeQuery.
            String sParams[] = new String[2];

			String sStmt = "";
			if(nType == 0)
			{
				// identify the parent of this path
				int nIndex = sPath.lastIndexOf(File.separator);
				if(nIndex != -1)
				{
					String sFileName = sPath.substring(nIndex+1,sPath.length());
					String sDirPath = sPath.substring(0,nIndex+1);
					if(log.isEnabled(XDEBUG))
						log.debug(XDEBUG,":file parent directory is "+sDirPath);
					// The parent path keeps its trailing separator (for "a/b/c.txt" it is "a/b/"),
					// so the digest is taken over the directory path including that separator.
					String sParentDigest = GenerateMessageDigest(sDirPath);
					sParams[0] =  sFileName;
					sParams[1] =  sParentDigest;
					sStmt = getStatementString(clazz,5,null);
				}
				else if(log.isEnabled(DEBUG))
        			log.debug(DEBUG,":DbMgr:lastModified:Class:"+clazz.getName()+':'+sPath+"not valid one.");
			}
			else
			{
				String sFolderDigest = GenerateMessageDigest(sPath);
				sParams[0] =  sFolderDigest;
				sStmt = getStatementString(clazz,6,null);
			}
			// An empty statement means no query ran, either because the path had no separator or
			// no statement was configured, and the result stays 0.
			if(!"".equals(sStmt))
			{
				PreparedStatement ps = con.prepareStatement(sStmt,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
				st = ps;
				rs = executeQuery(ps, sParams);
				// Each row overwrites the result, so when several rows match the last one wins; no
				// row leaves 0.
				while(rs.next())
				{
					// The timestamp comes from column 3 of the first table of the type's DbObject;
					// a null timestamp throws here and the generic catch turns it into 0.
					java.sql.Timestamp ts = rs.getTimestamp(dbObject.m_Tables[0].m_Columns[3].name);
					lResult = ts.getTime();
					if(log.isEnabled(DEBUG))
					{
						log.debug(DEBUG,":DbMgr:lastModified:Class("+clazz.getName()+"):"
							+"path="+sPath+"with Id="+nId);
						log.debug(DEBUG,":is:"+(new Date(lResult)));
					}
				}
			}
		}
		catch(SQLException e)
		{
			traceSQLException("lastModified: failed with",e);
			lResult = 0;
		}
		catch(Exception e)
		{
			if(log.isEnabled(DEBUG))
    			log.debug(DEBUG,":DbMgr:lastModified:failed for:"+sPath,e);
  		    lResult =  0;
		}
		finally
		{
			// The connection is closed only when it was opened here; a caller-supplied connection
			// is left open for the caller, while the result set and statement are always closed.
			if(bAutoConnection)
				closeDbResources("lastModified", rs,st,con);
			else
				closeDbResources("lastModified", rs,st,null);
		}
		return lResult;
	}

	/**
	 * Returns the length of the file denoted by this abstract pathname.
	 * @param clazz File class to be used for extracting other information
	 * @param sPath full path of the file/directory
	 * @return length of the file
	 */
	public long length(Class<?> clazz, String sPath)
	{
		long lResult = 0;
		ResultSet rs = null;
		Statement st = null;
		Connection con = null;
		String sStmt = "";
		try
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,":DbManager:length:Class:"+clazz.getName());
			if(!isInitialized())
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":DbMgr:length:Class("+clazz.getName()+"):db access is not initialized");
				return lResult;
			}
			DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,":DbMgr:length:Class("+clazz.getName()+"):dbObject couldnt be found");
            	return lResult;
            }

           	// No null check on the connection here; a null one fails at prepareStatement and the
           	// generic catch returns 0.
           	con = getConnection(clazz);
			// identify the parent of this path
			int nIndex = sPath.lastIndexOf(File.separator);
			// A path without a separator yields no query and a length of 0.
			if(nIndex != -1)
			{
				String sFileName = sPath.substring(nIndex+1,sPath.length());
				String sDirPath = sPath.substring(0,nIndex+1);
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":file parent directory is "+sDirPath);
				String sParentDigest = GenerateMessageDigest(sDirPath);
				String sParams[] = new String[2];
				sParams[0] =  sFileName;
				sParams[1] =  sParentDigest;
				sStmt = getStatementString(clazz,24, null);
				if(log.isEnabled(XDEBUG2))
	        		log.debug(XDEBUG2,":DbManager:length:Class:"+clazz.getName()
	        			+":Stmt:"+sStmt);
				if(!"".equals(sStmt))
				{
					PreparedStatement ps = con.prepareStatement(sStmt,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
					st = ps;
					rs = executeQuery(ps, sParams);
					while(rs.next())
					{
						// The length is read with getInt from column 5 of the second table, so it
						// is bounded by the int range before widening to long.
						lResult = rs.getInt(dbObject.m_Tables[1].m_Columns[5].name);
						if(log.isEnabled(XDEBUG2))
						{
							log.debug(XDEBUG2,":DbMgr:length:Class("+clazz.getName()+"):"+"path="+sPath+
									"with parentId="+sParentDigest);
						}
						if(log.isEnabled(XDEBUG2))
							log.debug(XDEBUG2,":length="+lResult);
					}
				}
			}
		}
		catch(SQLException e)
		{
			traceSQLException("DbMgr:length:failed",e);
			if(log.isEnabled(XDEBUG4))
				log.debug(XDEBUG4,":DbMgr:length: failed",e);
  		lResult =  0;
		}
		catch(Exception e)
		{
		  if(log.isEnabled(DEBUG))
  		  log.debug(DEBUG,":DbMgr:length: failed",e);
  		lResult =  0;
		}
		finally
		{

			closeDbResources("length", rs,st,con);
		}
		return lResult;
	}
 	/**
	 * Returns String user name who last modified the path
	 * @param clazz File class to be used for extracting other information
	 * @param sPath full path of the file/directory
	 * @param nType object type
	 * @return last modified user if found or null otherwise
	 */
	public String lastModifiedUser(Class<?> clazz, String sPath, int nType)
	{
		String sResult = null;
		ResultSet rs = null;
		Statement st = null;
		Connection con = null;
		try
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,":DbManager:lastModifiedUser:Class:"+clazz.getName());
			if(!isInitialized())
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":DbMgr:lastModifiedUser:Class("+clazz.getName()+"):db access is not initialized");
				return sResult;
			}
         	DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,":DbMgr:lastModifiedUser:Class("+clazz.getName()+"):dbObject couldnt be found");
            	return sResult;
            }
           	con = getConnection(clazz);
            // Unlike lastModified, a missing connection here returns null without throwing.
            if(con==null)
			{
				if(log.isEnabled(DEBUG))
					log.debug("DbManager:lastModifiedUser:Class:"+clazz.getName()+"couldnt get connection");
				return sResult;
			}
            String sParams[] = new String[2];

			String sStmt = "";
			if(nType == 0)
			{
				// identify the parent of this path
				int nIndex = sPath.lastIndexOf(File.separator);
				if(nIndex != -1)
				{
					String sFileName = sPath.substring(nIndex+1,sPath.length());
					String sDirPath = sPath.substring(0,nIndex+1);
					if(log.isEnabled(DEBUG))
        				log.debug(DEBUG,":file parent directory is "+sDirPath);
					String sParentDigest = GenerateMessageDigest(sDirPath);
					sParams[0] = sFileName;
					sParams[1] = sParentDigest;
					sStmt = getStatementString(clazz,27,null);
				}
				else if(log.isEnabled(DEBUG))
        			log.debug(DEBUG,":DbMgr:lastModifieduser:Class:"+clazz.getName()+':'+sPath+"not valid one.");
			}
			else
			{
				String sFolderDigest = GenerateMessageDigest(sPath);
				sParams[0] = sFolderDigest;
				sStmt = getStatementString(clazz,28,null);
			}
			if(!"".equals(sStmt))
			{
				PreparedStatement ps = con.prepareStatement(sStmt,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
				st = ps;
				rs = executeQuery(ps, sParams);
				while(rs.next())
				{
					// Type 1 reads the user from the first table's column 4 and any other type
					// from the second table's column 4, while only type 0 builds the file query;
					// other non-zero types use the folder query but read the second table's
					// column.
					if(nType == 1)
						sResult = rs.getString(dbObject.m_Tables[0].m_Columns[4].name);
					else
						sResult = rs.getString(dbObject.m_Tables[1].m_Columns[4].name);
					if(log.isEnabled(DEBUG))
					{
						log.debug(DEBUG,":DbMgr:lastModifiedUser:Class("+clazz.getName()+"):"+
							"path="+sPath);
						log.debug(DEBUG,":is:"+sResult);
					}
				}
			}
		}
		catch(SQLException e)
		{
			traceSQLException("lastModifiedUser: failed with",e);
			sResult = null;
		}
		catch(Exception e)
		{
		  	if(log.isEnabled(DEBUG))
  		  		log.debug(DEBUG,":DbMgr:lastModifiedUser:failed for:"+sPath,e);
  			sResult =  null;
		}
		finally
		{
			closeDbResources("lastModifiedUser", rs,st,con);
		}
		return sResult;
	}

	/**
	 * Binds the given values, in order, up to the first null one and runs the query.
	 */
	private ResultSet executeQuery(PreparedStatement ps, String[] sParams) throws SQLException
	{
		// Binding stops at the first null, so a two-slot array with only slot 0 set binds one
		// parameter; this is how the folder queries below take just the digest.
		for(int i = 0; i < sParams.length && sParams[i] != null; i++)
			ps.setString(i+1, sParams[i]);
		return ps.executeQuery();
	}


    /**
     * Lists the entries under a folder: the domains under the root,
     * or the subfolders and files of any other folder.
     *
     * @param clazz File class to be used for extracting other information
     * @param sPath full path of the folder
     * @param sParentId id of the folder whose entries are listed
     * @param bRoot whether the folder is the root
     *
     * @return the entry paths, or null if none were found
     */
    public String[] getFolderFilePaths(Class<?> clazz, String sPath,
                                       String sParentId, boolean bRoot)
            throws FileNotFoundException, FileException
    {
        Connection con              = null;
        ResultSet  rs               = null;
        PreparedStatement    ps     = null;
        List<String>  al            = new ArrayList<String>();

        try
        {
            // Unlike the single-value lookups, listing fails with an exception when DB access or
            // the type profile is missing.
            if(!isInitialized())
            	throw new FileException("Inaccessible path: "+sPath);
          	DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(XDEBUG2))
            		log.debug(XDEBUG2,":DbMgr:getFolderFilePaths:Class("+clazz.getName()+"):dbObject couldnt be found");
            	throw new FileException("Unavailable path: "+sPath);
            }
            if(log.isEnabled(XDEBUG))
            {
                log.debug(XDEBUG,":DbMgr:getFolderFilePaths:Class:"+clazz.getName());
                log.debug(XDEBUG,":DbMgr:getFolderFilePaths:for Path:"+sPath);
                log.debug(XDEBUG,":DbMgr:getFolderFilePaths:with parentId:"+sParentId);
            }
            con = getConnection(clazz);
		    String sStmt = getStatementString(clazz,8,null);
            // Statement 8 serves both branches: under the root its rows are the domains, elsewhere
            // they are the subfolders.
            if (bRoot)
            {
               	// With no connection or an empty statement under the root, the list stays empty
               	// and null is returned, not an exception.
               	if (!"".equals(sStmt) && (null != con))
                {
                	ps = con.prepareStatement(sStmt, ResultSet.TYPE_FORWARD_ONLY,
                						ResultSet.CONCUR_UPDATABLE);
                    ps.setString(1, sParentId);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                       	if(log.isEnabled(XDEBUG2))
                    		log.debug(XDEBUG2,":domains under the root are");
                        String sFolderName = rs.getString(dbObject.m_Tables[0].m_Columns[1].name);
                        // Root entries are wrapped in separators on both sides, for example "dom"
                        // becomes "/dom/" on a Unix-style system, while subfolders below only get
                        // a trailing separator.
                        sFolderName = File.separatorChar+sFolderName+File.separatorChar;
                        if(log.isEnabled(XDEBUG))
                        	log.debug(XDEBUG,':'+sFolderName);
                        al.add(sFolderName);
                    }

                }
            }
            else
            {
                if(log.isEnabled(XDEBUG2))
                	log.debug(XDEBUG2,":DbMgr:getFolderFilePaths:its domain or any directory");
                if(log.isEnabled(XDEBUG2))
                	log.debug(XDEBUG2,":DbMgr:getFolderFilePaths: Id ="+sParentId);
                if(null != con)
                {
                	ps = con.prepareStatement(sStmt, ResultSet.TYPE_FORWARD_ONLY,
                						ResultSet.CONCUR_UPDATABLE);
                    ps.setString(1, sParentId);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String sFolderName = rs.getString(dbObject.m_Tables[0].m_Columns[1].name);
                        if(log.isEnabled(XDEBUG))
                    		log.debug(XDEBUG,":subfolder:"+sFolderName);
                        al.add(sFolderName + File.separatorChar);
                    }
                    // The folder result set and statement are closed before the second query
                    // reuses the variables; the connection stays open for the file query.
                    closeDbResources("getFolderFilePaths:folder got", rs, ps, null);
					// Clearing these avoids closing the already closed objects again in finally if
					// preparing the next statement fails.
					ps = null;
					rs = null;
					ps = con.prepareStatement(getStatementString(clazz,9,null),
												ResultSet.TYPE_FORWARD_ONLY,
												ResultSet.CONCUR_UPDATABLE);
					ps.setString(1,sParentId);
					rs = ps.executeQuery();
					while (rs.next())
                    {
                        String sFileName = rs.getString(dbObject.m_Tables[1].m_Columns[0].name);
						if(log.isEnabled(DEBUG))
                    		log.debug(DEBUG,":file under this folder:"+sFileName);
						// A null timestamp is dereferenced only when XDEBUG logging is on, so a
						// listing can then fail as a whole with FileException.
						Timestamp ts = rs.getTimestamp(dbObject.m_Tables[1].m_Columns[3].name);
		            	if(log.isEnabled(XDEBUG))
                    		log.debug(XDEBUG,":lastModifyStamp ="+ts.toString());
                        al.add(sFileName);
                    }
                }
            }
        }
        catch(SQLException e)
        {
        	traceSQLException(":DbMgr:getFolderFilePaths: failed",e);
        	if(log.isEnabled(XDEBUG4))
        		log.debug(XDEBUG4, ":DbMgr:getFolderFilePaths: failed",e);
        	// The list is cleared before every failure so no partial listing survives, though the
        	// throw means it is never returned.
        	al.clear();
        	throw new FileException("Invalid path: "+sPath,e);

        }
        catch (FileNotFoundException fne)
        {
        	throw fne;
        }
        catch (Exception e)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4,":DbMgr:getFolderFilePaths:failed",e);
  		    al.clear();
  		    throw new FileException("Failed to read: "+sPath,e);
        }
        finally
        {
            closeDbResources("getFolderFilePaths", rs, ps, con);
        }
        // An empty listing is returned as null, not as an empty array, so callers must check for
        // null.
        if (al.isEmpty())
        {
        	if(log.isEnabled(DEBUG))
        		log.debug(DEBUG,":DbMgr:getFolderFilePaths:found empty");
            return null;
        }
        else
        {
            return (String[]) (al.toArray(new String[0]));
        }
    }

}
