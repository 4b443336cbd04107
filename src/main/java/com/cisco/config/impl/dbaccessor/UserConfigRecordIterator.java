package com.cisco.config.impl.dbaccessor;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.impl.Mnemonics;
import com.cisco.user.impl.cme.UserConfig;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Iterator implementation for UserConfig objects.
 *
 */
public class UserConfigRecordIterator 
    extends DbConfigRecordIterator implements Mnemonics 
{
    /**
     * column data values
     */
    private String[] values = new String[7];

    /**
     * Default ctor 
     */
    public UserConfigRecordIterator() {
        // A SQL string and a query are required, so the no-argument constructor always fails.
        throw new IllegalStateException("Invalid Ctor");
    }

    /**
     * Ctor for creating UserConfig objects.
     * 
     * @param sql the sql query
     * @param query the query being processed
     */    
    public UserConfigRecordIterator(String sql, ConfigQuery query) 
    {
        // The last two arguments are passed to the base iterator as strings that identify this
        // record type.
        super(sql, query, "ResourceId", "CrsUser"); 
    }

    /**
	 * Walk the resultset, decode and build
	 * ConfigImportRecord list to be used by
	 * hasNext() and next() methods.
	 * 
	 * @param result the resultset to process
	 * @throws SQLException if can't process resultset
	 */    
    @Override
    protected void processResultSet(ResultSet result) 
    	throws SQLException 
    {
    	ConfigImportRecord cir = null;
    	// The list is replaced on each call, so records from an earlier result set are dropped.
    	cirArrayList = new ArrayList(50);

		while (result.next()) 
		{
			try
			{
			    // The column-to-slot order is not sequential. For example, column 3 (supervisor)
			    // goes to slot 3 while column 4 (site) goes to slot 2, matching the UserConfig
			    // field layout.
			    recordId = result.getInt(1);
				 values[0] = result.getString(2);  // name
				 values[3] = result.getString(3);  // supervisor
				 values[2] = result.getString(4);  // site
				 values[4] = result.getString(5);  // "user_id"
				 // getInt returns 0 for a SQL NULL, so a missing skill group shows up as "0".
				 values[1] = String.valueOf(result.getInt(6)); // skillgroup
				 values[5] = result.getString(7);  // second_empid 
				 values[6] = result.getString(8);  // license_type

				privateData = DbUtil.getBlob(result.getBinaryStream(9), log);
			    // A null timestamp throws NullPointerException here. That exception is not caught
			    // below and stops the walk through the result set.
			    createTime = new Date(result.getTimestamp(10).getTime());
	    		cir = new ConfigImportRecord(
						   			query.getSchema(),
									   createTime,
									   recordId, 
									   UserConfig.class,
									   null,
									   values,
									   privateData);
	    		
	    		if (log.isEnabled(XDEBUG)) log.debug(XDEBUG, "process resultset CrsUser "+ cir.toString());
	    		
	    		cirArrayList.add(cir);
			}
			catch( IOException e) {
                // A row that fails to read is logged at debug level and skipped, and the walk
                // continues with the next row.
                log.debug(e);
			}
			catch (SQLException ex) {
			    log.debug(ex);
			}
		}
    }
}
