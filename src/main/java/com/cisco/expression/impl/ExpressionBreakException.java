/*
 * Signals a break that ends control flow early, carrying the Break statement it came from.
 * getLabel returns that statement's label, or an empty string when no statement is held.
 */
package com.cisco.expression.impl;

public class ExpressionBreakException extends ExpressionEndException {
  
  /**
   * Leads to the parent's no-argument constructor, which always throws, so no instance can be made
   * without a statement.
   */
  private ExpressionBreakException() {
  }
  
  public ExpressionBreakException(Break stmt) {
    super("unexpected break statement", stmt);
  }
  
  public ExpressionBreakException(Break stmt, int line, int col) {
    super("unexpected break statement", stmt, line, col);
  }
  
  public ExpressionBreakException(String s, Break stmt) {
    super(s, stmt);
  }
  
  public ExpressionBreakException(String s, Break stmt, int line, int col) {
    super(s, stmt, line, col);
  }
  
  public ExpressionBreakException(String s, Throwable ex, Break stmt) {
    super(s, ex, stmt);
  }
  
  public ExpressionBreakException(String s, Throwable ex, Break stmt, int line, int col) {
    super(s, ex, stmt, line, col);
  }
  
  public String getLabel() {
    Break b = (Break) getStatement();
    return (b != null) ? (b.getLabel()) : ("");
  }
  
}
