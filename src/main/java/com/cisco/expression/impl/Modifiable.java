/*
 * Extends the public Modifiable contract with a name, a type name, a finality flag and in-place
 * updates: step changes that return a Number and plain assignment, each performed against the
 * given ExpressionContext.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;

public interface Modifiable extends com.cisco.expression.Modifiable {

  public String getModifiableName();

  public String getModifiableType();

  public boolean isFinal();

  public Number increment(boolean post, int offset, ExpressionContext context)
          throws ExpressionException;

  public Number decrement(boolean post, int offset, ExpressionContext context)
          throws ExpressionException;

  public void assign(Object object, ExpressionContext context) throws ExpressionException;

}
