package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Wrapper <code>ApplicationException</code> class for
 * <code>InterruptedExceptions</code> so they can be rethrown later.
 * 
 */
@SuppressWarnings("serial")
class AppInterruptedException extends ApplicationException implements WFNonDisplayableException
{
  /**
  * Constructor for a wrapped <code>ApplicationException</code> exception
  * 
  * @param e the interrupted exception to wrap
  */
  public AppInterruptedException( InterruptedException e )
  {
    // No message of its own; the InterruptedException is kept as the detail so it can be rethrown
    // unchanged.
    super( null, e );
  }
  
  /**
  * Rethrows the wrapped exception.
  * 
  * @exception InterruptedException
  */
  public void throwException()
    throws InterruptedException
  {
    // The cast holds because the only constructor stores an InterruptedException as the detail.
    throw (InterruptedException)this.detail;
  }
}
