package com.cisco.user.impl;

import com.cisco.user.UserException;

/**
 * Indicates that instances of the implementing class
 * have a <code>populate</code>
 * method for populating the instance with data.
 */
interface Populatable {

  //
  // Methods
  //

  /**
   * Populate this instance by retrieving user data.
   *
   * @throws UserException if the data could not be retrieved
   */
  public void populate() throws UserException;

}
