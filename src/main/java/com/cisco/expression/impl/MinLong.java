/*
 * Carries a NumberFormatException and three flags that decide, in promote, what a literal tied to
 * Yylex.LONG_MIN_VALUE becomes. longValue answers Long.MIN_VALUE directly. promote either returns
 * a BigInteger or logs at debug level and throws an ExpressionLexicalException.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionLexicalException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.math.BigInteger;

class MinLong implements LogLevels, JLexMnemonics {

	// --- <<IS-START-SHARED>> ---
	// --- <<IS-END-SHARED>> ---

	private final NumberFormatException error;
	/**
	 * When false, promote always fails with the stored parse error as the cause.
	 */
	private final boolean fallback;
	/**
	 * Never produces a value: with toBigInt unset, this flag only leads to a malformed-long error.
	 */
	private final boolean toInt;
	private final boolean toBigInt;
	private final Log log;
	private final Object instance;
	private final int line;
	private final int col;
	
	MinLong(NumberFormatException error, boolean fallback, boolean toInt, boolean toBigInt, Log log, Object instance, int line, int col) {

		// --- <<IS-START(MinLong)>> ---

		this.error = error;
		this.fallback = fallback;
		this.toInt = toInt;
		this.toBigInt = toBigInt;
		this.log = log;
		this.instance = instance;
		this.line = line;
		this.col = col;	

		// --- <<IS-END>> ---
	}

	public long longValue() {

		// --- <<IS-START(MinLong.longValue)>> ---

		return Long.MIN_VALUE;

		// --- <<IS-END>> ---
	}

	public String toString() {

		// --- <<IS-START(MinLong.toString)>> ---

		return Yylex.LONG_MIN_VALUE;

		// --- <<IS-END>> ---
	}

	/**
	 * Checks in order: no fallback fails, toBigInt returns a BigInteger, toInt fails, and with no
	 * flag set the literal is rejected as an unsupported integer.
	 */
	public Object promote()
		throws ExpressionLexicalException {

		// --- <<IS-START(MinLong.promote)>> ---

		if (!fallback) {
			if (log.isEnabled(DEBUG)) {
				log.debug("MALFORMED_LONG", new Object[] {instance,
					Yytoken.idToString(88), 
					Yylex.LONG_MIN_VALUE + 'L', new Integer(line), new Integer(col), 
					Yylex.LONG_MIN_VALUE, error});
			}
			throw new ExpressionLexicalException("invalid long integer: " + Yylex.LONG_MIN_VALUE, error, line, col);		
		} else if (toBigInt) {
			// Negating Long.MIN_VALUE as a BigInteger gives 9223372036854775808, one more than
			// Long.MAX_VALUE. Negating it as a long would wrap back to Long.MIN_VALUE.
			return BigInteger.valueOf(Long.MIN_VALUE).negate();
		} else if (toInt) {
			if (log.isEnabled(DEBUG)) {
				log.debug("MALFORMED_LONG", new Object[] {instance,
					Yytoken.idToString(88), 
					Yylex.LONG_MIN_VALUE, new Integer(line), new Integer(col), 
					Yylex.LONG_MIN_VALUE, error});
			}
			throw new ExpressionLexicalException("invalid long integer: " + Yylex.LONG_MIN_VALUE,	error, line, col);
		} else {
			// no promotion allowed: issue a TOKEN_UNSUPPORTED for an int,
			// followed by an INVALID_CHAR_INPUT for the first char.
			if (log.isEnabled(DEBUG)) {
				log.debug("TOKEN_UNSUPPORTED", new Object[] {
					instance, Yytoken.idToString(86), 
					Yylex.LONG_MIN_VALUE, new Integer(line), new Integer(col)});
				log.debug("INVALID_CHAR_INPUT", new Object[]{
					instance, Character.valueOf(Yylex.LONG_MIN_VALUE.charAt(0)), new Integer(line), new Integer(col)});
			}
			throw new ExpressionLexicalException("integers are not supported; invalid character: " + Yylex.LONG_MIN_VALUE.charAt(0), line, col);
		}

		// --- <<IS-END>> ---
	}
}
