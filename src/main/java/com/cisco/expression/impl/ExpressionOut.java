/*
 * Expression node that stands for an output print stream. Its node type is PrintStream, it counts
 * as a constant and reduces to itself, and only evaluation looks at the context, yielding the
 * context's stream or System.out when the context gives none. Construction fails when the context
 * does not support PrintStream. Serialization writes a version number and then the id, and reading
 * rejects any other version.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;

class ExpressionOut extends NodeImpl implements Serializable {

  // THE FOLLOWING IS THE ONLY ACCEPTED
  // VERSION FOR THIS RELEASE
  private static int getVersionID() {
    return 1;
  }

  static final long serialVersionUID = 433004846492322336L;

  private static final int CURRENT_VERSION = getVersionID();

  private String id = null;


  ExpressionOut() {
  }

  ExpressionOut(String id, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
    super(PrintStream.class, line, col);

    // A null context skips the support check, so such a node can be built without any context.
    if (context != null && !context.supports(PrintStream.class)) {
      // this operand type not supported by the context
      throw new ExpressionLexicalException("operand type not supported: java.io.PrintStream");
    }

    // Checks the type field inherited from the superclass, which is read after the superclass
    // constructor has run.
    if (type == null) {
      // the operand type must be found ...
      throw new ExpressionLexicalException("invalid null operand");
    }

    this.id = id;
  }

  public boolean isConstant() {
    return true;
  }

  public Object reduce(ExpressionContext context) throws ExpressionException {
    return this;
  }

  /**
   * The context must be non-null here, because out() is called on it directly.
   */
  public Object evaluate(ExpressionContext context) throws ExpressionException {

    PrintStream ps = context.out();

    return (ps != null) ? ps : System.out;
  }

  public boolean equals(Object object) {
    // Two nodes are equal only when the superclass equality holds and their ids match; the id is
    // dereferenced, so both nodes are expected to carry one.
    if (object instanceof ExpressionOut && super.equals(object)) {

      return (id.equals(((ExpressionOut) object).id));

    } else {

      return false;
    }
  }

  public int hashCode() {
    return super.hashCode() ^ id.hashCode();
  }

  public String toString(boolean parent) {
    return toString();
  }

  public String toString() {
    // The text is "Expression." followed by the id; an id "out" prints as "Expression.out".
    return "Expression." + id;
  }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++
  //
  // SERIALIZATIONS - VERSION 1
  //
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++


  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The version number comes first, matching the order in which writeObject wrote it.
    int version = in.readInt();

    if (version == CURRENT_VERSION) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(CURRENT_VERSION);
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {

    id  = (String) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {

    out.writeObject(id);
  }

  /**
   * Every version other than 1 ends here and fails with an IOException.
   */
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
