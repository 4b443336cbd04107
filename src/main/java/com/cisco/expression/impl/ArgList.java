/*
 * Holds an ordered list of argument expressions together with two parallel lists of source lines
 * and columns, so a failure on one argument is reported at that argument's position. Arguments
 * must be appended through add(Object,int,int) to keep the three lists aligned. When the entries
 * are LocalVariable objects, the same list also serves as a set of variable declarations. reduce
 * and evaluate walk the arguments in order and unwrap IntConstant values to ints, and reduce also
 * writes each reduced argument back into the list. Serialization writes a version number followed
 * by the positions and the info; version 1 streams, which lack info, get a fresh ExpressionInfo.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * An implementation of a list of arguments specified in an expression
 *
 */
class ArgList extends LinkedList implements Serializable {
  static final long serialVersionUID = 232323998772232637L;
  
  private static final int CURRENT_VERSION = 2;
  
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  /**
   * Element i holds the Integer line or column of argument i; only add(Object,int,int) appends
   * here, so the inherited LinkedList add methods leave these lists shorter than the argument
   * list.
   */
  private List lines,cols;
  /**
   * Set by setInfo and passed to each argument during preprocess; null until setInfo is called.
   */
  private ExpressionInfo info = null;
  
  ArgList() {
    lines = new ArrayList(5);
    cols = new ArrayList(5);
  }
  
  /**
   * An index with no recorded position yields -1 instead of an exception; getCol behaves the same
   * way.
   */
  int getLine(int index) {
    try {
      return ((Integer)lines.get(index)).intValue();
    } catch(IndexOutOfBoundsException e) {
      return -1;
    }
  }
  
  int getCol(int index) {
    try {
      return ((Integer)cols.get(index)).intValue();
    } catch(IndexOutOfBoundsException e) {
      return -1;
    }
  }
  
  /**
   * Checks only the first element, so a list that starts with a variable counts as a variable
   * list.
   */
  boolean hasVars() {
    return !isEmpty() && (getFirst() instanceof LocalVariable);
  }
  
  /**
   * Scans in order, and the first key match wins; the scan stops with null at the first entry that
   * is not a LocalVariable, even if a later entry would match.
   */
  LocalVariable getVar(String key) {
    for(Iterator i=iterator();i.hasNext();) {
      Object n = i.next();
      if(!(n instanceof LocalVariable)) {
        return null;
      }
      LocalVariable lv = (LocalVariable)n;
      if(lv.getKey().equals(key)) {
        return lv;
      }
    }
    return null;
  }
  
  /**
   * Returns null for an empty list or when any entry is not a LocalVariable, so a non-null array
   * always has one variable per argument.
   */
  LocalVariable[] getVars() {
    if(size()==0) {
      return null;
    }
    LocalVariable[] lvs = new LocalVariable[size()];
    int j = 0;
    for(Iterator i=iterator();i.hasNext();) {
      Object n = i.next();
      if(!(n instanceof LocalVariable)) {
        return null;
      }
      lvs[j++] = (LocalVariable)n;
    }
    return lvs;
  }
  
  /**
   * An empty list counts as constant, since there is no argument to fail the check.
   */
  public boolean isConstant() {
    for(Iterator i=iterator();i.hasNext();) {
      if(!NodeImpl.isConstant(i.next())) {
        return false;
      }
    }
    return true;
  }
  
  void add(Object arg, int line, int col)
  throws ExpressionLexicalException {
    super.add(arg);
    lines.add(Integer.valueOf(line));
    cols.add(Integer.valueOf(col));
  }
    
  public Object[] reduce(ExpressionContext context)
  throws ExpressionException {
    Object[] v = new Object[size()];
    // Becomes false once any reduced argument is still a Node, meaning it could not be folded to a
    // value.
    boolean fully = true;
    int j = 0;
    for(ListIterator i=listIterator();i.hasNext();) {
      try {
        Object o = Expression.reduceOf(i.next(),context);
        // Replaces the argument in place with its reduced form.
        i.set(o);
        // The result array gets the plain int value, while the list keeps the IntConstant itself.
        if(o instanceof IntConstant) {
          o = ((IntConstant)o).intValue();
        } else {
          if(o instanceof com.cisco.expression.Node) {
            fully = false;
          }
        }
        v[j] = o;
        ++j;
      } catch(ExpressionException e) {
        // j is incremented only after an argument succeeds, so it indexes the failing argument; a
        // failure on the third argument uses position entry 2.
        int line = ((Integer)lines.get(j)).intValue();
        int col = ((Integer)cols.get(j)).intValue();
        e.rethrow(line,col);
        throw e;
      }
    }
    // A non-null array means every argument was reduced to a non-Node value; otherwise null is
    // returned even though the list was still updated in place.
    return fully ? v : null;
  }  
  
  protected void setInfo(ExpressionInfo info) {
    this.info = info;
    for(Iterator i=iterator();i.hasNext();) {
      NodeImpl.setInfo(i.next(),info);
    }
  }

  public void preprocess(ExpressionContext context) 
  throws ExpressionException {
    int j = 0;
    for(Iterator i=iterator();i.hasNext();) {
      try {
        // Passes the info last given to setInfo, or null if setInfo has not been called.
        NodeImpl.preprocess(i.next(),context,info);
        ++j;
      } catch(ExpressionException e) {
        int line = ((Integer)lines.get(j)).intValue();
        int col = ((Integer)cols.get(j)).intValue();
        e.rethrow(line,col);
        throw e;
      }
    }
  }
  
  public Object[] evaluate(ExpressionContext context) 
  throws ExpressionException {
    Object[] v = new Object[size()];
    int j = 0;
    for(Iterator i=iterator();i.hasNext();) {
      try {
        // Unlike reduce, this leaves the list unchanged and returns every value regardless of its
        // type.
        Object o = Expression.valueOf(i.next(),context);
        if(o instanceof IntConstant) {
          o = ((IntConstant)o).intValue();
        }
        v[j] = o;
        ++j;
      } catch(ExpressionException e) {
        int line = ((Integer)lines.get(j)).intValue();
        int col = ((Integer)cols.get(j)).intValue();
        e.rethrow(line,col);
        throw e;
      }
    }
    return v;
  }

  public boolean equals(Object object) {
    // Equality comes from LinkedList's element-by-element comparison; the recorded positions are
    // not compared.
    if((object instanceof ArgList) && super.equals(object)) {
      return true;
    }
    return false;
  }
  
  public String toString() {
    // Joins the arguments with ", " and gives "" for an empty list, e.g. "a, 1".
    StringBuffer buf = null;
    for(Iterator i=iterator();i.hasNext();) {
      String a = NodeImpl.stringOf(i.next(),false);
      if(buf==null) {
        buf = new StringBuffer(a);
      } else {
        buf.append(", ").append(a);
      }
    }
    return buf==null ? "" : buf.toString();
  }
  
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    int v = in.readInt();
    if(v==getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }
  
  private void writeObject(ObjectOutputStream out) 
  throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    // The read order must match writeObjectCurrentVersion: lines, then cols, then info.
    lines = (List)in.readObject();
    cols = (List)in.readObject();
    info = (ExpressionInfo)in.readObject();
  }
  
  private void writeObjectCurrentVersion(ObjectOutputStream out) 
  throws IOException {
    out.writeObject(lines);
    out.writeObject(cols);
    out.writeObject(info);
  }
  
  private void readObjectIncompatibleVersion(int version,
                                             ObjectInputStream in)
  throws IOException, ClassNotFoundException {
    // Version 1 streams stored only lines and cols, so info is supplied as a new ExpressionInfo.
    switch(version) {
      case 1:
        lines = (List)in.readObject();
        cols = (List)in.readObject();
        info = new ExpressionInfo();
        return;
    }
    throw new IOException("unsupported version format: "+version);
  }
}
