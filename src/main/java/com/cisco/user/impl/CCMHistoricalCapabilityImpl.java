/*
 * Historical reporting capability stored as bits of administratorlevel in crsuserclusterspecific,
 * one row per user and cluster. Bit 30 is the enabled flag and bits 28 to 29 hold the report map,
 * which is exposed shifted left by two into bits 30 to 31. Reads go through parseBitFields and
 * preLoad, which cache the bits, the flag and the map on the user's stub. writeData rebuilds
 * administratorlevel from that cache and updates the row, or inserts one if it is missing. Every
 * stub access is synchronized on the stub.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.HistoricalCapability;
import com.cisco.user.UserException;

class CCMHistoricalCapabilityImpl extends HistoricalCapability implements
      Removable, Mnemonics, Constants
{
  /**
   * Keeps only bits 30 and 31 of the shifted value, which are the two report map bits.
   */
  static final int HISTORICAL_MAP_MASK = 0xC0000000;
  
  /**
   * Bit 30 of administratorlevel, set when the user may run historical reports.
   */
  static final int HISTORICAL_CAPABILITY_MASK = 0x40000000;
  
  private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
  
  public CCMHistoricalCapabilityImpl()
  {
    super( "CRS Historical Capability" );
  }
  
  private static AXLSQLQueryResult readData (
        CCMUserStubImpl stub, CCMUserManagerImpl mgr
      ) throws UserException
  {
    String sql = "SELECT cs.administratorlevel"
           + " FROM enduser AS eu"
           + " INNER JOIN crsuserclusterspecific AS cs"
           + " ON cs.fkenduser = eu.pkid AND cs.clustername = '"
           + mgr.getClusterName() + '\''
           + " WHERE eu.tkuserprofile = " + "1"
           + " AND eu.status = 1"
           + " AND eu.userid = '"
           + CCMUserManagerImpl.escapeQuotes( stub.getUser().getId() )
           + '\'';
    
    return mgr.runAxlSqlQuery( sql );
  }
  
  private void fillData( AXLSQLQueryResult result ) throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
      int bits = stub.parseBitFields( result, 0 );
      
        boolean enabled = (bits & HISTORICAL_CAPABILITY_MASK) != 0;
        int reportMap = 0;

        if ( enabled )
        {
          // Example: stored bits 0x70000000 have bit 30 set, and shifting left by 2 then masking
          // gives a report map of 0xC0000000.
          reportMap = (bits << 2) & HISTORICAL_MAP_MASK;
        }
        else
        {
          reportMap = 0;
        }

        super.setReportMap( reportMap );
  }
  
  public void populate() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    synchronized ( stub )
    {
      // Uses the cached map without checking the enabled flag.
      if ( stub.isHistoricalReportMapPreloaded() )
      {
        super.setReportMap( stub.getHistoricalReportMap() );
      }
      else
      {
        AXLSQLQueryResult result = readData( stub, mgr );
        fillData( result );
        preLoad( stub, result, 0 );
      }
    }
  }

  public static void preLoad (
        CCMUserStubImpl stub, AXLSQLQueryResult result, int row
      )
  {
    synchronized ( stub )
    {
      int bits = stub.parseBitFields( result, row );

        boolean enabled = (bits & HISTORICAL_CAPABILITY_MASK) != 0;
        // Unlike fillData, the map is computed even when the flag is clear and cached with enabled
        // set to false.
        int reportMap = (bits << 2) & HISTORICAL_MAP_MASK;

        stub.preloadHistoricalReporting( enabled, reportMap );
        // Raw bits are cached so writeData can keep the other administratorlevel bits without a
        // new query.
        stub.preloadBitFields( bits );
    }
  }
  
  public static boolean exists (
        CCMUserStubImpl stub, CCMUserManagerImpl mgr
      ) throws UserException
  {
    synchronized ( stub )
    {
      // Queries only when nothing is cached yet; otherwise the cached flag gives the answer.
      if ( !stub.isHistoricalReportMapPreloaded() )
      {
        AXLSQLQueryResult result = readData( stub, mgr );
        preLoad( stub, result, 0 );
      }
      else
      {
        stub.resetBitFieldsCache();
      }
      
      return stub.isHistoricalCapabilityEnabled();
    }
  }
  
  protected void refresh0() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    synchronized ( stub )
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      preLoad( stub, result, 0 );
      
      // Checked after preLoad, so the stub cache reflects the database even when the exception is
      // thrown.
      if ( !stub.isHistoricalCapabilityEnabled() )
      {
        throw new CapabilityNotFoundException(
              "User cannot run historical reports: " + getUser().getId()
            );
      }
      
      fillData( result );
    }
  }
  
  /**
   * Returns false and writes nothing when the capability is already off; otherwise it clears the
   * flag and map on the stub and writes them back.
   */
  public static boolean remove ( CCMUserStubImpl stub, CCMUserManagerImpl mgr )
        throws UserException
  {
    synchronized ( stub )
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      preLoad( stub, result, 0 );

      if ( !stub.isHistoricalCapabilityEnabled() )
      {
        return false;
      }

      stub.preloadHistoricalReporting( false, 0 );
      writeData( stub, mgr );
      return true;
    }
  }
  
  /**
   * Sets the flag with this capability's current map and writes it, whatever the stored state was
   * before.
   */
  public void add ( CCMUserStubImpl stub ) throws UserException
  {
    synchronized ( stub )
    {
      int reportMap = super.getReportMap();
      stub.preloadHistoricalReporting( true, reportMap );
      writeData( stub, mgr );
    }
  }
  
  protected void commit0() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    synchronized ( stub )
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      // Queries again so the enabled check uses current data and not an older cached flag.
      preLoad( stub, result, 0 );
      
      if ( !stub.isHistoricalCapabilityEnabled() )
      {
        throw new CapabilityNotFoundException(
              "User cannot run historical reports: " + getUser().getId()
            );
      }
      
      int reportMap = super.getReportMap();
      stub.preloadHistoricalReporting( true, reportMap );
      writeData( stub, mgr );
    }
  }
  
  private static void writeData (
        CCMUserStubImpl stub, CCMUserManagerImpl mgr
      ) throws UserException
  {
    // Prefers the cached raw bits so the bits outside the flag and map are kept as they are
    // stored.
    int bits = 0;
    
    if ( stub.isBitFieldsPreloaded() )
    {
      bits = stub.getBitFields();
    }
    else
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      bits = stub.parseBitFields( result, 0 );
    }

      // Clear the capability flag and the stored report map bits.
      bits = bits & 0x8fffffff;

      if ( stub.isHistoricalCapabilityEnabled() )
      {
        // Example: map 0xC0000000 shifted right with >>> gives 0x30000000, and adding the flag
        // gives 0x70000000. An arithmetic >> would sign-extend to 0xF0000000 and set bit 31.
        bits |= stub.getHistoricalReportMap() >>> 2;
        bits |= HISTORICAL_CAPABILITY_MASK;
      }

    String sql = "UPDATE crsuserclusterspecific"
         + " SET administratorLevel = " + bits
         + " WHERE  fkenduser = '" + stub.getPkid() + '\''
         + " AND clustername = '" + mgr.getClusterName() + '\'';
    // Update first; a count of zero means this user has no row for this cluster yet.
    int rows = mgr.runAxlSqlUpdate( sql );
    
    if ( rows == 0 )
    {
      // Creates the missing row with the same bits.
      sql = "INSERT INTO crsuserclusterspecific"
          + " (fkenduser, clustername, administratorLevel) "
          + " VALUES ('" + stub.getPkid() + "', '" + mgr.getClusterName()
          + "', '" + bits + "')";
      
      mgr.runAxlSqlUpdate( sql );
    }
  }
}
