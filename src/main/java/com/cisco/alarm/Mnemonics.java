package com.cisco.alarm;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/** Mnemonic keys for the alarm messages.
 */
public interface Mnemonics extends LogMnemonics, Constants
{
	
}
