package com.cisco.grammar;

import java.io.Serializable;

/**
 * Something a recognizer can recognize: it resolves into the grammar of the type the recognizer
 * handles.
 */
public interface Recognizable extends Serializable
{
    /**
     * @param recognizerType the class of grammar wanted
     * @return the grammar of that class
     * @exception GrammarException if it cannot be given in that class
     */
    public Grammar resolve(Class recognizerType, GrammarContext context) throws GrammarException;
}
