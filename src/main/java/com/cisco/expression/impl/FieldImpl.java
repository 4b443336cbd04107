/*
 * Expression node for reading and writing a public field through reflection. A ClassImpl target
 * selects a static field of that class, and any other target is an object or subexpression whose
 * field is used. The reflected Field is looked up at construction and again after deserialization,
 * since it is not serialized. Reduction folds final fields of non-node targets into their values,
 * evaluation reads the field, and increment, decrement and assign write through it. Preprocessing
 * and evaluation check licenses unless the node's info is authorized.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.Field;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Modifier;

class FieldImpl extends NodeImpl implements Modifiable, Field, Serializable {

  // THE FOLLOWING IS THE ONLY ACCEPTED
  // VERSION FOR THIS RELEASE
  private static int getVersionID() {
    return 1;
  }

  static final long serialVersionUID = 772626263859295234L;

  private static final int CURRENT_VERSION = getVersionID();

  /**
   * Set only for static access; when it is set, obj is null, and the reverse holds as well.
   */
  private Class clazz = null;
  private Object obj = null;
  private String name = null;

  /**
   * Rebuilt by initField both in the constructor and in readObject.
   */
  private transient java.lang.reflect.Field field = null;
  /**
   * Cached text for toString; it is cleared after deserialization.
   */
  private transient String str = null;

  FieldImpl(Object obj, String name, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
    super(line, col);

    if (name == null) {
      // the field name cannot be null
      throw new ExpressionLexicalException("invalid null field name");
    }

    if (obj == null) {
      // the object cannot be null
      throw new ExpressionLexicalException("null pointer exception for field: " + name);
    }

    // A class target means static access, so only its class is kept and the object slot is left
    // empty.
    if (obj instanceof ClassImpl) {
      this.clazz = ((ClassImpl) obj).clazz;
      this.obj = null;
    } else {
      this.clazz = null;
      this.obj = obj;
    }

    this.name = name;

    // The field must be resolved before the node type can be derived from its declared type.
    initField();

    super.type = promote(field.getType(), false);

    // The support check uses the promoted type, not the raw type declared by the field.
    if (context != null && !context.supports(type)) {
      // this field type not supported by the context
      throw new ExpressionLexicalException("field type not supported: " + type);
    }
  }

  /**
   * Finds the public field named name on the target class, or on the runtime class of the target
   * object. Class.getField also searches superclasses and interfaces, and it raises
   * NoSuchFieldException for non-public fields as well as for missing ones.
   */
  private void initField() throws ExpressionLexicalException {
    Class type = (clazz != null) ? clazz : Expression.classOf(obj);

    java.lang.reflect.Field candidate = null;

    try {
      candidate = type.getField(name);
    } catch (NoSuchFieldException e) {
      // the field name was not found
      throw new ExpressionLexicalException("undefined field: " + name, e);
    }

    // check modifiers if a class is specified
    int mods = candidate.getModifiers();
    // Access through a class needs a static field, while an object target may name either kind.
    if (clazz != null && !Modifier.isStatic(mods)) {
      throw new ExpressionLexicalException("not a static field: " + name);
    }

    this.field = candidate;
  }

  /**
   * Reduces the target first and stores the result back, so later steps see the simplified target.
   */
  public Object reduce(ExpressionContext context) throws ExpressionException {
    try {
      obj = Expression.reduceOf(obj, context);

      // Folding happens only for a final field whose reduced target is not a node. For example, a
      // final static field read through a class has a null obj, and field.get(null) returns its
      // value, which replaces this node.
      if (!isFinal() || obj instanceof Node) {

        return this;

      } else {

        try {

          return field.get(obj);

        } catch (IllegalArgumentException e) {

          throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
        } catch (NullPointerException e) {

          // Field.get throws NullPointerException for an instance field with a null target, which
          // is reported as a non-static access.
          throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
        } catch (ThreadDeath t) {

          // ThreadDeath is thrown again unchanged instead of being wrapped like the other
          // Throwables.
          throw t;
        } catch (Throwable t) {

          throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
        }

      }

    } catch (ExpressionException e) {
      // Hands this node's position to the exception through rethrow, and then throws it if rethrow
      // returns.
      e.rethrow(line, col);
      throw e;
    }
  }

  /**
   * Passes the same info down to the target, so nested nodes share this node's authorization.
   */
  protected void setInfo(ExpressionInfo info) {
    super.setInfo(info);

    setInfo(obj, info);
  }


  public void preprocess(ExpressionContext context) throws ExpressionException {
    try {
      super.preprocess(context);

      // isAuthorized is worked out once per info and throws when the stored code does not match
      // its hash, while a null code counts as unauthorized. Without authorization a "JAVA" license
      // must be checked out, or the violation is logged and thrown.
      if (!getInfo().isAuthorized() && !ExpressionManagerImpl.license.checkout("JAVA", false)) {
        ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("Java extensions are not licensed to support attribute access", line, col);
        log.log("EXPR_NOT_LICENSED", new Object[]{"field_expr", ((type != null) ? type.getName() : "null"), this, line, col, e});
        throw e;
      }

      // The target is preprocessed only after this node's own license check has passed.
      preprocess(obj, context, getInfo());

    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    }
  }

  public Object evaluate(ExpressionContext context) throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj, context);

      Object r = field.get(o);

      // Even a readable field fails when its value is a TTSPrompt and neither authorization nor a
      // "TTS" license is present.
      if (!getInfo().isAuthorized() && r instanceof TTSPrompt && !license.checkout("TTS", false)) {
        ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("TTS prompts are not licensed; attempting to access an attribute containing an object of type: " + r.getClass().getName(), line, col);
        log.log("EXPR_NOT_LICENSED", new Object[]{"field_expr", r.getClass().getName(), r, line, col, e});
        throw e;
      }

      return r;

    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
    } catch (NullPointerException e) {
      throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    } catch (ThreadDeath t) {
      throw t;
    } catch (Throwable t) {
      throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
    }
  }

  public Object getObject() {
    return (clazz != null) ? clazz : obj;
  }

  public java.lang.reflect.Field getField() {
    return field;
  }

  public String getModifiableName() {
    return field.getDeclaringClass().getName() + "." + field.getName();
  }

  public String getModifiableType() {
    return "field";
  }

  public boolean isFinal() {
    return Modifier.isFinal(field.getModifiers());
  }

  /**
   * Reads the current Number, computes the next value with NodeImpl.increment and writes it back.
   * For a field holding 5, post form returns 5 and pre form returns 6, and the field holds 6
   * either way.
   */
  public Number increment(boolean post, ExpressionContext context) throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj, context);
      Number old = (Number) field.get(o);
      Number n = NodeImpl.increment(old);
      field.set(o, n);
      return (post) ? old : n;
    } catch (ClassCastException e) {
      throw new ExpressionClassCastException("invalid type for field: " + name, e, line, col);
    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
    } catch (NullPointerException e) {
      throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    } catch (ThreadDeath t) {
      throw t;
    } catch (Throwable t) {
      throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
    }
  }

  /**
   * Same steps as the other increment, except that typeId is passed on to NodeImpl.increment.
   */
  public Number increment(boolean post, int typeId, ExpressionContext context) throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj, context);
      Number old = (Number) field.get(o);
      Number n = NodeImpl.increment(old, typeId);
      field.set(o, n);
      return post ? old : n;
    } catch (ClassCastException e) {
      throw new ExpressionClassCastException("invalid type for field: " + name, e, line, col);
    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
    } catch (NullPointerException e) {
      throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    } catch (ThreadDeath t) {
      throw t;
    } catch (Throwable t) {
      throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
    }
  }

  /**
   * Mirror of increment. For a field holding 5, post form returns 5 and pre form returns 4, and
   * the field then holds 4.
   */
  public Number decrement(boolean post, ExpressionContext context) throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj, context);
      Number old = (Number) field.get(o);
      Number n = NodeImpl.decrement(old);
      field.set(o, n);
      return (post) ? old : n;

    } catch (ClassCastException e) {
      throw new ExpressionClassCastException("invalid type for field: " + name, e, line, col);
    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
    } catch (NullPointerException e) {
      throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
    } catch (ThreadDeath t) {
      // ThreadDeath and ExpressionException are unrelated types, so the order of these catch
      // clauses changes nothing.
      throw t;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    } catch (Throwable t) {
      throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
    }
  }

  /**
   * Same steps as the other decrement, except that typeId is passed on to NodeImpl.decrement.
   */
  public Number decrement(boolean post, int typeId, ExpressionContext context) throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj, context);
      Number old = (Number) field.get(o);
      Number n = NodeImpl.decrement(old, typeId);
      field.set(o, n);
      return (post) ? old : n;

    } catch (ClassCastException e) {
      throw new ExpressionClassCastException("invalid type for field: " + name, e, line, col);
    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
    } catch (NullPointerException e) {
      throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
    } catch (ThreadDeath t) {
      throw t;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    } catch (Throwable t) {
      throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
    }
  }

  /**
   * Stores value as given, with no conversion. Field.set unwraps and widens primitives where
   * reflection allows, and any other mismatch raises IllegalArgumentException, which becomes a
   * runtime error.
   */
  public void assign(Object value, ExpressionContext context) throws ExpressionException {
    try {
      Object o = Expression.valueOf(obj, context);

      field.set(o, value);
    } catch (ClassCastException e) {
      throw new ExpressionClassCastException("invalid type for field: " + name, e, line, col);
    } catch (IllegalArgumentException e) {
      throw new ExpressionRuntimeException("error in field: " + name, e, line, col);
    } catch (NullPointerException e) {
      throw new ExpressionRuntimeException("not a static field: " + name, e, line, col);
    } catch (ThreadDeath t) {
      throw t;
    } catch (ExpressionException e) {
      e.rethrow(line, col);
      throw e;
    } catch (Throwable t) {
      throw new ExpressionRuntimeException("error accessing field: " + name, t, line, col);
    }
  }

  /**
   * On top of the superclass equality, this method adds only a comparison of the reflected fields.
   */
  public boolean equals(Object object) {
    if (object instanceof FieldImpl && super.equals(object)) {

      java.lang.reflect.Field field = this.field;
      java.lang.reflect.Field ffield = ((FieldImpl) object).field;

      return field.equals(ffield);

    } else {

      return false;
    }
  }

  public int hashCode() {
    return super.hashCode() ^ field.hashCode();
  }

  public String toString(boolean parent) {
    return toString();
  }

  public String toString() {
    if (str == null) {
      // A class target is shown through the default context's compressType, and any other target
      // through stringOf.
      String o = (clazz != null) ? Expression.
        getDefaultContext().compressType(clazz) :
        NodeImpl.stringOf(obj, true);

      // Class, method, field and identifier targets print without parentheses, as "a.name", while
      // other expressions are wrapped, as "(a + b).name".
      if (clazz != null || obj instanceof MethodImpl || obj instanceof FieldImpl
          || obj instanceof IdentifierImpl) {
        str = o + "." + name;
      } else {
        str = "(" + o + ")." + name;
      }
    }

    return str;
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

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {

    // Reads the values in the same order that writeObjectCurrentVersion wrote them.
    clazz = (Class) in.readObject();
    obj = in.readObject();
    name = (String) in.readObject();

    str = null;

    try {
      // The transient Field must be looked up again, and a failed lookup turns into an
      // IOException.
      initField();
    } catch (ExpressionException e) {
      throw new IOException(e.getMessage());
    }

    try {
      // Rejects the stream when the class now declares the field with a type whose promoted form
      // differs from the node's type.
      Class ftype = promote(field.getType());

      if (!ftype.equals(type)) {
        throw new IOException("unexpected field type: " + ftype.getName() + " for field: " + name);
      }
    } catch (ExpressionLexicalException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes the class, target and name, the only values needed to find the field again.
   */
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {

    out.writeObject(clazz);
    out.writeObject(obj);
    out.writeObject(name);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
