/*
 * Names the grammar manager's error mnemonics as String constants whose values equal their own
 * names. LogCatalog uses each one as the key of a log definition.
 */
package com.cisco.grammar.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

public interface Mnemonics extends LogMnemonics, Constants
{
   /**
    * Changing a value changes the key handed to the matching LogDefinition, not just the
    * constant's text.
    */
   final static String GRAMMAR_FILE_SUPPORT_FAILURE = "GRAMMAR_FILE_SUPPORT_FAILURE";
   final static String SYSGRAMMAR_FILE_SUPPORT_FAILURE = "SYSGRAMMAR_FILE_SUPPORT_FAILURE";
   final static String INVALID_USER_DIR = "INVALID_USER_DIR";
   final static String INVALID_SYSTEM_DIR = "INVALID_SYSTEM_DIR";
   final static String UNDEFINED_NAME_GRAMMAR = "UNDEFINED_NAME_GRAMMAR";
   final static String UNABLE_LOAD_GRAMMAR = "UNABLE_LOAD_GRAMMAR";
   final static String UNABLE_PARSE_GRAMMAR = "UNABLE_PARSE_GRAMMAR";
   final static String UNSUPPORTED_GRAMMAR = "UNSUPPORTED_GRAMMAR";
   final static String UNSUPPORTED_CONVERSION = "UNSUPPORTED_CONVERSION";
   final static String GRAMMAR_PARSING_ERROR = "GRAMMAR_PARSING_ERROR";
   final static String GRAMMAR_LEXICAL_ERROR = "GRAMMAR_LEXICAL_ERROR";
   final static String WEBSERVICES_ERROR = "WEBSERVICES_ERROR";

}
