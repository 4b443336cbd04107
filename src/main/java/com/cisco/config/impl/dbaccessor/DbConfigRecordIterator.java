/*
 * A base iterator that reads config records from the CRS config datastore in pages of 50 and
 * imports each one through the ConfigBridge as a Config object. Pages are ordered by a record ID
 * column, and each new page asks for IDs above the last record imported. Subclasses supply
 * processResultSet, which must leave cirArrayList holding the import records of the page just
 * queried. hasNext loads the first page on its first call and fetches more only when the current
 * page is used up and was full. next takes the prepared Config and moves to the next row.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.config.Config;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.config.impl.ConfigRecordIterator;
import com.cisco.config.impl.Mnemonics;
import com.cisco.database.Database;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;

public abstract class DbConfigRecordIterator extends ConfigRecordIterator implements LogLevels, Mnemonics, Constants
{
    protected final ConfigBridge bridge;
    protected String description = null;
    protected byte[] privateData = new byte[1];
    protected Date createTime;
    protected Log log;
    protected ConfigQuery query = null;
    protected ArrayList cirArrayList = new ArrayList(10);
    private String sql;
    protected int recordId;
    private String RECORD_ID = null;
    private String tableName;
    protected Config nextConfig = null;
    protected int currentRow = 0;
    protected int currentRecordId;
    private boolean init = false;
    private int totalRecords = 0;
    private int pageLimit = 0;

    /**
     * Subclasses must call the four-argument constructor; this one always throws.
     */
    public DbConfigRecordIterator()
    {
        throw new IllegalStateException("Invalid Ctor");
    }

    /**
     * The caller's sql text follows SELECT TOP 50. Later pages append AND record-ID > n to it, so
     * sql must already end with a WHERE clause. The record-ID column must also be numeric and
     * unique for the ordering to page correctly.
     */
    public DbConfigRecordIterator (String sql, ConfigQuery query, String record_id_column, String tableName)
    {
        this.sql = "SELECT TOP 50  " + sql;
        bridge = ConfigManagerImpl.instance().getConfigBridge();
        this.query = query;
        log = DBAccessor.log;
        RECORD_ID = record_id_column;
        this.tableName = tableName;
        pageLimit = 50;
    }

    public boolean hasNext() throws ConfigException, IOException, ClassNotFoundException
    {
        // The first call runs the query without an ID bound and sets init, so the first page is
        // never fetched twice.
        if(!init)
        {
            String q = sql + " ORDER BY " + RECORD_ID + " ASC";
            if(log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "sql: " + q);
            executeQuery(q);
            init = true;
            totalRecords = cirArrayList.size();
        }
        try
        {
            // A page smaller than pageLimit is taken as the last one. For example, a first page of
            // 50 triggers a fetch for IDs above the last imported ID, while a page of 30 ends the
            // iteration.
            if (!hasNextCurrentPage() && (cirArrayList.size() >= pageLimit))
            {
                String q = getNextPageSqlQuery(currentRecordId);
                if(log.isEnabled(XDEBUG))
                    log.debug(XDEBUG, "next page sql: " + q);
                executeQuery(q);
                totalRecords += cirArrayList.size();
                currentRow =0;
            }
        }
        catch (Exception ex)
        {
            log.debug(ex);
            // stop paging: mark the current page as consumed and below the page limit
            currentRow = ( cirArrayList != null ? cirArrayList.size() : 0 );
            // For example, if a fetch fails while the list holds 50 records, currentRow and
            // pageLimit become 50 and 51. Later calls then see the page used up and below the
            // limit, so they return false without querying again.
            pageLimit = ( cirArrayList != null ? cirArrayList.size() + 1 : 50);
            throw new ConfigException("error reading next page of config records", ex);
        }
        return hasNextCurrentPage();
    }

    private boolean hasNextCurrentPage() throws IOException
    {
        // Imports the record at currentRow unless a Config is already waiting. currentRecordId
        // keeps the ID of that record as the lower bound for the next page query.
        while((nextConfig == null) && (currentRow < cirArrayList.size()))
        {
            ConfigImportRecord ir = (ConfigImportRecord)cirArrayList.get(currentRow);
            try
            {
                nextConfig = bridge.importObject(ir);
            }
            catch (Exception e)
            {
                throw new com.cisco.io.IOException("Config object import error", e);
            }
            currentRecordId = ir.getRecordId();
        }
        return (currentRow < cirArrayList.size());
    }

    /**
     * Every failure, including the NoSuchElementException thrown just above for an exhausted
     * iterator, is wrapped in com.cisco.util.NoSuchElementException.
     */
    public Object next() throws NoSuchElementException
    {
        try
        {
            if(!hasNext())
                throw new NoSuchElementException("no more configs");
        } catch(Exception ex)
        {
            throw new com.cisco.util.NoSuchElementException("no more configs", ex);
        }
        // The waiting Config is handed out and cleared, so the next hasNext call imports the
        // following row.
        Config cfg = nextConfig;
        nextConfig = null;
        currentRow ++;
        return cfg;
    }

    /**
     * Called once for each page with an open result set, which executeQuery closes afterwards.
     */
    @SuppressWarnings("rawtypes")
	protected abstract void processResultSet(ResultSet rs) throws SQLException;

    private String getNextPageSqlQuery(int id)
    {
        return sql + " AND " + RECORD_ID + " > " + id + " ORDER BY " + RECORD_ID + " ASC";
    }

    /**
     * Opens a connection to the datastore, runs the query, hands the results to processResultSet
     * and then closes the result set, statement and connection in that order. Any failure is
     * reported with the query text, and errors while closing are only logged.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings

    @SuppressWarnings("rawtypes")
	private void executeQuery(String qry) throws ConfigException
    {
        Connection con = null;
        PreparedStatement readAppStmt = null;
        ResultSet rs = null;
        try
        {
            con = com.cisco.database.Database.getConnection("CRS Config Datastore");
            readAppStmt = con.prepareStatement(qry);
            // The fetch size matches the page size of 50 rows.
            readAppStmt.setFetchSize(50);
            readAppStmt.clearParameters();
            rs = readAppStmt.executeQuery();
            processResultSet(rs);
        }
        catch (Exception ex)
        {   
            throw new ConfigException("error in executing query " + qry, ex);
        }
        finally 
        {            
        	try 
        	{    
        		if(rs!=null) rs.close();
        		if(readAppStmt!=null) readAppStmt.close();
        		if(con!=null) con.close();
        	}            
        	catch(Exception e)
        	{   
        		log.debug(e);   
        	}
        }
    }
}
