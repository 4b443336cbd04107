package com.cisco.contact.impl;

import com.cisco.log.LogMnemonics;

/**
 * The mnemonics of the contact manager's log catalog.
 */
public interface Mnemonics extends LogMnemonics {
}
