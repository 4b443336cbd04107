package com.cisco.file.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ComponentAdapter;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.DatastoreComponent;
import com.cisco.file.FileException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.UserPrompt;
import com.cisco.timezone.ClusterTimeZone;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DbManager implements FileManagerConstants, LogLevels, Mnemonics {

    /**
     * Maps a db name to its DbAccess; the concurrent map allows lookups from several threads
     * without outside locking.
     */
    private Map<String, DbAccess> hmDbNameToDbAccess = new ConcurrentHashMap<String, DbAccess>(5);
	
	private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl(); 

	Log  log = FileManagerImpl.log;
	  
    // Cached repository statistics; check isValid() before using its contents.
    private RepositoryStatisticsRecord m_RepStatisticsRec = new RepositoryStatisticsRecord();

	

	long getTotalSpace(Class<?> clazz)
        throws FileException {
	
        // The record is refreshed first, so the value returned is current rather than the zero
        // from construction.
        populateRepositoryStatRec(clazz);

        return m_RepStatisticsRec.getTotalSpace();
	                                   
    }
	
	
	public boolean isMasterChanged(Class<?> clazz) throws DbManagerException {
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5,":DbMgr:isMasterChanged:for db"+clazz.getName());
		}

		DbObject dbObject =  null;

		dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
		// A class with no registered db object is an error rather than a false result.
		if (null == dbObject) {
			if (log.isEnabled(DEBUG)){
					log.debug(DEBUG,":DbMgr:isMasterChanged:dbObject not available for class:"+clazz.getName());
			}
			throw new DbManagerException("isMasterChanged:class"+clazz.getName()+"couldnt get dbObject");
		}
		
		DbAccess dbAccess = hmDbNameToDbAccess.get(dbObject.getDbName());
		// A db name with no DbAccess entry throws; true is the only value ever returned.
		if (dbAccess != null) {
			
			//Call isMaster changed.
			dbAccess.isMasterChanged();
			
			if (log.isEnabled(XDEBUG5)) {
				log.debug(XDEBUG5,":DbMgr:isMasterChanged:for db"+clazz.getName()+" done");
			}
			
			return true;
		} else {
			throw new DbManagerException("isMasterChanged:class"+clazz.getName()+"dbAcces found to be null");
		}
	}	                                   
							   
							   
							   
							   
    /* Parse the input string and concatenate resulting tokens
     * Input
     *		sPath - contains the path in string.
     * Output
     *		sResult contains the string from which all the tokenized
     *		values are striped.
     * Input: 
     *		sPath		= binmgmt//cfg/hello//fileManager.cfg
     *		sToken		= /
     * Output
     * 		Result		= binmgmtcfghellofileManager.cfg
     */                          
	private String parseAndConcatenatePath(String sPath, String sToken) {
		
		String sResult = "";
		StringTokenizer st = new StringTokenizer(sPath, sToken);
		
		int i = 0;
		if (log.isEnabled(XDEBUG5)){
			log.debug(XDEBUG5,":DbMgrImp:parseAndConcatenatePath" + sPath);
		}
		// Consecutive separators yield no empty tokens, so "a//b" becomes "ab", and an empty path
		// gives an empty result.
		while (st.hasMoreTokens()) {
			
			sResult += st.nextToken();
			i++;
		}
		
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5, "parseAndConcatenatePath:" + "Result" + " = " + sResult);
		}
		return sResult;
	}



	/*
     * Generates a message digest from the supplied string using the MD5 algorithm
     *	    
     * Input
	 *		sPath = relative file path from repository root	
     *	    
     * Returns
     *      hexstring		= get hex string of 128 bit digest
     */
    String GenerateMessageDigest(String sPath) {
    
		boolean bDigestSucc = false;
		byte[] digest = null;
		StringBuffer hexString = new StringBuffer(32);
	
		try {
			
			// Separators are dropped before hashing, so "a/bc" and "ab/c" both reduce to "abc" and
			// share a digest.
			String sConcatenatedPath = parseAndConcatenatePath(sPath, java.io.File.separator);
			
			// Create a message digest object with MD5 algorithm
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			
			// Reset the digest for the given byte
			algorithm.reset();

			// Use the algorithm to get the byte from the string
			// step 1:
			// complete the string; convert into characters, then to bytes.
			algorithm.update(sConcatenatedPath.toUpperCase().getBytes()); // complete the byte
			// step 2:
			// implement the algorithm; get the digest of the string.
			digest = algorithm.digest();	// get the 128 bit digest of the string

			// Print the digest in Hexadecimal
			// step 1:
			// strips of sign; converts it to unsigned
			for (int i = 0; i < digest.length; i++) {
			    // Each byte gives one or two hex digits, because toHexString drops the leading
			    // zero, so the result can be shorter than 32 characters; 0x0A and 0xA0 both
			    // contribute "a", so distinct digests can yield the same string.
			    hexString.append(Integer.toHexString(0xFF & digest[i]));
			} // get the hex value of digest array

			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG, sConcatenatedPath.toUpperCase() + "'s" + " digest = " + hexString.toString());
			}
			
			bDigestSucc = true;
			
		} catch (NoSuchAlgorithmException e){
			if (log.isEnabled(DEBUG)){
				log.debug(DEBUG, "MD5 algorithm not supported", e);
			}
			bDigestSucc = false;
		}
		
		if (bDigestSucc) {
			return hexString.toString();
		}
		else {
			// An empty string is returned only when MD5 is unavailable; callers see no exception.
			return "";
		}
    } // end of GenerateMessageDigest	 
 
 
 
/**
 * Caches repository space figures and the count of "CRS Repository Datastore" components, and
 * decides when the cached figures are stale.
 */
class RepositoryStatisticsRecord {
       
      
	    
	    private long m_lUsedSpace;
	    private long m_lFreeSpace;
	    private long m_lTotalSpace;
	    private Timestamp  m_tsLastUpdated;
		private Timestamp  m_tsLastReplnSync;
		
		private int m_nRDSComponentCount;
		private boolean m_bValid;
		
	   RepositoryStatisticsRecord() {
		
	        m_bValid = false;
			m_lUsedSpace = 0;
			m_lFreeSpace = 0;
			m_lTotalSpace = 0;
			m_tsLastUpdated = new Timestamp(System.currentTimeMillis());
			m_tsLastReplnSync = null;
			m_nRDSComponentCount = 0;
			//enumerate repository datastores that are in service as soon as possible
			updateRDSCount();

	    }
	 
		
		public void updateRDSCount() {
			try {
				Cluster cluster = null;
				cluster = Cluster.getCluster();  
				Iterator it = null;
				it = cluster.getComponents("CRS Repository Datastore");
				DatastoreComponent dscomp = null;
				// recount from scratch on every update
				m_nRDSComponentCount = 0;
				while(it.hasNext()) {
                       dscomp = (DatastoreComponent) it.next();
                       m_nRDSComponentCount++;
                }
				
				// A listener goes only on the last datastore that was iterated; a new adapter is
				// added on every call, including calls made by the listener itself.
				if ((m_nRDSComponentCount > 0) && (dscomp != null)){
						dscomp.addComponentListener(new RDSComponentAdapter());
				}
			
			}catch (Exception e){
				if (log.isEnabled(LogLevels.DEBUG)) {
					log.debug("RepositoryStatisticsRecord:init failed", e);
				}
			}
		
		}
		
		
		private int getRDSComponentCount() {
			
			return m_nRDSComponentCount;
			
		}
		
		
        //get the used space of repository datastore within the repository    
        public long getUsedSpace() {
	
                if (log.isEnabled(LogLevels.DEBUG)){
                       	log.debug("getUsedSpace:" + "m_lUsedSpace" +" in bytes:" + m_lUsedSpace);
			}
		
	            return m_lUsedSpace;
        }

	    //get the free space of the repository
        public long getFreeSpace() {
	
	             if (log.isEnabled(LogLevels.DEBUG)){
                       	log.debug("getFreeSpace:" + "m_lFreeSpace" + ":" + m_lFreeSpace);
				}
	    
	    
		        return m_lFreeSpace;
        }

		
		//get the total space of the repository
        public long getTotalSpace() {

         if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("getTotalSpace:" + "m_lTotalSpace" + ":" + m_lTotalSpace);
        		}

       		     return m_lTotalSpace;
        } 
		
		//get the last update of repository statistics
        public  synchronized Timestamp getLastUpdate() {

             if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("getLastUpdate:" + "the time last updated" + ":" + m_tsLastUpdated.toString());
         		}
					return m_tsLastUpdated;
       }
        
		// set the used space avail in the repository
		 public void setUsedSpace(long lUsedSpace) {
         
         		 m_lUsedSpace = lUsedSpace; 
         
			if (log.isEnabled(LogLevels.DEBUG)) {
                     	log.debug("RepositoryStatisticsRecord:"+"setUsedSpace" + ":" + m_lUsedSpace);
       		}
        
       }
       
	   	//set the free space avail in the repository
		 public void setFreeSpace(long lFreeSpace) {
			
					 m_lFreeSpace = lFreeSpace;
                        
			if (log.isEnabled(LogLevels.DEBUG)) {
                      	log.debug("RepositoryStatisticsRecord:"+"setFreeSpace" + ":" + m_lFreeSpace);
                        }
       }
  
	    	//set the total space avail in the repository
        public void setTotalSpace(long lTotalSpace) {
			
					 m_lTotalSpace = lTotalSpace;
                         
			if (log.isEnabled(LogLevels.DEBUG)) {
                      	log.debug("RepositoryStatisticsRecord:"+"setTotalSpace" + ":" + m_lTotalSpace);
                       }
        }
	    
		public synchronized void setLastUpdate(Timestamp tsUpdate) {
			
					 m_tsLastUpdated = tsUpdate;
                         
			if (log.isEnabled(LogLevels.DEBUG)) {
                         	log.debug("RepositoryStatisticsRecord:"+"setLastUpdate" + ":" + m_tsLastUpdated.toString());
        			}
      }
		
		
		
		
		public synchronized void updateValidStatus(boolean bValid) {
			
			m_bValid = bValid;
			
		
		}
		
		
		
		
		//isVaild - check for validity for given statistics record
		//For MADM the record Last update time is checked with current time and
		//validity is invalidated after 30 seconds
		//for non-MADM Configuration it is valid when updateValidStatus set it to true
		public synchronized boolean isValid() {
			
			
            if( (m_bValid) &&  ("MADM".equals(Log.getDefaultFacility())) ) {
				Timestamp tsCurrent = new Timestamp(System.currentTimeMillis());
				
				// The cache expires 30000 ms after the last update, and only under the MADM
				// facility; elsewhere validity changes only through updateValidStatus.
				if ( (tsCurrent.getTime() - getLastUpdate().getTime()) > 30000) {
					if (log.isEnabled(LogLevels.XDEBUG5)) {
						log.debug(LogLevels.XDEBUG5, ">30secs invalidate repository statistics cache");
					}
					// Expiry clears the flag permanently, so a later isValid stays false until
					// updateValidStatus sets it again.
					m_bValid = false;
				}
			
			}
			
			return m_bValid;
		}          
		
		
		boolean isReplLastSyncTimeStampUpdated() {
			boolean bResult = false; 
			
			Statement st = null; 
			Connection con = null; 
			ResultSet rs = null;
			try {
				// With zero or one datastore there is no replication to compare against, so false
				// is returned without touching the database.
				if (getRDSComponentCount() <= 1) {  
					if (log.isEnabled(LogLevels.XDEBUG5)) {
							log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated: number of RDS are 0 or 1");              
					}

					//since we are not yet changed to our bool variable returning false
					return bResult;
				}
				 
				con = getConnection(UserPrompt.class);
			   
				if (null != con) {
					st = con.createStatement();
					if (null != st) {
						rs = st.executeQuery("Select DateSynched from LatestSynchedTime");
						boolean bResultGot = false;
						// If several rows come back, the timestamp from the last row wins.
						while (rs.next()) {
							bResultGot = true;
							m_tsLastReplnSync = rs.getTimestamp(1);
							if (log.isEnabled(LogLevels.XDEBUG5)) {
									log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated:could get the last sync timestamp ");
							}
				
						} // while
						
						// bResultGot guards against a null m_tsLastReplnSync when the query
						// returns no rows; true means replication synced after the statistics were
						// last refreshed.
						if ( (bResultGot) &&
							(m_tsLastReplnSync.after(m_tsLastUpdated)) ) { //lastsync timestamp got changed

							if (log.isEnabled(LogLevels.XDEBUG5)) {
									log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated:lastSynctimestamp got changed");
							}
							
							bResult = true;
							
						}
					}
				}
		   
			}  catch (SQLException e) {
			// Trace this exception
				
				traceSQLException("isReplLastSynchedTimeUpated", e);
				log.log("LAST_SYNC_TIME_CHECK_FAILED", new Object[]{e});
			}catch (Exception e) {
			log.log("LAST_SYNC_TIME_CHECK_FAILED", new Object[]{e});
			}finally {
			// Close all the database resources
				closeDbResources("isReplyLastSynchedTimeUpdated",rs, st, con);
			}  
			
			if (log.isEnabled(LogLevels.XDEBUG5)) {
					log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated:returned:"+bResult);
			}
			
			return bResult;	
			
		}
		
		
       public void log() {
                 
                 if (log.isEnabled(LogLevels.DEBUG)) {
                       	log.debug("RepositoryStatisticsRecord_begin:lastUpdated:" + m_tsLastUpdated.toString());
                       	log.debug("FreeSpace:" + m_lFreeSpace);
                       	log.debug("UsedSpace:" + m_lUsedSpace);
                       	log.debug("TotalSpace:" + m_lTotalSpace);
                       	log.debug("Record Valid:" + m_bValid);
                       	log.debug("RepositoryStatisticsRecord_end");
                }
       }
  };
  
  
  /**
   * Recounts datastores whenever a watched component is enabled or disabled, so the replication
   * check uses a current count.
   */
  class RDSComponentAdapter  extends ComponentAdapter  {
     
		public void componentDisabled(ComponentEvent event) {
			if (log.isEnabled(LogLevels.XDEBUG5)) {
					log.debug(LogLevels.XDEBUG5, "ComponentDisabled:");
                                        
            }
           m_RepStatisticsRec.updateRDSCount();
            
        
        }
                        
        public void componentEnabled(ComponentEvent event)  {
			m_RepStatisticsRec.updateRDSCount();
                        
        
        }
  }
  
  

/**
 * Convert Local time to GMT
 * @param date java.util.Date date to be converted
 * @return java.sql.Date  converted date 
 */
 Date getGMT(java.util.Date date){
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:getGMT for date:" + date);}
    TimeZone tz   = TimeZone.getDefault();
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:geGMT input date is" + date);}
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:getGMT - local time zone is" + tz.getDisplayName());}
    // Convert to GMT
    Date gmtDate = new Date( date.getTime() - tz.getRawOffset());
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:getGMT - converted to GMT " + new Timestamp(gmtDate.getTime()));}
    // During daylight time the DST savings are removed too, but only if the shifted instant is
    // still inside daylight time, so instants near a transition keep the standard-only result.
    if (tz.inDaylightTime(gmtDate)){
        Date dstDate = new Date( gmtDate.getTime() - tz.getDSTSavings());
        if (tz.inDaylightTime(dstDate)) {
            gmtDate = dstDate;
        }
    }
    return gmtDate;
}

     Date getPrimaryTimeZoneDate(long time) {
    		ClusterTimeZone ctz = new ClusterTimeZone();
	        TimeZone tz = ctz.getPrimaryTimezone();
	        // This is the reverse of getGMT: offsets are added, turning a UTC instant into
	        // wall-clock time in the cluster's primary zone; example: 10:00 UTC in a UTC+2 zone
	        // becomes 12:00.
	        Date ptzDate = new Date(time + tz.getRawOffset());
	        // DST savings are added only when both the standard-shifted and the DST-shifted
	        // instants fall inside daylight time.
	        if (tz.inDaylightTime(ptzDate)){
	            Date dstDate = new Date(ptzDate.getTime() + tz.getDSTSavings());
	            if (tz.inDaylightTime(dstDate)){
	                ptzDate = dstDate;
	            }
	        }	
	        return ptzDate;
	 }
   	            
    
   
}
