/*
 * Expression node that turns its operand into a text document: the operand's value is converted to
 * a string and wrapped in a TextDocumentImpl, with Document passed as the node type. Reduction
 * only reduces the operand and rejects null. Serialization writes a version number and no fields
 * of its own.
 */
package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.doc.util.TextDocumentImpl;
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
 * @exclude
**/
class TextDoc extends UnaryNode implements Serializable {

   /** @exclude */
   static final long serialVersionUID = 892222738666666666L;

   /** @exclude */
   private static int getVersionID() {
      return 1;
   }

   TextDoc(Object operand, int line, int col) throws ExpressionLexicalException {
      super(operand, Document.class, line, col);
   }

   /**
    * @exclude
   **/
   public Object reduce(ExpressionContext ec)
      throws ExpressionException {
      try {
         // The operand is replaced by its reduced form, and a null result fails at reduction time
         // rather than at evaluation; the node itself is returned, not a document.
         super.operand = Expression.reduceOf(operand, ec);
         if(operand == null) {
            throw new ExpressionNullPointerException("invalid null operand",
                                                     line, col);
         }
         return this;
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   public Object evaluate(ExpressionContext ec)
      throws ExpressionException {
      try {
         // Any non-null value is accepted and converted with String.valueOf, so an operand
         // evaluating to 42 yields a document whose text is "42".
         Object v = Expression.valueOf(operand, ec);
         if(v == null) {
            throw new ExpressionNullPointerException("invalid null operand",
                                                     line, col);
         }
        
         return new TextDocumentImpl(String.valueOf(v));
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   /**
    * @exclude
   **/
   public boolean equals(Object object) {
      // The node has no fields of its own, so equality is the superclass check plus the class
      // test, which keeps a TextDoc from equaling another unary node with the same operand.
      return (object instanceof TextDoc && super.equals(object));
   }

   /**
    * @exclude
   **/
   public String toString() {
      return "TEXT[" + NodeImpl.stringOf(operand, true) + "]";
   }

   // The following methods are required for serialization.

   /** @exclude */
   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      int v = in.readInt();
      if(v == getVersionID()) {
         readObjectCurrentVersion(in);
      }
      else {
         readObjectIncompatibleVersion(v, in);
      }
   }

   /** @exclude */
   private void writeObject(ObjectOutputStream out) throws IOException {
  
      // Only the version number is written; readObjectCurrentVersion reads nothing further, and
      // any other version fails with an IOException.
      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
   }

   /** @exclude */
   private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
   }

   /** @exclude */
   private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
   }

   /** @exclude */
   private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException {
  
      switch(version) {
         default:
            throw new IOException("unsupported version format: " + version);
      }
   }
}
