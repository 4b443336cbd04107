/*
 * Represents a clone() call on an array-valued expression and can be used both as an expression
 * and as a statement. The constructor rejects only a null operand; whether the value is an array
 * is checked at evaluation. preprocess first checks that Java extensions are authorized or
 * licensed, then preprocesses the operand. reduce folds the operand but always returns this node,
 * so the copy is made only in evaluate, which builds a new array of the same component type and
 * length and copies each element. Through the Method interface the node reports Object.clone with
 * no arguments.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.Method;
import com.cisco.expression.Node;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of the clone method invoked on an array
 *
 */
class ArrayClone extends NodeImpl
implements Method, Statement, Serializable {
  static final long serialVersionUID = 833337282921730030L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * The operand expression; reduce replaces it with its reduced form.
   */
  private Object obj;

  ArrayClone(Object obj, int line, int col, Log log, Object instance)
  throws ExpressionLexicalException {
    super(Object.class,line,col);

    if(obj==null) {
      throw new ExpressionLexicalException(
                        "null pointer exception for method: clone",line,col);
    }

    this.obj = obj;
  }

  /**
   * Returning false keeps the call from being treated as a constant even when its operand is one.
   */
  public boolean isConstant() {
    return false;
  }

  /**
   * As a statement it neither ends control flow nor contains returns, and validateStatement has
   * nothing to check.
   */
  public boolean ends(LinkedList breaks, LinkedList continues) {
    return false;
  }

  public boolean hasReturns() {
    return false;
  }

  public void validateStatement(ExpressionContext context, LinkedList breaks,
                                LinkedList continues)
  throws ExpressionLexicalException {}

  /**
   * Because reduce returns this node, which is a Statement, the first branch is the one taken.
   */
  public Statement reduceStatement(ExpressionContext context)
  throws ExpressionException {
    Object o = reduce(context);
    if(o instanceof Statement) return (Statement)o;
    if(o instanceof Node) return new ExprStatement(o,line,col);
    return null;
  }

  public void evaluateStatement(ExpressionContext context)
  throws ExpressionException {
    // The copied array is discarded when the call is used as a statement.
    evaluate(context);
  }

  public Object reduce(ExpressionContext context)
  throws ExpressionException {
    try {
      // Returning this node rather than a copied array means each evaluation makes a fresh array.
      obj = Expression.reduceOf(obj,context);
      return this;
    } catch(ExpressionException e) {
      e.rethrow(line,col);
      throw e;
    }
  }

  protected void setInfo(ExpressionInfo info) {
    // Passes the info on to the operand so both share it.
    super.setInfo(info);
    NodeImpl.setInfo(obj,info);
  }

  public void preprocess(ExpressionContext context)
  throws ExpressionException {
    try {
      super.preprocess(context);

      // check whether use of java extensions is allowed

      if(!getInfo().isAuthorized() &&
         !ExpressionManagerImpl.license.checkout("JAVA",false)) {
        ExpressionLicenseViolationException e =
          new ExpressionLicenseViolationException(
                   "Java extensions are not licensed to support method " +
                   "invocations",line,col);
        log.log("EXPR_NOT_LICENSED",
                new Object[]{type!=null ? type.getName() : "null",this,
                             Integer.valueOf(line),Integer.valueOf(col),e});
        throw e;
      }

      // The operand is preprocessed only after the license check passes.
      NodeImpl.preprocess(obj,context,getInfo());
    } catch(ExpressionException e) {
      e.rethrow(line,col);
      throw e;
    }
  }

  public Object evaluate(ExpressionContext context)
  throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj,context);
      if(o==null) {
        throw new ExpressionNullPointerException(
                             "invalid null operand");
      }
      Class clazz = o.getClass();
      // A non-array value is reported with the same exception type used for a null operand.
      if(!clazz.isArray()) {
        throw new ExpressionNullPointerException(
                        "invalid operand; expecting an array");
      }
      int length;
      try {
        length = Array.getLength(o);
      } catch(IllegalArgumentException e) {
        throw new ExpressionClassCastException(
                        "operand not an array",e);
      }
      try {
        // Array.get boxes primitive elements and Array.set unboxes them, so an int[] copies
        // correctly; the elements themselves are not copied, so {a, b} yields a new array that
        // refers to the same a and b.
        Object co = Array.newInstance(clazz.getComponentType(),length);
        for(int i=0;i<length;++i) {
          Array.set(co,i,Array.get(o,i));
        }
        return co;
      } catch(ThreadDeath t) {
        throw t;
      } catch(Throwable t) {
        throw new ExpressionRuntimeException(
                        "error invoking method: clone", t, line, col);
      }
    } catch(ExpressionException e) {
      e.rethrow(line,col);
      throw e;
    }
  }

  public Object getObject() {
    return obj;
  }

  public List getArguments() {
    // Returns a new empty list on each call, because clone takes no arguments.
    return new LinkedList();
  }

  public java.lang.reflect.Method getMethod() {
    try {
      // Looks up clone reflectively on Object; a lookup failure becomes an InternalError.
      return Object.class.getDeclaredMethod("clone",new Class[0]);
    } catch(NoSuchMethodException e) {
      throw new InternalError(e.getMessage());
    }
  }

  public boolean equals(Object object) {
    if(object instanceof ArrayClone && super.equals(object)) {
      ArrayClone m = (ArrayClone)object;
      Object mobj = m.obj;
      // Nodes are equal when their operands are equal, and hashCode XORs in the operand's hash to
      // match.
      return obj==null ? mobj==null : obj.equals(mobj);
    }
    return false;
  }

  public int hashCode() {
    int h = super.hashCode();
    if(obj!=null) h ^= obj.hashCode();
    return h;
  }

  public String toStatementString()
  {
    return toString() + ";";
  }

  public String toString(boolean parent)
  {
    return toString();
  }

  public String toString()
  {
    // Renders as the operand followed by ".clone()", e.g. "a.clone()".
    return NodeImpl.stringOf(obj,false)+".clone()";
  }

  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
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
    // Restores the operand written by writeObjectCurrentVersion.
    obj = in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
  throws IOException {
    out.writeObject(obj);
  }

  private void readObjectIncompatibleVersion(int version,
                                             ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }
}
