/*
 * Reads configuration records kept as XML files, one record per file, and turns them into
 * ConfigImportRecord and ConfigSchema objects. For a query, the schema names a directory, and the
 * ConfigBridge's key-column values are folded into a filename pattern of the form
 * version.number.key….xml, so only matching files are unmarshalled through JAXB into
 * GenericRecord. The loaded records are then narrowed by implementation class and by the query's
 * non-key column values before conversion. getAllSchemas instead walks every subdirectory of the
 * root and rebuilds one schema per version found there. The single shared instance holds no
 * fields, and every call builds its own lists and JAXB objects.
 */
package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationException;

/**
 * Used only through the shared instance. The unqualified level constants DEBUG, XDEBUG5 and ERROR
 * passed to the logger come from the implemented interfaces, since the file has no static imports.
 */
public final class XMLConfigReader implements Mnemonics, LogLevels {
    private static final String PERIOD = ".";
    /**
     * Regex group for the numeric filename segment after the version; it matches any digits, so
     * this segment never narrows a search.
     */
    private static final String NUMBERPLUS = "(\\d+)";
    private static final String XML_EXT = ".xml";
    /**
     * Name segment used in place of key values when a schema has no key columns.
     */
    private static final String DEFAULT = "default";
    /**
     * Wildcard put in the pattern for a key column whose query value is null or empty.
     */
    private static final String ANYTHING = ".*";
    private static final Log log = Log.getLog("CFG_MGR");    
    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static final XMLConfigReader reader = new XMLConfigReader();   

    private XMLConfigReader() {
        
    }    
    
    public static XMLConfigReader getInstance(){
        return reader;
    }
    
    /**
     * Runs each query in array order and concatenates the results. A ConfigException from any
     * single query aborts the whole call. An empty query array, or queries that all find nothing,
     * ends in ConfigNotFoundException rather than an empty array.
     */
    public ConfigImportRecord[] get(ConfigBridge confBridge, ConfigQuery[] query) throws ConfigException {
        List cirCollection = new ArrayList(8);
        for (int i =0; i < query.length; i++){    
            cirCollection.addAll(myGet(confBridge, query[i]));
        }        
        if (cirCollection.size()==0){
            throw new ConfigNotFoundException("Query returned zero results");
        }
        // Copies the untyped list into the typed array that callers receive, keeping query order.
        ConfigImportRecord[] cirList = new ConfigImportRecord[cirCollection.size()];
        for (int j=0; j < cirList.length; j++){
            cirList[j]=(ConfigImportRecord)cirCollection.get(j);
        }
        return cirList;
    }   

    /**
     * Finds the records for one query in four steps. It matches filenames in the schema's
     * directory, unmarshals each matching file, drops records of another implementation class, and
     * drops records whose non-key columns differ from the query's values. A missing directory or
     * no survivors gives an empty list, not an exception.
     */
    private ArrayList myGet(ConfigBridge confBridge, ConfigQuery query) throws ConfigException {
        List grList = new ArrayList(8);
        List tempList = new ArrayList(8);
        ArrayList retList = new ArrayList(8);   
        ConfigSchema schema = query.getSchema();
        String dirName = XMLConfigUtil.getDirName(schema);       
        File directory = new File (dirName);  
        // A schema that has never been stored has no directory; the empty result lets get() decide
        // whether that is an error.
        if (!(directory.isDirectory())){
            if (log.isEnabled(XDEBUG5)){
                log.debug(XDEBUG5, "XMLConfigReader.myGet found non-existent dir: " + dirName);
            }
            return retList;
        }
        File[] dirContents = directory.listFiles();        
        String regexToSearch = genRegEx(confBridge, query);
        if (log.isEnabled(DEBUG)) {
            log.debug("XA.myGet searching for matches on: " + regexToSearch);
        }
        for (int i=0; i < dirContents.length; i++){
            File curFile = dirContents[i];
            String curFileName = curFile.getName();
            if (log.isEnabled(XDEBUG5)){
                log.debug(XDEBUG5, "XA.myGet checking for match on: " + curFileName);
            } 
            // String.matches must match the whole filename, so a name with extra leading or
            // trailing text is not picked up.
            if (curFileName.matches(regexToSearch)){ 
                if (log.isEnabled(DEBUG)) {
                    log.debug("XA.myGet matched on regEx record: " + curFileName);
                }
                FileInputStream fis = null;
                try {
                    // A new JAXB context and unmarshaller are built for every matched file.
                    JAXBContext jc = JAXBContext.newInstance( "com.cisco.config.impl.xmlaccessor",
                                                             this.getClass().getClassLoader() );
                    Unmarshaller u = jc.createUnmarshaller();                
                    fis = new FileInputStream(curFile);
                    GenericRecord gr = ( GenericRecord ) u.unmarshal(fis);
                    grList.add(gr);   
                    
                } catch (ValidationException ve){
                    log.debug(ERROR, "XA Validation Exception on myGet() on file: " + curFileName);
                    throw new ConfigException ("ValidationException", ve);
                } catch (UnmarshalException me){
                    log.debug(ERROR, "XA UnmarshalException on myGet() on file: " + curFileName);
                    throw new ConfigException ("UnmarshalException", me);
                } catch (JAXBException je){
                    log.debug(ERROR, "XA JAXBException on myGet() on file: " + curFileName);
                    throw new ConfigException ("JAXBException", je);
                } catch (FileNotFoundException fnfe){
                    log.debug(ERROR, "XA FileNotFoundException on myGet() on file: " + curFileName);
                    throw new ConfigException ("FileNotFoundException", fnfe);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ioe) {
                            log.debug(ERROR, "XA IOException closing file on myGet(): " + curFileName);
                        }
                    }
                }
            }
        }
    
        String configClassName = schema.getConfigClass().getName();        
        // With no implementation class on the query, the config class stands in, which turns off
        // the narrowing below.
        String implClassName = (query.getConfigImplClass()!=null)? query.getConfigImplClass().getName() : configClassName;        
        if (!(implClassName.equals(configClassName))){
            if (log.isEnabled(XDEBUG5)){
                log.debug(XDEBUG5,"XA.myGet narrowing down search list on " + implClassName);
            }
            GenericRecord curGR;
            int grListSize = grList.size();
            for (int i=0; i < grListSize; i++){
                curGR = (GenericRecord) grList.get(i);
                // Compares the stored class name string with the requested one, so only exact
                // fully qualified names match.
                if (curGR.getImplementClass().equals(implClassName)){
                    tempList.add(curGR);
                }
            }
        } else {
            if (log.isEnabled(XDEBUG5)){
                log.debug(XDEBUG5,"XA.myGet implClass same as configClass: " + implClassName);
            }
            tempList=grList;
        }
        
        // Mismatching records are removed from this set. The returned list follows the set's
        // iteration order, not the directory or file order.
        Set keepSet = new HashSet(tempList);        
        GenericRecord curGR;
        String searchValue;               
        Column curCol;
        int tempListSize = tempList.size();
        if (tempListSize ==0) {            
            return retList;
        }
        
        for (int i=0; i<tempListSize; i++){
            curGR = (GenericRecord) tempList.get(i);
            // Walks column indices 0 to 30; getColumn has no case for index 30, so that one always
            // comes back null and is skipped.
            for (int j=0; j < 31; j++){
                curCol = getColumn(j, curGR);
                // Only non-key columns (key == -1) are compared here, because key columns were
                // already matched through the filename pattern.
                if ((curCol!=null) && (curCol.getKey() == -1)){
                    searchValue = confBridge.getEncodedValue(query, j);
                    // A null query value leaves that column unconstrained. For example, with value
                    // "5" on column 3, a record storing "7" there is dropped, while a null value
                    // keeps it.
                    if (searchValue!=null){
                        if (log.isEnabled(XDEBUG5)){
                            log.debug(XDEBUG5, "XA.myGet - searching for: " + searchValue + " on col " + j + " which contains: " + curCol.getStrValue());
                        }    
                        // One mismatch in any column is enough to drop the record; later
                        // mismatches call remove again, which has no effect.
                        if (!(searchValue.equals(curCol.getStrValue()))){
                            keepSet.remove(curGR);
                        }
                    }
                }
            }
        }
        Iterator keepList = keepSet.iterator();
        retList = new ArrayList(keepSet.size());
        while (keepList.hasNext()){
            retList.add(extractCIR((GenericRecord)keepList.next()));
        }       
        return retList;
    }

    /**
     * Looks up the record identified by the header and returns its stored timestamp.
     */
    public java.util.Date get(ConfigBridge confBridge, ConfigRecordHeader crh) throws ConfigException {
        // Only the first matching record is used for the timestamp. With no match,
        // ConfigNotFoundException is thrown.
        List found = myGet(confBridge, crh.createQuery("xa get query"));
        if (found.isEmpty()) {
            throw new ConfigNotFoundException("Query returned zero results");
        }
        // The list comes from a HashSet iteration, so when several records match, which one is
        // "first" is not tied to file order.
        ConfigImportRecord cir = (ConfigImportRecord)found.get(0);
        return cir.getTime();
    }

    /**
     * Rebuilds the schemas of every stored record type by reading one file per version in each
     * subdirectory of the root. A root that does not exist yet is created, and a successful
     * creation yields an empty iterator.
     */
    public Iterator getAllSchemas() throws ConfigException {
        String preClassDir = XMLConfigUtil.getPreClassDir();
        File directory = new File(preClassDir);
        List retList = new ArrayList(8);
        if (!(directory.exists())){
            // Failing to create the root is the only directory problem that throws; an empty root
            // or an unreadable listing just gives no schemas.
            if (!(directory.mkdirs())){
                log.debug(ERROR, "XA problem creating directories on " + preClassDir);
                throw new ConfigException("Error creating root directory for config info: " + preClassDir);
            } else {  //hasn't created nothin yet, no schemas
                return retList.iterator();
            }
        }    
        File[] dirContents = directory.listFiles();
        if ((dirContents==null)||(dirContents.length < 1)){
            return retList.iterator();
        }
        // A single unmarshaller is created up front and reused for every file in the scan; a
        // failure here aborts before any file is read.
        Unmarshaller u = null;
        Map extracted = null;
        try {
            JAXBContext jc = JAXBContext.newInstance( "com.cisco.config.impl.xmlaccessor",
                                                     this.getClass().getClassLoader() );
            u = jc.createUnmarshaller();   
            
        } catch (JAXBException je){
            log.debug(ERROR, "XA JAXBException on getAllSchemas()");
            throw new ConfigException("JAXBException", je);
        } 
        for (int i=0; i < dirContents.length; i++){
            File curFile = dirContents[i];
            // Only subdirectories are searched; plain files directly under the root are ignored.
            if (curFile.isDirectory()){
                if (log.isEnabled(DEBUG)){
                    log.debug(DEBUG,"XMLConfigReader.getAllSchemas() from dir: " + curFile.getName());
                }
                File[] objectFiles = curFile.listFiles();
                if (objectFiles != null){
                    // The version map is rebuilt for each subdirectory, so the same version number
                    // in two directories yields two schemas.
                    extracted = new HashMap(5);
                    File recordFile;
                    String curFileName;
                    String version;
                    for (int j=0; j < objectFiles.length; j++){
                        recordFile = objectFiles[j];
                        curFileName = recordFile.getName();
                        // The version is the text before the first period, so "3.17.default.xml"
                        // gives "3".
                        version = curFileName.substring(0, curFileName.indexOf(PERIOD));                         
                        // Only the first file seen for a version is loaded. If that file fails to
                        // parse, the version stays recorded and its other files are not tried.
                        if (extracted.containsKey(version)){
                            if (log.isEnabled(XDEBUG5)){
                                log.debug(XDEBUG5, "XA.getAllSchemas already found ver: " + version);
                            }    
                        } else {
                            extracted.put(version, version);    
                            try {    
                                GenericRecord gr = ( GenericRecord ) u.unmarshal(new FileInputStream(recordFile));
                                retList.add(extractSchema(gr));
                                if (log.isEnabled(XDEBUG5)){
                                    log.debug(XDEBUG5, "XA.getAllSchemas() got schema: " + gr.getConfigClass() + " ver: " + gr.getVersion());
                                } 

                            } catch (ClassNotFoundException cnfe){
                                log.debug(ERROR, "XA ClassNotFoundException on getAllSchemas() on " + curFileName, cnfe);                            
                            } catch (ValidationException ve){
                                log.debug(ERROR, "XA Validation Exception on getAllSchemas() on " + curFileName, ve);                            
                            } catch (UnmarshalException me){
                                log.debug(ERROR, "XA UnmarshalException on getAllSchemas() on " + curFileName, me);                        
                            } catch (JAXBException je){
                                log.debug(ERROR, "XA JAXBException on getAllSchemas() on " + curFileName, je);                               
                            } catch (FileNotFoundException fnfe){
                                log.debug(ERROR, "XA FileNotFoundException on getAllSchemas() on " + curFileName, fnfe);                               
                            } 
                        }                       
                    }
                }
            }   
        }  
        return retList.iterator();
    }
    
    /**
     * Builds the filename pattern for a query: the version, an escaped period, a digit group, then
     * either ".default" or one segment per key column, then ".xml". For example, version 3 with no
     * keys gives "3\.(\d+)\.default\.xml", and version 2 with two keys whose second value is null
     * gives "2\.(\d+)\.F\..*\.xml", where F is makeNameFriendly's form of the first value.
     */
    private String genRegEx(ConfigBridge confBridge, ConfigQuery query){
        ConfigSchema schema = query.getSchema();
        String version = String.valueOf(schema.getVersion());
        int[] keys = schema.getKey(); 
        StringBuffer retval = new StringBuffer(version);
        retval.append("\\").append(PERIOD).append(NUMBERPLUS);
        // A null or empty key array means records of this schema are stored under the fixed
        // default segment.
        if ((keys == null) || (keys.length < 1)){
            retval.append("\\").append(PERIOD).append(DEFAULT);
            retval.append("\\").append(XML_EXT);
            return retval.toString();
        } else {
            String value;
            for (int i =0; i < keys.length; i++){
                // The key array holds column indices, and each one is passed to the bridge to get
                // that column's encoded value for the query.
                value = confBridge.getEncodedValue(query, keys[i]);
                // A missing value becomes a wildcard, so a query that leaves a key column unset
                // matches every stored value of that key.
                if ((value == null) || (value.length() < 1)){
                    value = ANYTHING;
                } else {
                    value = XMLConfigUtil.makeNameFriendly(value);
                }
                retval.append("\\").append(PERIOD).append(value);
            }
            retval.append("\\").append(XML_EXT);
            return retval.toString();
        }       
    }
    
    /**
     * Maps a zero-based column index to accessors C01 to C30; the switch adds one so index 0
     * reaches C01.
     */
    private Column getColumn(int columnNumber, GenericRecord genRec)  {
        switch (columnNumber +1) {
            case 1:
                return genRec.getC01();
            case 2:
                return genRec.getC02();                
            case 3:
                return genRec.getC03();                
            case 4:
                return genRec.getC04();                
            case 5:
                return genRec.getC05();                
            case 6:
                return genRec.getC06();                
            case 7:
                return genRec.getC07();                
            case 8:
                return genRec.getC08();                
            case 9:
                return genRec.getC09();                
            case 10:
                return genRec.getC10();                
            case 11:
                return genRec.getC11();                
            case 12:
                return genRec.getC12();                
            case 13:
                return genRec.getC13();                
            case 14:
                return genRec.getC14();                
            case 15:
                return genRec.getC15();                
            case 16:
                return genRec.getC16();                
            case 17:
                return genRec.getC17();                
            case 18:
                return genRec.getC18();                
            case 19:
                return genRec.getC19();                
            case 20:
                return genRec.getC20();                
            case 21:
                return genRec.getC21();                
            case 22:
                return genRec.getC22();                
            case 23:
                return genRec.getC23();                
            case 24:
                return genRec.getC24();                
            case 25:
                return genRec.getC25();                
            case 26:
                return genRec.getC26();                
            case 27:
                return genRec.getC27();               
            case 28:
                return genRec.getC28();               
            case 29: 
                return genRec.getC29();               
            case 30:
                return genRec.getC30();              
        }
        // Any index outside 0 to 29, including 30 and negatives, has no column and gives null.
        return null;        
    }
    
    /**
     * Converts an unmarshalled record into a ConfigImportRecord. It loads the config,
     * implementation and column classes by name, copies each column's string value and rebuilds
     * the key order from the per-column key numbers.
     */
    private ConfigImportRecord extractCIR(GenericRecord genRec) throws ConfigException{
        ConfigSchema schema = null;
        ConfigImportRecord cir = null;        
        int version = genRec.getVersion();
        String className = genRec.getConfigClass();
        String implClassName = genRec.getImplementClass();
        String description = genRec.getDescription();
        BlobType blob = genRec.getBlob();
        Date timeStamp = genRec.getTimeStamp().getTime();
        Class someClazz;
        Class implClazz;
        Column curCol;
        try {
            someClazz = Class.forName(className);
            implClazz = Class.forName(implClassName);        
            // Arrays sized 31 to match the column scan in myGet; the last slot always stays null
            // because getColumn has no column for index 30.
            ConfigSchema.Column[] cols = new ConfigSchema.Column[31];
            Map keyMap = new HashMap(14);
            String [] values = new String [31];
            for (int i=0; i <31; i++){            
                curCol = getColumn(i, genRec);            
                if (curCol!=null){
                    values[i] = curCol.getStrValue();
                    cols[i] = new ConfigSchema.Column(curCol.getColumnName(), Class.forName(curCol.getClassType()));
                    int keyVal = curCol.getKey();
                    // A column's key number is its position within the key, so the map goes from
                    // key position to column index. For example, key 0 on column 2 and key 1 on
                    // column 5 give {"0":"2","1":"5"}, and keys becomes {2,5}.
                    if (keyVal !=-1){
                        keyMap.put(String.valueOf(keyVal), String.valueOf(i));
                    }
                } else {
                    values[i] = null;
                    cols[i] = null;
                }
            }
            // Sized by the number of key columns; a key position with no column leaves its slot at
            // the int default 0.
            int[] keys = new int[keyMap.size()];      
            for (int j = 0; j < keys.length; j++){
                String colLocation = (String)keyMap.get(String.valueOf(j));
                if (colLocation != null){
                    keys[j]=Integer.parseInt(colLocation);
                }
            }      
            // The blob's encoding type decides which ConfigSchema constructor is used, and its
            // value is passed as the record's payload; with no blob the payload is null.
            if (blob !=null){                
                schema = new ConfigSchema(someClazz, version, cols, keys, blob.getEncodingType());
                // The millisecond timestamp is narrowed to int by Long.intValue, which keeps only
                // its low 32 bits.
                cir = new ConfigImportRecord(schema, timeStamp, (Long.valueOf(timeStamp.getTime())).intValue(), implClazz, description, values, blob.getBlobValue());
            } else {
                schema = new ConfigSchema(someClazz, version, cols, keys);
                cir = new ConfigImportRecord(schema, timeStamp, (Long.valueOf(timeStamp.getTime())).intValue(), implClazz, description, values, null);
            }            
            return cir;        
        } catch (ClassNotFoundException cnfe){
            log.debug(ERROR, "XA unexpected ClassNotFoundException on extractCIR()");
            throw new ConfigException("classNotFoundException", cnfe);
        }
       
    }
    
    /**
     * Builds only the schema part of a record (class, version, columns, keys and blob encoding),
     * skipping values and timestamp. ClassNotFoundException is left unwrapped so getAllSchemas can
     * log it and skip that file.
     */
    private ConfigSchema extractSchema(GenericRecord genRec) throws ConfigException, java.lang.ClassNotFoundException{
        
        ConfigSchema schema = null;  
        
        int version = genRec.getVersion();
        String className = genRec.getConfigClass();
        
        BlobType blob = genRec.getBlob();  
        Class someClazz = Class.forName(className);
        ConfigSchema.Column[] cols = new ConfigSchema.Column[31];
        Map keyMap = new HashMap(14);

        Column curCol;
        for (int i=0; i <31; i++){
            curCol = getColumn(i, genRec);
            if (curCol!=null){
                cols[i] = new ConfigSchema.Column(curCol.getColumnName(), Class.forName(curCol.getClassType()));
                int keyVal = curCol.getKey();
                if (keyVal !=-1){
                    keyMap.put(String.valueOf(keyVal), String.valueOf(i));
                }
            } else {
                cols[i] = null;
            }
        }
        
        int[] keys = new int[keyMap.size()];       
        for (int j = 0; j < keys.length; j++){
           // Same key-position to column-index mapping as in extractCIR, e.g. {"0":"2","1":"5"}
           // becomes {2,5}.
           keys[j]=Integer.parseInt((String)keyMap.get(String.valueOf(j)));           
        }

        if (blob !=null){
            schema = new ConfigSchema(someClazz, version, cols, keys, blob.getEncodingType());         
        } else {    
            schema = new ConfigSchema(someClazz, version, cols, keys);           
        }
        return schema;  
    } 
}
