/*
 * Holds the log package's message mnemonics; it declares no members.
 */
package com.cisco.database.log;

public interface Mnemonics {
}
