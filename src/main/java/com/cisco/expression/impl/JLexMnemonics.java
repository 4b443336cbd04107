/*
 * Declares the string keys used when the lexer logs comment boundaries, scanned or rejected
 * tokens, and malformed literals. Implementing classes also inherit the keys of LogMnemonics and
 * Constants. Every constant's value is spelled exactly like its own name, so a logged key can be
 * matched back to its field by text alone.
 */
package com.cisco.expression.impl;

import com.cisco.log.LogMnemonics;
import com.cisco.manager.impl.Constants;

/**
 * Logging mnemonics for the lexer
 *
 */
public interface JLexMnemonics extends LogMnemonics, Constants {

    /**
     * Keys marking where block, nested and line comments open and close.
     */
    static final String START_OF_COMMENTS = "START_OF_COMMENTS";
    static final String START_OF_NESTED_COMMENTS = "START_OF_NESTED_COMMENTS";
    static final String START_OF_LINE_COMMENT = "START_OF_LINE_COMMENT";
    static final String END_OF_COMMENTS = "END_OF_COMMENTS";
    static final String END_OF_NESTED_COMMENTS = "END_OF_NESTED_COMMENTS";
    static final String END_OF_LINE_COMMENT = "END_OF_LINE_COMMENT";
    /**
     * Keys for the outcome of scanning a single token: accepted, unsupported, not licensed or
     * unterminated.
     */
    static final String TOKEN_SCANNED = "TOKEN_SCANNED";
    static final String TOKEN_UNSUPPORTED = "TOKEN_UNSUPPORTED";
    static final String TOKEN_NOT_LICENSED = "TOKEN_NOT_LICENSED";
    static final String TOKEN_UNTERMINATED = "TOKEN_UNTERMINATED";
    static final String SUBPARSING = "SUBPARSING";
    /**
     * Keys for literal text that could not be turned into a value, such as numbers, dates, times,
     * locales, time zones, escapes and hexadecimal or binary strings.
     */
    static final String MALFORMED_UNICODE_CHAR = "MALFORMED_UNICODE_CHAR";
    static final String UNTERMINATED_ESCAPE_SEQUENCE = "UNTERMINATED_ESCAPE_SEQUENCE";
    static final String MALFORMED_BINARY_STRING = "MALFORMED_BINARY_STRING";
    static final String INVALID_HEXADECIMAL_CHAR = "INVALID_HEXADECIMAL_CHAR";
    static final String MALFORMED_DATE = "MALFORMED_DATE";
    static final String MALFORMED_TIME = "MALFORMED_TIME";
    static final String MALFORMED_LONG = "MALFORMED_LONG";
    static final String MALFORMED_INT = "MALFORMED_INT";
    static final String MALFORMED_BIGINT = "MALFORMED_BIGINT";
    static final String MALFORMED_DOUBLE = "MALFORMED_DOUBLE";
    static final String MALFORMED_FLOAT = "MALFORMED_FLOAT";
    static final String MALFORMED_BIGFLOAT = "MALFORMED_BIGFLOAT";
    static final String MALFORMED_LOCALE = "MALFORMED_LOCALE";
    static final String MALFORMED_TIMEZONE = "MALFORMED_TIMEZONE";
    static final String INVALID_CHAR_INPUT = "INVALID_CHAR_INPUT";
    static final String SCANNING_ERROR = "SCANNING_ERROR";
}
