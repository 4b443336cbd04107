package com.cisco.crs.grammar;

/**
 * The context a grammar is generated in.
 */
public interface CRSGrammarContext {
}
