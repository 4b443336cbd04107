/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cisco.manager.impl;

public class JDBCLogHelper {

}
