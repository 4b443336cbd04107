/*
 * Carries a NumberFormatException and three flags that decide, in promote, what a literal tied to
 * Yylex.INT_MIN_VALUE becomes. intValue answers Integer.MIN_VALUE directly. promote either returns
 * 2147483648 as a long or BigInteger, or logs at debug level and throws an
 * ExpressionLexicalException.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionLexicalException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.math.BigInteger;

class MinInteger implements LogLevels, JLexMnemonics {

	// --- <<IS-START-SHARED>> ---
	// --- <<IS-END-SHARED>> ---

	private final NumberFormatException error;
	/**
	 * When false, promote always fails with the stored parse error as the cause.
	 */
	private final boolean fallback;
	/**
	 * Checked before toBigInt, so a long result wins when both flags are set.
	 */
	private final boolean toLong;
	private final boolean toBigInt;
	private final Log log;
	private final Object instance;
	private final int line;
	private final int col;
	
	MinInteger(NumberFormatException error, boolean fallback, boolean toLong, boolean toBigInt, Log log, Object instance, int line, int col) {

		// --- <<IS-START(MinInteger)>> ---

		this.error = error;
		this.fallback = fallback;
		this.toLong = toLong;
		this.toBigInt = toBigInt;
		this.log = log;
		this.instance = instance;
		this.line = line;
		this.col = col;	

		// --- <<IS-END>> ---
	}

	public int intValue() {

		// --- <<IS-START(MinInteger.intValue)>> ---

		return Integer.MIN_VALUE;

		// --- <<IS-END>> ---
	}

	/**
	 * 2147483648 is one more than Integer.MAX_VALUE, so it fits a long but not an int.
	 */
	private long longValue() {

		// --- <<IS-START(MinInteger.longValue)>> ---

		return 2147483648L;

		// --- <<IS-END>> ---
	}

	public String toString() {

		// --- <<IS-START(MinInteger.toString)>> ---

		return Yylex.INT_MIN_VALUE;

		// --- <<IS-END>> ---
	}

	/**
	 * Checks in order: no fallback throws with the parse error, toLong returns the long, and
	 * toBigInt returns a BigInteger of the same value. Otherwise the literal is rejected because
	 * long integers are unsupported.
	 */
	public Object promote()
		throws ExpressionLexicalException {

		// --- <<IS-START(MinInteger.promote)>> ---

		if (!fallback) {
			if (log.isEnabled(DEBUG)) {
				log.debug("MALFORMED_INT", new Object[] {
					instance, Yytoken.idToString(86),  
					Yylex.INT_MIN_VALUE + 'I', new Integer(line), new Integer(col), 
					Yylex.INT_MIN_VALUE, error});
			}
			throw new ExpressionLexicalException("invalid integer: " + Yylex.INT_MIN_VALUE, error, line, col);
		} else if (toLong) {
			return longValue();
		} else if (toBigInt) {
			return BigInteger.valueOf(longValue());
		} else {
			// no promotion allowed: issue a TOKEN_UNSUPPORTED for a long,
			// followed by an INVALID_CHAR_INPUT for the first char.
			if (log.isEnabled(DEBUG)) {
				log.debug("TOKEN_UNSUPPORTED", new Object[] {
					instance, Yytoken.idToString(88), Yylex.INT_MIN_VALUE, 
					new Integer(line), new Integer(col)});
				log.debug("INVALID_CHAR_INPUT", new Object[]{
					instance, Character.valueOf(Yylex.INT_MIN_VALUE.charAt(0)), new Integer(line), new Integer(col)});
			}
			throw new ExpressionLexicalException("long integers are not supported; invalid character: " + Yylex.INT_MIN_VALUE.charAt(0), line, col);
		}

		// --- <<IS-END>> ---
	}
}
