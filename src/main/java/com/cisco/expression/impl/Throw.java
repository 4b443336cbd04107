/*
 * Represents a throw statement: the constructor accepts only an operand whose static class is
 * Throwable or a subtype. Reduction and evaluation both end by throwing an
 * ExpressionThrownException that carries this statement. Preprocessing requires a Java-extensions
 * license unless the expression info is already authorized. The statement reports that it ends
 * control flow, and serialization writes a version number followed by the exception operand.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/** 
 * @exclude
**/
class Throw extends StatementImpl implements Serializable {
        
   /** @exclude */
   static final long serialVersionUID = 552118829287398322L;

   /** @exclude */
   private static int getVersionID() {
      return 1;
   }

   /**
    * Operand that produces the throwable; the constructor rejects null, so equals and hashCode
    * dereference it directly.
    */
   protected Object exception;
        
   Throw(Object exception, int line, int col, ExpressionContext ec)
      throws ExpressionLexicalException {
                       
      // A throw statement has no value, hence the Void type.
      super(Void.class, line, col);

      if(exception == null) {
         throw new ExpressionLexicalException("invalid null exception");
      }
      // The operand's static class must be known and assignable to Throwable; a null class is
      // rejected separately from a null operand.
      Class clazz = Expression.classOf(exception);
      if(clazz == null) {
         throw new ExpressionLexicalException("invalid null exception type");
      }
      if(!Throwable.class.isAssignableFrom(clazz)) {
         throw new ExpressionLexicalException("invalid exception type: " +
                                                clazz.getName());
      }

      this.exception = exception;
   }

   /**
    * @exclude
    */
   Object getException() {
      return exception;
   }

   /**
    * @exclude
    */
   public boolean isConstant() {
      return NodeImpl.isConstant(exception);
   }

   /**
    * @exclude
   **/
   public boolean ends(LinkedList breaks, LinkedList continues) {
      // A throw never completes normally, so it ends the enclosing flow whatever break and
      // continue targets are pending.
      return true;
   }

   /**
    * @exclude
    */
   public void validateStatement(ExpressionContext ec, 
                                 LinkedList breaks, LinkedList continues)
      throws ExpressionLexicalException {
   }

   /**
    * @exclude
   **/
   public Statement reduceStatement(ExpressionContext ec)
      throws ExpressionException {
      
      try {
      
         // Reduction never returns normally. If the operand reduces to an actual Throwable, it is
         // thrown now together with its message; otherwise the exception carries only this
         // statement and the position.
         exception = Expression.reduceOf(exception, ec);
         if(exception instanceof Throwable) {
            Throwable t = (Throwable)exception;
            throw new ExpressionThrownException(t.getMessage(), t,
                                                this, line, col);
         }
         throw new ExpressionThrownException(this, line, col);
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   /** @exclude */
   public void preprocess(ExpressionContext ec) throws ExpressionException {
      try {
         super.preprocess(ec);
         // The check is skipped when the info is already authorized. A failed checkout is logged
         // under EXPR_NOT_LICENSED with the statement's type name, or "null", before the violation
         // is thrown.
         if(!getInfo().isAuthorized() &&
            !ExpressionManagerImpl.license.checkout("JAVA", false)) {
            ExpressionLicenseViolationException e = new
               ExpressionLicenseViolationException
               ("Java extensions are not licensed to support throw statements",
                line, col);
            log.log(
                    "EXPR_NOT_LICENSED",
                    new Object[] {
                       "throw_expr",
                          type != null ? type.getName() : "null",
                          this,
                          new Integer(line),
                          new Integer(col),
                          e
                    }
                    );
            throw e;
         }
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   /** @exclude */
   public void evaluateStatement(ExpressionContext ec)
      throws ExpressionException {
           
      try {
         // The evaluated value is cast to Throwable on the strength of the constructor's type
         // check. A null value is reported as a null-pointer expression error instead of being
         // thrown; otherwise its message and the throwable itself are passed on with this
         // statement and position.
         Throwable t = (Throwable)Expression.valueOf(exception, ec);
         if(t == null) {
            throw new ExpressionNullPointerException
               ("invalid null exception to be thrown", line, col);
         }

         throw new ExpressionThrownException(t.getMessage(), t,
                                             this, line, col);
      }
      catch(ExpressionException e) {
         e.rethrow(line, col);
         throw e;
      }
   }

   /** @exclude */
   public boolean equals(Object object) {
      if(object instanceof Throw && super.equals(object)) {
         // Operands are compared by equals, after the superclass and class checks pass.
         return(exception.equals(((Throw)object).exception));
      }
      return(false);
   }

   /** @exclude */
   public int hashCode() {
      return(super.hashCode() ^ exception.hashCode());
   }

   /** @exclude */
   public String toString() {
      return("throw " + NodeImpl.stringOf(exception, false) + ";");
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

      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
   }

   /** @exclude */
   private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      exception = in.readObject();
   }

   /** @exclude */
   private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {

      out.writeObject(exception);
   }

   /** @exclude */
   private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException {

      // Only version 1 exists, so every other version number fails with an IOException.
      switch(version) {

         default:
            throw new IOException("unsupported version format: " + version);
      }
   }
}
