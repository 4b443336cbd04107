package com.cisco.user;

import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;

import java.util.Iterator;

/**
 * The users whose dialable name starts with the digits entered so far.
 */
public interface DialableNameResult {

    DialableNameGrammar getGrammar();

    int size();

    /**
     * The digits this result was matched on. A later matches call narrows it with longer digits.
     */
    String getDigits();

    /**
     * @return the id of the user at the index
     */
    String getUser(int index);

    /**
     * @return the ids of the users
     */
    Iterator getUsers();

    /**
     * @return the users of this result that also match the longer digits
     */
    DialableNameResult matches(String digits, GrammarContext context) throws GrammarException;
}
