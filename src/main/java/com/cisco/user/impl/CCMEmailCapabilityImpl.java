/*
 * Read-only email capability that reads the mailid of the active enduser row for this user through
 * AXL SQL. The value is cached on the user's stub, so populate skips the query when the stub was
 * already preloaded. refresh0 always queries again and refreshes that cache. Every read or write
 * of the stub's email happens while holding the stub's lock.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.EmailCapability;
import com.cisco.user.UserException;

class CCMEmailCapabilityImpl extends EmailCapability implements Populatable,
      Constants
{
  private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
  
  public CCMEmailCapabilityImpl()
  {
    super( "CCM Email Capability" );
  }
  
  /**
   * Public setter is deliberately empty; the address only comes from the database through
   * super.setAddress.
   */
  public void setAddress( String address ) {}
  
  private static AXLSQLQueryResult readData (
        CCMUserStubImpl stub, CCMUserManagerImpl mgr
      ) throws UserException
  {
    // The user id is quote-escaped before it is put into the SQL literal.
    String sql = "SELECT eu.mailid"
          + " FROM enduser AS eu"
          + " WHERE eu.tkuserprofile = 1 AND eu.status = 1 AND eu.userid = '"
          + CCMUserManagerImpl.escapeQuotes( stub.getUser().getId() )
          + '\'';
    
    return mgr.runAxlSqlQuery( sql );
  }
  
  private void fillData( AXLSQLQueryResult result )
  {
    super.setAddress( CCMUserManagerImpl.conditionalGetResult (
          result, "mailid"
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
      if ( stub.isEmailPreloaded() )
      {
        super.setAddress( stub.getEmail() );
      }
      else
      {
        AXLSQLQueryResult result = readData( stub, mgr );
        fillData( result );
        // Stores row 0 on the stub so later populate calls for this user take the cached branch.
        preLoad( stub, result, 0 );
      }
    }
  }
  
  /**
   * Takes a row index, so any row of a multi-row result can be cached on its stub.
   */
  public static void preLoad (
        CCMUserStubImpl stub, AXLSQLQueryResult result, int row
      )
  {
    synchronized ( stub )
    {
      stub.preloadEmail( CCMUserManagerImpl.conditionalGetResult (
            result, row, "mailid"
          )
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
      // The stub cache is updated before the capability's own field, both from the same fresh
      // query.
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
