/*
 * Declares the string mnemonics that JCUPLogCatalog uses as keys for its log definitions, each
 * constant's value spelling its own name.
 */
package com.cisco.expression.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Expression mnemonics interface.
 * <P>
 *
 */
public interface JCUPMnemonics extends LogMnemonics, Constants { // suppress warnings checkstyle:line InterfaceIsType

   // Mnemonics
   String TOKEN_SCANNED = "TOKEN_SCANNED";
   /**
    * Each mnemonic declared here is used by exactly one LogDefinition in
    * JCUPLogCatalog.getContents, in the same order as declared.
    */
   String TOKEN_SCANNED_AHEAD = "TOKEN_SCANNED_AHEAD";
   String TOKEN_POPPED = "TOKEN_POPPED";
   String TOKEN_PUSHED = "TOKEN_PUSHED";
   String EMPTY_EXPR = "EMPTY_EXPR";
   String EXPR_PARSED = "EXPR_PARSED";
   String EXPR_FAILURE = "EXPR_FAILURE";
   String SUBEXPR_PARSED = "SUBEXPR_PARSED";
   String SUBEXPR_FAILURE = "SUBEXPR_FAILURE";
   String PARSER_ERROR = "PARSER_ERROR";
   String PARSER_FATAL_ERROR = "PARSER_FATAL_ERROR";
   String SYNTAX_ERROR = "SYNTAX_ERROR";
   String UNRECOVERED_SYNTAX_ERROR = "UNRECOVERED_SYNTAX_ERROR";
   String REDUCING_EXPR = "REDUCING_EXPR";
   String EXPR_REDUCED = "EXPR_REDUCED";
   String TOKEN_SHIFTED = "TOKEN_SHIFTED";
   String MALFORMED_CLASS = "MALFORMED_CLASS";
   String MALFORMED_ID = "MALFORMED_ID";
   String CLASS_FAILURE = "CLASS_FAILURE";
   /**
    * EXPR_UNSUPPORTED and EXPR_NOT_LICENSED share one parameter list in the catalog, so they
    * differ only by mnemonic and message text.
    */
   String EXPR_UNSUPPORTED = "EXPR_UNSUPPORTED";
   String EXPR_NOT_LICENSED = "EXPR_NOT_LICENSED";
}
