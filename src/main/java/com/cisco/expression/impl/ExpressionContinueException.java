/*
 * Signals a continue that ends control flow early, carrying the Continue statement it came from.
 * getLabel returns that statement's label, or an empty string when no statement is held.
 */
package com.cisco.expression.impl;

public class ExpressionContinueException extends ExpressionEndException {
  
  /**
   * Leads to the parent's no-argument constructor, which always throws IllegalStateException, so
   * every instance must be given a statement.
   */
  private ExpressionContinueException() {
  }
  
  public ExpressionContinueException(Continue stmt) {
    super("unexpected continue statement", stmt);
  }
  
  public ExpressionContinueException(Continue stmt, int line, int col) {
    super("unexpected continue statement", stmt, line, col);
  }
  
  public ExpressionContinueException(String s, Continue stmt) {
    super(s, stmt);
  }
  
  public ExpressionContinueException(String s, Continue stmt, int line, int col) {
    super(s, stmt, line, col);
  }
  
  public ExpressionContinueException(String s, Throwable ex, Continue stmt) {
    super(s, ex, stmt);
  }
  
  public ExpressionContinueException(String s, Throwable ex, Continue stmt, int line, int col) {
    super(s, ex, stmt, line, col);
  }
  
  public String getLabel() {
    Continue c = (Continue) getStatement();
    return (c != null) ? (c.getLabel()) : ("");
  }
  
}
