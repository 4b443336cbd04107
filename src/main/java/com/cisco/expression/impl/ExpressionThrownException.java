/*
 * Exception for a throw statement ending evaluation, as a subtype of ExpressionEndException. When
 * no message is given it uses "unexpected throw statement", and the position and cause are
 * optional.
 */
package com.cisco.expression.impl;

public class ExpressionThrownException extends ExpressionEndException {

  /**
   * Kept private so that every instance names its statement.
   */
  private ExpressionThrownException() {
  }

  public ExpressionThrownException(Statement stmt) {
    super("unexpected throw statement", stmt);
  }

  public ExpressionThrownException(Statement stmt, int line, int col) {
    super("unexpected throw statement", stmt, line, col);
  }

  public ExpressionThrownException(String s, Statement stmt) {
    super(s, stmt);
  }

  public ExpressionThrownException(String s, Statement stmt, int line, int col) {
    super(s, stmt, line, col);
  }

  public ExpressionThrownException(String s, Throwable ex, Statement stmt) {
    super(s, ex, stmt);
  }

  public ExpressionThrownException(String s, Throwable ex, Statement stmt, int line, int col) {
    super(s, ex, stmt, line, col);
  }
}
