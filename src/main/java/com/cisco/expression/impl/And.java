/*
 * Represents a logical AND of two operands, which the constructor checks to promote to Boolean,
 * and short-circuits in both reduction and evaluation. reduce folds the operands against the
 * context and stores them back in the node. It returns FALSE as soon as the left side is a false
 * constant, the right operand once the left is true, or the node itself while an operand is
 * unresolved. evaluate never computes the right side when the left is false. The class's own
 * serialization hooks write only a version number, and reading rejects any other version.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An implementation of a logical AND expression
 * 
 */
class And extends BinaryNode implements Serializable {
  static final long serialVersionUID = 198839232191238311L;
  
  /**
   * Written ahead of this class's serialized state; readObject accepts only this exact value.
   */
  private static final int CURRENT_VERSION = 1;
  
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  And(Object lhs, Object rhs, int line, int col)
  throws ExpressionLexicalException {
    super(lhs,rhs,Boolean.class,line,col);
    
    // Both operand types are passed through promote before being compared to Boolean.
    Class t = NodeImpl.promote(Expression.classOf(lhs));
    if(t==null) {
      throw new ExpressionLexicalException("invalid null left operand");
    }
    if(!Boolean.class.equals(t)) {
      throw new ExpressionLexicalException("invalid left operand type: "+
                                              t.getName());
    }
    t = NodeImpl.promote(Expression.classOf(rhs));
    if(t==null) {
      throw new ExpressionLexicalException("invalid null right operand");
    }
    if(!Boolean.class.equals(t)) {
      throw new ExpressionLexicalException("invalid right operand type: "+
                                              t.getName());
    }
  }

  public Object reduce(ExpressionContext context) 
  throws ExpressionException {
    try {
      // The reduced operand replaces the stored one, so later reduce or evaluate calls work on the
      // partly folded tree.
      super.lhs = Expression.reduceOf(lhs,context);
      if(lhs==null) {
        throw new ExpressionNullPointerException(
                        "invalid null left operand",line,col);
      }
      // An unresolved left side leaves the whole AND unreduced, and the right side is then not
      // reduced at all.
      if(!(lhs instanceof Boolean)) {
        return this;
      }
      // Short circuit: false && x folds to FALSE without touching the right operand.
      if(!(Boolean)lhs) {
        return Boolean.FALSE;
      }
      super.rhs = Expression.reduceOf(rhs,context);
      if(rhs==null) {
        throw new ExpressionNullPointerException(
                        "invalid null right operand",line,col);
      }
      if(!(rhs instanceof Boolean)) {
        return this;
      }
      // With a true left side the result is the right constant, e.g. true && false reduces to
      // FALSE.
      return rhs;
    } catch(ExpressionException e) {
      // The exception is given this node's position and then propagated unchanged.
      e.rethrow(line,col);
      throw e;
    }
  }

  public Object evaluate(ExpressionContext context) 
  throws ExpressionException {
    try {
      // A non-Boolean value makes this cast throw ClassCastException, which is not an
      // ExpressionException and so is not caught by the handler below.
      Boolean lhv = (Boolean)Expression.valueOf(lhs,context);
      if(lhv==null) {
        throw new ExpressionNullPointerException(
                        "invalid null left operand",line,col);
      }
      if(!lhv) {
        return Boolean.FALSE;
      }
      Boolean rhv = (Boolean)Expression.valueOf(rhs,context);
      if(rhv==null) {
        throw new ExpressionNullPointerException(
                        "invalid null right operand",line,col);
      }
      // Maps the value to one of the two shared Boolean constants.
      return rhv ? Boolean.TRUE : Boolean.FALSE;
    } catch(ExpressionException e) {
      e.rethrow(line,col);
      throw e;
    }
  }
  
  public boolean equals(Object object) {
    // Requires the same node type; operand comparison is left to BinaryNode.
    return (object instanceof And) && super.equals(object);
  }

  public String toString() {
    return NodeImpl.stringOf(lhs,true)+" && "+
           NodeImpl.stringOf(rhs,true);
  }    

  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    // The version number is read first and selects how the rest of the stream is handled.
    int v = in.readInt();
    if(v==getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }
  
  private void writeObject(ObjectOutputStream out) 
  throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    // nothing to do
  }
  
  private void writeObjectCurrentVersion(ObjectOutputStream out)
  throws IOException {
    // nothing to do
  }
  
  private void readObjectIncompatibleVersion(int version,
                                             ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }
}
