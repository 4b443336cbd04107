/*
 * Unary node that turns its operand into a file-backed Document, with Document as its node type.
 * Reduction reduces the operand in place and rejects a null result. Evaluation rejects a null
 * value, converts the value to a String and wraps it in a new FileDocumentImpl on every call.
 * Serialization writes only the version number, because the class adds no fields of its own.
 */
package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class FileDoc extends UnaryNode implements Serializable {

  // THE FOLLOWING IS THE ONLY ACCEPTED
  // VERSION FOR THIS RELEASE
  private static int getVersionID() {
    return 1;
  }

  static final long serialVersionUID = 777282738666666666L;

  private static final int CURRENT_VERSION = getVersionID();


  /**
   * Throws so that no instance can exist without an operand. Deserialization does not run this
   * constructor, because Java calls only the no-argument constructor of the first non-serializable
   * superclass.
   */
  private FileDoc() {
    // GIVE A HINT TO THE USER THAT THIS CONSTRUCTOR IS INVALID
    throw new IllegalStateException("invalid constructor");
  }

  FileDoc(Object operand, int line, int col) throws ExpressionLexicalException {
    super(operand, Document.class, line, col);
  }

  public Object reduce(ExpressionContext context) throws ExpressionException {
    try {

      // The reduced operand replaces the old one, and a null result is rejected at once.
      super.operand = Expression.reduceOf(operand, context);
      if (this.operand == null) {
        throw new ExpressionNullPointerException("invalid null operand",
          line, col);
      }

      return this;

    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  public Object evaluate(ExpressionContext context) throws ExpressionException {
    try {

      Object v = Expression.valueOf(operand, context);

      // A value that is null only at run time is rejected here as well.
      if (v == null) {

        throw new ExpressionNullPointerException("invalid null operand",
          line, col);

      } else {

        // The value is converted to a String first, so a non-String operand still works when
        // NodeImpl.convert can turn it into one.
        return new FileDocumentImpl((String) NodeImpl.convert(v, String.class));

      }

    } catch (ExpressionException e) {

      e.rethrow(line, col);

      throw e;

    }
  }

  public boolean equals(Object object) {
    // Adds only a class check to the superclass equality, since the node has no state of its own.
    return (object instanceof FileDoc && super.equals(object));
  }

  public String toString() {
    // The text is "FILE[", then the operand's text, then "]".
    return "FILE[" + NodeImpl.stringOf(operand, true) + ']';
  }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++
  //
  // SERIALIZATIONS - VERSION 1
  //
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++


  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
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

  /**
   * Left empty because the class has no fields of its own, so only the version number goes on the
   * stream.
   */
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
  }

  /**
   * Every version other than 1 fails with an IOException.
   */
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
