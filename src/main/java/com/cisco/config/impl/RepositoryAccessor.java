package com.cisco.config.impl;

import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * The Repository accessor is the base class for implementing communication with
 * the repository. The interfaces are mostly synchronous style, the expectation
 * is that the implementation blocks and returns with the result in the same
 * call. Every operation is unsupported by default and throws a
 * ConfigException; subclasses override the operations they implement.
 */
public abstract class RepositoryAccessor {

    /**
     * Stores the state as one of initializing, readonlyMode, or readwriteMode
     */
    protected int state = 2;
    /**
     * stores the instance type, like one of LOCAL, or REMOTE
     */
    protected int instanceType = 0;
    /**
     * The bridgeinstance of which this accessor instance is a part
     */
    protected ConfigBridge confBridge = null;

    /**
     * Sets up the ConfigBridge instance that uses this accessor.
     *
     * @param bridge
     *            The ConfigBridge instance that uses this accessor
     */
    public void setConfigBridge(ConfigBridge bridge) {
        // The base class stores the bridge but never reads it. Passing null clears any earlier
        // bridge.
        confBridge = bridge;
    }

    /**
     * Retrieves the instance type of the bridge.
     *
     * @return ConfigBridge.LOCAL for a local bridge or ConfigBridge.REMOTE for
     *         a remote bridge
     */
    public int getInstanceType() {
        // Stays 0 unless a subclass assigns instanceType. The base class never changes it.
        return instanceType;
    }

    /**
     * Retrieves the instance state of the bridge.
     *
     * @return initializing, readonlyMode, or readwriteMode
     */
    public int getState() {
        // Starts at 2 and is never changed here. Any other state must be set by a subclass.
        return state;
    }

    /**
     * Creates the record in the configuration map if one does not already exist
     * with the same record information, which is specified in the
     * ConfigExportRecord being passed into the method.
     *
     * @param theConfRecord
     *            The configuration record to get created
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void create(ConfigExportRecord theConfRecord) throws IOException,
            ConfigException {
        // The base class never creates anything. Callers must be ready for ConfigException
        // whenever a subclass does not override this.
        throw new ConfigException("Create operation not supported");
    }

    /**
     * Deletes the records in the configuration map that would match the queries
     * passed to it.
     *
     * @param whereArgs
     *            The query in an array of ConfigQuery
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void delete(ConfigQuery[] whereArgs) throws ConfigException {
        // Unsupported by default. No records are removed before the exception is thrown.
        throw new ConfigException("Delete operation not supported");
    }

    /**
     * Deletes the record from the configuration map corresponding to the header
     * information in the ConfigExportRecord passed in.
     *
     * @param theHeader
     *            The configuration header containing all the information the
     *            get the configuration data
     * @param theConfRecord
     *            the resultant config record
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void delete(ConfigRecord theHeader, ConfigExportRecord theConfRecord)
            throws ConfigException {
        // Unsupported by default. Neither argument is read.
        throw new ConfigException("Delete operation not supported");
    }

    /**
     * Gets the records in the configuration map that would match the queries
     * passed to it.
     *
     * @param whereArgs
     *            Query parameters in an array of ConfigQuery
     * @return the matching records
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public ConfigImportRecord[] get(ConfigQuery[] whereArgs)
            throws ConfigException {
        // The base class never returns an array, not even an empty one. It always throws instead.
        throw new ConfigException("Get operation not supported");
    }

    /**
     * This function get details of all schema. This function should be used
     * when we want to get Detail of all Schema.
     *
     * @return this function returns Iterator object instance.
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public Iterator getAllSchemas() throws ConfigException {
        // Unsupported by default. It never returns an empty iterator.
        throw new ConfigException("GetAllSchemas() operation not supported");
    }

    /**
     * Retrieves the name of the profile used by this accessor.
     *
     * @return the profile name
     * @throws ConfigException
     *             Thrown if the profile is not found
     */
    public String getProfileName() throws ConfigException {
        // By default there is no profile. The message says not found rather than not supported, so
        // callers cannot tell the two cases apart from the text.
        throw new ConfigException("Profile Not found");
    }

    /**
     * Initializes the RepositoryAccessor instance. Does nothing by default.
     */
    public void init() {
    }

    /**
     * Releases the objects and resources associated with this instance. Does
     * nothing by default.
     */
    public void destroy() {
    }

    /**
     * Retrieves the record header from the configuration schema corresponding
     * to the parameters supplied.
     *
     * @param theHeader
     *            the exported record that is to be queried
     * @return the last modified date of the queried parameter
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public Date get(ConfigRecordHeader theHeader) throws ConfigException {
        // This overload takes a header and returns a Date, unlike get(ConfigQuery[]). By default
        // it always throws.
        throw new ConfigException("Get operation not supported");
    }

    /**
     *
     * Replaces the record in the configuration map corresponding to the header
     * information in the ConfigExportRecord passed in or puts it if it does not
     * exist.
     *
     * @param theHeader
     *            The configuration header containing all the information to get
     *            the configuration data
     * @param theConfRecord
     *            The exported record
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void replace(ConfigRecord theHeader,
            ConfigExportRecord theConfRecord) throws ConfigException,
            IOException {
        // Unsupported by default, so the replace-or-put behaviour exists only in subclasses that
        // override this.
        throw new ConfigException("Replace operation not supported");
    }

    /**
     *
     * Puts the record in the configuration map corresponding to the header
     * information in the ConfigExportRecord passed in.
     *
     * @param theHeader
     *            The configuration header containing all the information to get
     *            the configuration data
     * @param theConfRecord
     *            the record to be stored
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ClassNotFoundException
     *                Thrown when the reference class is not found.
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void store(ConfigRecord theHeader, ConfigExportRecord theConfRecord)
            throws IOException, ClassNotFoundException, ConfigException {
        // Declares ClassNotFoundException for overriding subclasses, but the base class only ever
        // throws ConfigException.
        throw new ConfigException("Store operation not supported");
    }

    /**
     * Retrieves the number of records that would match a particular query.
     *
     * @param whereArgs
     *            The query in an array of ConfigQuery
     * @return number of records returned
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public int size(ConfigQuery[] whereArgs) throws ConfigException {
        // Unsupported by default. The base class never returns 0 as a count.
        throw new ConfigException("Size operation not supported");
    }

    /**
     * Iterates all the records that would match a particular query
     *
     * @param whereArgs
     *            The query in an array of ConfigQuery
     * @return iterator object to the list of records returned
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public ConfigRecordIterator iterator(ConfigQuery[] whereArgs)
            throws ConfigException {
        // Unsupported by default. No iterator is created.
        throw new ConfigException("iterator operation not supported");
    }

    /**
     *
     * Store a list of records into the configuration map corresponding to the
     * header information in the ConfigExportRecord passed in.
     *
     * @param theHeader
     *            The configuration header containing all the information to get
     *            the configuration data
     * @param bulkData
     *            the actual data
     * @return the stored records
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ClassNotFoundException
     *                Thrown when the reference class is not found.
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public ConfigImportRecord[] store(ConfigRecord[] theHeader,
            ConfigExportRecord[] bulkData) throws IOException,
            ClassNotFoundException, ConfigException {
        // Bulk store is unsupported by default. Overriding it does not enable the single-record
        // store(ConfigRecord, ConfigExportRecord).
        throw new ConfigException("Store bulk operation not supported");
    }

    /**
     *
     * Replaces the list of records in the configuration map corresponding to
     * the header information in the ConfigExportRecord passed in or puts it if
     * it does not exist.
     *
     * @param theConfRecord
     *            the configuration/bulk data records to be replaced
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ClassNotFoundException
     *                Thrown when the reference class is not found.
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void replace(ConfigExportRecord[] theConfRecord)
            throws IOException, ClassNotFoundException, ConfigException {
        // Bulk replace is unsupported by default and is independent of the single-record replace.
        throw new ConfigException(
                "replace bulk operation not supported");

    }

    /**
     *
     * Creates a list of records in the configuration map.
     *
     * @param whereArgs
     *            the records to be created
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ClassNotFoundException
     *                Thrown when the reference class is not found.
     * @exception ConfigException
     *                Thrown if there is some configuration problem
     */
    public void create(ConfigExportRecord[] whereArgs) throws IOException,
            ClassNotFoundException, ConfigException {
        // Bulk create is unsupported by default. The parameter holds records to create despite its
        // query-like name.
        throw new ConfigException(
                "create bulk operation not supported");
    }

    /**
     * Deletes a list of records from the configuration map. Delete operations
     * are destructive and irreversible; if one record cannot be deleted, all
     * must be rolled back.
     *
     * @param theRecord
     *            the records to be deleted
     * @exception IOException
     *                Thrown if there is a problem with IO
     * @exception ClassNotFoundException
     *                Thrown when the reference class is not found.
     * @exception ConfigException
     *                Thrown if there is some configuration problem.
     */
    public void delete(ConfigExportRecord[] theRecord) throws IOException,
            ClassNotFoundException, ConfigException {
        // The base class deletes nothing, so there is nothing to roll back. Any all-or-nothing
        // rollback is up to an overriding subclass.
        throw new ConfigException("delete bulk operation not supported");
    }
}
