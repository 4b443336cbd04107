/*
 * Lexer of the expression language. Generate Yylex.java (in this folder) with JFlex:
 *   java -cp jflex-1.9.1.jar:java-cup-runtime-11b-20160615-3.jar jflex.Main -d . --nobak Yylex.flex
 *
 * Token ids are those of _sym. Literals written as PREFIX[...] (P[...], G[...], D[...] ...) are
 * scanned whole: their content is a plain name, or is sub-parsed as an argument list with
 * arg_list_parser, and the token carries the node (or constant) built from it.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.TimeZone;

%%

%class Yylex
%function yylex
%type Yytoken
%yylexthrow ExpressionException
%unicode
%line
%column
%char
%implements LogLevels, JLexMnemonics

%{
  static final String INT_MIN_VALUE = "2147483648";
  static final String LONG_MIN_VALUE = "9223372036854775808";

  static Log log = new DummyLog("MIVR", "LIB_JLEX");
  private static int count = 0;

  /** Identifies this scanner in the log. */
  int instance;
  private ExpressionContext context;
  /** Where this text starts in the text it was taken from (sub-scanners). */
  private int lineOffset = 0;
  private int colOffset = 0;

  // the literal being scanned between its brackets
  private final StringBuffer literal = new StringBuffer();
  private String prefix;
  private int depth;
  private int litLine, litCol, litContentLine, litContentCol;
  private int commentDepth;
  private int commentLine, commentCol;

  Yylex(Reader stream, ExpressionContext context) {
    this(stream);
    synchronized (Yylex.class) { instance = ++count; }
    this.context = context;
    init();
  }

  Yylex(String text, ExpressionContext context, int yyline, int yychar, int yystart) {
    this(new StringReader(text));
    synchronized (Yylex.class) { instance = ++count; }
    this.context = context;
    this.lineOffset = yyline;
    this.colOffset = yychar;
    yybegin(yystart);
    init();
  }

  private static void init() {
    if (log instanceof DummyLog) {
      try {
        log = Log.getLog("LIB_JLEX");
      } catch (IllegalStateException e) {
        // no log manager: keep the dummy log
      }
    }
  }

  private int line() {
    return lineOffset + yyline;
  }

  private int col() {
    return (yyline == 0 ? colOffset : 0) + yycolumn;
  }

  private Yytoken token(int id) {
    return new Yytoken(instance, yytext(), id, line(), col());
  }

  private Yytoken token(int id, Object value) {
    return new Yytoken(instance, yytext(), id, line(), col(), value);
  }

  private Yytoken token(int id, String text, Object value, int line, int col) {
    return new Yytoken(instance, text, id, line, col, value);
  }

  private ExpressionLexicalException error(String message, Throwable t, int line, int col) {
    return new ExpressionLexicalException(message, t, line + 1, col + 1);
  }

  private void supported(Class type, int id) throws ExpressionLexicalException {
    if (context != null && !context.supports(type)) {
      if (log.isEnabled(DEBUG)) {
        log.debug(TOKEN_UNSUPPORTED, new Object[] {instance, Yytoken.idToString(id), yytext(), line() + 1, col() + 1});
      }
      throw error("literals of type " + type.getName() + " are not supported: " + yytext(), null, line(), col());
    }
  }

  private boolean supports(Class type) {
    return context == null || context.supports(type);
  }

  /** An integer literal: text without its suffix, radix 10 or 16, suffix "", "I", "L" or "IB". */
  private Yytoken integer(String text, int radix, String suffix) throws ExpressionLexicalException {
    String digits = (radix == 16) ? text.substring(2) : text;
    BigInteger v;
    try {
      v = new BigInteger(digits, radix);
    } catch (NumberFormatException e) {
      throw error("invalid integer: " + yytext(), e, line(), col());
    }
    if (suffix.equals("IB")) {
      supported(BigInteger.class, _sym.BIGINTEGER);
      return token(_sym.BIGINTEGER, v);
    }
    if (suffix.equals("L")) {
      supported(Long.class, _sym.LONG);
      if (v.bitLength() <= 63) return token(_sym.LONG, v.longValue());
      if (radix == 10 && digits.equals(LONG_MIN_VALUE)) {
        NumberFormatException e = new NumberFormatException("For input string: \"" + digits + "\"");
        return token(_sym.MINLONG, new MinLong(e, false, supports(Integer.class), supports(BigInteger.class), log, instance, line() + 1, col() + 1));
      }
      if (radix == 16 && v.bitLength() <= 64) return token(_sym.LONG, v.longValue());
      throw error("invalid long integer: " + yytext(), null, line(), col());
    }
    boolean strict = suffix.equals("I");
    if (v.bitLength() <= 31 || (radix == 16 && v.bitLength() <= 32)) {
      supported(Integer.class, _sym.INTEGER);
      return token(_sym.INTEGER, v.intValue());
    }
    if (radix == 10 && digits.equals(INT_MIN_VALUE)) {
      NumberFormatException e = new NumberFormatException("For input string: \"" + digits + "\"");
      return token(_sym.MININTEGER, new MinInteger(e, !strict, supports(Long.class), supports(BigInteger.class), log, instance, line() + 1, col() + 1));
    }
    if (strict) throw error("invalid integer: " + yytext(), null, line(), col());
    // too large for an int: the literal widens when the context allows it
    if (v.bitLength() <= 63 && supports(Long.class)) return token(_sym.LONG, v.longValue());
    if (supports(BigInteger.class)) return token(_sym.BIGINTEGER, v);
    throw error("invalid integer: " + yytext(), null, line(), col());
  }

  /** A decimal literal: text without its suffix, suffix "", "F", "D" or "DB". */
  private Yytoken decimal(String text, String suffix) throws ExpressionLexicalException {
    try {
      if (suffix.equals("F")) {
        supported(Float.class, _sym.FLOAT);
        Float f = Float.valueOf(text);
        if (f.isInfinite()) throw new NumberFormatException("out of range: " + text);
        return token(_sym.FLOAT, f);
      }
      if (suffix.equals("DB")) {
        supported(BigDecimal.class, _sym.BIGFLOAT);
        return token(_sym.BIGFLOAT, new BigDecimal(text));
      }
      supported(Double.class, _sym.DOUBLE);
      Double d = Double.valueOf(text);
      if (d.isInfinite()) throw new NumberFormatException("out of range: " + text);
      return token(_sym.DOUBLE, d);
    } catch (NumberFormatException e) {
      throw error("invalid number: " + yytext(), e, line(), col());
    }
  }

  /** Gives the characters of a quoted literal (quotes included), escapes resolved. */
  private String unquote(String s) throws ExpressionLexicalException {
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 1; i < s.length() - 1; i++) {
      char c = s.charAt(i);
      if (c != '\\') {
        buf.append(c);
        continue;
      }
      if (++i >= s.length() - 1) throw error("unterminated escape sequence: " + s, null, line(), col());
      c = s.charAt(i);
      switch (c) {
        case 'n': buf.append('\n'); break;
        case 't': buf.append('\t'); break;
        case 'r': buf.append('\r'); break;
        case 'b': buf.append('\b'); break;
        case 'f': buf.append('\f'); break;
        case '\\': buf.append('\\'); break;
        case '\'': buf.append('\''); break;
        case '"': buf.append('"'); break;
        case 'u':
          while (i < s.length() - 1 && s.charAt(i) == 'u') i++;
          if (i + 4 > s.length() - 1) throw error("malformed unicode character: " + s, null, line(), col());
          try {
            buf.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
          } catch (NumberFormatException e) {
            throw error("malformed unicode character: " + s, e, line(), col());
          }
          i += 3;
          break;
        default:
          if (c >= '0' && c <= '7') {
            int v = 0, n = 0;
            while (n < 3 && i < s.length() - 1 && s.charAt(i) >= '0' && s.charAt(i) <= '7' && v * 8 + (s.charAt(i) - '0') <= 0377) {
              v = v * 8 + (s.charAt(i++) - '0');
              n++;
            }
            i--;
            buf.append((char) v);
          } else {
            throw error("invalid escape sequence: \\" + c, null, line(), col());
          }
      }
    }
    return buf.toString();
  }

  private void startLiteral(String p) {
    prefix = p;
    depth = 1;
    literal.setLength(0);
    litLine = line();
    litCol = col();
    litContentLine = line();
    litContentCol = col() + yylength();
    yybegin(LITERAL);
  }

  /** A plain name: no quotes, separators, operators or brackets. */
  private static boolean isName(String s) {
    if (s.length() == 0) return false;
    for (int i = 0; i < s.length(); i++) {
      if ("\"',()[]{}+*=<>!&|?;".indexOf(s.charAt(i)) >= 0) return false;
    }
    return true;
  }

  private ArgList subparse(String text) throws ExpressionException {
    if (log.isEnabled(DEBUG)) {
      log.debug(SUBPARSING, new Object[] {instance, prefix, text, litContentLine + 1, litContentCol + 1});
    }
    try {
      return (ArgList) new arg_list_parser().parse(text, context, litContentLine, litContentCol, YYINITIAL);
    } catch (ExpressionException e) {
      throw e;
    } catch (Exception e) {
      throw error("invalid " + prefix + "[] literal: " + e.getMessage(), e, litLine, litCol);
    }
  }

  /** The operand of a literal: its plain name, or its arguments (one argument alone). */
  private Object operand(String text, boolean list) throws ExpressionException {
    String t = text.trim();
    if (isName(t)) return t;
    ArgList args = subparse(text);
    return (!list && args.size() == 1) ? args.getFirst() : args;
  }

  /** Builds the value of the literal just closed and gives its token. */
  private Yytoken endLiteral() throws ExpressionException {
    yybegin(YYINITIAL);
    String text = literal.toString();
    String t = text.trim();
    String image = prefix + "[" + text + "]";
    int ln = litLine, cl = litCol;
    ExpressionContext ctx = context;
    try {
      Object o;
      if (prefix.equals("L")) {
        if (!isName(t)) throw error("malformed language: " + image, null, ln, cl);
        String[] p = t.split("_", 3);
        Locale l = p.length == 1 ? new Locale(p[0]) : p.length == 2 ? new Locale(p[0], p[1]) : new Locale(p[0], p[1], p[2]);
        return token(_sym.LOCALE, image, l, ln, cl);
      }
      if (prefix.equals("C")) {
        if (!isName(t)) throw error("malformed currency: " + image, null, ln, cl);
        try {
          return token(_sym.CURRENCY, image, new com.cisco.util.Currency(t), ln, cl);
        } catch (IllegalArgumentException e) {
          throw error("malformed currency: " + image, e, ln, cl);
        }
      }
      if (prefix.equals("TZ")) {
        if (t.equalsIgnoreCase("primary")) return token(_sym.TIMEZONE, image, new TimeZoneConstant(TimeZoneConstant.PRIMARY, ln + 1, cl + 1), ln, cl);
        if (t.equalsIgnoreCase("local")) return token(_sym.TIMEZONE, image, new TimeZoneConstant(TimeZoneConstant.LOCAL, ln + 1, cl + 1), ln, cl);
        TimeZone tz = TimeZone.getTimeZone(t);
        if (!tz.getID().equals(t)) throw error("malformed time zone: " + image, null, ln, cl);
        return token(_sym.TIMEZONE, image, tz, ln, cl);
      }
      if (prefix.equals("D") || prefix.equals("T")) {
        Class c = prefix.equals("D") ? java.util.Date.class : java.sql.Time.class;
        int id = prefix.equals("D") ? _sym.DATE : _sym.TIME;
        if (t.equalsIgnoreCase("now")) return token(id, image, new DateConstant(c, ln + 1, cl + 1), ln, cl);
        // the text of a date (that may hold commas), else the arguments: a date and a time zone
        try {
          return token(id, image, new DateNode(c, t, ln + 1, cl + 1, ctx), ln, cl);
        } catch (java.text.ParseException e) {
          if (t.indexOf(',') < 0 && t.indexOf('"') < 0) {
            throw error("malformed " + (id == _sym.DATE ? "date" : "time") + ": " + image, e, ln, cl);
          }
        }
        try {
          return token(id, image, new DateNode(c, subparse(text), ln + 1, cl + 1, ctx), ln, cl);
        } catch (java.text.ParseException e) {
          throw error("malformed " + (id == _sym.DATE ? "date" : "time") + ": " + image, e, ln, cl);
        }
      }
      int l1 = ln + 1, c1 = cl + 1;
      if (prefix.equals("P") || prefix.equals("SP")) {
        Class c = prefix.equals("P") ? com.cisco.prompt.UserPrompt.class : com.cisco.prompt.SystemPrompt.class;
        o = operand(text, true);
        o = (o instanceof ArgList) ? new NamePrompt((ArgList) o, c, l1, c1, ctx) : new NamePrompt(o, c, l1, c1, ctx);
        return token(_sym.PROMPT, image, o, ln, cl);
      }
      if (prefix.equals("G") || prefix.equals("SG")) {
        if (t.length() == 0 && prefix.equals("G")) return token(_sym.GRAMMAR, image, new EmptyGrammar(l1, c1), ln, cl);
        Class c = prefix.equals("G") ? com.cisco.grammar.UserGrammar.class : com.cisco.grammar.SystemGrammar.class;
        o = operand(text, true);
        o = (o instanceof ArgList) ? new NameGrammar((ArgList) o, c, l1, c1, ctx) : new NameGrammar(o, c, l1, c1, ctx);
        return token(_sym.GRAMMAR, image, o, ln, cl);
      }
      if (prefix.equals("DOC") || prefix.equals("SDOC")) {
        Class c = prefix.equals("DOC") ? com.cisco.doc.UserDocument.class : com.cisco.doc.SystemDocument.class;
        o = operand(text, true);
        o = (o instanceof ArgList) ? new NameDocument((ArgList) o, c, l1, c1, ctx) : new NameDocument(o, c, l1, c1, ctx);
        return token(_sym.DOC, image, o, ln, cl);
      }
      if (prefix.equals("CAL") || prefix.equals("SCAL")) {
        Class c = prefix.equals("CAL") ? com.cisco.holiday.UserBusinessCalendar.class : com.cisco.holiday.SystemBusinessCalendar.class;
        o = operand(text, true);
        o = (o instanceof ArgList) ? new NameCalendar((ArgList) o, c, l1, c1, ctx) : new NameCalendar((String) o, c, l1, c1, ctx);
        return token(_sym.CAL, image, o, ln, cl);
      }
      if (prefix.equals("SCRIPT") || prefix.equals("SSCRIPT")) {
        Class c = prefix.equals("SCRIPT") ? com.cisco.script.UserScript.class : com.cisco.script.SystemScript.class;
        o = operand(text, true);
        o = (o instanceof ArgList) ? new NameScript((ArgList) o, c, l1, c1, ctx) : new NameScript((String) o, c, l1, c1, ctx);
        return token(_sym.SCRIPT, image, o, ln, cl);
      }
      if (prefix.equals("USER")) {
        return token(_sym.USER, image, new UserNode(operand(text, false), l1, c1), ln, cl);
      }
      if (prefix.equals("N")) {
        ArgList a = subparse(text);
        return token(_sym.NUMBERPROMPT, image, a.size() == 1 ? new NumberPrompt(a.getFirst(), l1, c1, ctx) : new NumberPrompt(a, l1, c1, ctx), ln, cl);
      }
      if (prefix.equals("#")) {
        ArgList a = subparse(text);
        return token(_sym.ORDPROMPT, image, a.size() == 1 ? new OrdinalPrompt(a.getFirst(), l1, c1, ctx) : new OrdinalPrompt(a, l1, c1, ctx), ln, cl);
      }
      if (prefix.equals("$")) {
        ArgList a = subparse(text);
        return token(_sym.CURRENCYPROMPT, image, a.size() == 1 ? new CurrencyPrompt(a.getFirst(), l1, c1, ctx) : new CurrencyPrompt(a, l1, c1, ctx), ln, cl);
      }
      if (prefix.equals("DP")) {
        ArgList a = subparse(text);
        if (a.size() != 1) throw error("expecting one argument: " + image, null, ln, cl);
        return token(_sym.SILENCEPROMPT, image, new SilencePrompt(a.getFirst(), l1, c1, ctx), ln, cl);
      }
      if (prefix.equals("S")) {
        o = operand(text, true);
        return token(_sym.NODE, image, (o instanceof ArgList) ? new SpellingPrompt((ArgList) o, l1, c1, ctx) : new SpellingPrompt(o, l1, c1, ctx), ln, cl);
      }
      if (prefix.equals("TTS")) {
        o = operand(text, true);
        return token(_sym.NODE, image, (o instanceof ArgList) ? new TTSPrompt((ArgList) o, l1, c1, ctx) : new TTSPrompt((String) o, l1, c1, ctx), ln, cl);
      }
      if (prefix.equals("URL")) {
        o = operand(text, true);
        return token(_sym.NODE, image, (o instanceof ArgList) ? new URLDoc((ArgList) o, l1, c1, ctx) : new URLDoc(o, l1, c1, ctx), ln, cl);
      }
      o = operand(text, false);
      if (o instanceof ArgList) throw error("expecting one argument: " + image, null, ln, cl);
      if (prefix.equals("DG")) return token(_sym.NODE, image, new DigitGrammar(o, l1, c1), ln, cl);
      if (prefix.equals("GG")) return token(_sym.NODE, image, new GSLGrammar(o, l1, c1), ln, cl);
      if (prefix.equals("XG")) return token(_sym.NODE, image, new SRGSGrammar(o, l1, c1), ln, cl);
      if (prefix.equals("FILE")) return token(_sym.NODE, image, new FileDoc(o, l1, c1), ln, cl);
      if (prefix.equals("TEXT")) return token(_sym.NODE, image, new TextDoc(o, l1, c1), ln, cl);
      if (prefix.equals("BIN")) return token(_sym.NODE, image, new BinaryDoc(o, l1, c1), ln, cl);
      throw error("unknown literal: " + image, null, ln, cl);
    } catch (ExpressionException e) {
      if (e.line == -1 && e.col == -1) {
        e.line = ln + 1;
        e.col = cl + 1;
      }
      throw e;
    }
  }
%}

%eofval{
  if (yystate() == LITERAL) {
    throw error("unterminated literal: " + prefix + "[" + literal, null, litLine, litCol);
  }
  if (yystate() == COMMENT) {
    throw error("unterminated comment", null, commentLine, commentCol);
  }
  return new Yytoken(instance, "", _sym.EOF, line(), col());
%eofval}

%state LITERAL, COMMENT

LineTerminator = \r|\n|\r\n
WhiteSpace     = {LineTerminator} | [ \t\f]
Letter         = [a-zA-Z_]
Digit          = [0-9]
Identifier     = {Letter} ({Letter}|{Digit})*
DecInt         = {Digit}+
HexInt         = 0[xX][0-9a-fA-F]+
Exponent       = [eE][+-]?{Digit}+
Decimal        = {Digit}+ "." {Digit}* {Exponent}? | "." {Digit}+ {Exponent}? | {Digit}+ {Exponent}
StringChar     = [^\"\\\r\n] | \\ [^\r\n]
CharChar       = [^\'\\\r\n] | \\ [^\r\nu0-7] | \\ u+ [0-9a-fA-F]{4} | \\ [0-7]{1,3}
Prefix         = "L" | "C" | "TZ" | "D" | "T" | "P" | "SP" | "G" | "SG" | "DOC" | "SDOC" | "CAL" | "SCAL" | "SCRIPT" | "SSCRIPT" | "USER" | "N" | "#" | "$" | "DP" | "S" | "TTS" | "URL" | "DG" | "GG" | "XG" | "FILE" | "TEXT" | "BIN"

%%

<YYINITIAL> {
  {WhiteSpace}+              { }
  "//" [^\r\n]*              { }
  "/*"                       { commentDepth = 1; commentLine = line(); commentCol = col(); yybegin(COMMENT); }

  {Prefix} "["               { startLiteral(yytext().substring(0, yylength() - 1)); }

  ","                        { return token(_sym.COMMA); }
  "?"                        { return token(_sym.QUESTION); }
  "|||"                      { return token(_sym.SUBST); }
  ":"                        { return token(_sym.COLON); }
  ";"                        { return token(_sym.SEMICOLON); }
  "."                        { return token(_sym.DOT); }
  "@"                        { return token(_sym.AT); }
  [iI][nN][dD][tT]           { return token(_sym.IN_DT); }
  "new"                      { return token(_sym.NEW); }
  "class"                    { return token(_sym.CLASS); }
  "instanceof"               { return token(_sym.INSTANCEOF); }
  "if"                       { return token(_sym.IF); }
  "else"                     { return token(_sym.ELSE); }
  "while"                    { return token(_sym.WHILE); }
  "do"                       { return token(_sym.DO); }
  "for"                      { return token(_sym.FOR); }
  "break"                    { return token(_sym.BREAK); }
  "continue"                 { return token(_sym.CONTINUE); }
  "switch"                   { return token(_sym.SWITCH); }
  "case"                     { return token(_sym.CASE); }
  "default"                  { return token(_sym.DEFAULT); }
  "throw"                    { return token(_sym.THROW); }
  "try"                      { return token(_sym.TRY); }
  "catch"                    { return token(_sym.CATCH); }
  "finally"                  { return token(_sym.FINALLY); }
  "final"                    { return token(_sym.FINAL); }
  "return"                   { return token(_sym.RETURN); }
  "("                        { return token(_sym.LPAREN); }
  ")"                        { return token(_sym.RPAREN); }
  "["                        { return token(_sym.LBRACKET); }
  "]"                        { return token(_sym.RBRACKET); }
  "{"                        { return token(_sym.LBRACE); }
  "}"                        { return token(_sym.RBRACE); }
  "++"                       { return token(_sym.INC); }
  "--"                       { return token(_sym.DEC); }
  "-"                        { return token(_sym.MINUS); }
  "+"                        { return token(_sym.PLUS); }
  "*"                        { return token(_sym.TIMES); }
  "/"                        { return token(_sym.DIV); }
  "%"                        { return token(_sym.REMAINDER); }
  "="                        { return token(_sym.ASSIGN); }
  "*="                       { return token(_sym.TIMES_ASSIGN); }
  "/="                       { return token(_sym.DIV_ASSIGN); }
  "%="                       { return token(_sym.REMAINDER_ASSIGN); }
  "+="                       { return token(_sym.PLUS_ASSIGN); }
  "-="                       { return token(_sym.MINUS_ASSIGN); }
  "<<="                      { return token(_sym.LSHIFT_ASSIGN); }
  ">>="                      { return token(_sym.RSHIFT_ASSIGN); }
  ">>>="                     { return token(_sym.RSHIFT0_ASSIGN); }
  "&="                       { return token(_sym.BAND_ASSIGN); }
  "^="                       { return token(_sym.BXOR_ASSIGN); }
  "|="                       { return token(_sym.BOR_ASSIGN); }
  "=="                       { return token(_sym.EQ); }
  "!="                       { return token(_sym.NEQ); }
  "<"                        { return token(_sym.LT); }
  ">"                        { return token(_sym.GT); }
  "<="                       { return token(_sym.LE); }
  ">="                       { return token(_sym.GE); }
  "!"                        { return token(_sym.NOT); }
  "&&"                       { return token(_sym.AND); }
  "||"                       { return token(_sym.OR); }
  "^"                        { return token(_sym.BXOR); }
  "&"                        { return token(_sym.BAND); }
  "|"                        { return token(_sym.BOR); }
  "~"                        { return token(_sym.BCOMP); }
  "<<"                       { return token(_sym.LSHIFT); }
  ">>"                       { return token(_sym.RSHIFT); }
  ">>>"                      { return token(_sym.RSHIFT0); }

  "null"                     { return token(_sym.NULL, null); }
  [tT][rR][uU][eE]           { supported(Boolean.class, _sym.BOOLEAN); return token(_sym.BOOLEAN, Boolean.TRUE); }
  [fF][aA][lL][sS][eE]       { supported(Boolean.class, _sym.BOOLEAN); return token(_sym.BOOLEAN, Boolean.FALSE); }
  [sS][uU][nN] | [mM][oO][nN] | [tT][uU][eE] | [wW][eE][dD] | [tT][hH][uU] | [fF][rR][iI] | [sS][aA][tT]
                             { return token(_sym.DOW, new DOWConstant(yytext())); }
  [nN][eE][uU][tT][rR][aA][lL] | [mM][aA][lL][eE] | [fF][eE][mM][aA][lL][eE]
                             { return token(_sym.GENDER, new GenderConstant(yytext())); }

  {DecInt}                   { return integer(yytext(), 10, ""); }
  {DecInt} [iI]              { return integer(yytext().substring(0, yylength() - 1), 10, "I"); }
  {DecInt} [lL]              { return integer(yytext().substring(0, yylength() - 1), 10, "L"); }
  {DecInt} [iI][bB]          { return integer(yytext().substring(0, yylength() - 2), 10, "IB"); }
  {HexInt}                   { return integer(yytext(), 16, ""); }
  {HexInt} [iI]              { return integer(yytext().substring(0, yylength() - 1), 16, "I"); }
  {HexInt} [lL]              { return integer(yytext().substring(0, yylength() - 1), 16, "L"); }
  {HexInt} [iI][bB]          { return integer(yytext().substring(0, yylength() - 2), 16, "IB"); }
  {Decimal}                  { return decimal(yytext(), ""); }
  ({Decimal}|{DecInt}) [fF]  { return decimal(yytext().substring(0, yylength() - 1), "F"); }
  ({Decimal}|{DecInt}) [dD]  { return decimal(yytext().substring(0, yylength() - 1), "D"); }
  ({Decimal}|{DecInt}) [dD][bB]
                             { return decimal(yytext().substring(0, yylength() - 2), "DB"); }

  \" {StringChar}* \"        { supported(String.class, _sym.STRING); return token(_sym.STRING, unquote(yytext())); }
  \" {StringChar}*           { throw error("unterminated string: " + yytext(), null, line(), col()); }
  \' {CharChar} \'           {
                               supported(Character.class, _sym.CHAR);
                               String s = unquote(yytext());
                               if (s.length() != 1) throw error("invalid character literal: " + yytext(), null, line(), col());
                               return token(_sym.CHAR, Character.valueOf(s.charAt(0)));
                             }
  \'                         { throw error("invalid character literal", null, line(), col()); }

  {Identifier}               { return token(_sym.ID, yytext()); }

  [^]                        {
                               if (log.isEnabled(DEBUG)) {
                                 log.debug(INVALID_CHAR_INPUT, new Object[] {instance, yytext(), line() + 1, col() + 1});
                               }
                               throw error("invalid character: " + yytext(), null, line(), col());
                             }
}

<LITERAL> {
  \" {StringChar}* \"        { literal.append(yytext()); }
  \' {CharChar} \'           { literal.append(yytext()); }
  "["                        { depth++; literal.append(yytext()); }
  "]"                        { if (--depth == 0) return endLiteral(); literal.append(yytext()); }
  [^\[\]\"\']+               { literal.append(yytext()); }
  [^]                        { literal.append(yytext()); }
}

<COMMENT> {
  "/*"                       { commentDepth++; }
  "*/"                       { if (--commentDepth == 0) yybegin(YYINITIAL); }
  [^/*]+                     { }
  [^]                        { }
}
