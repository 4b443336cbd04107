/*
 * Base for binary nodes whose result is always Boolean. The constructor rejects a context that
 * does not support Boolean and stores in ntype the class that NodeImpl.convertableTo gives for the
 * two operand classes. equals adds ntype to the superclass comparison, and serialization writes
 * only ntype after a version int.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

abstract class BooleanNode extends BinaryNode
  implements Serializable
{
  static final long serialVersionUID = 522416278826355241L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  /**
   * Class the operands are compared as, taken from NodeImpl.convertableTo; equals treats null as
   * equal only to null.
   */
  protected Class ntype;

  BooleanNode (Object lhs,
               Object rhs,
               int line,
               int col,
               ExpressionContext ctx) throws ExpressionLexicalException
  {
    super (lhs, rhs, Boolean.class,line,col);

    // A null context skips the support check.
    if (ctx != null && !ctx.supports (Boolean.class))
    {
      throw new ExpressionLexicalException ( "result type not supported: Boolean" );
    }

    // Operand classes come from Expression.classOf, not from the declared result type.
    Class lhsClass = Expression.classOf (lhs);
    Class rhsClass = Expression.classOf (rhs);

    ntype = NodeImpl.convertableTo (lhsClass,rhsClass);
  }

  public boolean equals (Object object)
  {
    if (object instanceof BooleanNode &&
	super.equals (object))
    {
      Class ntype = this.ntype;
      Class bntype = ((BooleanNode) object).ntype;

      return ntype == null ? bntype == null : ntype.equals(bntype);
    }

    return false;
  }

  private void readObject (ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int v = in.readInt ();
    // Any version other than CURRENT_VERSION fails with IOException.
    if (v == getVersionID ())
    {
      readObjectCurrentVersion (in);
    }
    else
    {
      readObjectIncompatibleVersion (v, in);
    }
  }

  private void writeObject (ObjectOutputStream out)
    throws IOException
  {
    out.writeInt (getVersionID ());
    writeObjectCurrentVersion (out);
  }

  private void readObjectCurrentVersion (ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    ntype = (Class) in.readObject ();
  }

  private void writeObjectCurrentVersion (ObjectOutputStream out)
    throws IOException
  {
    out.writeObject (ntype);
  }

  private void readObjectIncompatibleVersion (int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // not compatible
    throw new IOException ("unsupported version format: " + version);
  }

}
