package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.Node;

import java.util.LinkedList;

/**
 * A statement with no return value, such as a switch statement.
 */
interface Statement extends Node
{
    /**
     * Gets the source line number.
     * 
     * @return the line number
     */
    int getLine();

    /**
     * Gets the source column number.
     * 
     * @return the column number
     */
    int getCol(); 

    /**
     * Returns a string representation of this statement.
     *
     * @return a string representation
     */
    String toStatementString();

    /**
     * Tests if this is a constant object.
     *
     * @return true if constant
     */
    boolean isConstant();

    /**
     * Tests if this node ends the execution of a statement list.
     * 
     * @param  breaks    labels that can be broken or null
     * @param  continues labels that can be continued or null
     * @return true if this node ends the execution of a statement list
     */
    boolean ends(LinkedList breaks, LinkedList continues);

    /**
     * Tests if this node has any returns.
     * 
     * @return true if this node has any returns
     */
    boolean hasReturns();

    /**
     * Validates this statement.
     * 
     * @param  context   an expression context
     * @param  breaks    labels that can be broken or null
     * @param  continues labels that can be continued or null
     * @throws ExpressionLexicalException  if a lexical error occurs
     */
    void validateStatement(ExpressionContext context, LinkedList breaks, LinkedList continues)
       throws ExpressionLexicalException;

    /**
     * Reduces this statement.
     * 
     * @param  ctx  an expression context
     * @return a reduced statement object or null if no statements are left
     * @throws ExpressionException  if an expression error occurs
     */
    Statement reduceStatement(ExpressionContext ctx)
        throws ExpressionException;

    /**
     * Evaluates this statement.
     * 
     * @param  ctx  an expression context
     * @throws ExpressionException  if an expression error occurs
     */
    void evaluateStatement(ExpressionContext ctx)
        throws ExpressionException;
}
