package com.cisco.user.impl;

import com.cisco.user.UserException;

/**
 * Interface indicating that a dynamic capability is removable at run time
 */
interface Removable extends DynamicCapability {

  /**
   * Add data for the current user to the given stub
   *
   * @param stub the ccm stub to which the data is added
   *
   * @throws UserException if the data could not be added
   */
  public void add(CCMUserStubImpl stub) throws UserException;

}
