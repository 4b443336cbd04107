/*
 * Registers which database tables back each repository file type, and answers lookups against that
 * registry. init builds one connection description and five DbObjects that all share it. Each
 * DbObject holds a folder table and a file table, and is keyed by file class; UserDocument,
 * DriverJar and UserProfile share one entry. getFileTypeDbObject then resolves a class to its
 * tables, and getDbConnectionInfo resolves a database name to connection details. Both lookups
 * return null until init has run.
 */
package com.cisco.file.impl;

import com.cisco.doc.DriverJar;
import com.cisco.doc.UserDocument;
import com.cisco.doc.UserProfile;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.UserPrompt;
import com.cisco.script.UserScript;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class DbConnSupptRqmtImpl implements DbConnectionSupportRqmt,FileManagerConstants,LogLevels
{
	/**
	 * Maps a file class to its DbObject; it is filled only by init, and one DbObject may appear
	 * under several keys.
	 */
	private HashMap hmClassToDbObjects;
	private String m_sServiceType;
	/**
	 * Set by init and shared by every DbObject it creates, so all entries report the same
	 * connection details.
	 */
	private DbConnectionInfo m_dbConnInfo;
	Log log;

	DbConnSupptRqmtImpl()
	{
		// Copies the logger reference at construction, so later changes to FileManagerImpl.log are
		// not seen here.
		log = FileManagerImpl.log;
		hmClassToDbObjects = new HashMap(5);
		m_sServiceType = "Cisco Unified CCX Database";
		m_dbConnInfo = null;
	}

	public String getType()
	{
		return m_sServiceType;
	}

	public boolean isMasterSupportRequired()
	{
		return true;
	}

	/**
	 * Scans the registered DbObjects in HashMap order and returns the connection info of the first
	 * whose name equals sDbName. Every entry built by init uses "db_cra_repository" and the same
	 * DbConnectionInfo, so any match yields that one object. Any other name, or the empty map
	 * before init, gives null; a null sDbName throws NullPointerException.
	 */
	public DbConnectionInfo getDbConnectionInfo(String sDbName)
	{
		Collection col = hmClassToDbObjects.values();
		Iterator it = col.iterator();
		while(it.hasNext())
		{
			DbObject db = (DbObject) it.next();
			if(sDbName.equals(db.getDbName()))
				return db.getDbConnectionInfo();
		}
		return null;
	}

	public void init() throws Exception
	{
		String sDsnName = "dsn_cra_NotReqd";

		// Settings come from wfengine.properties, or from defaults if reading them fails.
		m_dbConnInfo = new DbConnectionInfoImpl("db_cra_repository", sDsnName);

		// A DbObject holds at most two tables, so each block adds exactly one folder table and one
		// file table; the column lists are the same in all five blocks.
		DbObject dbPrompts = new DbObject("db_cra_repository", m_dbConnInfo);
		String tablePrefix = "";
		Table tblFolder = dbPrompts.addTable(tablePrefix+"PromptsFolderTbl");
		Table tblFile = dbPrompts.addTable(tablePrefix+"PromptsFileTbl");
		tblFolder.addColumn("folderId");
		tblFolder.addColumn("folderName");
		tblFolder.addColumn("parentFolderId");
		tblFolder.addColumn("lastModifyStamp");
		tblFolder.addColumn("lastModifyUser");

		tblFile.addColumn("fileName");
		tblFile.addColumn("parentFolderId");
		tblFile.addColumn("payLoad");
		tblFile.addColumn("lastModifyStamp");
		tblFile.addColumn("lastModifyUser");
		tblFile.addColumn("length");
		hmClassToDbObjects.put(UserPrompt.class, dbPrompts);


		DbObject dbGrammars = new DbObject("db_cra_repository", m_dbConnInfo);
		tblFolder = dbGrammars.addTable(tablePrefix+"GrammarsFolderTbl");
		tblFile = dbGrammars.addTable(tablePrefix+"GrammarsFileTbl");
		tblFolder.addColumn("folderId");
		tblFolder.addColumn("folderName");
		tblFolder.addColumn("parentFolderId");
		tblFolder.addColumn("lastModifyStamp");
		tblFolder.addColumn("lastModifyUser");

		tblFile.addColumn("fileName");
		tblFile.addColumn("parentFolderId");
		tblFile.addColumn("payLoad");
		tblFile.addColumn("lastModifyStamp");
		tblFile.addColumn("lastModifyUser");
		tblFile.addColumn("length");
		hmClassToDbObjects.put(UserGrammar.class, dbGrammars);

		DbObject dbDocuments = new DbObject("db_cra_repository", m_dbConnInfo);
		tblFolder = dbDocuments.addTable(tablePrefix+"DocumentsFolderTbl");
		tblFile = dbDocuments.addTable(tablePrefix+"DocumentsFileTbl");
		tblFolder.addColumn("folderId");
		tblFolder.addColumn("folderName");
		tblFolder.addColumn("parentFolderId");
		tblFolder.addColumn("lastModifyStamp");
		tblFolder.addColumn("lastModifyUser");

		tblFile.addColumn("fileName");
		tblFile.addColumn("parentFolderId");
		tblFile.addColumn("payLoad");
		tblFile.addColumn("lastModifyStamp");
		tblFile.addColumn("lastModifyUser");
		tblFile.addColumn("length");
		// Documents, driver jars and user profiles are stored in one table pair, so these three
		// keys map to the same DbObject.
		hmClassToDbObjects.put(UserDocument.class, dbDocuments);
		hmClassToDbObjects.put(DriverJar.class, dbDocuments);
		hmClassToDbObjects.put(UserProfile.class, dbDocuments);

		DbObject dbSysGrammars = new DbObject("db_cra_repository", m_dbConnInfo);
		tblFolder = dbSysGrammars.addTable(tablePrefix+"SysGrammarsFolderTbl");
		tblFile = dbSysGrammars.addTable(tablePrefix+"SysGrammarsFileTbl");
		tblFolder.addColumn("folderId");
		tblFolder.addColumn("folderName");
		tblFolder.addColumn("parentFolderId");
		tblFolder.addColumn("lastModifyStamp");
		tblFolder.addColumn("lastModifyUser");

		tblFile.addColumn("fileName");
		tblFile.addColumn("parentFolderId");
		tblFile.addColumn("payLoad");
		tblFile.addColumn("lastModifyStamp");
		tblFile.addColumn("lastModifyUser");
		tblFile.addColumn("length");
		hmClassToDbObjects.put(SystemGrammar.class, dbSysGrammars);


		DbObject dbScripts = new DbObject("db_cra_repository", m_dbConnInfo);
		tblFolder = dbScripts.addTable(tablePrefix+"ScriptsFolderTbl");
		tblFile = dbScripts.addTable(tablePrefix+"ScriptsFileTbl");
		tblFolder.addColumn("folderId");
		tblFolder.addColumn("folderName");
		tblFolder.addColumn("parentFolderId");
		tblFolder.addColumn("lastModifyStamp");
		tblFolder.addColumn("lastModifyUser");

		tblFile.addColumn("fileName");
		tblFile.addColumn("parentFolderId");
		tblFile.addColumn("payLoad");
		tblFile.addColumn("lastModifyStamp");
		tblFile.addColumn("lastModifyUser");
		tblFile.addColumn("length");
		hmClassToDbObjects.put(UserScript.class, dbScripts);
		// Dumps the registry only at XDEBUG5, after every entry is registered.
		if (log.isEnabled(XDEBUG5))
			displayDbObjects();
	}

	//displays the contents of hashMap which has the db connection information
	public void displayDbObjects()
	{
		// The documents DbObject is mapped under three classes, so its tables are logged three
		// times; entry order follows HashMap iteration and is not fixed.
		Collection col = hmClassToDbObjects.values();
		Iterator it = col.iterator();
		while(it.hasNext())
		{
			DbObject db = (DbObject) it.next();
			if(null != db)
			{
				if (log.isEnabled(XDEBUG5))
					log.debug(XDEBUG5,"DbObject name="+db.getDbName());
				Table[] tbl = db.getTables();
				if (log.isEnabled(XDEBUG5))
					log.debug(XDEBUG5,"number of tables is:"+tbl.length);
				// Assumes every table slot is filled, which holds for DbObjects from init since
				// each gets two tables.
				for(int i=0; i<tbl.length; i++)
				{
					if (log.isEnabled(XDEBUG5))
						log.debug(XDEBUG5,"Table"+i+":="+tbl[i].getTableName());
					Column[] colm = tbl[i].getColumns();
					if (log.isEnabled(XDEBUG5))
						log.debug(XDEBUG5,"number of columns is:"+colm.length);
					for(int j=0; j<colm.length; j++)
					{
						if(null != colm[j])
							if (log.isEnabled(XDEBUG5))
								log.debug(XDEBUG5,"Column"+j+':'+'='+colm[j].getColumnName());
					}
				}

			}

		}
	}


	// returns the dbobject  for the type of object
	// based on the type(eg Prompt,grammar or UserDocument)
	// in the hashmap get the appropriate dbobject
	public synchronized DbObject getFileTypeDbObject(Class clazz)
	{
		// The key is the exact Class object, so a subclass of a registered type is not matched and
		// yields null, as do unregistered classes and calls before init.
		if(hmClassToDbObjects.containsKey(clazz))
		{
			DbObject dbObj = (DbObject)hmClassToDbObjects.get(clazz);
			return dbObj;
		}
		return null;
	}
}
