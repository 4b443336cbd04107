package com.cisco.database.impl;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.database.DBException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.informix.jdbcx.IfxConnectionPoolDataSource;
import com.informix.jdbcx.IfxDataSource;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**

 * 

 * This class manages the underlying jDTS connection pool.  As there could be

 * three of that there is one DbConnectionPoolManager per datastore.

 * <p>

 * It uses Commons DBCP.

 *

 */

public class DbConnectionPoolManager implements LogLevels, Mnemonics, Constants, LogRealTimeFailures

{

	/* The jTDS values */

	private static final String URL_JTDS_CONN_DEFAULT = 

		          "jdbc:jtds:sqlserver://";

	private String database = null;

	private String       dbServer = null;

	private static final String DRIVER_JTDS_CONN_DEFAULT = "net.sourceforge.jtds.jdbc.Driver";

	private Log log = DatabaseManagerImpl.instance().getLog();

	private static final int CONNECT_TIMEOUT_SEC = 30;

	private String url = null;

	private static final long DEFAULT_CONNECTION_RETRY_INTERVAL = 3000; //3 seconds

        private String sqlInstanceName = "CRSSQL";

        private String dbPort = "4433";

        private final int active = 30;

        private String datastoreType = null;

	private String  propDBServerType = null;

        private String propDBServer = null;

        private String propDBUser = null;

        private String propDBPassword = null;

        private String propDBPropsDir=null;

        private String propInformixServer=null;

	private IfxDataSource    ds =null;
       

        
        /**
         * The no-argument constructor always throws, so every instance needs a server and a
         * datastore type.
         */
        public DbConnectionPoolManager() {

    		throw new IllegalStateException("Invalid Ctor");

    	}



	/**

	 * Creates an instance.

	 *

	 * <p>

	 *

	 *

	 * @param dbServer database server name

	 * @param datastoreType the name of the data store

		 * @throws SQLException

		 * @throws IllegalArgumentException

		 * @throws ClassNotFoundException	

		 * @throws NullPointerException if dbServer or datastoreType is null	

	 */

	public DbConnectionPoolManager(final String dbServer,

	                               final String datastoreType)

	    throws SQLException, ClassNotFoundException

	{ 

                propDBServerType = System.getProperty("CRS_DB_SERVER_TYPE");

                propDBServer = System.getProperty("CRS_DB_SERVER");

                propDBUser = System.getProperty("CRS_DB_USER");

                propDBPassword = System.getProperty("CRS_DB_PASSWORD");

                propDBPropsDir = System.getProperty("CRS_DB_PROPS_DIR");

                propInformixServer = System.getProperty("INFORMIXSERVER");

                log.debug("DB Properties are :: " + 
                          "\nCRS_DB_SERVER_TYPE" + propDBServerType +
                          ";\nCRS_DB_SERVER" + propDBServer + 
                          ";\nCRS_DB_USER" + propDBUser +
                          ";\nCRS_DB_PASSWORD*********;"+
                          "\nCRS_DB_PROPS_DIR" + propDBPropsDir +
                          ";\nINFORMIXSERVER" + propInformixServer);
                
                // With an IDS server type the pooled jTDS setup is skipped entirely and the
                // arguments are never checked; a registration failure is only logged, and the
                // success message is logged anyway.
                if ( "IDS".equals(propDBServerType)  ) {
                      try {
                  	    registerDS();
                      } catch(Exception e) {
                  	   log.debug("DB_FAILED: Problem with IdS DS registration"+ e);
                       }
                      log.debug(DEBUG, "Succesfully registered IdS DS");
                } else { 
    			if(null == dbServer) {

	    			throw new NullPointerException("Db server null"); 

	    		}

                        if(null == datastoreType) {

                        throw new NullPointerException("data store type null"); 

                        }
    			

                        //If propDBServer is not null then use System Property
                        if (propDBServer != null) {
                            // The CRS_DB_SERVER system property takes precedence over the dbServer
                            // argument.
                            this.dbServer = propDBServer;
                        } else {
                            this.dbServer = dbServer;
                        }

                        this.datastoreType = datastoreType;

	    		// Only these three datastore names are accepted; the historical and config stores
	    		// both use db_cra, and any other name throws.
	    		if("CRS Repository Datastore".equals(datastoreType)) {

	    			database = "db_cra_repository";

	    		} else if("CRS Historical Datastore".equals(datastoreType)) {

	    			database = "db_cra";

	                        } else if("CRS Config Datastore".equals(datastoreType)) {

                                database = "db_cra";

	    		} else {

	    			throw new IllegalArgumentException("Invalid Datastore "+datastoreType);

	    		}

	    		try {

	    			Class.forName(DRIVER_JTDS_CONN_DEFAULT);

	    		} catch (ClassNotFoundException cnfE) {	    		

	    			log.log("ERROR_JDBC_DRVER_LOAD",new Object[]{cnfE});

	    			throw cnfE;

	    		}

                        // The instance name and port have to be read before the URL is built,
                        // because getjTDSURL embeds them.
                        readSqlProperties();

	    		url = getjTDSURL();

	    		// Registers the pool under the datastore type name, so a later getConnection finds
	    		// it at "jdbc:apache:commons:dbcp:" plus that name.
	    		setUpDriver();
                }

	}

	/**

         * Creates a DBCP URL.  Sets up the PoolingDriver.

         * 

	 * @throws ClassNotFoundException if the PoolingDriver class cannot be found

	 * @throws SQLException if there is a problem instantiating the url

	 */

	private void setUpDriver()

            throws ClassNotFoundException, SQLException

	{

		//

		// First, we'll need a GenericObjectPool.

                GenericObjectPool pool = new GenericObjectPool(null, active);

                if (log.isEnabled(DEBUG)) {

		    log.debug("Creating connection pool factory with url ::  " +url.replaceFirst("(?s);password=.*", ";password=*********"));

                }

		//

		// Next, we'll create a ConnectionFactory that the

		// pool will use to create Connections.

		// We'll use the DriverManagerConnectionFactory,

		// using the jTDS url composed from the configuration.

		ConnectionFactory connectionFactory =

		new DriverManagerConnectionFactory(url,null);

		//

		// Now we'll create the PoolableConnectionFactory, which wraps

		// the "real" Connections created by the ConnectionFactory with

		// the classes that implement the pooling functionality.

		PoolableConnectionFactory poolableConnectionFactory =

		new PoolableConnectionFactory(connectionFactory, pool, null,

		                              null, false, true);

		// Connections handed out by the pool start in auto-commit mode.
		poolableConnectionFactory.setDefaultAutoCommit(true);

		//

		// Finally, we create the PoolingDriver itself...

		PoolingDriver driver = null;

		try {

			Class.forName("org.apache.commons.dbcp.PoolingDriver");

			driver = (PoolingDriver)

			DriverManager.getDriver("jdbc:apache:commons:dbcp:");

		} catch(ClassNotFoundException cnfe) {

			if (log.isEnabled(DEBUG)) {

				log.debug("error in loading pooling driver ", cnfe);

			}

			throw cnfe;

		} catch(SQLException sqle) {

			if (log.isEnabled(DEBUG)) {

				log.debug("error in initializing DBCP URl ", sqle);

			}

			throw sqle;

		}

		// Registering under a name that is already in use replaces the pool for that name inside
		// the shared PoolingDriver.
		driver.registerPool(datastoreType, pool);

	}

	/**

	 * Closes this pool.

	 * Called by DB manager to clean up connections in clear()

	 * and close().  Closing a pool allows the composite DataSource

	 * to give up its resources and allow the 3rd connection pool

	 * to be created when bringing down the database

	 */	

	public void close()

	{

           // In IDS mode no DBCP pool was ever registered, so there is nothing to close.
           if ( "IDS".equals(propDBServerType)  ) {

              return; //If it is IdS, then just do nothing. No need to perform below steps.

           }

		try {

			PoolingDriver driver = (PoolingDriver)

			DriverManager.getDriver("jdbc:apache:commons:dbcp:");

			// Closes the pool registered under this datastore type; an SQLException is only
			// logged, not rethrown.
			driver.closePool(datastoreType);

		} catch (SQLException e) {

			if (log.isEnabled(DEBUG)) {

				log.debug("Error in closing the connection pool ", e);

			}

		}

	}

    /**
     * Sets up the Informix data source from the properties files in the
     * CRS_DB_PROPS_DIR directory.
     */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_EXIT")

    private void registerDS()
    {
    	// Any failure here is printed and swallowed, leaving ds in whatever state it had reached;
    	// getConnection in IDS mode then uses that ds.
    	try { 

    		   log.debug("Initializing IDS data source");
    		   ds = new IfxDataSource();
    		   FileInputStream dsPropFile =
    		              new FileInputStream(propDBPropsDir+"/"+
                                                  "InformixDS.properties");
                   ds.readProperties(dsPropFile);
                   String CPDSname = ds.getDataSourceName();
                   // A data source without a data source name is used without connection pooling.
                   if ( CPDSname == null ) {
                      //No connection pooling configured
                      return;
                   }
    	 
                   log.debug("This DataSource has Connection Pooling");
                   try {
                       IfxConnectionPoolDataSource cpds = new IfxConnectionPoolDataSource();
    	               FileInputStream cpdsPropFile =
    	 		    new FileInputStream(propDBPropsDir+"/"+
                                                        "InformixCPDS.properties");
                       // The pooled data source is configured here but is not kept in a field.
                       cpds.readProperties(cpdsPropFile);
                       
                   } catch(Exception e) {
                    	   System.out.println("FAILED: Problem registering the CPDS");
                    	   e.printStackTrace();
                    	   return ;
                   }

         } catch (Exception e) {
    	   System.out.println("FAILED: Problem with registering the DataSource");
    	   e.printStackTrace();
    	   return ;
         }
    } 

    /**

     * Helper function to open JDBC connection

     * Tries to open connection a number of times specified by retryCnt.

     * After each failed attempt it waits for time specified by 

     * DEFAULT_CONNECTION_RETRY_INTERVAL before trying again 	       

     * 

     * @param retryCnt retryCnt

     * @return the Connection

     * @throws SQLException   the connection cannot be established

     * @throws DBException    the connection cannot be established

     * 		for non SQLException error.

     */

    public Connection getConnection(final byte retryCnt) throws SQLException, DBException

    {
          // In IDS mode a single attempt is made with no retries; a non-SQL exception is printed
          // and execution falls through into the jTDS retry loop.
          if ( "IDS".equals(propDBServerType)  ) {

             try {

                 log.debug("Connecting to IDS database");  

                 return ds.getConnection();

            }  catch (SQLException sqlex) { throw sqlex; }

            catch( Exception e) { e.printStackTrace(); }

         } 

 	 String tempErrMsg = null;

	boolean retValue = false;

	StringBuffer errMsg = new StringBuffer(200);		

	Exception lastException = null;

	int count = 1;

        Connection conn = null;

	// A retryCnt of zero or less means no attempt at all, so the method throws a DBException with
	// no cause.
	while (count <= retryCnt) {

           tempErrMsg = null;

	   try {	

		conn = getConnection();	

		// A connection only counts once the catalog switch with "use" succeeds; otherwise
		// setDatabase has already closed it.
		if( conn!=null && setDatabase(conn) ){

	    		retValue = true;

	    		break;

		}

	   } catch (SQLException ex) {

		// If SQL is trying to come up, print noise in DEBUG to let operations know that

		//there is a problem"

		if( "37000".equals(ex.getSQLState()) &&

		    ex.getErrorCode() == 4060) {

		    	if ( log.isEnabled(DEBUG) ) {

                           log.debug(DEBUG,"SQL is trying to come up,#retry='" +retryCnt+ "'");

                         } 

                } 

                tempErrMsg = DBException.traceSQLException(ex);

                lastException = ex;

           } catch (DBException dbex) {

                tempErrMsg = dbex.getMessage();

                lastException = dbex;

	   } finally {

                if (tempErrMsg != null) {

                    // Collects one message per failed attempt, e.g. " failed for retry #2/3 due to
                    // : ...".
                    tempErrMsg = " failed for retry #" +count+

                                    '/'+retryCnt+ " due to : "+tempErrMsg;

		    errMsg.append(tempErrMsg);

                }            

           }

           if (log.isEnabled(DEBUG)) {

		   		        	

		        log.debug(DEBUG,"initDBConn failed, count=" 

	                  	+count);            	

            }

     	    try {

		// Sleeps 3 seconds after each failed attempt, including the last one before giving up.
		Thread.sleep(DEFAULT_CONNECTION_RETRY_INTERVAL);

	    } catch (InterruptedException iex){

        	// Restores the interrupt flag and stops retrying; the method then throws unless a
        	// connection was already obtained.
        	Thread.currentThread().interrupt();

		break;

	    }

	    count++;

	}//while



	if (!retValue){

		tempErrMsg = "Connection initialization failed due to:"+ 

			errMsg.toString();

		if (lastException == null) {

			    throw new DBException(tempErrMsg);

	        } else {

			    throw new DBException (tempErrMsg,lastException);

	        }

    	}

	return conn;	

    }
    /**

     * Logs the number of active and idle connections of the pool.

     */	

	public void printDriverStats()

	{

		if (log.isEnabled(XDEBUG)) {

			try {

				PoolingDriver driver = 

				(PoolingDriver)DriverManager.getDriver("jdbc:apache:commons:dbcp:");

				ObjectPool connectionPool = driver.getConnectionPool(datastoreType);

				String msg = "NumActive: " + connectionPool.getNumActive() 

				+ ".  NumIdle: " + connectionPool.getNumIdle();

				log.debug(XDEBUG, msg);

			} catch(SQLException sqlex) {

				log.debug(XDEBUG,"sqlexception.", sqlex);

			}

		}

	}

	//  Private methods

	private boolean setDatabase(final Connection conn)

	throws DBException, SQLException{

		boolean retValue = false;

		String sqlStmtStr = "use "+database;

		Statement stmt = null;

		if (conn!=null) {	

		    try{

			   // A setCatalog failure is tolerated because the "use" statement below also selects
			   // the database.
			   conn.setCatalog(database);

		    } catch (SQLException sqlE) {

	    		   if (log.isEnabled(XDEBUG)) {

	    			log.debug(XDEBUG, "setCatalog", sqlE);

	    		   }

		    }//catch

		    try{

		        stmt = conn.createStatement();

		        stmt.execute(sqlStmtStr);

		        retValue = true; 

			} catch (SQLException se) {

			   if (log.isEnabled(DEBUG)) {

				   log.debug(DEBUG, 

					"setDatabase(). sqlstate ="+se.getSQLState()+" sqlerr="+se.getErrorCode(), se);

			   }

			   try{        			

                    		if (conn!=null){

                    			if (log.isEnabled(XDEBUG)) {

            		    			log.debug(XDEBUG, "setdatabase(): connection is closed?"+conn.isClosed());

            	    		   	}

			    			// The connection is closed on failure so that the caller never
			    			// receives one that is attached to the wrong database.
			    			conn.close();

                    		}

           		   }catch(SQLException sqle){

                			log.debug(DEBUG, "setDatabase(): sqlexception closing conn." ,sqle);

                    	   }

			} finally {

			    try{

				if (stmt!=null)

					stmt.close();

			    	} catch (SQLException se) {

	                        log.debug(DEBUG, "setDatabase(): sqlexception closing stmt.", se);

				}

	    		}

		}//if

		return retValue;

	}



	public void invalidateConnection(final Connection conn)

	throws SQLException

	{

		try {

			PoolingDriver driver = 

			(PoolingDriver)DriverManager.getDriver("jdbc:apache:commons:dbcp:");

			// Marks the connection as broken so the pool discards it instead of handing it out
			// again; non-SQL exceptions are swallowed.
			ObjectPool connectionPool = driver.getConnectionPool(datastoreType);

			String msg1 = "before free.  #ac: " + connectionPool.getNumActive() 

			+ ".  #id: " + connectionPool.getNumIdle();

			log.debug(DEBUG, msg1);

			connectionPool.invalidateObject(conn);

			String msg2 = "after free.  #ac: " + connectionPool.getNumActive()

			+ ".  #id: " + connectionPool.getNumIdle();

			log.debug(DEBUG, msg2);

		} catch(SQLException se) {

			log.debug(DEBUG,"sqlexception.", se);

			throw se;

		} catch(Exception ex) {

			log.debug(DEBUG, "exception.", ex);

		}

	}



	/**

	 * Gets a connection from the DBCP pool of this datastore and wraps it.

	 *

	 * @return a connection to the database

	 * @throws SQLException the connection cannot be established

	 */

	private Connection getConnection()

	    throws SQLException {

		Connection con = null;

                // Sets a login timeout of 30 seconds, and DriverManager applies it to every driver
                // in the JVM.
                DriverManager.setLoginTimeout(CONNECT_TIMEOUT_SEC);

                printDriverStats();

                try {

	            if (log.isEnabled(DEBUG)) {

			log.debug(DEBUG, "Getting connection with :: jdbc:apache:commons:dbcp:"+datastoreType);

	            }

                    con = DriverManager.getConnection(

                            "jdbc:apache:commons:dbcp:"+datastoreType);

                } catch (SQLException se) {

                       try{

                             if (con!=null && !con.isClosed()) {

                                 con.close();

                             }

                       }catch(SQLException e){

                             if (log.isEnabled(DEBUG)) {

                                 log.debug(DEBUG, "getConnection()", e);

                             }

                        }

                    con=null;

		        throw se;  //Catch and rethrow the sqlExcep.

                } // Catch sqlExcep

		// Every pooled connection is wrapped together with this manager.
		return new DbcpConnectionWrapper(con, this);

	}



        /** Discover the values of the instance name and port.

         * 

         */

        private void readSqlProperties() {

            // Resets to the defaults first, so they stay in effect when no component config
            // matches or the lookup fails.
            sqlInstanceName = "CRSSQL";

            dbPort = "4433";

            Config[] dbConfigList = null;

            DBComponentConfig dbConfig = null;

            try {

                dbConfigList = DBComponentConfig.getAllDBComponentConfig();

                for (int i=0; i<dbConfigList.length; i++) {

                    dbConfig = (DBComponentConfig)dbConfigList[i];

                    if (log.isEnabled(DEBUG)) {

                        log.debug(DEBUG, "readSqlProperties() Component Name="+dbConfig.getName());

                    }

                    // The first component config whose name equals the datastore type supplies the
                    // instance name and port.
                    if (datastoreType.equals(dbConfig.getName())) {

                        sqlInstanceName = dbConfig.getInstanceName();

                        dbPort = Integer.toString(dbConfig.getInstancePort());

                        if (log.isEnabled(DEBUG)) {

                            log.debug(DEBUG, "readSqlProperties() InstanceName="+sqlInstanceName+" & port="+dbPort);

                        }

                        return;

                    } // if correct datastoretype

                } // for each object

            } catch (ConfigNotFoundException cnfe) {

                if (log.isEnabled(DEBUG)) {

                    log.debug(DEBUG, "readSqlProperties() no object found");

                }

            }catch (Exception e) {

                log.log("SQL_PROPERTIES_READ_ERR", new Object[]{e});                   

            }

        }



	/**

         * Composes a url string for use with jDTS.

	 *

	 * @return the url to connect with

	 */	

	private String getjTDSURL(){

	     StringBuffer url = new StringBuffer(URL_JTDS_CONN_DEFAULT);

             String dbServerName = dbServer;

             if ( propDBServer != null ) {

                dbServerName = propDBServer;

             }

			 // This appends the dbServer field, not dbServerName, so the server override in the
			 // local variable does not reach the URL.
			 url.append(dbServer).append(':').append(dbPort).append('/').append(database)

                         .append(";instance=").append(sqlInstanceName);

             String tempUser = System.getProperty("CRS_DB_USER");

             String tempPasswd = System.getProperty("CRS_DB_PASSWORD");

	     // Logged before the credentials are added, so the user name and password stay out of the
	     // log.
	     log.debug("DbConnectionPoolManager:getjTDSURL():: url(without username and password) is:"+url);

             // Credentials go into the URL only when both the user and the password properties are
             // set.
             if ( tempUser != null && tempPasswd != null ) {

		        url.append(";user="+ tempUser + ";password=" + tempPasswd);
             }

             return url.toString();

	}
}
