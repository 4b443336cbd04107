package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * Statement wrapping a single expression, evaluated for its value or side effect; it never ends a
 * block by itself.
 */
class ExprStatement extends StatementImpl implements Serializable {

  static final long serialVersionUID = 898292832743832722L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return  CURRENT_VERSION;
  }

  private Object expr;
  
  
  ExprStatement(Object expr, int line, int col) {
    // The statement type is taken from the wrapped expression at construction and is not updated
    // when reduce replaces the expression.
    super(Expression.classOf(expr), line, col);
    this.expr = expr;
  }
  
  Object getExpression() {
    return expr;
  }
  
  /**
   * Validates this statement.
   * @param context the local context to respect.
   * @param breaks the list to store breaks applicable.
   * @param continues the list continues applicable.
   * @exception ExpressionLexicalException thrown when failure
   * occurred.
   */
  public void validateStatement(ExpressionContext context, 
      LinkedList breaks, LinkedList continues)
      throws ExpressionLexicalException {
    // A bare expression adds no breaks or continues and declares nothing, so there is nothing to
    // check.
    return;
  }
  
  /**
   * Reduces this statement. Returns <tt>null</tt> if removed.
   * @param context the local context to respect.
   * @return the statement.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public Statement reduceStatement(ExpressionContext context)
          throws ExpressionException {
    // Always returns this, so reduction never removes an expression statement from its block.
    try {
      expr = Expression.reduceOf(expr, context);
      return this;
    } catch (ExpressionException e) {
      // Attaches this statement's line and column to the error before passing it on; the throw
      // covers the case where rethrow returns.
      e.rethrow(line, col);
      throw e;
    }
  }

  /**
   * Evaluates this statement.
   * @param context the local context to respect.
   * @exception ExpressionEndException thrown when early end.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public void evaluateStatement(ExpressionContext context)
          throws ExpressionException {
    evaluate(context);
  }
  
  protected void setInfo(ExpressionInfo info) {
    super.setInfo(info);
    NodeImpl.setInfo(expr, info);
  }

  public void preprocess(ExpressionContext context) 
    throws ExpressionException {
    try {
      super.preprocess(context);
      NodeImpl.preprocess(expr, context, getInfo());
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }
  
  /**
   * Reduces this expression node.
   * @param context the expression context.
   * @return java.lang.Object object the reduced one.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public Object reduce(ExpressionContext context) 
          throws ExpressionException {
    try {
      expr = Expression.reduceOf(expr, context);
      return this;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }
  
  /**
   * Evaluates this expression node.
   * @param context the expression context.
   * @return java.lang.Object object the value.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public Object evaluate(ExpressionContext context) 
          throws ExpressionException {
    try {
      return Expression.valueOf(expr, context);
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }
  
  /**
   * Tests for equality.
   * @param object the object to test.
   * @return <tt>true</tt> if both are equal.
   */
  public boolean equals(Object object) {
    if ((object instanceof ExprStatement) && super.equals(object)) {
      ExprStatement es = (ExprStatement) object;
      return ((this.expr == null) ? (es.expr == null) 
          : (this.expr.equals(es.expr)));
    }
    return false;
  }

  
  /**
   * Combines with the expression hash so statements equal by equals hash alike.
   */
  public int hashCode() {
    int sh = super.hashCode();
    return (expr != null) ? (sh ^ expr.hashCode()) : (sh);
  }
  
  /**
   * Converts to string description.
   * @return java.lang.String the description string.
   */
  public String toStatementString() {
    return toString() + ";";
  }

  public String toString(boolean parent) {
    return NodeImpl.stringOf(expr, parent);
  }

  public String toString() {
    return NodeImpl.stringOf(expr, false);
  }
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    expr = in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
    out.writeObject(expr);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
  
}
