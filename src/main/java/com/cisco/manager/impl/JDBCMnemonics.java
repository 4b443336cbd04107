/*
 * Declares an empty interface with no constants or methods to implement.
 */
package com.cisco.manager.impl;

public interface JDBCMnemonics {

}
