/*
 * Declares as constants the mnemonics that LogCatalog uses as keys for fourteen of its
 * definitions. Each value is spelled the same as its constant's name, and every constant here is
 * referenced by a catalog entry.
 */
package com.cisco.socket.impl;

import com.cisco.log.LogMnemonics;

/**
 * List of the log mnemonics used in the com.cisco.socket package.
 */
public interface Mnemonics extends LogMnemonics {

  // Mnemonics declaration must match LogCatalog declaration
  
  public static final String ALLOCATOR_CREATED = "ALLOCATOR_CREATED";
  public static final String ALLOCATOR_DISPOSED = "ALLOCATOR_DISPOSED";
  public static final String SOCKET_CREATED = "SOCKET_CREATED";
  public static final String SOCKET_DISPOSED = "SOCKET_DISPOSED";
  public static final String SOCKET_ALLOCATED = "SOCKET_ALLOCATED";
  public static final String SOCKET_RELEASED = "SOCKET_RELEASED";
  public static final String REQUEST_SOCKET = "REQUEST_SOCKET";
  public static final String REQUEST_FAILED = "REQUEST_FAILED";
  public static final String REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
  public static final String REQUEST_DONE = "REQUEST_DONE";
  /**
   * Adding a constant here without a matching catalog entry leaves a mnemonic with no definition,
   * and removing one breaks the catalog's reference to it.
   */
  public static final String REQUEST_BLOCKED = "REQUEST_BLOCKED";
  public static final String REQUEST_BLOCKED_DONE = "REQUEST_BLOCKED_DONE";
  public static final String REQUEST_DISCARDED = "REQUEST_DISCARDED";
  public static final String MISSING_RESOURCE = "MISSING_RESOURCE";

}
