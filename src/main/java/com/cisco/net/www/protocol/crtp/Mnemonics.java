/*
 * Mnemonic keys for the two crtp log definitions, each value equal to its constant's name.
 */
package com.cisco.net.www.protocol.crtp;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

public interface Mnemonics extends LogMnemonics, Constants
{
    
    
    public static final String CRTP_INTERCEPT_ERROR = "CRTP_INTERCEPT_ERROR";
    public static final String CRTP_SERVLET_ERROR = "CRTP_SERVLET_ERROR";
    
}
