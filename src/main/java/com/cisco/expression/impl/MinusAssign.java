/*
 * Represents compound subtraction assignment as an ordinary Assign whose right side is a Minus
 * node built from the same left operand and the given right operand, so all evaluation comes from
 * Assign and Minus. Serialization adds only a version number and rejects any other number on read.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class MinusAssign extends Assign implements Serializable {

  static final long serialVersionUID = 662725555555555200L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  MinusAssign(Object lhs, Object rhs, int line, int col, ExpressionContext context)
          throws ExpressionLexicalException {
    // The left operand is used both as the target and as the first Minus operand, so x -= 3 is
    // stored as x = x - 3.
    super(lhs, new Minus(lhs, rhs, line, col, context), line, col, context);
  }

  @Override
  public boolean equals(Object object) {
    return (object instanceof MinusAssign) && super.equals(object);
  }

  @Override
  public String toString() {
    // Unwraps the Minus node to print the original right operand, giving x -= 3 rather than x = x
    // - 3.
    return stringOf(lhs, true) + " -= " + stringOf(((Minus) rhs).rhs, true);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The stream holds one int version; for version 1 no further fields of this class follow.
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    // NO OP
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    // NO OP
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
          ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }

}
