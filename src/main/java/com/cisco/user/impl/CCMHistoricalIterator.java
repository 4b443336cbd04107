/*
 * Wraps another UserIterator and returns only users whose stub reports historical capability
 * enabled. hasNext reads ahead in the inner iterator until it finds a qualifying user and holds
 * that user. next returns the held user and clears the slot.
 */
package com.cisco.user.impl;

import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;

import java.util.NoSuchElementException;

class CCMHistoricalIterator implements UserIterator
{
  private CCMUserManagerImpl mgr     = null;
  
  private UserIterator       iter    = null;
  
  private User               nextUser = null;

  private CCMHistoricalIterator()
  {
    throw new IllegalStateException( "Cannot use default ctor" );
  }
  
  public CCMHistoricalIterator (
        UserIterator iter,
        CCMUserManagerImpl mgr
      )
  {
    this.mgr = mgr;
    this.iter = iter;
  }
  
  public boolean hasNext() throws UserException
  {
    // May read several users from the inner iterator in one call, skipping the ones without the
    // capability.
    while ( nextUser == null && iter.hasNext() )
    {
      User user = (User) iter.next();
      CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(user);
      
      if ( stub.isHistoricalCapabilityEnabled() )
      {
        nextUser = user;
      }
    }
    
    return nextUser != null;
  }
  
  public Object next() throws NoSuchElementException
  {
    try
    {
      if ( !hasNext() )
      {
        throw new NoSuchElementException( "No more users." );
      }
    }
    catch ( UserException ex )
    {
      // next cannot throw the checked UserException, so a failure inside hasNext comes out as the
      // unchecked com.cisco.util.NoSuchElementException with the cause kept.
      throw new com.cisco.util.NoSuchElementException ( "No more users. ", ex );
    }
    
    User user = nextUser;
    // Cleared so the next hasNext call reads ahead again.
    nextUser = null;
    
    return user;
  }
}
