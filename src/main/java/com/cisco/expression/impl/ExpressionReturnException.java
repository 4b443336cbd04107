/*
 * Exception that carries a return statement's value out of evaluation, as a subtype of
 * ExpressionEndException. The constructors differ in whether a message, cause, value and source
 * position are given. They chain to the fullest form, defaulting the message to "unexpected return
 * statement" and the value to null.
 */
package com.cisco.expression.impl;

public class ExpressionReturnException extends ExpressionEndException {

  private Object value = null;

  /**
   * Kept private so that every instance is built with a Return statement.
   */
  private ExpressionReturnException() {
  }

  public ExpressionReturnException(Return stmt) {
    this(stmt, null);
  }

  public ExpressionReturnException(Return stmt, int line, int col) {
    this(stmt, null, line, col);
  }

  public ExpressionReturnException(Return stmt, Object value) {
    super("unexpected return statement", stmt);
    this.value = value;
  }

  public ExpressionReturnException(Return stmt, Object value, int line, int col) {
    super("unexpected return statement", stmt, line, col);
    this.value = value;
  }

  public ExpressionReturnException(String s, Return stmt) {
    this(s, stmt, null);
  }

  public ExpressionReturnException(String s, Return stmt, int line, int col) {
    this(s, stmt, null, line, col);
  }

  public ExpressionReturnException(String s, Return stmt, Object value) {
    super(s, stmt);
    this.value = value;
  }

  public ExpressionReturnException(String s, Return stmt, Object value, int line, int col) {
    super(s, stmt, line, col);
    this.value = value;
  }

  public ExpressionReturnException(String s, Throwable ex, Return stmt) {
    this(s, ex, stmt, null);
  }

  public ExpressionReturnException(String s, Throwable ex, Return stmt, int line, int col) {
    this(s, ex, stmt, null, line, col);
  }

  public ExpressionReturnException(String s, Throwable ex, Return stmt, Object value) {
    super(s, ex, stmt);
    this.value = value;
  }

  public ExpressionReturnException(String s, Throwable ex, Return stmt, Object value, int line, int col) {
    super(s, ex, stmt, line, col);
    this.value = value;
  }

  /**
   * Returns null when the exception was built without a value, the same as a return that carried
   * null.
   */
  public Object getValue() {
    return value;
  }
}
