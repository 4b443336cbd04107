/*
 * Declares DiskCheckerThread as an empty class with no fields or methods.
 */
package com.cisco.dbpurge.impl;

public class DiskCheckerThread {
}
