/*
 * Persists configuration records as XML files, one file per record, in a directory chosen per
 * schema and named from the schema version, the record time in seconds and the encoded key values.
 * Creating and replacing work on files rather than in place. myCreate marshals a GenericRecord
 * through JAXB into a NEW temp name, and the file being replaced is copied to an OLD temp name
 * before it is deleted and copied back afterwards. On a ConfigException the OLD copy is restored
 * and the temp names are removed. Existing records are found either by exact name
 * (preciseRecordExists) or by version and key values whatever the timestamp (recordExists,
 * findRecords, blindDeleteRecord, which share one suffix comparison). The public methods return
 * XMLConfigObject descriptors naming the new, previous or copied files and the schema directory.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigAlreadyExistException;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigModifiedException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.xmlaccessor.XMLConfigUtil.Temptype;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.ValidationException;

/**
 * Singleton: the only instance is the static field below, and the private constructor keeps others
 * from being created. Every field is static final, so calls share no state that changes between
 * them.
 */
public final class XMLConfigWriter implements Mnemonics, LogLevels {
    private static final Log log = Log.getLog("CFG_MGR");

    private static final XMLConfigWriter writer = new XMLConfigWriter();
    /**
     * Reader used by store() to reload the current record after a merge conflict;
     * delete(ConfigQuery[]) fetches its own instance through the same getInstance call.
     */
    private static final XMLConfigReader reader = XMLConfigReader.getInstance();
    /**
     * Separator between the version, timestamp and key segments of a record file name; the suffix
     * matching in recordExists, blindDeleteRecord and findRecords depends on it.
     */
    private static final String PERIOD = ".";
    private static final String WORDPLUS = "(\\w+)";
    private static final String NUMBERPLUS = "(\\d+)";
    private static final String XML_EXT = ".xml";
    private static final String DEFAULT = "default";
    private static final String ANYTHING = ".*";
    private static final String ENDSLASH = File.separator;
    /**
     * Suffix added to a record's full path for the backup written by backupFile and removed by
     * removeBackupFile or genericDelete.
     */
    private static final String BAK = ".bak";

    private XMLConfigWriter() {
    }

    public static XMLConfigWriter getInstance() {
        return writer;
    }

    /**
     * Writes a new record and returns a create descriptor holding the record's final path and
     * schema directory. The content itself lands under the NEW temp name myCreate produces, and a
     * record with the same version and keys under any timestamp makes myCreate throw
     * ConfigAlreadyExistException.
     */
    public XMLConfigObject create(ConfigBridge confBridge, ConfigExportRecord cer) throws ConfigException {
        String fileName = null;
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - create() called.");
        try {
            fileName = myCreate(confBridge, cer);
        } catch (ConfigException e) {
            throw e;
        }
        return new XMLConfigObjectCreate(fileName, XMLConfigUtil.getDirName(cer.getSchema()));
    }

    /**
     * Replaces baseRecord with cer without first checking that the base file still exists under
     * its exact name (overwrite = true). The descriptor pairs the path modify returns with the
     * base record's path.
     */
    public XMLConfigObject modify(ConfigBridge confBridge, ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException {
        String fileNames[] = new String[1];
        String lastFileNames[] = new String[1];
        if (log.isEnabled(LogLevels.DEBUG))
            log.debug("XMLConfigWriter - modify() called.");
        try {
            fileNames[0] = modify(confBridge, baseRecord, cer, true);
            // Computed after modify, which has set cer's time to the base record's time;
            // baseRecord keeps its own time, so this is the base file's path.
            lastFileNames[0] = XMLConfigUtil.getDirName(baseRecord.getSchema()) + genFileName(confBridge, baseRecord);
        } catch (ConfigException e) {
            throw e;
        }
        return new XMLConfigObjectModify(fileNames, lastFileNames, XMLConfigUtil.getDirName(cer.getSchema()));
    }

    /**
     * Like modify, but overwrite = false makes the private modify demand that the base file still
     * exist under its exact name, version and timestamp included, and throw ConfigMergeException
     * otherwise.
     */
    public XMLConfigObject store(ConfigBridge confBridge, ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException {
        String fileNames[] = new String[1];
        String lastFileNames[] = new String[1];
        if (log.isEnabled(LogLevels.DEBUG))
            log.debug("XMLConfigWriter - store() called.");
        try {
            fileNames[0] = modify(confBridge, baseRecord, cer, false);
            lastFileNames[0] = XMLConfigUtil.getDirName(baseRecord.getSchema()) + genFileName(confBridge, baseRecord);
        } catch (ConfigException e) {
            // On a merge conflict, the record currently stored under the base header is read back
            // and attached to the exception. A record no longer found or an import failure is only
            // logged, and the original exception is still thrown.
            if (e instanceof ConfigMergeException) {
                ConfigMergeException cme = (ConfigMergeException) e;
                ConfigRecordHeader crh = confBridge.getHeader(baseRecord);
                try {
                    // The query is built from the base record's header, so the lookup finds the
                    // record that now carries the base record's identity; only the first result is
                    // attached.
                    ConfigImportRecord[] cirs = reader.get(confBridge, new ConfigQuery[] {crh.createQuery("xa get query")});
                    cme.setConfig(confBridge.importObject(cirs[0]));
                } catch (ConfigNotFoundException e1) {
                    log.debug("XMLConfigWriter - store() - failed to handle ConfigMergeException", e);
                } catch (IOException e1) {
                    log.debug("XMLConfigWriter - store() - failed to handle ConfigMergeException", e);
                } catch (ClassNotFoundException e1) {
                    log.debug("XMLConfigWriter - store() - failed to handle ConfigMergeException", e);
                }
            }
            throw e;
        }
        return new XMLConfigObjectModify(fileNames, lastFileNames, XMLConfigUtil.getDirName(cer.getSchema()));
    }

    /**
     * Single-record form; delegates with a one-element array.
     */
    public XMLConfigObject replace(ConfigBridge confBridge, ConfigExportRecord cer) throws ConfigException, IOException {
        return replace(confBridge, new ConfigExportRecord[] {cer});
    }

    /**
     * Replaces each record with the same version and keys, whatever its timestamp, or creates it
     * if none exists. All records must share one config class, and the directory reported is the
     * one for the first record's schema.
     */
    public XMLConfigObject replace(ConfigBridge confBridge, ConfigExportRecord cers[]) throws ConfigException, IOException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - replace() called.");
        if (!XMLConfigUtil.isSameConfigClass(cers))
            throw new ConfigException("Config records do not match same config class");

        String previousFileName;
        String dir = XMLConfigUtil.getDirName(cers[0].getSchema());
        ArrayList fileNames = new ArrayList();
        ArrayList prevFileNames = new ArrayList();

        try {
            for (int i = 0; i < cers.length; i++) {
                // findRecords gives cer the current time if it had none, and that time then names
                // the file myCreate writes. A match comes back as a full path carrying the
                // existing file's own timestamp.
                previousFileName = findRecords(confBridge, cers[i]);
                if (previousFileName != null) {
                    prevFileNames.add(previousFileName);
                    // The old file is copied aside before deletion so it can be put back both on
                    // success below and in the rollback.
                    XMLConfigUtil.copyFile(previousFileName, XMLConfigUtil.genTempFilename(previousFileName, Temptype.OLD));
                    // The match has to go first: myCreate refuses to write while a file with the
                    // same version and keys exists.
                    blindDeleteRecord(confBridge, cers[i]);
                }
                fileNames.add(myCreate(confBridge, cers[i]));
                if (previousFileName != null) {
                    // Restores the previous file under its original name; at this point the new
                    // content exists only under myCreate's NEW temp name.
                    XMLConfigUtil.copyFile(XMLConfigUtil.genTempFilename(previousFileName, Temptype.OLD), previousFileName);
                }
            }
        } catch (ConfigException e) {
            String fileName;
            log.debug("entered Catch block because [" + e + "]!");
            fileName = new String();
            // Rollback covers every record processed so far, including ones that completed. Each
            // previous file is copied back from its OLD copy, and the NEW and OLD temp names
            // derived from the previous path are removed before the exception is rethrown.
            for (int i = 0; i < prevFileNames.size(); i++) {
                if (prevFileNames.get(i) != null) {
                    fileName = XMLConfigUtil.genTempFilename((String) prevFileNames.get(i), Temptype.OLD);
                    XMLConfigUtil.copyFile(fileName, (String) prevFileNames.get(i));
                    XMLConfigUtil.removeFile(XMLConfigUtil.genTempFilename((String) prevFileNames.get(i), Temptype.NEW));
                    XMLConfigUtil.removeFile(fileName);
                }
            }
            throw e;
        }
        // prevFileNamesArray holds entries only for records that had an existing file, so it can
        // be shorter than fileNamesArray; both keep insertion order.
        String[] prevFileNamesArray = new String[prevFileNames.size()];
        for (int i = 0; i < prevFileNames.size(); i++)
            prevFileNamesArray[i] = (String) prevFileNames.get(i);
        String[] fileNamesArray = new String[fileNames.size()];
        for (int i = 0; i < fileNames.size(); i++)
            fileNamesArray[i] = (String) fileNames.get(i);
        return new XMLConfigObjectModify(fileNamesArray, prevFileNamesArray, dir);
    }

    /**
     * Handles every record matched by the queries by copying each existing file to its OLD temp
     * name and returning those names in a delete descriptor; the originals stay in place here. A
     * null or empty result from the reader raises ConfigNotFoundException, and the directory
     * reported is that of the first match.
     */
    public XMLConfigObject delete(ConfigBridge confBridge, ConfigQuery query[]) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - delete() called.");
        XMLConfigReader reader = XMLConfigReader.getInstance();
        ConfigImportRecord[] cirs = reader.get(confBridge, query);
        ArrayList fileNames = new ArrayList();
        String fileName;
        if (cirs == null || cirs.length < 1) {
            throw new ConfigNotFoundException("No records were found based on query");
        }
        String dir = XMLConfigUtil.getDirName(cirs[0].getSchema());
        try {
            for (int i = 0; i < cirs.length; i++) {
                // The path is rebuilt from each imported record's own schema and time, so records
                // from different schemas resolve to their own directories.
                fileName = XMLConfigUtil.getDirName(cirs[i].getSchema()) + genFileName(confBridge, cirs[i]);
                final File file = new File(fileName);
                // Records whose file is already gone are skipped rather than reported, so the
                // result can hold fewer names than the query matched.
                if (file.exists()) {
                    fileNames.add(XMLConfigUtil.copyFile(fileName, XMLConfigUtil.getDirName(cirs[i].getSchema()) + XMLConfigUtil.genTempFilename(genFileName(confBridge, cirs[i]), Temptype.OLD)));
                }
            }
        } catch (ConfigException e) {
            // On a copy failure the OLD temp name of every matched record is removed, whether or
            // not its copy was made, and the exception is rethrown.
            for (int i = 0; i < cirs.length; i++) {
                fileName = XMLConfigUtil.getDirName(cirs[i].getSchema()) + genFileName(confBridge, cirs[i]);
                XMLConfigUtil.removeFile(XMLConfigUtil.genTempFilename(fileName, Temptype.OLD));
            }
            throw e;
        }
        String[] fileNamesArray = new String[fileNames.size()];
        for (int i = 0; i < fileNames.size(); i++)
            fileNamesArray[i] = (String) fileNames.get(i);
        return new XMLConfigObjectDelete(fileNamesArray, dir);
    }

    /**
     * Single-record delete: copies cer's current file to its OLD temp name and returns a
     * descriptor naming that copy. When no file exists under cer's exact name, the descriptor gets
     * an empty array instead of an error.
     */
    public XMLConfigObject delete(ConfigBridge confBridge, ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - delete() called.");
        String fileName;
        String fileNames[] = new String[1];
        try {
            fileName = XMLConfigUtil.getDirName(cer.getSchema()) + genFileName(confBridge, cer);
            final File file = new File(fileName);
            if (file.exists()) {
                fileNames[0] = XMLConfigUtil.copyFile(fileName, XMLConfigUtil.genTempFilename(fileName, Temptype.OLD));
	        } else {
                // An empty array, not a null element, marks the nothing-to-delete case.
                fileNames = new String[0];
            }
        } catch (ConfigException e) {
            // Cleanup removes only the OLD temp name derived from the full path before rethrowing.
            fileName = XMLConfigUtil.getDirName(cer.getSchema()) + genFileName(confBridge, cer);
            XMLConfigUtil.removeFile(XMLConfigUtil.genTempFilename(fileName, Temptype.OLD));
            throw e;
        }
        return new XMLConfigObjectDelete(fileNames, XMLConfigUtil.getDirName(cer.getSchema()));
    }

    /**
     * Bulk delete that returns one delete descriptor per input record, in input order, each with
     * that record's schema directory. fileNames is shared across iterations, so the array for
     * record i holds the copies made for records 0 through i. The first ConfigException logs
     * BULK_UPDATE_ERROR with all the records and is rethrown, and no descriptors are returned.
     */
    public XMLConfigObject[] delete(ConfigBridge confBridge, ConfigExportRecord cer[]) throws IOException,
                    ClassNotFoundException, ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - delete() called.");
        String fileName;
        ArrayList fileNames = new ArrayList();
        List xmlCOs = new ArrayList(8);

        for (int i = 0; i < cer.length; i++) {
            try {
                fileName = XMLConfigUtil.getDirName(cer[i].getSchema()) + genFileName(confBridge, cer[i]);
                final File file = new File(fileName);
                if (file.exists()) {
                    // The copy target here is the plain path plus .old, and the value copyFile
                    // returns is what gets recorded.
                    fileNames.add(XMLConfigUtil.copyFile(fileName, XMLConfigUtil.getDirName(cer[i].getSchema()) + genFileName(confBridge, cer[i]) + ".old"));
                }
            } catch (ConfigException e) {
                fileName = XMLConfigUtil.getDirName(cer[i].getSchema()) + genFileName(confBridge, cer[i]);
                XMLConfigUtil.removeFile(XMLConfigUtil.genTempFilename(fileName, Temptype.OLD));
                log.log("BULK_UPDATE_ERROR", new Object[] {"Del", Arrays.toString(cer)});
                throw e;
            }
            String[] fileNamesArray = new String[fileNames.size()];
            for (int j = 0; j < fileNames.size(); j++)
                fileNamesArray[j] = (String) fileNames.get(j);
            xmlCOs.add(new XMLConfigObjectDelete(fileNamesArray, XMLConfigUtil.getDirName(cer[i].getSchema())));
        }
        XMLConfigObject[] cirList = new XMLConfigObject[xmlCOs.size()];
        for (int j = 0; j < cirList.length; j++)
            cirList[j] = (XMLConfigObject) xmlCOs.get(j);
        return cirList;

    }

    /**
     * Writes cer under its NEW temp name and returns the final path the record belongs under,
     * without writing that path itself. It refuses when recordExists finds a file with the same
     * version and keys, so callers replacing a record must remove the old file first. JAXB
     * failures are rethrown as ConfigException.
     */
    private String myCreate(ConfigBridge confBridge, ConfigExportRecord cer) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - myCreate() called.");
        String fullFileName;
        if (recordExists(confBridge, cer)) {
            throw new ConfigAlreadyExistException("Record exists");
        }
        ConfigSchema schema = cer.getSchema();
        GenericRecord gr = null;
        try {
            ObjectFactory objFactory = new ObjectFactory();
            gr = objFactory.createGenericRecord();
            gr.setConfigClass(schema.getConfigClass().getName());
            gr.setImplementClass(cer.getConfigImplClass().getName());
            gr.setDescription(cer.getDescription());
            // The XML keeps the full record time as a Calendar, while the file name keeps it only
            // to the second.
            Calendar tsCal = Calendar.getInstance();
            tsCal.setTime(cer.getTime());
            gr.setTimeStamp(tsCal);
            gr.setProfile(ClusterProfileInfo.getClusterProfileInfo().getProfile());
            gr.setVersion(schema.getVersion());
            String values[] = confBridge.getEncodedValues(cer);
            int keys[] = schema.getKey();
            // keyNumber maps a column index to its position in the schema key, or -1 for non-key
            // columns. With keys {2, 0}, keyNumber[2] = 0 and keyNumber[0] = 1, so column 2 is
            // written as key 0 and column 0 as key 1. Every key index must be below the number of
            // encoded values.
            int keyNumber[] = new int[values.length];
            for (int q = 0; q < values.length; q++) {
                keyNumber[q] = -1;
            }
            int keysLength = (keys != null) ? keys.length : 0;
            for (int z = 0; z < keysLength; z++) {
                keyNumber[keys[z]] = z;
            }
            // Values beyond the schema's column count are dropped: 12 values against 10 columns
            // write only columns 0 to 9.
            int end = values.length;
            if (values.length > schema.getColumnLength()) {
                end = schema.getColumnLength();
            }
            for (int i = 0; i < end; i++) {
                String curValue = values[i];
                // A column is written when it has a value or the schema defines it; a defined
                // column with a null value is stored as an empty string.
                if ((curValue != null) || (schema.getColumn(i) != null)) {
                    Column curCol = objFactory.createColumn();
                    curCol.setStrValue(curValue);
                    if (curValue == null) {
                        curCol.setStrValue("");
                        if (log.isEnabled(LogLevels.XDEBUG5))
                            log.debug(LogLevels.XDEBUG5, "XA.create() - empty curValue on col: " + i);
                    }
                    curCol.setColumnName(schema.getColumn(i).getName());
                    curCol.setClassType(schema.getColumn(i).getType().getName());
                    if (keyNumber[i] != -1) {
                        curCol.setKey(keyNumber[i]);
                    }
                    // setColumn puts index i into element C(i+1); indexes past 29 match no case
                    // and are not stored.
                    setColumn(i, curCol, gr);
                }
            }
            // The blob element is written only when the bridge supplies one, with the encoding
            // type the schema declares.
            if (confBridge.getBlob(cer) != null) {
	            BlobType blob = objFactory.createBlobType();
	            blob.setEncodingType(schema.getBlobType());
	            blob.setBlobValue(confBridge.getBlob(cer));
	            gr.setBlob(blob);
            }
            // The context is built on every create from the package of the generated JAXB classes,
            // loaded through this class's loader.
            JAXBContext jc = JAXBContext.newInstance("com.cisco.config.impl.xmlaccessor",
                            this.getClass().getClassLoader());
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, "http://www.cisco.com/com/cisco/config/impl/xmlaccessor " + "GenericRecord.xsd");
            // mkdirs creates the schema directory and any missing parents. Its result is not
            // checked, so a failure shows up only when the file is written.
            genDirectory(XMLConfigUtil.getDirName(schema));
            fullFileName = XMLConfigUtil.getDirName(schema) + genFileName(confBridge, cer);
            // Paths longer than 254 characters are rejected before anything is written.
            if (fullFileName.length() > 254) {
                throw new ConfigException("File name exceeded limit: " + fullFileName);
            }
            // Only the NEW temp name is written; the returned fullFileName is the path the record
            // is named for.
            writeRecord(XMLConfigUtil.genTempFilename(fullFileName, Temptype.NEW), gr, m);
        } catch (ValidationException ve) {
            log.debug(LogLevels.ERROR, "XA Validation Exception on create()");
            throw new ConfigException("ValidationException", ve);
        } catch (MarshalException me) {
            log.debug(LogLevels.ERROR, "XA Marshal Exception on create()");
            throw new ConfigException("MarshalException", me);
        } catch (JAXBException je) {
            log.debug(LogLevels.ERROR, "XA JAXBException on create()");
            throw new ConfigException("JAXBException", je);
        }
        return fullFileName;
    }

    /**
     * True when the schema directory holds a file with the same version prefix and, compared
     * case-insensitively, the same text after the timestamp. For 3.1700000000.a.b.xml the offset
     * of the second period within the text after the first is 10. Adding 1 and the 2 characters of
     * 3. gives 13, so the search key is a.b.xml. 3.1699999000.A.B.xml matches,
     * 4.1700000000.a.b.xml fails the version prefix, and 3.1699999000.a.b.xml.bak differs in its
     * ending.
     */
    private boolean recordExists(ConfigBridge confBridge, ConfigRecord cer) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - recordExists() called.");
        File directory = new File(XMLConfigUtil.getDirName(cer.getSchema()));
        // A missing or empty directory returns false before genFileName runs, so a null record
        // time throws only when files exist.
        if (!directory.exists()) {
            return false;
        }
        File[] dirContents = directory.listFiles();
        if (dirContents == null || dirContents.length < 1) {
            return false;
        }
        File curFile = null;
        String curFileName;
        String fileName = genFileName(confBridge, cer);
        String versionCheck = cer.getSchema().getVersion() + PERIOD;
        int index = fileName.substring(fileName.indexOf(PERIOD) + 1).indexOf(PERIOD) + 1 + versionCheck.length();
        fileName = fileName.substring(index);
        for (int i = 0; i < dirContents.length; i++) {
            curFile = dirContents[i];
            curFileName = curFile.getName();
            int startIndex = curFileName.substring(curFileName.indexOf(PERIOD) + 1).indexOf(PERIOD) + 1 + versionCheck.length();
            String ending = curFileName.substring(startIndex);
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.XDEBUG5, "XA.recordExists looking for match on " + curFileName + " -- versionCheck = " + versionCheck
                                + " ending = " + ending + " newFileName = " + fileName);
            // The version prefix test keeps other schema versions out, since the ending alone
            // ignores the version.
            if (curFileName.startsWith(versionCheck)) {
                if (ending.equalsIgnoreCase(fileName)) {
                    if (log.isEnabled(LogLevels.XDEBUG5))
                        log.debug(LogLevels.XDEBUG5, "XA.recordExists found match on " + curFileName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact existence check: the full file name, timestamp included, must exist. store relies on
     * this to notice that the base file it read is no longer present under that name.
     */
    private boolean preciseRecordExists(ConfigBridge confBridge, ConfigRecord cer) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - preciseRecordExists() called.");
        File record = new File(XMLConfigUtil.getDirName(cer.getSchema()) + genFileName(confBridge, cer));
        boolean retval = record.exists();

        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug(LogLevels.XDEBUG5, "XA - preciseRecordExists() - " + record.getName() + " : " + retval);
        return retval;
    }

    private void genDirectory(String dirName) {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - genDirectory() called.");
        File newFile = new File(dirName);
        newFile.mkdirs();
    }

    /**
     * FileName format: Version.CfgTime.KEY1.KEY2.KEY3...KEYn.xml
     */
    private String genFileName(ConfigBridge confBridge, ConfigRecord cer) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - genFileName() called.");
        ConfigSchema schema = cer.getSchema();
        Date cerDate = cer.getTime();
        String version = String.valueOf(schema.getVersion());
        StringBuffer fileName = new StringBuffer(version).append(PERIOD);

        // The time forms the second name segment, so a null time throws before any key value is
        // read.
        if (cerDate == null) {
            throw new ConfigException("ConfigExportRecord.getTime() was null");
        }
        // Milliseconds are cut to whole seconds: 1700000000999 ms gives 1700000000, so records
        // with the same keys written within one second get the same name.
        fileName.append(String.valueOf(cerDate.getTime() / 1000L));

        int keys[] = schema.getKey();
        // Keys are appended in the order the schema lists them, each passed through
        // makeNameFriendly. A schema without keys gives every record the segment default, so
        // recordExists sees at most one record per version of that schema.
        if (keys != null && keys.length > 0) {
            StringBuffer keyName = new StringBuffer(50);
            String values[] = confBridge.getEncodedValues(cer);
            for (int i = 0; i < keys.length; i++) {
                keyName.append(PERIOD).append(XMLConfigUtil.makeNameFriendly(values[keys[i]]));
            }
            fileName.append(keyName);
        } else {
            fileName.append(PERIOD).append(DEFAULT);
        }
        return fileName.append(XML_EXT).toString();
    }

    /**
     * Maps a zero-based column index to the one-based element C01 to C30 of the generated record;
     * any other index leaves the record unchanged.
     */
    private void setColumn(int columnNumber, Column col, GenericRecord genRec) {
        switch (columnNumber + 1) {
            case 1:
                genRec.setC01(col);
                break;
            case 2:
                genRec.setC02(col);
                break;
            case 3:
                genRec.setC03(col);
                break;
            case 4:
                genRec.setC04(col);
                break;
            case 5:
                genRec.setC05(col);
                break;
            case 6:
                genRec.setC06(col);
                break;
            case 7:
                genRec.setC07(col);
                break;
            case 8:
                genRec.setC08(col);
                break;
            case 9:
                genRec.setC09(col);
                break;
            case 10:
                genRec.setC10(col);
                break;
            case 11:
                genRec.setC11(col);
                break;
            case 12:
                genRec.setC12(col);
                break;
            case 13:
                genRec.setC13(col);
                break;
            case 14:
                genRec.setC14(col);
                break;
            case 15:
                genRec.setC15(col);
                break;
            case 16:
                genRec.setC16(col);
                break;
            case 17:
                genRec.setC17(col);
                break;
            case 18:
                genRec.setC18(col);
                break;
            case 19:
                genRec.setC19(col);
                break;
            case 20:
                genRec.setC20(col);
                break;
            case 21:
                genRec.setC21(col);
                break;
            case 22:
                genRec.setC22(col);
                break;
            case 23:
                genRec.setC23(col);
                break;
            case 24:
                genRec.setC24(col);
                break;
            case 25:
                genRec.setC25(col);
                break;
            case 26:
                genRec.setC26(col);
                break;
            case 27:
                genRec.setC27(col);
                break;
            case 28:
                genRec.setC28(col);
                break;
            case 29:
                genRec.setC29(col);
                break;
            case 30:
                genRec.setC30(col);
                break;
        }
    }

    /**
     * Marshals gr into fullFileName, creating or truncating the file; I/O and JAXB failures are
     * wrapped in ConfigException with the cause kept.
     */
    private void writeRecord(String fullFileName, GenericRecord gr, Marshaller m) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - writeRecord() called.");
        FileOutputStream os = null;
        try {
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.XDEBUG5, "XA.writeRecord writing file: " + fullFileName);
            File newFile = new File(fullFileName);
            // The createNewFile result is only logged: it is false when the file already exists,
            // and the stream below opens the file either way.
            boolean check = newFile.createNewFile();
            os = new FileOutputStream(newFile);
            m.marshal(gr, os);
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.DEBUG, "XA.writeRecord wrote file: " + fullFileName + ". Did it work: " + check);
            os.close();
            // Clearing os after an explicit close keeps the finally block from closing it twice;
            // if marshal throws, the finally block does the close.
            os = null;
        } catch (MarshalException me) {
            log.debug(LogLevels.ERROR, "XA.writeRecord MarshalException");
            throw new ConfigException("MarshalException", me);
        } catch (JAXBException je) {
            log.debug(LogLevels.ERROR, "XA.writeRecord JAXBException");
            throw new ConfigException("JAXBException", je);
        } catch (FileNotFoundException fe) {
            log.debug(LogLevels.ERROR, "XA.writeRecord FileNotFoundException");
            throw new ConfigException("FileNotFoundException", fe);
        } catch (IOException ioe) {
            log.debug(LogLevels.ERROR, "XA IOException on writeRecord");
            throw new ConfigException("IOException", ioe);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("XMLAccessor.writeRecord error closing FileOutputStream", ioe);
                    }
                }
            }
        }
    }

    /**
     * Copies fullFileName byte for byte to fullFileName.bak, replacing any earlier backup. A
     * failure to create the backup or to copy throws ConfigException, and a failed copy deletes
     * the partial backup first; modify only logs such a failure and carries on.
     */
    public void backupFile(String fullFileName) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - backupFile() called.");
        File srcFile = new File(fullFileName);
        File bakFile = new File(fullFileName + BAK);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // The old backup is deleted first so createNewFile can succeed; if that delete fails,
            // createNewFile returns false and the method throws.
            if (bakFile.exists()) {
                bakFile.delete();
            }
            if (!bakFile.createNewFile()) {
                log.debug(LogLevels.ERROR, "XA.backupFile failed to create backup: " + bakFile.getName());
                throw new ConfigException("XA.backupFile failed to create backup: " + bakFile.getName());
            }
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(bakFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read signals end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            in = null;
            // Streams are nulled after closing so the finally block closes only those left open by
            // an exception.
            out = null;
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(LogLevels.DEBUG, "XA.backupFile successfully backed up: " + bakFile.getName());
            }
        } catch (IOException ioe) {
            bakFile.delete();
            log.debug(LogLevels.ERROR, "XA.backupFile failed to create backup: " + bakFile.getName());
            throw new ConfigException("XA.backupFile failed to create backup: " + bakFile.getName(), ioe);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("XMLAccessor.writeRecord error closing FileOutputStream", ioe);
                    }
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("XMLAccessor.writeRecord error closing FileOutputStream", ioe);
                    }
                }
            }
        }
    }

    /**
     * Deletes fullFileName.bak; a failed or missing backup is only logged and never thrown, so it
     * cannot undo a completed modify.
     */
    private void removeBackupFile(String fullFileName) {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - removeBackupFile() called.");
        File fileToDel = new File(fullFileName + BAK);
        if (!fileToDel.delete()) {
            log.debug(LogLevels.ERROR, "XA.removeBackupFile failed to delete backup: " + fileToDel.getName());
            return;
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(LogLevels.DEBUG, "XA.removeBackupFile deleted backup: " + fileToDel.getName());
        }
    }

    /**
     * Shared body of modify and store, returning the base record's full path. When overwrite is
     * false, the base file must exist under its exact name or ConfigMergeException is thrown. The
     * base file is backed up to .bak and copied to its OLD temp name. genericDelete then removes
     * the file and myCreate writes cer under its NEW temp name. Finally the OLD copy is put back,
     * so the base file stays on disk beside the new content.
     */
    private String modify(ConfigBridge confBridge, ConfigRecord baseRecord, ConfigExportRecord cer, boolean overwrite) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - private modify() called.");
        if (!overwrite) {
            if (!preciseRecordExists(confBridge, baseRecord)) {
                if (log.isEnabled(LogLevels.DEBUG)) log.debug(LogLevels.DEBUG, "XMLAccessor.modify could not find base record - record potentially overwritten after retrieving");
                throw new ConfigMergeException("Base record could not be found");
            }
        }
        String fullFileName = XMLConfigUtil.getDirName(baseRecord.getSchema()) + genFileName(confBridge, baseRecord);
        try {
            backupFile(fullFileName);
        } catch (ConfigException ce) {
            log.debug(LogLevels.ERROR, "XMLAccessor.modify failed to backup base record " + fullFileName, ce);
        }
        try {
            XMLConfigUtil.copyFile(fullFileName, XMLConfigUtil.genTempFilename(fullFileName, Temptype.OLD));
            // genericDelete sets cer's time to the base record's time and then deletes the file
            // named from cer; when cer's keys equal the base record's, that is the base file. This
            // must run before myCreate, which refuses while a file with the same version and keys
            // exists.
            genericDelete(confBridge, baseRecord, cer, false);
            myCreate(confBridge, cer);
            // Puts the base file back from its OLD copy, then drops the .bak since the NEW temp
            // file has been written.
            XMLConfigUtil.copyFile(XMLConfigUtil.genTempFilename(fullFileName, Temptype.OLD), fullFileName);
            removeBackupFile(fullFileName);
        } catch (ConfigException ce) {
            String fileName = XMLConfigUtil.genTempFilename(fullFileName, Temptype.OLD);
            XMLConfigUtil.copyFile(fileName, fullFileName);
            XMLConfigUtil.removeFile(XMLConfigUtil.genTempFilename(fullFileName, Temptype.NEW));
            XMLConfigUtil.removeFile(fileName);
            throw ce;
        }
        return fullFileName;
    }

    /**
     * delBackup specifies whether a backup file should also be deleted if present.
     */
    private String genericDelete(ConfigBridge confBridge, ConfigRecord baseRecord, ConfigRecord cfgRecord, boolean delBackup) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - genericDelete() called.");
        // The record to delete is named with the base record's time, and cfgRecord keeps that time
        // for the caller afterwards.
        confBridge.setTime(cfgRecord, baseRecord.getTime());
        // The version-and-keys check runs first, but the file deleted is the exact name, and a
        // failed delete raises ConfigIOException.
        if (!recordExists(confBridge, cfgRecord)) {
            throw new ConfigModifiedException("Record doesn't exist");
        }
        String fileName = XMLConfigUtil.getDirName(cfgRecord.getSchema()) + genFileName(confBridge, cfgRecord);
        File fileToDel = new File(fileName);
        if (!fileToDel.delete()) {
            throw new ConfigIOException("XA.genericDelete failed to delete: " + fileName);
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(("XA.genericDelete deleted record: " + fileName));
        }
        // Backup removal is best effort: a failed delete is ignored and only a success is logged.
        if (delBackup) {
            String bakFileName = fileName + BAK;
            File bakFileToDel = new File(bakFileName);
            if (bakFileToDel.exists()) {
                boolean bakDeleted = bakFileToDel.delete();
                if (log.isEnabled(LogLevels.DEBUG) && bakDeleted)
                    log.debug(("XM.genericDelete deleted backup record: " + bakFileName));
            }
        }
        return fileName;
    }

    /**
     * Deletes the first file in the schema directory whose version and key ending match cer, using
     * the same comparison as recordExists, so at most one file goes. An empty folder is only
     * logged. A record with no time is given the current time so that its name can be built.
     */
    private void blindDeleteRecord(ConfigBridge confBridge, ConfigRecord cer) throws ConfigException {
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - blindDeleteRecord() called.");
        File directory = new File(XMLConfigUtil.getDirName(cer.getSchema()));
        if (!directory.exists()) {
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.XDEBUG5, "XA.blindDeleteRecord didn't find directory of record to delete");
        }
        File[] dirContents = directory.listFiles();
        String[] fileNames = new String[dirContents.length];
        if ((dirContents == null || dirContents.length < 1) && log.isEnabled(LogLevels.XDEBUG5)) {
            log.debug(LogLevels.XDEBUG5, "XA.blindDeleteRecord empty record folder");
        }
        if (cer.getTime() == null) {
            confBridge.setTime(cer, new Date());
        }
        File curFile = null;
        String curFileName;
        String fileName = genFileName(confBridge, cer);
        String versionCheck = cer.getSchema().getVersion() + PERIOD;
        int index = fileName.substring(fileName.indexOf(PERIOD) + 1).indexOf(PERIOD) + 1 + versionCheck.length();
        fileName = fileName.substring(index);
        for (int i = 0; i < dirContents.length; i++) {
            curFile = dirContents[i];
            curFileName = curFile.getName();
            int startIndex = curFileName.substring(curFileName.indexOf(PERIOD) + 1).indexOf(PERIOD) + 1 + versionCheck.length();
            String ending = curFileName.substring(startIndex);
            fileNames[i] = curFileName;
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.XDEBUG5, "XA.blindDeleteRecord searching for match on " + curFileName + " versionCheck = " + versionCheck
                                + " ending = " + ending + " newFileName = " + fileName);

            if (curFileName.startsWith(versionCheck)) {
                if (ending.equalsIgnoreCase(fileName)) {
                    if (log.isEnabled(LogLevels.XDEBUG5))
                        log.debug(LogLevels.XDEBUG5, "XA.blindDeleteRecord removing " + curFileName);
                    // A delete that leaves the file in place is logged but not reported to the
                    // caller, and the loop stops at the first match either way.
                    curFile.delete();
                    if (curFile.exists()) {
                        log.debug(LogLevels.DEBUG, "the file " + curFile.getAbsolutePath() + " still exists");
                    }
                    break;
                }
            }
        }
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug(LogLevels.XDEBUG5, "XA.blindDeleteRecord didn't find any record to delete");
    }

    /**
     * Returns the full path of the first file in the schema directory matching cer's version and
     * key ending, keeping that file's own timestamp. It returns null when the directory is missing
     * or empty, or when nothing matches. A record without a time is given the current time first,
     * which changes cer for the caller.
     */
    private String findRecords(ConfigBridge confBridge, ConfigRecord cer) throws ConfigException {
        String returnVal = null;
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug("XMLConfigWriter - findRecords() called.");
        File directory = new File(XMLConfigUtil.getDirName(cer.getSchema()));
        if (!directory.exists()) {
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.XDEBUG5, "XA.findRecords didn't find directory of record");
            return null;
        }
        File[] dirContents = directory.listFiles();
        if (dirContents == null || dirContents.length < 1) {
            if (log.isEnabled(LogLevels.XDEBUG5)) {
                log.debug(LogLevels.XDEBUG5, "XA.findRecords empty record folder");
            }
            return null;
        }
        File curFile = null;
        String curFileName;
        if (cer.getTime() == null) {
            confBridge.setTime(cer, new Date());
        }
        String fileName = genFileName(confBridge, cer);
        String versionCheck = cer.getSchema().getVersion() + PERIOD;
        int index = fileName.substring(fileName.indexOf(PERIOD) + 1).indexOf(PERIOD) + 1 + versionCheck.length();
        fileName = fileName.substring(index);
        for (int i = 0; i < dirContents.length; i++) {
            curFile = dirContents[i];
            curFileName = curFile.getName();
            int startIndex = curFileName.substring(curFileName.indexOf(PERIOD) + 1).indexOf(PERIOD) + 1 + versionCheck.length();
            String ending = curFileName.substring(startIndex);
            if (log.isEnabled(LogLevels.XDEBUG5))
                log.debug(LogLevels.XDEBUG5, "XA.findRecords searching for match on " + XMLConfigUtil.getDirName(cer.getSchema()) + curFileName + " versionCheck = " + versionCheck
                                + " ending = " + ending + " newFileName = " + fileName);
            if (curFileName.startsWith(versionCheck)) {
                if (ending.equalsIgnoreCase(fileName)) {
                    // The directory is joined to the on-disk name rather than to cer's generated
                    // name, so the path points at the existing file.
                    returnVal = XMLConfigUtil.getDirName(cer.getSchema()) + curFileName;
                    break;
                }
            }
        }
        if (log.isEnabled(LogLevels.XDEBUG5))
            log.debug(LogLevels.XDEBUG5, "XMLConfigWriter.findRecords() return value is: " + returnVal);
        return returnVal;
    }
}
