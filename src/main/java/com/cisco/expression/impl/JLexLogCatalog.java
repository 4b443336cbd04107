/*
 * Defines the log messages a lexical scanner reports: comment boundaries, scanned, unsupported or
 * unlicensed tokens, sub-parsing of a buffer, invalid input characters and malformed literals such
 * as numbers, dates, times, locales, timezones, Unicode escapes and binary strings. Each message
 * is keyed by a mnemonic from JLexMnemonics. The public parameter constants are the shared
 * vocabulary for token fields, and JCUPLogCatalog reuses seven of them by reference so parser
 * messages carry the same keys. getContents builds each definition with a severity, a title, an
 * action note, an explanation and an ordered parameter list. The constructor fixes the catalog
 * name LIB_JLEX and Locale.US around a caller-chosen facility, and being abstract the class is
 * instantiated only through a subclass.
 */
package com.cisco.expression.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * JLex log catalog implementation.
 * <P>
 *
 */
public abstract class JLexLogCatalog extends ListLogCatalog implements Constants, JLexMnemonics { // suppress warnings checkstyle:line LineLength

   // Parameters
   public static final LogParameter INSTANCE = new LogParameter("instance", "Instance", "String", "Scanner/parser instance identification number");
   /**
    * Keys use a dotted lowercase form such as token.id, and the third argument gives the value
    * type. It is String for id, text and value, and Int for line, column, number and nested level.
    */
   public static final LogParameter TOKEN_ID = new LogParameter("token.id", "Id", "String", "Token id");
   public static final LogParameter TOKEN_TEXT = new LogParameter("token.text", "Token", "String", "Token");
   /**
    * Every definition in getContents carries TOKEN_TEXT, TOKEN_LINE and TOKEN_COL, so each scanner
    * message ties the matched text to a position. TOKEN_ID is left out only by the comment
    * entries, INVALID_CHAR_INPUT and SCANNING_ERROR.
    */
   public static final LogParameter TOKEN_LINE = new LogParameter("token.line", "Line", "Int", "Token line");
   public static final LogParameter TOKEN_COL = new LogParameter("token.col", "Column", "Int", "Token column");
   /**
    * In this catalog TOKEN_VALUE appears only in TOKEN_SCANNED, while JCUPLogCatalog attaches it
    * to all four of its token traces.
    */
   public static final LogParameter TOKEN_VALUE = new LogParameter("token.value", "Value", "String", "Token value");
   /**
    * JCUPLogCatalog aliases TOKEN_NUM and attaches it to its own TOKEN_SCANNED entry.
    */
   public static final LogParameter TOKEN_NUM = new LogParameter("token.num", "Token number", "Int", "Token number");
   /**
    * NESTED_LEVEL is carried only by the nested-comment start and end entries, placed right after
    * INSTANCE. JCUPLogCatalog does not alias it.
    */
   public static final LogParameter NESTED_LEVEL = new LogParameter("nested.level", "Nested level", "Int", "Nested level");

   // Messages
   protected LogDefinition[] getContents() { // suppress warnings checkstyle:line StringLiteralsDuplicates
      // Each call builds a fresh array with INSTANCE first in every entry. The six
      // comment-boundary messages are XDEBUG and all others DEBUG, including TOKEN_SCANNED, which
      // the parser catalog logs at XDEBUG. Entries for literal text (date, time, the integer and
      // floating kinds, locale, timezone) end with LogParameter.EXCEPTION_REASON, while the
      // Unicode, escape, hexadecimal and binary-string entries do not. By the binary-string
      // explanation, each byte takes two hex digits, so A1F, with three digits, leaves one byte a
      // digit short. SCANNING_ERROR places its inline error parameter before the token fields
      // rather than after them.
      return new LogDefinition[] {
         new LogDefinition(START_OF_COMMENTS, XDEBUG, "Start of comments", "No actions needed", "The start of comments was detected", new LogParameter[] { INSTANCE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(START_OF_NESTED_COMMENTS, XDEBUG, "Start of nested comments", "No actions needed", "The start of nested comments was detected", new LogParameter[] { INSTANCE, NESTED_LEVEL, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(START_OF_LINE_COMMENT, XDEBUG, "Start of line comment", "No actions needed", "The start of a line comment was detected", new LogParameter[] { INSTANCE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(END_OF_COMMENTS, XDEBUG, "End of comments", "No actions needed", "The end of comments was detected", new LogParameter[] { INSTANCE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(END_OF_NESTED_COMMENTS, XDEBUG, "End of nested comments", "No actions needed", "The end of nested comments was detected", new LogParameter[] { INSTANCE, NESTED_LEVEL, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(END_OF_LINE_COMMENT, XDEBUG, "End of line comment", "No actions needed", "The end of a line comment was detected", new LogParameter[] { INSTANCE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_SCANNED, DEBUG, "Token scanned", "No actions needed", "The specified token was scanned", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, TOKEN_VALUE }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_NOT_LICENSED, DEBUG, "Token not licensed", "No actions needed", "The specified token is not licensed", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_UNSUPPORTED, DEBUG, "Token unsupported", "No actions needed", "The specified token is unsupported", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(SUBPARSING, DEBUG, "Sub-parsing buffer", "No actions needed", "Attempting to sub-parse the specified buffer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("buffer", "Buffer", "String", "Buffer content") }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_UNTERMINATED, DEBUG, "Token unterminated", "No actions needed", "The specified token is unterminated", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_UNICODE_CHAR, DEBUG, "Malformed unicode character", "No actions needed", "The specified sequence of characters represents a malformed unicode character", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("unicode", "Unicode", "String", "Unicode sequence") }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(UNTERMINATED_ESCAPE_SEQUENCE, DEBUG, "Un-terminated escape sequence", "No actions needed", "The specified escape sequence is not properly terminated", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("escape", "Escape", "String", "Escape sequence") }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(INVALID_HEXADECIMAL_CHAR, DEBUG, "Invalid hexadecimal character", "No actions needed", "The specified character does not represent a valid hexadecimal character; expecting: one of 0123456789ABCDEFabcdef", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("char", "Character", "String", "Character") }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_BINARY_STRING, DEBUG, "Malformed binary string", "No actions needed", "The specified binary string is missing one hexadecimal character;  each bytes of a binary string must be defined using 2 hexadecimal characters", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_DATE, DEBUG, "Malformed date", "No actions needed", "The specified sequence of characters represents a malformed date", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("date", "Date", "String", "Date sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_TIME, DEBUG, "Malformed time", "No actions needed", "The specified sequence of characters represents a malformed time", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("time", "Time", "String", "Time sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_LONG, DEBUG, "Malformed long integer", "No actions needed", "The specified sequence of characters represents a malformed long integer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("long", "Long", "String", "Long integer sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_INT, DEBUG, "Malformed integer", "No actions needed", "The specified sequence of characters represents a malformed integer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("int", "Integer", "String", "Integer sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_BIGINT, DEBUG, "Malformed big integer", "No actions needed", "The specified sequence of characters represents a malformed big integer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("big.int", "Big integer", "String", "Big integer sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_LONG, DEBUG, "Malformed long integer", "No actions needed", "The specified sequence of characters represents a malformed long integer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("long", "Long", "String", "Long integer sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_INT, DEBUG, "Malformed integer", "No actions needed", "The specified sequence of characters represents a malformed integer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("int", "Integer", "String", "Integer sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_BIGINT, DEBUG, "Malformed big integer", "No actions needed", "The specified sequence of characters represents a malformed big integer", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("big.int", "Big integer", "String", "Big integer sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_DOUBLE, DEBUG, "Malformed double", "No actions needed", "The specified sequence of characters represents a malformed double", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("double", "Double", "String", "Double sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_FLOAT, DEBUG, "Malformed float", "No actions needed", "The specified sequence of characters represents a malformed float", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("float", "Float", "String", "Float sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_BIGFLOAT, DEBUG, "Malformed big float", "No actions needed", "The specified sequence of characters represents a malformed big float", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("big.float", "Big float", "String", "Big float sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_LOCALE, DEBUG, "Malformed locale", "No actions needed", "The specified sequence of characters represents a malformed locale", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("locale", "Locale", "String", "Locale sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_TIMEZONE, DEBUG, "Malformed timezone", "No actions needed", "The specified sequence of characters represents a malformed timezone", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, new LogParameter("timezone", "TimeZone", "String", "TimeZone sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(INVALID_CHAR_INPUT, DEBUG, "Invalid character input", "No actions needed", "The specified invalid character was detected while scanning", new LogParameter[] { INSTANCE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(SCANNING_ERROR, DEBUG, "Scanning error", "No actions needed", "The specified error occured while scanning", new LogParameter[] { INSTANCE, new LogParameter("error", "Error", "String", "Error"), TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }) // suppress warnings checkstyle:line LineLength
      };
   }

   /**
    * The constructor is public but callable only from a subclass since the class is abstract. The
    * caller supplies the facility, and the catalog name and locale are fixed.
    */
   public JLexLogCatalog(String facility) {
      // LIB_JLEX differs from the LIB_JCUP that JCUPLogCatalog passes with the same locale. The
      // message texts in getContents are English, matching Locale.US.
      super(facility, "LIB_JLEX", Locale.US);
   }
}
