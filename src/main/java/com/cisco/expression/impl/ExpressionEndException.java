/*
 * Exception that carries the Statement which ended control flow early. ExprList.reduce catches it,
 * puts getStatement() in place of the rest of the block, and rethrows it when nothing came before.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionTargetException;

public class ExpressionEndException extends ExpressionTargetException {
  
  private Statement stmt;
  
  /**
   * Always throws, so subclasses must call a constructor that takes a statement.
   */
  protected ExpressionEndException() {
    throw new IllegalStateException("invalid constructor");
  }
  
  public ExpressionEndException(Statement stmt) {
    super("unexpected ending statement");
    this.stmt = stmt;
  }
  
  public ExpressionEndException(Statement stmt, int line, int col) {
    super("unexpected ending statement", line, col);
    this.stmt = stmt;
  }
  
  public ExpressionEndException(String s, Statement stmt) {
    super(s);
    this.stmt = stmt;
  }
  
  public ExpressionEndException(String s, Statement stmt, int line, int col) {
    super(s, line, col);
    this.stmt = stmt;
  }
  
  public ExpressionEndException(String s, Throwable ex, Statement stmt) {
    super(s, ex);
    this.stmt = stmt;
  }
  
  public ExpressionEndException(String s, Throwable ex, Statement stmt, int line, int col) {
    super(s, ex, line, col);
    this.stmt = stmt;
  }
  
  /**
   * May be null if a constructor was given null.
   */
  public Statement getStatement() {
    return stmt;
  }
  
}
