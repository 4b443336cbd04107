/*
 * Defines the log messages a parser reports while it scans, pushes back and shifts tokens, reduces
 * productions and parses expressions or sub-expressions, each keyed by a mnemonic from
 * JCUPMnemonics. The parameter constants name the values attached to those messages, and the
 * token-related ones are the very objects JLexLogCatalog declares, so scanner and parser messages
 * carry the same token keys. getContents pairs each mnemonic with a severity, a short title, an
 * action note, a longer explanation and an ordered parameter list. The constructor binds the
 * catalog to a caller-chosen facility, the name LIB_JCUP and Locale.US, and because the class is
 * abstract only a subclass can be instantiated.
 */
package com.cisco.expression.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * JCUP log catalog implementation.
 * <P>
 *
 */
public abstract class JCUPLogCatalog extends ListLogCatalog implements Constants, JCUPMnemonics { // suppress warnings checkstyle:line LineLength

   // Parameters
   public static final LogParameter INSTANCE = JLexLogCatalog.INSTANCE;
   /**
    * The seven fields from INSTANCE through TOKEN_VALUE alias JLexLogCatalog's constants instead
    * of building new ones, so the keys token.id, token.text and the rest are identical in both
    * catalogs. Reading JLexLogCatalog's static fields here makes Java initialize that class first,
    * so these aliases are never null when this class's initializer finishes.
    */
   public static final LogParameter TOKEN_ID = JLexLogCatalog.TOKEN_ID;
   public static final LogParameter TOKEN_TEXT = JLexLogCatalog.TOKEN_TEXT;
   public static final LogParameter TOKEN_LINE = JLexLogCatalog.TOKEN_LINE;
   public static final LogParameter TOKEN_COL = JLexLogCatalog.TOKEN_COL;
   /**
    * TOKEN_NUM is attached only to this catalog's TOKEN_SCANNED entry, the one token trace here
    * that numbers the token.
    */
   public static final LogParameter TOKEN_NUM = JLexLogCatalog.TOKEN_NUM;
   public static final LogParameter TOKEN_VALUE = JLexLogCatalog.TOKEN_VALUE;
   /**
    * The parameters from here down exist only in this catalog. The three expr.* ones carry a
    * parsed result as strings (its text, type and class name) and appear together in EXPR_PARSED,
    * SUBEXPR_PARSED, TOKEN_SHIFTED and the four error entries. EMPTY_EXPR uses EXPR_VALUE alone.
    */
   public static final LogParameter EXPR_VALUE = new LogParameter("expr.value", "Expression value", "String", "A string representation of the expression value");
   public static final LogParameter EXPR_TYPE = new LogParameter("expr.type", "Expression type", "String", "The type of the expression");
   public static final LogParameter EXPR_CLASS = new LogParameter("expr.class", "Expression class", "String", "The classname of the parsed expression");
   /**
    * PROD_ID and NUM_TOKENS are typed Int, while NON_TERM_ID is a String. All three describe a
    * reduction in EXPR_REDUCED. PROD_ID and NON_TERM_ID also tag TOKEN_SHIFTED, and NON_TERM_ID
    * reappears in EXPR_UNSUPPORTED and EXPR_NOT_LICENSED.
    */
   public static final LogParameter PROD_ID = new LogParameter("prod.id", "Production id", "Int", "The identifier of the production");
   public static final LogParameter NON_TERM_ID = new LogParameter("non.term.id", "Non terminal token id", "String", "The identifier of the non-terminal token");
   public static final LogParameter NUM_TOKENS = new LogParameter("num.tokens", "Number of tokens", "Int", "The number of tokens in the production");

   // Messages
   protected LogDefinition[] getContents() { // suppress warnings checkstyle:line StringLiteralsDuplicates
      // Each call builds a fresh array, including the inline parameters expr.rule, tokens.text,
      // class and id, which live only inside their own definition. The class key is built twice,
      // described once as a class sequence and once as a class name. Every entry lists INSTANCE
      // first. The token traces (scanned, scanned ahead, pushed, popped) and REDUCING_EXPR use
      // XDEBUG, and the rest use DEBUG. EMPTY_EXPR, both failure entries, both parser-error
      // entries and the three class or identifier entries end with LogParameter.EXCEPTION_REASON,
      // but the syntax-error entries do not.
      return new LogDefinition[] {
         new LogDefinition(TOKEN_SCANNED, XDEBUG, "Token scanned", "No actions needed", "The specified token was scanned", new LogParameter[] { INSTANCE, TOKEN_NUM, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, TOKEN_VALUE }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_SCANNED_AHEAD, XDEBUG, "Token scanned ahead", "No actions needed", "The specified token was scanned ahead", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, TOKEN_VALUE }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_POPPED, XDEBUG, "Token popped", "No actions needed", "The specified token was popped from the pushed-back stack", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, TOKEN_VALUE }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_PUSHED, XDEBUG, "Token pushed", "No actions needed", "The specified token was pushed into the pushed-back stack", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, TOKEN_VALUE }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(EMPTY_EXPR, DEBUG, "Empty expression parsed", "No actions needed", "An empty expression was parsed", new LogParameter[] { INSTANCE, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(EXPR_PARSED, DEBUG, "Expression parsed result", "No actions needed", "The expression was parsed with the specified result", new LogParameter[] { INSTANCE, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(EXPR_FAILURE, DEBUG, "Expression failure", "No actions needed", "Failed to parsed the expression", new LogParameter[] { INSTANCE, TOKEN_LINE, TOKEN_COL, LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(SUBEXPR_PARSED, DEBUG, "Sub-expression parsed result", "No actions needed", "The sub-expression was parsed with the specified result", new LogParameter[] { INSTANCE, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(SUBEXPR_FAILURE, DEBUG, "Sub-expression failure", "No actions needed", "Failed to parsed the sub-expression", new LogParameter[] { INSTANCE, TOKEN_LINE, TOKEN_COL, LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(PARSER_ERROR, DEBUG, "Parser error detected", "No actions needed", "A parser error was detected on the specified token", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS, LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(PARSER_FATAL_ERROR, DEBUG, "Parser fatal error detected", "No actions needed", "A parser fatal error was detected on the specified token", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS, LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(SYNTAX_ERROR, DEBUG, "Syntax error detected", "No actions needed", "A syntax error was detected on the specified token", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(UNRECOVERED_SYNTAX_ERROR, DEBUG, "Unrecovered syntax error detected", "No actions needed", "A unrecovered syntax error was detected on the specified token", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(REDUCING_EXPR, XDEBUG, "Reducing expression", "No actions needed", "The specified expression is being reduced", new LogParameter[] { INSTANCE, new LogParameter("expr.rule", "Expression rule", "String", "The expression rule being used to reduce"), new LogParameter("tokens.text", "Tokens", "String", "Tokens") }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(EXPR_REDUCED, DEBUG, "Expression reduced", "No actions needed", "The specified expression was reduced", new LogParameter[] { INSTANCE, PROD_ID, NON_TERM_ID, NUM_TOKENS }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(TOKEN_SHIFTED, DEBUG, "Token shifted", "No actions needed", "The specified token was shifted onto the stack", new LogParameter[] { INSTANCE, PROD_ID, NON_TERM_ID, TOKEN_ID, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL, EXPR_VALUE, EXPR_TYPE, EXPR_CLASS }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_CLASS, DEBUG, "Malformed class", "No actions needed", "The specified sequence of characters represents a malformed classname", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_LINE, TOKEN_COL, new LogParameter("class", "Class", "String", "Class sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(MALFORMED_ID, DEBUG, "Malformed identifier", "No actions needed", "The specified sequence of characters represents a malformed identifier", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_LINE, TOKEN_COL, new LogParameter("id", "Identifier", "String", "Identifier sequence"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(CLASS_FAILURE, DEBUG, "Class failure", "No actions needed", "The specified class exists but failed to be initialized", new LogParameter[] { INSTANCE, TOKEN_ID, TOKEN_LINE, TOKEN_COL, new LogParameter("class", "Class", "String", "Class name"), LogParameter.EXCEPTION_REASON }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(EXPR_UNSUPPORTED, DEBUG, "Expression unsupported", "No actions needed", "The specified expression is not supported", new LogParameter[] { INSTANCE, NON_TERM_ID, EXPR_TYPE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
         new LogDefinition(EXPR_NOT_LICENSED, DEBUG, "Expression not licensed", "No actions needed", "The specified expression is not licensed", new LogParameter[] { INSTANCE, NON_TERM_ID, EXPR_TYPE, TOKEN_TEXT, TOKEN_LINE, TOKEN_COL }), // suppress warnings checkstyle:line LineLength
      };
   }

   /**
    * The constructor is public but reachable only from a subclass because the class is abstract.
    * The caller chooses the facility, while the catalog name and locale are fixed here.
    */
   public JCUPLogCatalog(String facility) {
      // LIB_JCUP differs from the LIB_JLEX that JLexLogCatalog passes, even though both catalogs
      // define an entry under a TOKEN_SCANNED mnemonic. This catalog gives that entry XDEBUG and
      // TOKEN_NUM, unlike the scanner's entry.
      super(facility, "LIB_JCUP", Locale.US);
   }
}
