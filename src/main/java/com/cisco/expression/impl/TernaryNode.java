/*
 * Extends a binary expression node with a third, middle operand. Constancy, info propagation,
 * preprocessing, equality and hashing account for the middle operand in addition to the left and
 * right operands handled by the superclass. Serialization writes a version number and then the
 * middle operand; only version 1 is readable.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * @exclude
**/
abstract class TernaryNode extends BinaryNode implements Serializable {

   /** @exclude */
   static final long serialVersionUID = 900000000100000000L;

   /** @exclude */
   private static int getVersionID() {
      return 1;
   }

   /**
    * Middle operand; it may be null, and equals and hashCode handle that case.
    */
   protected Object middle;

   TernaryNode(Object left, Object middle, Object right, int line, int col) {
      super(left, right, line, col);
      this.middle = middle;
   }

   TernaryNode(Object left, Object middle, Object right,
               Class type, int line, int col)
      throws ExpressionLexicalException {

      super(left, right, type, line, col);
      this.middle = middle;
   }

   /** @exclude */
   public boolean isConstant() {
      // The node is constant only when the inherited operands are constant and the middle is too.
      return super.isConstant() && NodeImpl.isConstant(middle);
   }

   /** @exclude */
   protected void setInfo(ExpressionInfo info) {
      super.setInfo(info);
      NodeImpl.setInfo(middle, info);
   }

   /** @exclude */
   public void preprocess(ExpressionContext ec) throws ExpressionException {
      try {
         super.preprocess(ec);
         // The middle operand is preprocessed after the superclass, with the same expression info.
         NodeImpl.preprocess(middle, ec, getInfo());
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   /** @exclude */
   public boolean equals(Object object) {
      if(object instanceof TernaryNode && super.equals(object)) {
         TernaryNode tn = (TernaryNode)object;
         Object middle = this.middle;
         Object tnmiddle = tn.middle;
         // Null-safe comparison: two null middles match, while a null and a non-null middle do
         // not.
         return middle == null ? tnmiddle == null : middle.equals(tnmiddle);
      }
      return false;
   }

   /** @exclude */
   public int hashCode() {
      Object middle = this.middle;
      int h = super.hashCode();
      // A null middle leaves the superclass hash unchanged.
      return middle == null ? h : h ^ middle.hashCode();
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

      // Version 1 is written before the middle operand so that readObject can dispatch on it.
      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
   }

   /** @exclude */
   private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      middle = in.readObject();
   }

   /** @exclude */
   private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {

      out.writeObject(middle);
   }

   /** @exclude */
   private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      // No earlier version is known, so any version other than 1 fails with an IOException.
      switch(version) {

         default:
            throw new IOException("unsupported version format: " + version);
      }
   }
}
