/*
 * Signals that the system payload type could not be determined. It is a UserException that also
 * implements WFNonDisplayableException, and its three constructors pass nothing, a reason, or a
 * reason and a cause straight to UserException.
 */
package com.cisco.user.impl;

import com.cisco.user.UserException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception generated when the system payload could not be found.
 */
public class NoSystemPayloadFoundException extends UserException
  implements WFNonDisplayableException {

  //Constructors
  public NoSystemPayloadFoundException() {
    super();
  }

  public NoSystemPayloadFoundException(String reason) {
    super(reason);
  }

  public NoSystemPayloadFoundException(String reason, Throwable throwable) {
    super(reason, throwable);
  }           
  
  /**
   * Fixed serialization version; changing it makes previously serialized instances unreadable.
   */
  static final long serialVersionUID = -2637263736437666666L;

}
