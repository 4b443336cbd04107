/*
 * An ExpressionContext that serves the local variables of one ExprList. Names, types and finality
 * come from the owner's map and list, and values come from vals, where a variable's position is
 * its localIndex. Access by key first resolves the key through the map and then works by index.
 * While vals is null, every lookup returns an empty default. A clone shares the owner but copies
 * vals, which is how each evaluation gets its own values.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

class ExprListContext 
  extends ExpressionContext
  implements Serializable, Cloneable {
    
  static final long serialVersionUID = 197232323555222222L;

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return  CURRENT_VERSION;
  }
  
  /**
   * Owning list, read for its map and list on every lookup and shared by every clone.
   */
  private ExprList exprs = null;
  /**
   * Current values in localIndex order, appended by ExprList.registerVar.
   */
  ArrayList vals;
  
  
  ExprListContext(ExprList e) {
    exprs = e;
    vals = new ArrayList(5);
  }

  protected int maxIndex0() {
    return (vals != null) ? (vals.size()) : (0);
  }

  protected Iterator keys0() {
    return ((ExprList) exprs).map.keySet().iterator();
  }

  /**
   * Returns the variable's localIndex, or -1 when the key is not declared.
   */
  protected int indexOf0(String key) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)((ExprList) exprs).map.get(key);
      return (var != null) ? (var.localIndex) : (-1);
    }
    return -1;
  }

  protected Class getType0(String key) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)((ExprList) exprs).map.get(key);
      return (var == null) ? (null) : (var.getType());
    }
    return null;
  }
  
  protected Class getType0(int index) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)exprs.list.get(index);
      return (var == null) ? (null) : (var.getType());
    }
    return null;
  }
  
  /**
   * An undeclared key or index reports final, so callers treat it as not assignable.
   */
  protected boolean isFinal0(String key) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)((ExprList) exprs).map.get(key);
      return (var == null) ? (true) : (var.isFinal());
    }
    return true;
  }
  
  protected boolean isFinal0(int index) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)exprs.list.get(index);
      return (var == null) ? (true) : (var.isFinal());
    }
    return true;
  }
  
  protected Object get0(String key) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)((ExprList) exprs).map.get(key);
      // Maps the key to its localIndex and reads that slot of vals.
      return (var == null) ? (null) : (vals.get(var.localIndex));
    }
    return null;
  }

  protected Object get0(int index) {
    if (vals != null) {
      return (vals.get(index));
    }
    return null;
  }

  protected boolean containsKey0(String key) {
    return (vals != null) 
      ? (((ExprList) exprs).map.containsKey(key)) : (false);
  }

  protected boolean containsIndex0(int index) {
    // Valid indexes run from 0 to one less than the number of values.
    return (vals != null) 
      ? (index >= 0 && index < vals.size()) : (false);
  }

  /**
   * Writes by key through the index form of put0, so type checks happen in one place; an unknown
   * key throws IllegalStateException.
   */
  protected Object put0(String key, Object value) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)((ExprList) exprs).map.get(key);
      if (var != null) {
        return put0(var.localIndex, value);
      } else {
        throw new IllegalStateException("local variable does not exist: "
            + key);
      }
    }
    return null;
  }
  
  protected Object put0(int index, Object value) {
    if (vals != null) {
      LocalVariable var = (LocalVariable)exprs.list.get(index);
      if (var != null) {
        Class type = var.getType();
        // Null always passes; any other value must be an instance of the declared type, or
        // ClassCastException is thrown.
        if (value != null && !type.isInstance(value)) {
          throw new ClassCastException("invalid type: "
                    + value.getClass().getName());
        }
        // Returns the value that was in the slot before.
        return (vals.set(index, value));
      } else {
        throw new IllegalStateException("local variable does not exist: "
            + index);
      }
    }
    return null;
  }
  
  /**
   * The copy of vals is shallow, so the clone holds the same value objects but its own list, and
   * later sets on either list leave the other unchanged.
   */
  public Object clone() {
    try {
      ExprListContext ctx = (ExprListContext) super.clone();
      ctx.vals = (ArrayList) vals.clone();
      return ctx;
    } catch (CloneNotSupportedException e) {
      throw new Error(e.getMessage());
    }
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    // Reads the version number written first and rejects any other version with an IOException.
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    // Fields are read in the order writeObjectCurrentVersion writes them.
    exprs = (ExprList) in.readObject();
    vals = (ArrayList) in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
    out.writeObject(exprs);
    out.writeObject(vals);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
  
}
