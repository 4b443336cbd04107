/*
 * Builds an expression node that evaluates to a user or system grammar, typed as Recognizable and
 * named by its first argument. Construction checks that the context supports Recognizable, that
 * the grammar class is one of the two allowed kinds and that the first argument is a String.
 * Further arguments are accepted without type checks. Evaluation creates the grammar from the name
 * and hands the evaluated values to it. The node serializes its argument list and class after a
 * version number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class NameGrammar extends NodeImpl implements Serializable {

  static final long serialVersionUID = 782114550027264374L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * The first element is the grammar name; any later elements are the grammar's own arguments at
   * evaluation.
   */
  private ArgList args;

  /**
   * UserGrammar or SystemGrammar; it picks the class created in evaluate and the S prefix in
   * toString.
   */
  private Class clazz;

  /**
   * Single-operand form for a name without grammar arguments; the operand must be a String and
   * becomes the only element of a new list.
   */
  NameGrammar(Object operand, Class clazz, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {

    super(Recognizable.class, line, col);

    if ((context != null) && !context.supports(Recognizable.class))
      throw new ExpressionLexicalException("operand type not supported: "
              + Recognizable.class.getName());

    if (clazz == null)
      throw new ExpressionLexicalException("invalid null type of name grammar");

    if ((clazz != UserGrammar.class) && (clazz != SystemGrammar.class))
      throw new ExpressionLexicalException("invalid type of name grammar: " + clazz.getName());

    Class t = Expression.classOf(operand);

    if (t == null)
      throw new ExpressionLexicalException("invalid null operand");

    if (!String.class.isAssignableFrom(t))
      throw new ExpressionLexicalException("invalid operand type: " + t.getName());

    this.args = new ArgList();

    this.clazz = clazz;

    args.add(operand, line, col);

  }

  NameGrammar(ArgList args, Class clazz, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {

    super(Recognizable.class, line, col);

    if ((context != null) && !context.supports(Recognizable.class))
      throw new ExpressionLexicalException("operand type not supported: "
              + Recognizable.class.getName());

    // No limit on the argument count is checked here; only the first argument's type is verified.
    if (args.size() > 0) {

      Object o = args.get(0);

      Class t = Expression.classOf(o);

      if (t == null)
        throw new ExpressionLexicalException("invalid null operand");

      if (!String.class.isAssignableFrom(t))
        throw new ExpressionLexicalException("invalid operand type: " + t.getName());

    }

    if (clazz == null)
      throw new ExpressionLexicalException("invalid null type of name grammar");

    if ((clazz != UserGrammar.class) && (clazz != SystemGrammar.class))
      throw new ExpressionLexicalException("invalid type of name grammar: " + clazz.getName());

    this.args = args;

    this.clazz = clazz;

  }

  @Override
  public boolean isConstant() {
    return args.isConstant();
  }

  /**
   * Reduces the arguments in place and returns this node, so the grammar object is only created by
   * evaluate.
   */
  public Object reduce(ExpressionContext context) throws ExpressionException {
    try {
      args.reduce(context);
      return this;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  @Override
  protected void setInfo(ExpressionInfo info) {
    super.setInfo(info);
    if (args != null) {
      args.setInfo(info);
    }
  }

  @Override
  public void preprocess(ExpressionContext context) throws ExpressionException {
    try {
      super.preprocess(context);
      if (args != null) {
        args.preprocess(context);
      }
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  @Override
  public Object evaluate(ExpressionContext context) throws ExpressionException {
    try {
      // values holds the evaluated arguments in list order, so values[0] is the name, converted to
      // String below before the grammar is constructed.
      Object[] values = args.evaluate(context);
      Object o;
      if (clazz == UserGrammar.class) {
        o = new UserGrammar((String) convert(values[0], String.class));
      } else {
        o = new SystemGrammar((String) convert(values[0], String.class));
      }
      // remaining values after the name are passed on as grammar arguments
      ((com.cisco.grammar.NameGrammar) o).setArgs(values, 1);
      return o;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  @Override
  public boolean equals(Object object) {
    // Equality needs NodeImpl equality plus the same grammar class and equal argument lists;
    // hashCode combines the same parts by XOR.
    if ((object instanceof NameGrammar) && super.equals(object)) {
      NameGrammar np = (NameGrammar) object;
      Class c = this.clazz;
      Class npc = np.clazz;
      if (!c.equals(npc)) {
        return false;
      }
      ArgList a = this.args;
      ArgList npa = np.args;
      return a.equals(npa);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return super.hashCode() ^ clazz.hashCode() ^ args.hashCode();
  }

  @Override
  public String toString(boolean parent) {
    return toString();
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    // Example: a system grammar with the single argument A prints as SG[A]; with more arguments,
    // the whole list is printed in the brackets.
    if (clazz == SystemGrammar.class) {
      buf.append('S');
    }
    buf.append("G[");
    if (args.size() == 1) {
      buf.append(args.get(0));
    } else {
      buf.append(args);
    }
    buf.append(']');
    return buf.toString();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // The version comes first, then args and clazz, which readObjectCurrentVersion reads back in
    // the same order.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    args = (ArgList) in.readObject();
    clazz = (Class) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(args);
    out.writeObject(clazz);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    // Rejects any version other than 1, failing deserialization with an IOException.
    throw new IOException("unsupported version format: " + version);
  }

}
