/*
 * Builds a generator prompt node that evaluates to a GeneratedCurrency made from its evaluated
 * arguments plus an optional currency expression. The ArgList constructor checks argument types
 * from the last position backwards and finds at most one Currency-typed argument. It removes that
 * argument from the list and keeps it in a separate currency field. reduce, preprocess, setInfo,
 * isConstant, equals, hashCode and serialization each handle the currency next to the inherited
 * argument handling. Expression errors receive this node's line and column through rethrow before
 * they propagate.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.util.Currency;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class CurrencyPrompt extends GeneratorPrompt implements Serializable {
  static final long                 serialVersionUID = 666666664440009484L;
  
  private static final int          CURRENT_VERSION  = 1;
  
  private static int getVersionID() {
      return CURRENT_VERSION;
  }
  
  /**
   * Holds the currency argument expression, which reduce replaces in place, or null when none was
   * given.
   */
  private Object                    currency;

  /**
   * Single-operand form: the operand's class must be Number-compatible or exactly String, and no
   * currency can be given this way.
   */
  CurrencyPrompt(Object operand, int line, int col,
      ExpressionContext context) throws ExpressionLexicalException {
    super(operand, line, col, context);
    Class type = Expression.classOf(operand);
    if (type == null) {
      throw new ExpressionLexicalException("invalid null operand");
    }
    if (!NodeImpl.isCompatible(Number.class, type)) {
      if (!String.class.equals(type)) {
        throw new ExpressionLexicalException("invalid operand type: "
            + type.getName());
      }
    }
    this.currency = null;
  }

  /**
   * Accepts at most four arguments, checked from index 3 down to 0, so a Currency further back
   * claims currencyIndex first and a second Currency-typed argument is rejected. Example: for (1,
   * 2, true, cur), index 3 becomes the currency and index 2 passes as a Boolean. Index 1 is a
   * Number, so index 0 must be a Number too, and the list ends as (1, 2, true).
   */
  CurrencyPrompt(ArgList args, int line, int col,
      ExpressionContext context) throws ExpressionLexicalException {
    super(args, line, col, context);
    if (args.size() > 4) {
      throw new ExpressionLexicalException("too many arguments: " + args.size());
    }
    // a fourth argument must be a currency expression
    int currencyIndex = -1;
    if (args.size() > 3) {
      Object arg = args.get(3);
      Class argType = Expression.classOf(arg);
      if (argType == null) {
        throw new ExpressionLexicalException("invalid null operand");
      }
      // Index 3, when present, may only be a Currency.
      if (NodeImpl.isCompatible(Currency.class, argType)) {
        currencyIndex = 3;
      } else {
        throw new ExpressionLexicalException("invalid operand type: "
            + argType.getName());
      }
    }
    if (args.size() > 2) {
      Object arg = args.get(2);
      Class argType = Expression.classOf(arg);
      if (argType == null) {
        throw new ExpressionLexicalException("invalid null operand");
      }
      // Index 2 must be a Boolean, or a Currency only when index 3 was not already one.
      if (!NodeImpl.isCompatible(Boolean.class, argType)) {
        if (NodeImpl.isCompatible(Currency.class, argType)) {
          if (currencyIndex == -1) {
            currencyIndex = 2;
          } else {
            throw new ExpressionLexicalException("invalid operand type: "
                + argType.getName());
          }
        } else {
          throw new ExpressionLexicalException("invalid operand type: "
              + argType.getName());
        }
      }
    }
    if (args.size() >= 2) {
      Object first = args.get(0);
      Class firstType = Expression.classOf(first);
      Object second = args.get(1);
      Class secondType = Expression.classOf(second);
      if (firstType == null || secondType == null) {
        throw new ExpressionLexicalException("invalid null operand");
      }
      // A Number second argument requires a Number first argument; otherwise the second must be a
      // Boolean or the only Currency. A one-element list gets none of these checks here.
      if (NodeImpl.isCompatible(Number.class, secondType)) {
        if (!NodeImpl.isCompatible(Number.class, firstType)) {
          throw new ExpressionLexicalException("invalid operand type: "
              + firstType.getName());
        }
      } else {
        if (!NodeImpl.isCompatible(Boolean.class, secondType)) {
          if (NodeImpl.isCompatible(Currency.class, secondType)) {
            if (currencyIndex == -1) {
              currencyIndex = 1;
            } else {
              throw new ExpressionLexicalException("invalid operand type: "
                  + firstType.getName());
            }
          } else {
            throw new ExpressionLexicalException("invalid operand type: "
                + firstType.getName());
          }
        }
      }
    }
    // The currency is taken out of args only after the superclass constructor has received the
    // full list; the removed element becomes the currency field.
    if (currencyIndex != -1) {
      this.currency = args.remove(currencyIndex);
    } else {
      this.currency = null;
    }
  }
  
  /**
   * Constant only when both the inherited arguments and the currency expression are constant.
   */
  public boolean isConstant() {
    return super.isConstant() && NodeImpl.isConstant(this.currency);
  }

  public Object reduce(ExpressionContext context)
    throws ExpressionException {
    try {
      // Both parts are reduced in place and the node itself is returned, not a folded value.
      this.args.reduce(context);
      this.currency = Expression.reduceOf(this.currency, context);
      return this;
    } catch (ExpressionException e) {
      e.rethrow(this.line, this.col);
      throw e;
    }
  }

  protected void setInfo(ExpressionInfo info) {
    super.setInfo(info);
    NodeImpl.setInfo(this.currency, info);
  }

  public void preprocess(ExpressionContext context) 
    throws ExpressionException {
    try {
      // The inherited preprocessing runs first, then the currency is preprocessed with the info
      // from getInfo().
      super.preprocess(context);
      NodeImpl.preprocess(this.currency, context, getInfo());
    } catch (ExpressionException e) {
      e.rethrow(this.line, this.col);
      throw e;
    }
  }
  
  public Object evaluate(ExpressionContext context) 
      throws ExpressionException {
    try {
      Object[] values = this.args.evaluate(context);
      Object cur = Expression.valueOf(this.currency, context);
      // A null currency is allowed and passed through; any other value that is not a Currency is a
      // class-cast error at this node's position.
      if (cur != null && !(cur instanceof Currency)) {
        throw new ExpressionClassCastException("invalid operand: " + cur.getClass().getName(),
            this.line, this.col);
      }
      return new GeneratedCurrency(values, (Currency) cur);
    } catch (ExpressionException e) {
      e.rethrow(this.line, this.col);
      throw e;
    }
  }
  
  public boolean equals(Object object) {
    // Equal only to another CurrencyPrompt with equal inherited state and with currencies that are
    // both null or equal.
    if (object instanceof CurrencyPrompt && super.equals(object)) {
      CurrencyPrompt other = (CurrencyPrompt) object;
      Object thisCurrency = this.currency;
      Object otherCurrency = other.currency;
      return thisCurrency == null ? otherCurrency == null : thisCurrency.equals(otherCurrency);
    }
    return false;
  }
  
  public int hashCode() {
    Object thisCurrency = this.currency;
    int h = super.hashCode();
    // XOR with the currency hash keeps this consistent with equals; with no currency the inherited
    // hash is used as is.
    return thisCurrency == null ?  h : h ^ thisCurrency.hashCode();
  }
  
  public String toString() {
    if (currency == null) {
      return "$[" + args + "]";
    }
    return "$[" + args + ", " + NodeImpl.stringOf(currency, true) + "]";
  }
  
  /**
   * The stream holds an int version followed by the currency object. Only version 1 is read; any
   * other value fails with an IOException.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // read the version format so we know which fields are persisted
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }
    
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID()); // always is current version for writing
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
    this.currency = in.readObject();
  }
  
  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
    out.writeObject(this.currency);
  }
  
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
