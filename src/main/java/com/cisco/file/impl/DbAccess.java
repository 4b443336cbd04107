/*
 * Finds which cluster node is the master of the repository datastore, opens a pooled DataSource to
 * that node and hands out JDBC connections from it. initClusterInfo must run first: it registers a
 * convergence listener and sets m_bMasterOk and m_sMasterServiceIP, and initDataSource needs both
 * to build the DataSource. getConnection initializes that DataSource on its first call. When the
 * cluster starts converging, the inner adapter drops the DataSource; when convergence completes,
 * it resolves the master again, rebuilds the DataSource and calls masterChanged, which wakes
 * threads blocked in isMasterChanged. Most methods synchronize on this instance, and the timed
 * retry waits also use its monitor.
 */
package com.cisco.file.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Convergence;
import com.cisco.cluster.ConvergenceAdapter;
import com.cisco.cluster.ConvergenceEvent;
import com.cisco.cluster.Master;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.database.common.DataSource;
import com.cisco.database.config.DBConfigException;
import com.cisco.database.config.DSConfigProp;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.sql.Connection;

/**
 * to enscapsulate DbConnectionSupportRqmt
 */
public class DbAccess implements FileManagerConstants, LogLevels, Mnemonics
{
      /**
       * Key passed to DbConnectionSupportRqmt.getDbConnectionInfo to pick this database's
       * connection settings; it is fixed at construction.
       */
      private	final	String			m_sDbName;
      
      
      /**
       * Null until initDataSource succeeds and null again after deInitDataSource; getConnection
       * and isInitialized treat null as not ready.
       */
      DataSource		m_dataSource = null;
      Log				log  = FileManagerImpl.log;
      
      
      /**
       * True only while a master is resolved; convergenceStarted and failed lookups clear it, and
       * both initDataSource and getConnection depend on it.
       */
      boolean			m_bMasterOk = false;
      /**
       * Raised by masterChanged for the one second it sleeps and lowered afterwards;
       * isMasterChanged waits only while it is false.
       */
      boolean			m_bMasterChanged = false;
      /**
       * Holds the master node's computer name from Node.getComputerName; the empty string means no
       * master is known, and initDataSource then builds nothing.
       */
      String			m_sMasterServiceIP = "";
      private	Master				masterRepComp = null;
      private	Service				serviceMaster	  = null;
      private	Node				nodeServiceMaster = null;
	  
      private	Convergence				m_dsConvergence = null;
      /**
       * False means the current DataSource has not had init() called yet, so the next
       * getConnection call will initialize it.
       */
      private boolean							m_bFirstConnectionReqDone = false; 
      private DsMasterConvergenceAdapter	m_dsConvergenceAdapter = null;
      
      //set by the creator of this class
      private DbConnectionSupportRqmt	m_DbConnSuppRqmt = null;
      
      //these variables need to be made configurable
      private int						nRETRY_INTERVAL =  5000;	//5000   milliseconds
      /**
       * Retry count handed to each new DataSource.
       */
      private	int						nNUM_OF_TRIES   = 5;
      /**
       * getConnection makes at most this many attempts and waits nCON_NULL_RETRY_INTERVAL after
       * each null result, so 5 x 3000 ms gives up to 15 seconds before it returns null.
       */
      private   int						nNUM_OF_CONN_TRIES  = 5;
      private   int						nCON_NULL_RETRY_INTERVAL;
      
      
      
      
      /**
       * Always throws, so every instance comes from the two-argument constructor and has a name
       * and a connection-support object.
       */
      public DbAccess() throws InstantiationException
      {
			throw (new InstantiationException("cannot create this way"));
      }
      
      public String getName()
      {
    	  return m_sDbName;
      }
      
      public synchronized boolean isMasterAvailable()
      {
    	return m_bMasterOk;
      }
      
      public synchronized boolean isConvergenceInitialized()
      {
    	  return (m_dsConvergence!=null);
      }
      
      /**
       * The support object may be null; initClusterInfo then throws and initDataSource does
       * nothing.
       */
      public DbAccess (String	sDbName, DbConnectionSupportRqmt		support)
      {
    	  m_sDbName = sDbName;
    	  m_DbConnSuppRqmt = support;
    	  nCON_NULL_RETRY_INTERVAL = 3000;	//milliseconds
      }
      
      /**
       * Builds a new DataSource for the resolved master and returns true only when one was
       * created. It returns false without logging when no master is known, support is null, the
       * master name is empty or no connection info exists. It logs and returns false on any
       * exception. The DataSource is only constructed here; getConnection calls init() on it
       * later.
       */
      @edu.umd.cs.findbugs.annotations.SuppressWarnings
      public synchronized boolean initDataSource( )
      {
    	  boolean			bRetVal = false;
    	  
    	  Exception			ee = null;
    	  try
    	  {
    		  if ( log.isEnabled( XDEBUG4))
    			  log.debug( XDEBUG4, "initDataSource");
    		 
    		  if ( isMasterAvailable() && m_DbConnSuppRqmt != null)
    		  {
    			  //get the DB Connection Info using IP String if IP is not empty
    			  if (log.isEnabled(DEBUG))
    				  log.debug(DEBUG, "initDataSource: with IP being:"+m_sMasterServiceIP);
    			  DbConnectionInfo			m_dbConnInfo = null;
    			  m_dbConnInfo = m_DbConnSuppRqmt.getDbConnectionInfo( m_sDbName);
    			  if ("".equals(m_sMasterServiceIP)!=true)
    			  {
    				  if (m_dbConnInfo!=null)
					  {
						  String			sInstanceName = "";
						  // Looks up the instance name up to three times and sleeps one second
						  // after each DBConfigException: i becomes 1, 2 and then 3, and the third
						  // failure stops the loop, so an unreachable config store costs three
						  // seconds.
						  int				nINST_NM_GET_TRIES = 3;
						  int i=0;
						  do
						  {
							  try
							  {
								  sInstanceName  = DSConfigProp.getDSConfigProp().getInstanceName( m_sMasterServiceIP, "CRS Repository Datastore");
								  break;
							  }
							  catch(DBConfigException ee1)
							  {
								  Thread.sleep(1000);
								  if (++i >= nINST_NM_GET_TRIES) 
								  	break;
							  }
						  }
						  while (true);
						  // If the name is still empty after all tries, the fixed instance CRSSQL
						  // is used.
						  if ("".equals(sInstanceName))
						  {
							  if (log.isEnabled(DEBUG))
								  log.debug("Could not get instance name after retries." +
								  		"Default to CRSSQL");
							  sInstanceName = "CRSSQL";
						  }
						  if (log.isEnabled(XDEBUG4))
							  log.debug(XDEBUG4, "Datasource to be opened to:"+m_sMasterServiceIP+'\\'+sInstanceName);
						  // The server string joins the master name and the instance with a
						  // backslash, for example node1\CRSSQL; no credentials are passed, and
						  // the database name comes only from configuration.
						  m_dataSource = new DataSource( m_dbConnInfo.isCustomPoolRequired(),
                                  
                                  m_dbConnInfo.getURL(),
                                  m_dbConnInfo.getDriverName(),
                                  m_dbConnInfo.getDSNName(),
								  
								  "",      //no username
                                  "",      //no password
								  m_dbConnInfo.getDatabaseName(),    //Get only from the configuration.
                                  null,
                                  m_dbConnInfo.getRequiredConnections(),
                                  m_dbConnInfo.getMaxConnectionPoolSize(),
                                  m_sMasterServiceIP+'\\'+sInstanceName,
                                  log, nNUM_OF_TRIES

                              );
                	  	// Reset so the next getConnection calls init() on this new DataSource.
                	  	m_bFirstConnectionReqDone = false;
                	  	bRetVal = true;
					  }
					  else
					  {
							if (log.isEnabled(XDEBUG4))
								log.debug(XDEBUG4, "database connection info found to be null");
					  }
    			  }
    			  else
    			  {
    				  if (log.isEnabled( XDEBUG4))
    					  log.debug(XDEBUG4, "Initialize Datasource - IP of Master RDS not found");
    			  }
    		  }
    		  
    	  }
    	  catch(Exception ee1)
    	  {
    		  ee = ee1;
    		  bRetVal = false;
    	  }
    	  if (!bRetVal && ee!=null)
    	  {
    		  log.log("DATA_SOURCE_CANNOT_BE_INITIALIZED",
    				  new Object[] {ee});
    	  	
    	  }
    	  return bRetVal;
      }
      
      /**
       * Not synchronized. It returns null instead of throwing when no master is known, no
       * DataSource exists or every attempt yields null. Exceptions from init() or
       * DataSource.getConnection reach the caller.
       */
      public Connection getConnection() throws Exception
      {
    	  Connection	con = null;
    	  if (log.isEnabled(XDEBUG5))
    		  log.debug(XDEBUG5, "DbAccess:getConnection");
    	  // The pool is initialized once, on the first request; if no DataSource exists, the
    	  // failure is logged and the flag stays false, so a later call tries again.
    	  if (m_bFirstConnectionReqDone==false)
    	  {
    		  if (log.isEnabled(XDEBUG2))
    			  log.debug(XDEBUG2, "First connection request. Initialize the datasource");
    		  if (m_dataSource!=null) {
    			  m_dataSource.init();
    			  m_bFirstConnectionReqDone = true;
    		  }
    		  else {
    			  log.log("GET_RDS_DB_CONNECTION_FAILED", new Object[] {getName()+ " RDS Datasource object not initialized"});
    		  }
    	  }
    	  int count =0;
    	  if (log.isEnabled(XDEBUG2)) 
    		  log.debug(XDEBUG2, ":DbAccess:getConnection for RDS datasource("+m_sMasterServiceIP+')');
    	  if (m_bMasterOk) 
    	  {
    		  if (null != m_dataSource)
    		  {
    			  do {
    				  	if ( log.isEnabled( XDEBUG2 ) )
    				  		log.debug(XDEBUG2, ":DbAccess:getConnection try" + (count + 1 ));
    				  	// Checked on each pass because another thread can run deInitDataSource and
    				  	// null the field while this thread waits.
    				  	if (null == m_dataSource )
    				  	{
    				  		break;
    				  	}
        			  	con = m_dataSource.getConnection();
        			  	if ( con != null ) 
        			  	{
        			  		if (log.isEnabled(XDEBUG2))
        			  			log.debug(XDEBUG2, "DbAccess:getConnection try:"+(count+1)+"got one!!");
        			  		break;
        			  	}
        			  	else {
        			  		// wait releases the monitor, so a notifyAll from masterChanged can end
        			  		// the delay early.
        			  		synchronized (this) {
        			  			wait(nCON_NULL_RETRY_INTERVAL);
        			  		}
        			  	}
        			  	if ( con != null )
        			  		break;
        			  	count++;
    			  } while (count != nNUM_OF_CONN_TRIES );
    		  }
    		  else
    		  {
	    		  	log.log( "GET_RDS_DB_CONNECTION_FAILED", 
	    		  					new Object[] {getName()+" datasource for "
    		  						+m_sMasterServiceIP+" not initialized yet"});
    		  }
    	  }
    	  else {
    		  	log.log("GET_RDS_DB_CONNECTION_FAILED", new Object[] {getName()+":RDS Master is not determined yet."});
    	  }
    	  
    	  if ( log.isEnabled( XDEBUG5 ) )
    		  log.debug(XDEBUG5, "DbAccess:getConnection-done.");
      	  return con;
      }
      
      /**
       * Destroys the pool and clears the field in finally even when destroy throws, so
       * getConnection sees no DataSource until initDataSource runs again.
       */
      public synchronized void deInitDataSource()
      {
    	  try {
    		  if ( log.isEnabled( XDEBUG5 ) )
  				  log.debug(XDEBUG5, "deInitDatasource");
    		  
    		  if (null != m_dataSource ) 
    		  {
    		  		m_dataSource.destroy(500);
    		  }
    	  }
    	  	catch( Exception ee)
    		{
	    	  if ( log.isEnabled(DEBUG))
	    		  log.debug( DEBUG, "DbAccess:exception while deInitDataSource for"+m_sMasterServiceIP, ee);
    		}
    	  	finally
    	  	{
    	  		m_dataSource = null;
    	  	}

    	  if ( log.isEnabled(XDEBUG5) )
    		  log.debug( XDEBUG5, "deInitDatasource-failed");
      }
      
      /**
       * With bBothMasterConvergence true, it clears the master flag, fetches the convergence for
       * the support type and registers the adapter, and returns early if no convergence exists. It
       * then polls for the cluster master. Each failed attempt logs and waits nRetry ms, and up to
       * nMaxTries + 1 attempts are made: with nMaxTries 2, i goes 0, 1, 2, and the check 2 < 2
       * ends the loop after the third try. It throws only when the support object is null.
       */
      public synchronized void initClusterInfo( boolean bBothMasterConvergence, 
    		  							int nMaxTries,
    		  							int nRetry
    		  				)
    		  				throws Exception
      {
    	  int			MaxNumOfTries = nMaxTries, nRetryInterval = nRetry;
    	  String  		sErrMsg			= "";
    	  Exception		ee = null;
        
    	  int			i = 0;
    	  if ( log.isEnabled( XDEBUG5))
    		  log.debug(XDEBUG5, "initClusterInfo");
    	  if (m_DbConnSuppRqmt!=null)
    	  {
    		  // When no master support is required, nothing is looked up and m_bMasterOk keeps its
    		  // value.
    		  if ( m_DbConnSuppRqmt.isMasterSupportRequired() )
    		  {
    			  if (bBothMasterConvergence)
    			  {	//initializing the master convegence add the listener
    				  m_bMasterOk = false;
    				  m_dsConvergence = Cluster.getCluster().getConvergence( m_DbConnSuppRqmt.getType() );
    				  if ( null == m_dsConvergence  )
    				  {
    					  log.log("FAIL_TO_CREATE_RDS_SERVICE_CONVERGENCE");
    					  return;
    				  }
    				  m_dsConvergenceAdapter = new DsMasterConvergenceAdapter();
    					  m_dsConvergence.addConvergenceListener(m_dsConvergenceAdapter);
    			  }
    			  do 
    			  {
    			  	try
    			  	{
    			  		
    			         // if master support is required check if the master is available
    					if ( m_dsConvergence != null ) 
    					{
    						if (log.isEnabled(XDEBUG3)) 
    							log.debug(XDEBUG3, "initClusterInfo-master support reqd- getting Master IP:tries=" + i);
    						// The master counts only when it exists, is not converging and has a
    						// service; the computer name of the service's node becomes
    						// m_sMasterServiceIP.
    						masterRepComp = Cluster.getCluster().getMaster(m_DbConnSuppRqmt.getType());
    						if ( null != masterRepComp) 
    						{
    							if (!masterRepComp.isConverging()) 
    							{
    								serviceMaster = masterRepComp.getService();
    								if ( null != serviceMaster) 
    								{
    									if (log.isEnabled(XDEBUG4))
    										log.debug( XDEBUG4, "initClusterInfo:Service- get host address");
    									nodeServiceMaster = serviceMaster.getNode();
    									nodeServiceMaster.getAddress();
    									m_sMasterServiceIP = serviceMaster.getNode().getComputerName();
    									if ( log.isEnabled( XDEBUG4 ) )
    										log.debug(XDEBUG4, "Master Repository Datastore hostAddr is:"+m_sMasterServiceIP);
    									m_bMasterOk = true;
    								}
    								else
    								{
    									sErrMsg	="initialize cluster Info couldn't get service  for "+m_DbConnSuppRqmt.getType();
    									m_bMasterOk = false;
	    							}
    							}
    							else {
    								sErrMsg = "initClusterInfo: found to be converging, cannot get the master IP still";
    								m_bMasterOk = false;
    							}
	    					}
	    					else {
	    						sErrMsg = "Could not get master for service: " + m_DbConnSuppRqmt.getType();
	    						m_bMasterOk = false;
	    					}
	            		}
    					else
    					{
    						//no convergence to ask for the master; stop retrying
    						break;
    					}
    			  	} //try close
    			  	catch( Exception e)
    			  	{
      	  		    	if ( log.isEnabled( DEBUG ) )
      		  			log.debug( DEBUG, "initClusterInfo:errored", e);
      	  		    	// An exception stops the retries at once through the break in finally, and
      	  		    	// its message replaces sErrMsg in the final log entry.
      	  		    	ee = e;
      	  		    	m_bMasterOk = false;
    			  	}
    			  	finally
    				{
    					if ( ee != null )
    						break;
    					else if (!m_bMasterOk)
    	  	    		{
    						// The wait that follows releases this instance's monitor, so
    						// masterChanged, deInitDataSource and the adapter callbacks can run,
    						// and a notifyAll can cut the delay short.
    						log.log( "MASTER_RDS_NOT_FOUND", new Object[] {sErrMsg});
    					
    						//failed - if needed sleep for sometime and retry
    						this.wait(nRetryInterval);
				   		}
    				}
    			  } while (!m_bMasterOk && (i++ < MaxNumOfTries) );
    			  //i try completed
          
    			  if (!m_bMasterOk)
    			  {
    				  if (ee!=null)
    					  sErrMsg = ee.getMessage();
    				  else
    					  sErrMsg = "Repository Datastore - getting master failed.";
    				  log.log( "MASTER_RDS_NOT_FOUND", new Object[] {sErrMsg});
    			  }
    		  }
    	  }	//if m_connSuppRqmnt!=null
    	  else
    	  {
    		  throw( new Exception("m_DbConnSuppRqmt found to be null"));
    	  }
    	  if ( log.isEnabled( XDEBUG5 ) )
    		  log.debug(XDEBUG5, "initClusterInfo-done");
      }
      

      
      /**
       * Unregisters the listener so convergence events no longer drive this object, then forces
       * masterChanged to wake every thread blocked in isMasterChanged. m_bMasterOk stays true
       * afterwards, so isMasterAvailable reports true after this call.
       */
      public synchronized void deinitClusterInfo()
      {
    	  try
    	  {
    		  if (log.isEnabled(XDEBUG5))
    			  log.debug(XDEBUG5, "deinitClusterInfo");
    		  if ( log.isEnabled( DEBUG ) )
    			  log.debug("deinitClusterInfo");
    		  
    		  if (null != m_dsConvergence && null != m_dsConvergenceAdapter)
    		  	{
    			  	m_dsConvergence.removeConvergenceListener( m_dsConvergenceAdapter );
    			  	m_dsConvergence = null;
    		  	}
    		  m_bMasterOk = true;	//to enable masterChanged to perform unconditionally.
    		  masterChanged();
    	  }
    	  catch(Exception ee)
    	  {
    		  if ( log.isEnabled( DEBUG ))
    			  log.debug( DEBUG, "DbAccess:deinitClusterInfo failed", ee);
    	  }
    	  if ( log.isEnabled(XDEBUG5))
    		  log.debug(XDEBUG5, "deinitClusterInfo-ends");
      }
      
      
      /**
       * False whenever the field is null. It is true as soon as a DataSource object exists and
       * init() has not run; after the first connection request it defers to the DataSource's own
       * state.
       */
      public	boolean isInitialized()
      {
    	  if (null != m_dataSource ) 
    	  {
    		  if (m_bFirstConnectionReqDone)
    		  {
    			  if ( log.isEnabled( XDEBUG5 ) )
    				  log.debug( XDEBUG5, "DbAccess:isInitialized:Info:datasource initialize - connection created");
    			  return (m_dataSource.isDatasourceInitialized());
    		  }
    		  if ( log.isEnabled( XDEBUG5 ) )
    			  log.debug( XDEBUG5, "DbAccess:isInitialized:Info:datasource initialize - connection not created yet");
    		  return true;
    	  }
    	  else
    	  {
    		  if ( log.isEnabled( XDEBUG5 ) )
				  log.debug( XDEBUG5, "DbAccess:isInitialized:false");
    		  return false;
    	  }
      }
      
      public String getDataSourceHostName()
      {
		return (m_sMasterServiceIP);	//this is the ip of master and so of the datasource
      }
       
      /**
       * Blocks the caller, with no timeout, until masterChanged or another notifyAll on this
       * instance wakes it; wait() releases the monitor in the meantime. If the wait is
       * interrupted, this is logged and the method returns.
       */
      public synchronized void isMasterChanged()
      {
    	  if ( log.isEnabled( XDEBUG5))
    		  log.debug( XDEBUG5, "isMasterChanged");
    	  if (!m_bMasterChanged)
    	  {
    		  try {
    			  wait();
    		  }
    		  catch(Exception ee)
    		  {
    			  if ( log.isEnabled( DEBUG ))
    				  log.debug( "isMasterChanged:wait:failed");
    		  }
    	  }
    	  if ( log.isEnabled( XDEBUG5 ) )
    		  log.debug( XDEBUG5, "isMasterChanged-done");
      }
      
      /**
       * With a master known, it raises m_bMasterChanged, wakes all waiters and sleeps one second
       * before lowering the flag. Thread.sleep keeps the monitor, so woken threads resume only
       * after this method returns. Without a master, it wakes waiters only when the default log
       * facility is MCVD.
       */
      public synchronized void masterChanged()
      {
    	  if ( log.isEnabled( XDEBUG5 ) )
    		  log.debug( XDEBUG5, "dbAccess:masterChanged");
    	  
    	  if (m_bMasterOk)
    	  {
    		  m_bMasterChanged =true;
    		  notifyAll();
    		  try
    		  {
    			  Thread.sleep(1000);
    			  m_bMasterChanged = false;
    		  }
    		  catch(Exception ee)
    		  {
    			  if ( log.isEnabled( DEBUG))
    				  log.debug( DEBUG, "dbAccess:masterChanged-errored", ee);
    		  }
    	  }
    	  else if ("MCVD".equals(Log.getDefaultFacility()))
    	  {//if this is for CVD, then always notify any way.
    			notifyAll();
    	  }
    	  else {
			if ( log.isEnabled( DEBUG ) )
				log.debug( DEBUG, "masterChanged: but couldn't get master; not notifying others");
    	  }
    	  
    	  if ( log.isEnabled( XDEBUG5 ) )
    		  log.debug( XDEBUG5, "dbAccess:masterChanged - ends");
      }
      
      

      /**
       * Receives the cluster's convergence callbacks and drives the teardown and rebuild of the
       * master connection.
       */
      class	DsMasterConvergenceAdapter extends ConvergenceAdapter
      {
    	  public DsMasterConvergenceAdapter()
    	  {
    	  }

    	  public void convergenceStarted(ConvergenceEvent event)
    	  {
			if ( log.isEnabled( DEBUG ) )
				log.debug( DEBUG, "DbAccess:convergenceStarted");
			// The flag is cleared before teardown so getConnection and initDataSource stop using
			// the old master.
			m_bMasterOk = false;
			deInitDataSource();	//obsolute contents of database
    	  }

    	  /**
    	   * Resolves the master again with nMaxTries 2 and 1000 ms waits, so at most three
    	   * lookups, and does not register this listener again; it then rebuilds the DataSource.
    	   * masterChanged runs in finally in every case, so waiters are released whenever a master
    	   * was found.
    	   */
    	  public void convergenceCompleted(ConvergenceEvent event)  
    	  {
    		  try {
    			  if(log.isEnabled(DEBUG))
    				  log.debug(DEBUG, "dbAccess:convergenceCompleted");
    			  //re-resolve the master and reopen the datasource to it
    			  initClusterInfo( false, 2, 1000 );
    			  initDataSource();
    		  }
    		  catch( Exception ee)
    		  {
    			  if (log.isEnabled(DEBUG))
    				  log.debug(DEBUG, "dbAccess:convergenceCompleted:initClusterInfo/initDataSource gave an exception", ee);
    		  }
    		 finally{
    	    		  masterChanged();
    		  }
    	  }
    	  
    	  /**
    	   * Removal events change no state here.
    	   */
    	  public void convergenceRemoved(ConvergenceEvent event)
    	  {
    		if ( log.isEnabled( DEBUG ))
    			log.debug( DEBUG, "dbAccess:convergenceRemoved:called. ignoring it." );
    	  }
      }	//DsMasterConvergenceAdapter
}
