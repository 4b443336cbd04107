/*
 * Gathers mnemonic string constants, adding two expression keys to those inherited from
 * LogMnemonics and Constants.
 */
package com.cisco.expression.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

public interface Mnemonics extends LogMnemonics, Constants {

  static final String EXPR_UNSUPPORTED = "EXPR_UNSUPPORTED";

  static final String EXPR_NOT_LICENSED = "EXPR_NOT_LICENSED";

}
