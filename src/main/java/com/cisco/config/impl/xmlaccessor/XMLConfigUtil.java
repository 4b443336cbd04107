package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility class which performs housekeeping for XMLConfigObject
 * implementations.
 */

public final class XMLConfigUtil implements Mnemonics, LogLevels {
    //not instantiable.
    private XMLConfigUtil() {
        // Throwing here also blocks creation through reflection; the class only exposes static
        // helpers.
        throw new UnsupportedOperationException( "Constructor not supported" ); }

    private static final Log log = Log.getLog("CFG_MGR");

    //Many uses of these
    private static final String ENDSLASH = File.separator;
    private static final String BAK = ".bak";

    public enum LockType { WRITE, READ };

    public enum Temptype { NEW, OLD };

    //The writer used by some methods in this file
    public static final XMLConfigWriter writer = XMLConfigWriter.getInstance();

    /*********************************
     * Directory assistance
     ********************************/


    /**
     * Builds the first part of the directory.
     *
     * @return - The first part of the directory.
     */
    static String getPreClassDir() throws ConfigException{
	// The path ends in a separator so callers can append a class directory or file name directly,
	// e.g. path "/data" and profile "p1" give "/data/p1/".
	ClusterProfileInfo profileInfo = ClusterProfileInfo.getClusterProfileInfo();
        return profileInfo.getClusterDataPath() + ENDSLASH + profileInfo.getProfile() + ENDSLASH;
    }


    static String getDirName(ConfigSchema schema) throws ConfigException{

	   // One directory per config class, keyed by the fully qualified class name and ending in a
	   // separator.
	   return getPreClassDir() + schema.getConfigClass().getName() + ENDSLASH;

        }





    /******************************************
     * Name Mangling
     *******************************************/



    /**
     * Transform any String into a file appropriate name.
     *
     * @param anythingGoes - the orig string.
     * @return - String with all chars safe for file names.
     */
    static String makeNameFriendly(String anythingGoes){

        String alphaNumericSpace;

        // '%' must be escaped first; otherwise the '%' in every later escape would be escaped
        // again, e.g. "." would become "%252E". So "50%" becomes "50%25" and "a.b" becomes
        // "a%2Eb".
        alphaNumericSpace = anythingGoes.replaceAll("\\%", "%25");
        // replaceAll takes a regular expression, so each metacharacter is backslash-escaped in the
        // pattern. A null input throws NullPointerException.
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\.", "%2E");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\/", "%2F");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\*", "%2A");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\:", "%3A");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\?", "%3F");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\<", "%3C");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\>", "%3E");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\|", "%7C");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\\\", "%5C");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\"", "%22");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\{", "%7B");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\}", "%7D");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\[", "%5B");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\]", "%5D");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\(", "%28");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\)", "%29");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\$", "%24");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\^", "%5E");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\+", "%2B");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\&", "%26");
        alphaNumericSpace = alphaNumericSpace.replaceAll("\\-", "%2D");

	return(alphaNumericSpace);

    }

    /*****************************************
     *  XMLConfigRecord Assistance
     *****************************************/



    static boolean isSameConfigClass(ConfigRecord[] crs) {
        // An empty or single-element array counts as one class. Classes are compared by identity,
        // not by name.
        if(crs.length > 1) {
            Class clazz = crs[0].getSchema().getConfigClass();
            for(int i=1; i < crs.length; i++) {
                if(clazz != crs[i].getSchema().getConfigClass()) {
                    if(log.isEnabled(DEBUG))
                        log.debug("Config records do not match same config class expected=" +
                                clazz + " got=" + crs[i].getSchema().getConfigClass());
                    return false;
                }
            }
        }

        return true;
    }



    /**********************************************************
     * Generates temporary file names
     **********************************************************/

    static String genTempFilename(String filename, Temptype temptype){

        // The suffix is appended to the full name, e.g. "x.xml" with NEW gives "x.xml.new". A null
        // temptype throws NullPointerException.
        String returnFile = String.copyValueOf(filename.toCharArray());

        if(temptype.equals(Temptype.NEW))
            returnFile = returnFile.concat(".new");
        else if (temptype.equals(Temptype.OLD))
            returnFile = returnFile.concat(".old");

        return(returnFile);

    }

    /***********************************************
     * File Housekeeping
     ***********************************************/

    // Copy a file.
    // @param srcFileName The file to be copied.
    // @param destFileName The name of the new file.
    static String copyFile(String srcFileName, String destFileName) throws ConfigException {

	if(log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "XMLConfigUtil.copyFile() called");

	File srcFile = new File(srcFileName);
	File destFile = new File(destFileName);

	FileInputStream in = null;
	FileOutputStream out = null;

	try {
	    // The old destination is deleted first so createNewFile below can succeed; the copy
	    // therefore always replaces any existing target.
	    if(destFile.exists()) {
		destFile.delete();
	    }
	    // The source is checked only after the destination has been deleted, so a missing source
	    // still leaves no old destination behind.
	    if(!srcFile.exists()) {
		log.debug(ERROR,"ConfigUtil.copyFile failed to create: "+destFile.getAbsolutePath()+
			  " from " + srcFileName + " No source file existed.");
		throw new ConfigException("ConfigUtil.copyFile failed to create: "+
					  destFile.getAbsolutePath()+
					  " from " + srcFileName + " No source file existed.");
	    }
	    if(!destFile.createNewFile()){
		log.debug(ERROR,"ConfigUtil.copyFile failed to create: "+destFile.getAbsolutePath()+
			  ". Destination file not created.");
	    throw new ConfigException("ConfigUtil.copyFile failed to create: "+
				      destFile.getAbsolutePath() +
				      ". Destination file not created.");
	    }

	    in = new FileInputStream(srcFile);
	    out = new FileOutputStream(destFile);

	    byte[] buf = new byte[32768]; // 32K
	    int len;
	    // read returns -1 at end of stream; a zero-byte read also ends the copy.
	    while ((len = in.read(buf)) > 0){
		out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	    in = null;
	    out= null;
	    if(log.isEnabled(DEBUG)) log.debug(DEBUG,"ConfigUtil.copyFile successfully created: "+destFile.getAbsolutePath());

	    return(srcFileName);

	} catch(IOException ioe) {
	    // A partly written destination is removed, so a failed copy leaves no target file.
	    destFile.delete();
	    log.debug(ERROR,"ConfigUtil.copyFile failed to create file: "+destFile.getAbsolutePath());
	    throw new ConfigException("ConfigUtil.copyFile failed to create file: "+
				      destFile.getAbsolutePath(), ioe);
	} finally {
	    if(in != null) {
		try {in.close();}
		catch(IOException ioe) {
		    if(log.isEnabled(DEBUG)) log.debug("ConfigUtil.copyFile error closing FileOutputStream", ioe);
		}
	    }
	    if(out != null) {
		try {out.close();}
		catch(IOException ioe) {
		    if(log.isEnabled(DEBUG)) log.debug("ConfigUtil.copyFile error closing FileOutputStream", ioe);
		}
	    }
	}
    }


    //Removes a file if it exists.
    static void removeFile(String fullFileName) throws ConfigException {


	if(log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "XMLConfigUtil.removeFile() called");

        // A null name and a file that does not exist are both accepted without error; only a
        // failed delete of an existing file throws.
        if(fullFileName != null) {
            File fileToRem = new File(fullFileName);

            if(fileToRem.exists() && !fileToRem.delete()) {
                log.debug(ERROR,"ConfigUtil.removeFile failed to remove file: "+fileToRem.getName() );
				throw new ConfigException("ConfigUtil.removeFile failed to remove file: "+fullFileName );
            }
            if(log.isEnabled(DEBUG)) log.debug(DEBUG, "ConfigUtil.removeFile removed file: " + fileToRem.getName());
        }
    }



    /******************************************************
     * Recovery methods
     *******************************************************/



    /**
     * Close out recovery data once a create commit has been received.
     * @param commit - Did commit succeed?
     * @param fileName - File involved in the transaction.
     * @param dir - directory that files are in.
     */
    public static void createClose(boolean commit, String fileName, String dir)
	throws ConfigException {

	if(log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "XMLConfigUtil.createClose() called");

	// On commit the created file stays and only its .new copy is dropped. On rollback the created
	// file itself is removed as well.
	if(commit){
	    removeFile(genTempFilename(fileName, Temptype.NEW));
	}
	else{
	    removeFile(genTempFilename(fileName, Temptype.NEW));
	    removeFile(fileName);
	}
	removeTempFiles(dir);

	// The backup is taken after cleanup, so it reflects the outcome of the commit or rollback.
	writer.backupFile(fileName);
    }



    /**
     * Close out recovery data once a modify commit or rollback has been received.
     * @param commit - Did commit succeed?
     * @param fileNames - This is the NEW file names.
     * @param previousFileNames - This is the fileNames given namespace.
     * @param dir - directory that files are in.
     * @throws ConfigException if a file could not be removed.
     */
    public static void modifyClose(boolean commit, String[] fileNames, String[] previousFileNames,
				   String dir) throws
	ConfigException{

	File file =null;

	if(log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "XMLConfigUtil.modifyClose() called");


	// On commit the .old copies of the previous names and the .new copies of the new names are no
	// longer needed. Null entries in either array are skipped.
	if(commit){
	    for(int i = 0; i < previousFileNames.length; i++)
		if(previousFileNames[i] != null) {
		    file = new File(genTempFilename(previousFileNames[i],
						    Temptype.OLD));
		    //if file is there then remove it
		    if(file.exists())
			removeFile(genTempFilename(previousFileNames[i], Temptype.OLD));
		}

	    for(int i = 0; i < fileNames.length; i++){
		if(fileNames[i]!=null){
		    file = new File(genTempFilename(fileNames[i],
   						    Temptype.NEW));
		    //if file is there then remove it
		    if(file.exists())
			removeFile(genTempFilename(fileNames[i], Temptype.NEW));
		}
	    }
	}
	else{
	    // Rollback removes the .new file and the current file, then renames .old back to the plain
	    // name. The current file is removed first because the rename targets that same name.
	    for(int i = 0; i < fileNames.length; i++){//delete new and rename old to non ver
		if(fileNames[i] != null){

		    //check for the existence of .new file and delete if necessary
		    file = new File(genTempFilename(fileNames[i], Temptype.NEW));

		    if(file.exists())
			removeFile(genTempFilename(fileNames[i], Temptype.NEW));

		    //if file is there then remove it
		    file = new File(fileNames[i]);
		    if(file.exists())
			removeFile(fileNames[i]);
		    //now rename

		    file = new File(genTempFilename(fileNames[i],
 						    Temptype.OLD));

		    if(file.exists()){
			if(!file.renameTo(new File(fileNames[i]))) {
			    log.debug(ERROR,"ConfigUtil.modifyClose failed to restore file: "+fileNames[i]);
			    throw new ConfigException("ConfigUtil.modifyClose failed to restore file: "+fileNames[i]);
			}
		    }
		}
	    }

	}
	//Remove leftover .old and .new files.
	removeTempFiles(dir);
	
	// Every non-null new file name is backed up whether the transaction committed or rolled back.
	for(int i = 0; i < fileNames.length; i++){
	    if(fileNames[i] != null){
		writer.backupFile(fileNames[i]);
	    }
	}
    }


    /**
     * Every entry in fileNames must be non-null; new File(null) throws NullPointerException. On
     * commit only the .old copies are dropped. On rollback a current file that has a .old copy is
     * removed and .old is renamed back.
     */
    public static void deleteClose(boolean commit, String[] fileNames, String dir) throws ConfigException{

	File file = null;

	if(log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "XMLConfigUtil.deleteClose() called");

	if(commit) {
	    for(int i = 0; i < fileNames.length; i++)
		{
		    //if .old is there then remove it
		    file = new File(genTempFilename(fileNames[i], Temptype.OLD));
		    if(file.exists())
			removeFile(genTempFilename(fileNames[i], Temptype.OLD));
		}
	}
	else{//rename old to non versioned
	    for(int i = 0; i < fileNames.length; i++)
		{
		    //check for the existence of ver file and delete if still exists and a .old copy
		    //is there to restore it from
		    file = new File(fileNames[i]);
		    if(file.exists() && new File(genTempFilename(fileNames[i], Temptype.OLD)).exists())
			removeFile(fileNames[i]);

		    //now rename
		    file = new File(genTempFilename(fileNames[i], Temptype.OLD));
		    if(file.exists()){
			file.renameTo(new File(fileNames[i]));
		    }
		}
	}
	removeTempFiles(dir);
	// The .bak copies are removed on both commit and rollback, and a missing .bak is not an error.
	for(int i = 0; i < fileNames.length; i++)
	    removeFile(fileNames[i] + BAK);

    }


    /**
     * Parse the ConfigObject from the state string passed in.
     * @param confObj - the state string.
     * @return - the part after the second to last '.'.
     */

    public static String parseConfigObject(String confObj){

        String parsed = "";
        // With "a.b.c.d" this yields "c.d". With a single dot or with none, start is -1, so the
        // whole string is returned.
        int first = confObj.lastIndexOf(".");
        int start = confObj.lastIndexOf(".",first - 1);

        parsed = confObj.substring(start + 1);
        return parsed;
    }

    /**************************************************
     * Temp file removal
     **************************************************/

    /* Deletes only .old and .new files in dir.
     * @param dir - directory to clean.
     * @return - true if the directory had any contents.
     */
    public static boolean removeTempFiles(String dir){


	// Returns false for a null dir, a missing dir, a path that is not a directory (listFiles gives
	// null), or an empty directory. Otherwise it returns true even if nothing was deleted.
	if(dir == null) return false;

	File directory = new File(dir);

	if(!directory.exists())
	    return false;

	File[] dirContents = directory.listFiles();

	if(dirContents == null || dirContents.length < 1) return false;


	for (int i = 0; i < dirContents.length; i++) {


	    File curFile = dirContents[i];


	    // Matching is by suffix only and covers just the top level of the directory. Failed
	    // deletes are ignored.
	    if (curFile.getAbsolutePath().endsWith(".old")||
		curFile.getAbsolutePath().endsWith(".new")){


		curFile.delete();
	    }
	}

	return true;
    }




    /**
     * Remove a backup file.
     *
     * @param fullFileName - file whose .bak copy is deleted.
     */
    public static void removeBackupFile(String fullFileName) {

	if(log.isEnabled(XDEBUG5)) log.debug("XMLConfigWriter - removeBackupFile() called.");

        // The name must match the ".bak" suffix used elsewhere in this class. A missing backup is
        // only logged; it does not throw.
        File fileToDel = new File(fullFileName+".bak");

        if(!fileToDel.delete()) {
            log.debug(ERROR,"XA.removeBackupFile failed to delete backup: "+fileToDel.getName());
            return;
        }
        if(log.isEnabled(DEBUG)) log.debug(DEBUG,"XA.removeBackupFile deleted backup: "+fileToDel.getName());


    }


    public static XMLConfigObject recover(String state) throws ConfigException {


	if(log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "XMLConfigUtil.recover() called");

	// The prefix of the state string selects the recovery type, and the whole string is passed on
	// for that type to parse.
	if(state.startsWith("create"))
	    return new XMLConfigObjectRecoverCreate(state);
	else if(state.startsWith("delete"))
	    return new XMLConfigObjectRecoverDelete(state);
	else if(state.startsWith("modify"))
	    return new XMLConfigObjectRecoverModify(state);
	else throw new ConfigException("ConfigUtil.recover was passed string in wrong format");
    }


    static String getStateOfFiles(String filename, String typeCO ){


	String fileState = String.copyValueOf(typeCO.toCharArray());

	fileState = fileState.concat("$$" + filename);

	return fileState;

    }


    static String getStateOfFiles(String[] filenames, String typeCO){

	String files = String.copyValueOf(typeCO.toCharArray());


	for(int i = 0; i < filenames.length; i++){
	    files = files.concat(getStateOfFiles(filenames[i], " "));
	}
	return files;
    }


}
