/*
 * Read-only location capability that reads the building and site of the active enduser row through
 * AXL SQL. Both values are cached together on the user's stub, so populate skips the query when
 * that cache is already set. refresh0 always queries again and updates the cache before the
 * capability's own fields. All stub access happens under the stub's lock.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.LocationCapability;
import com.cisco.user.UserException;

class CCMLocationCapabilityImpl extends LocationCapability implements
      Populatable, Constants
{
  private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
  
  public CCMLocationCapabilityImpl()
  {
    super( "CCM Location Capability" );
  }
  
  /**
   * Both public setters are deliberately empty; values only come from the database through super.
   */
  public void setSite( String site ) {}
  public void setBuilding( String building ) {}
  
  private static AXLSQLQueryResult readData (
        CCMUserStubImpl stub, CCMUserManagerImpl mgr
      ) throws UserException
  {
    String sql = "SELECT eu.building, eu.site"
          + " FROM enduser AS eu"
          + " WHERE eu.tkuserprofile = 1"
          + " AND eu.status = 1"
          + " AND eu.userid = '"
          + CCMUserManagerImpl.escapeQuotes( stub.getUser().getId() )
          + '\'';
    
    return mgr.runAxlSqlQuery( sql );
  }
  
  private void fillData( AXLSQLQueryResult result )
  {
    super.setBuilding( CCMUserManagerImpl.conditionalGetResult (
          result, "building"
        )
      );
    
    super.setSite( CCMUserManagerImpl.conditionalGetResult (
          result, "site"
        )
      );
  }
  
  public void populate() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    synchronized ( stub )
    {
      // Building and site are always cached together, so one flag covers both.
      if ( stub.isLocationPreloaded() )
      {
        super.setBuilding( stub.getBuilding() );
        super.setSite( stub.getSite() );
      }
      else
      {
        AXLSQLQueryResult result = readData( stub, mgr );
        fillData( result );
        // Caches row 0 so later populate calls for this user skip the query.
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
      // The row index lets any row of a multi-row result be cached on its stub.
      stub.preloadLocation (
          CCMUserManagerImpl.conditionalGetResult( result, row, "building" ),
          CCMUserManagerImpl.conditionalGetResult( result, row, "site" )
        );
    }
  }

  @Override
  protected void refresh0() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    synchronized ( stub )
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      // Cache and capability fields are both set from the same fresh query.
      preLoad( stub, result, 0 );
      fillData( result );
    }
  }

  @Override
  protected void commit0() throws UserException
  {
    // Read-only capability; nothing to commit.
  }
}
