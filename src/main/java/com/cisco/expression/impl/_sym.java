/*
 * Holds the numeric symbol ids shared by the scanner and parser: public constants for terminal
 * tokens and package-private ones for grammar nonterminals. Terminal ids run from 0 to 108 and
 * nonterminal ids from 0 to 13, so the two sets overlap and must be told apart by context.
 * Yytoken's idToString and nonIdToString must keep the same numbering, or logged token names will
 * be wrong.
 */
package com.cisco.expression.impl;

public class _sym 
{
	/**
	 * The constants are listed in no numeric order, so search by name when checking a value
	 * against the idToString table.
	 */
	public static final int AT = 8;
	public static final int TIMES = 41;
	public static final int GT = 59;
	public static final int TIMEZONE = 99;
	public static final int TIME = 102;
	public static final int SILENCEPROMPT = 81;
	public static final int GE = 61;
	public static final int NODE = 82;
	public static final int RSHIFT0_ASSIGN = 52;
	public static final int CATCH = 25;
	public static final int COMMA = 2;
	public static final int REMAINDER_ASSIGN = 47;
	public static final int RBRACE = 34;
	public static final int THROW = 23;
	public static final int TIMES_ASSIGN = 45;
	public static final int RPAREN = 30;
	public static final int PROMPT = 107;
	public static final int BIGFLOAT = 93;
	public static final int LT = 58;
	/**
	 * Literal and value token kinds occupy 83 to 108, from NULL through GRAMMAR, e.g. INTEGER is
	 * 86 and STRING is 94.
	 */
	public static final int INTEGER = 86;
	public static final int BAND_ASSIGN = 53;
	public static final int DOUBLE = 92;
	public static final int LBRACE = 33;
	public static final int LPAREN = 29;
	public static final int NOT = 62;
	public static final int RSHIFT_ASSIGN = 51;
	public static final int ARRAY = 74;
	public static final int LE = 60;
	public static final int DEC = 38;
	public static final int FINAL = 27;
	public static final int FLOAT = 91;
	public static final int EQ = 56;
	public static final int ORDPROMPT = 78;
	public static final int CLASS = 11;
	public static final int GENDER = 85;
	public static final int BXOR_ASSIGN = 54;
	public static final int UPLUS = 36;
	public static final int MINLONG = 89;
	public static final int LONG = 88;
	public static final int PLUS = 40;
	public static final int CURRENCY = 100;
	public static final int INDEX = 76;
	public static final int QUESTION = 3;
	public static final int GRAMMAR = 108;
	/**
	 * Keyword tokens such as WHILE (15) use the ids 10 to 28, from NEW through RETURN.
	 */
	public static final int WHILE = 15;
	public static final int CHAR = 96;
	public static final int BIGINTEGER = 90;
	public static final int ASSIGN = 44;
	public static final int BOOLEAN = 97;
	public static final int RSHIFT0 = 71;
	public static final int CONDITIONAL = 77;
	public static final int SWITCH = 20;
	public static final int DO = 16;
	public static final int FOR = 17;
	public static final int MININTEGER = 87;
	public static final int MINUS_ASSIGN = 49;
	public static final int DIV = 42;
	public static final int RETURN = 28;
	public static final int DOW = 84;
	public static final int ELSE = 14;
	public static final int TRY = 24;
	public static final int REMAINDER = 43;
	public static final int BREAK = 18;
	public static final int SUBST = 4;
	public static final int DOT = 7;
	public static final int NULL = 83;
	/**
	 * EOF takes 0 and error takes 1, the ids java_cup reserves for end of input and error
	 * recovery.
	 */
	public static final int EOF = 0;
	public static final int SEMICOLON = 6;
	public static final int DEFAULT = 22;
	public static final int BAND = 66;
	public static final int BOR = 67;
	public static final int BOR_ASSIGN = 55;
	public static final int DOC = 103;
	public static final int INC = 37;
	public static final int BXOR = 65;
	public static final int MINUS = 39;
	public static final int SCRIPT = 106;
	/**
	 * METHOD, CTOR, ARRAY, CAST, INDEX and CONDITIONAL take 72 to 77, right after the operator ids
	 * that end with RSHIFT0 at 71.
	 */
	public static final int METHOD = 72;
	public static final int DATE = 101;
	public static final int OR = 64;
	public static final int NUMBERPROMPT = 80;
	public static final int error = 1;
	public static final int FINALLY = 26;
	public static final int CONTINUE = 19;
	public static final int IF = 13;
	public static final int INSTANCEOF = 12;
	public static final int ID = 95;
	public static final int LSHIFT_ASSIGN = 50;
	public static final int CAST = 75;
	public static final int DIV_ASSIGN = 46;
	public static final int PLUS_ASSIGN = 48;
	public static final int IN_DT = 9;
	public static final int COLON = 5;
	public static final int RBRACKET = 32;
	public static final int CTOR = 73;
	public static final int CASE = 21;
	public static final int NEW = 10;
	public static final int STRING = 94;
	public static final int RSHIFT = 70;
	public static final int BCOMP = 68;
	public static final int NEQ = 57;
	public static final int AND = 63;
	public static final int CAL = 105;
	public static final int LOCALE = 98;
	public static final int CURRENCYPROMPT = 79;
	/**
	 * UMINUS and UPLUS (35, 36) are numbered apart from MINUS and PLUS (39, 40), so unary signs
	 * and binary operators have separate ids.
	 */
	public static final int UMINUS = 35;
	public static final int LBRACKET = 31;
	public static final int LSHIFT = 69;
	public static final int USER = 104;
	/**
	 * $START = 0 through method_expr = 13 follow the case order of nonIdToString; a new
	 * nonterminal needs a matching case there as well.
	 */
	final static int $START = 0;
	final static int sexpr = 1;
	final static int block = 2;
	final static int statements = 3;
	final static int statement = 4;
	final static int expr = 5;
	final static int arg_list = 6;
	final static int arg = 7;
	final static int obj_expr = 8;
	final static int idclass_expr = 9;
	final static int cast_expr = 10;
	final static int array_expr = 11;
	final static int ctor_expr = 12;
	final static int method_expr = 13;

}
