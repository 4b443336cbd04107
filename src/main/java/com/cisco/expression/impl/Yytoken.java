/*
 * Extends a java_cup Symbol with the scanned text and line, and turns terminal and nonterminal ids
 * into readable names for debug logging and messages. The constructors store the column as the
 * Symbol's left position and the line as its right position. The two name tables must stay in step
 * with the constants in _sym, where terminals and nonterminals share the numbers 0 to 13.
 */
package com.cisco.expression.impl;

import com.cisco.log.LogLevels;

import java_cup.runtime.Symbol;

class Yytoken extends java_cup.runtime.Symbol
{
	/**
	 * Raw source text of the token, printed in quotes by toString.
	 */
	public String yytext;
	/**
	 * Same line value the constructors pass to Symbol as its right position.
	 */
	public int line;
	
	/**
	 * Names nonterminal ids, the package-private constants of _sym; an unknown id gives "unknown:
	 * " plus the id instead of failing.
	 */
	static String nonIdToString(int id)
	{
		switch (id)
		{
			case  0: return "$START";
			case  1: return "sexpr";
			case  2: return "block";
			case  3: return "statements";
			case  4: return "statement";
			case  5: return "expr";
			case  6: return "arg_list";
			case  7: return "arg";
			case  8: return "obj_expr";
			case  9: return "idclass_expr";
			case 10: return "cast_expr";
			case 11: return "array_expr";
			case 12: return "ctor_expr";
			case 13: return "method_expr";	
			default: return "unknown: " + id;
		}
	
	}

	/**
	 * Names terminal ids, matching the public constants of _sym, e.g. 15 gives "WHILE"; used for
	 * scanner debug logging and toString.
	 */
	static String idToString(int id)
	{
		switch (id)
		{
			case   0: return "EOF";
			case   1: return "error";
			case   2: return "COMMA";
			case   3: return "QUESTION";
			case   4: return "SUBST";
			case   5: return "COLON";
			case   6: return "SEMICOLON";
			case   7: return "DOT";
			case   8: return "AT";
			case   9: return "IN_DT";
			case  10: return "NEW";
			case  11: return "CLASS";
			case  12: return "INSTANCEOF";
			case  13: return "IF";
			case  14: return "ELSE";
			case  15: return "WHILE";
			case  16: return "DO";
			case  17: return "FOR";
			case  18: return "BREAK";
			case  19: return "CONTINUE";
			case  20: return "SWITCH";
			case  21: return "CASE";
			case  22: return "DEFAULT";
			case  23: return "THROW";
			case  24: return "TRY";
			case  25: return "CATCH";
			case  26: return "FINALLY";
			case  27: return "FINAL";
			case  28: return "RETURN";
			case  29: return "LPAREN";
			case  30: return "RPAREN";
			case  31: return "LBRACKET";
			case  32: return "RBRACKET";
			case  33: return "LBRACE";
			case  34: return "RBRACE";
			case  35: return "UMINUS";
			case  36: return "UPLUS";
			case  37: return "INC";
			case  38: return "DEC";
			case  39: return "MINUS";
			case  40: return "PLUS";
			case  41: return "TIMES";
			case  42: return "DIV";
			case  43: return "REMAINDER";
			case  44: return "ASSIGN";
			case  45: return "TIMES_ASSIGN";
			case  46: return "DIV_ASSIGN";
			case  47: return "REMAINDER_ASSIGN";
			case  48: return "PLUS_ASSIGN";
			case  49: return "MINUS_ASSIGN";
			case  50: return "LSHIFT_ASSIGN";
			case  51: return "RSHIFT_ASSIGN";
			case  52: return "RSHIFT0_ASSIGN";
			case  53: return "BAND_ASSIGN";
			case  54: return "BXOR_ASSIGN";
			case  55: return "BOR_ASSIGN";
			case  56: return "EQ";
			case  57: return "NEQ";
			case  58: return "LT";
			case  59: return "GT";
			case  60: return "LE";
			case  61: return "GE";
			case  62: return "NOT";
			case  63: return "AND";
			case  64: return "OR";
			case  65: return "BXOR";
			case  66: return "BAND";
			case  67: return "BOR";
			case  68: return "BCOMP";
			case  69: return "LSHIFT";
			case  70: return "RSHIFT";
			case  71: return "RSHIFT0";			
			case  72: return "METHOD";
			case  73: return "CTOR";
			case  74: return "ARRAY";
			case  75: return "CAST";
			case  76: return "INDEX";
			case  77: return "CONDITIONAL";
			case  78: return "ORDPROMPT";
			case  79: return "CURRENCYPROMPT";
			case  80: return "NUMBERPROMPT";
			case  81: return "SILENCEPROMPT";
			case  82: return "NODE";
			case  83: return "NULL";
			case  84: return "DOW";
			case  85: return "GENDER";
			case  86: return "INTEGER";
			case  87: return "MININTEGER";
			case  88: return "LONG";
			case  89: return "MINLONG";
			case  90: return "BIGINTEGER";
			case  91: return "FLOAT";
			case  92: return "DOUBLE";
			case  93: return "BIGFLOAT";
			case  94: return "STRING";
			case  95: return "ID";
			case  96: return "CHAR";
			case  97: return "BOOLEAN";
			case  98: return "LOCALE";
			case  99: return "TIMEZONE";
			case 100: return "CURRENCY";
			case 101: return "DATE";
			case 102: return "TIME";
			case 103: return "DOC";
			case 104: return "USER";
			case 105: return "CAL";
			case 106: return "SCRIPT";
			case 107: return "PROMPT";
			case 108: return "GRAMMAR";
			default:  return "unknown: " + id;
		}
	}

	static String toString(Symbol s)
	{
		// Other symbols are named from the nonterminal table, where id 0 is $START rather than
		// EOF; the line is read from right and the column from left, matching how the constructors
		// fill them.
		if (s instanceof Yytoken)
			return s.toString();
		return "Token #" + nonIdToString(s.sym) + ": " + s.value + " (line: " + s.right + ", col: " + s.left + ") - (state: " + s.parse_state + ")";
	}

	Yytoken(String yytext, int id, int line, int pos, Object value)
	{
		// Stores the position values unchanged, unlike the logging constructor below.
		super(id, pos, line, value);
		this.line = line;
		this.yytext = yytext;
	}
	
	Yytoken(Object instance, String yytext, int id, int line, int pos, Object value)
	{
		super(id, ++pos, ++line, value);
		this.line = line;
		this.yytext = yytext;
		// The level check avoids building the argument array and boxing the integers when debug
		// logging is off.
		if (Yylex.log.isEnabled(LogLevels.DEBUG))
			Yylex.log.debug("TOKEN_SCANNED", new Object[] {instance, idToString(id), yytext, new Integer(line), new Integer(pos), value});
	}

	Yytoken(Object instance, String yytext, int id, int line, int pos)
	{
		// Same as the logging constructor with a null token value.
		this(instance, yytext, id, line, pos, null);
	}
	
	public String toString()
	{
		return "Token #" + idToString(sym) + " '" + yytext + "': " + value + " (line: " + line + ", col: " + left + ") - (state: " + parse_state + ")";
	}
}
