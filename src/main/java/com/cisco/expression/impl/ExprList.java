/*
 * Holds one block of statements and the local variables it declares, and drives validation,
 * reduction, preprocessing and evaluation over that block. addStatement appends each statement,
 * tracks how many statements return a value and their merged type, and records each local variable
 * in a key map and an index list whose positions match the value list of an ExprListContext. Each
 * phase pushes that context onto the caller's ExpressionContext through
 * ExpressionManagerImpl.bridge, walks the statements in order and pops it in a finally block.
 * Evaluation pushes a clone of the context, so values set while running stay out of the block's
 * own value list. Serialization writes a version number and then the fields in a fixed order.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEvaluationException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

class ExprList implements Serializable, LogLevels {
    
  static final long serialVersionUID = 539938372323423455L;

  /**
   * Written first by writeObject; readObject rejects any stream whose leading number differs.
   */
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return  CURRENT_VERSION;
  }
  
  /** statements */
  protected List stmts;
    
  /**
   * Result type of the block: the first return-bearing statement's type, widened by
   * NodeImpl.convertableToWithVoid for each later one.
   */
  protected Class  type = null;
  
  /**
   * Count of added statements whose hasReturns() was true; hasReturns() is only this count being
   * above zero.
   */
  protected int numReturns = 0;
  
  /**
   * Local variable key to LocalVariable; a later declaration with the same key replaces the
   * earlier entry here while both stay in list.
   */
  protected Map map;
  
  /**
   * LocalVariable by localIndex, in declaration order; position i matches tempCtx.vals position i.
   */
  protected List list;
  
  /**
   * Context pushed for this block; it reads declarations from map and list and keeps values in its
   * own vals.
   */
  private ExprListContext tempCtx;
  private ExpressionInfo  info = null;
  
  /**
   * True only between a push with a non-null context and the matching popFrom; while false,
   * registerVar records nothing and popFrom does nothing.
   */
  private transient boolean supportVars = false;
    
  ExprList(ExpressionContext context) {
    this(context, new LinkedList());
  }
  
  /**
   * Pushes at once, so when the context is non-null, local variables added afterwards are
   * registered until the first pop.
   */
  protected ExprList(ExpressionContext context, List stmts) {
    this.stmts = stmts;
    map = new HashMap(16);
    list = new ArrayList(5);
    tempCtx = new ExprListContext(this);
    pushTo(context);
  }
  
  /**
   * Stores the info for preprocess and hands it to every statement already in the list.
   */
  protected void setInfo(ExpressionInfo info) {
    this.info = info;
    Iterator i = stmts.iterator();
    while (i.hasNext()) {
      NodeImpl.setInfo(i.next(), info);
    }
  }
  
  /**
   * A null context is ignored, which leaves supportVars as it was.
   */
  protected void pushTo(ExpressionContext context) {
    if (context != null) {
      ExpressionManagerImpl.bridge.push(context, tempCtx);
      supportVars = true;
    }
  }

  /**
   * Pushes a clone whose vals is a separate copy, so assignments made during one evaluation do not
   * change tempCtx.vals.
   */
  protected void pushRunningTo(ExpressionContext context) {
    if (context != null) {
      ExpressionManagerImpl.bridge.push(context, 
          (ExprListContext) tempCtx.clone());
      supportVars = true;
    }
  }

  /**
   * Pops only when this list has a push outstanding, so an extra call or a null context does
   * nothing.
   */
  void popFrom(ExpressionContext context) {
    if (supportVars && context != null) {
      ExpressionManagerImpl.bridge.pop(context);
      supportVars = false;
    }
  }

  /**
   * Registers only while pushed; otherwise the variable is stored as a statement but gets no index
   * and no value slot.
   */
  protected void registerVar(LocalVariable var, Log log, Object instance) {
    if (supportVars) {
      if (log.isEnabled(XDEBUG2)) {
        log.debug(XDEBUG2, "adding local variable = " + var.getKey());
      }
      map.put(var.getKey(), var);
      // Index is taken before the add, so the first variable gets 0 and the second 1, keeping
      // list, map entries and vals in step.
      var.localIndex = list.size();
      list.add(var);
      tempCtx.vals.add(var.getValue());
    }
  }

  protected LocalVariable toLocalVariable(Statement statement) {
    if (statement instanceof LocalVariable) {
      return (LocalVariable) statement;
    } else {
      return null;
    }
  }
  
  /**
   * Gets the type.
   * @return java.lang.Class the type.
   */
  public Class getType() {
    return type;
  }
  
  /**
   * Checks if this expression's value is constant.
   * @return <tt>true</tt> if all constants.
   */
  public boolean isConstant() {
    // Null entries are skipped, so an empty list or one holding only nulls counts as constant.
    Iterator i = stmts.iterator();
    while (i.hasNext()) {
      Statement s = (Statement) i.next();
      if (s == null || s.isConstant())
        continue;
      return false;
    }
    return true;
  }

  /**
   * Checks whether the given expression ends with RETURN, 
   * BREAK, or CONTINUE.
   * @param breaks the list to get the breaks applicable.
   * @param continues the list to get the continues applicable.
   * @return <tt>true</tt> if ends with RETURN, BREAK, or CONTINUE,
   *         otherwise; <tt>false</tt> otherwive.
   */
  public boolean ends(LinkedList breaks, LinkedList continues) {
    // Scans from the last statement backwards and returns true as soon as any statement reports
    // that it ends.
    ListIterator i = stmts.listIterator(stmts.size());
    while (i.hasPrevious()) {
      Statement s = (Statement) i.previous();
      if (s != null && s.ends(breaks, continues))
        return true;
    }
    return false;
  }

  /**
   * Checks whether any added statement returns a value.
   * @return <tt>true</tt> if contains returns, otherwise;
   *         <tt>false</tt> otherwive.
   */
  public boolean hasReturns() {
    return (numReturns > 0);
  }
  
  /**
   * Adds a node to this list.
   * @param statement the statement.
   * @param log the logging utility.
   * @param instance the currently instantiating object.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public void addStatement(Statement statement, Log log, 
      Object instance) throws ExpressionException {
    
    if (log.isEnabled(XDEBUG2))
      log.debug(XDEBUG2, "adding node statement: " + statement);
    
    if (statement instanceof LocalVariable) {
      LocalVariable lv = (LocalVariable) statement;
      // A first declaration whose declaring context refuses the key fails with the statement's
      // line and column.
      if (lv.isFirst && !lv.firstContext.canCreate(lv.getKey())) {
        throw new ExpressionLexicalException( 
            lv.getKey() + " is already defined",
            lv.line, lv.col);
      } else if (log.isEnabled(XDEBUG)) {
        log.debug(XDEBUG,"ExprList.addStatement(LocalVariable: "
          + lv.getType() 
          + ',' + lv.getKey() 
          + ',' + lv.getValue() 
          + ',' + lv.hasValue() 
          + ',' + lv.isFinal() 
          + ',' + lv.isInvisible()
          + ',' + lv.isShort() 
          + ',' + lv.isFirst, new Exception("Add Statement '" 
            + lv.getKey() + "' here!"));
      }
      // Cleared after the check so the declaration is not checked again and the list holds no
      // reference to the declaring context.
      lv.isFirst = false;
      lv.firstContext = null;
    }

    stmts.add(statement);
    
    if (statement != null && statement.hasReturns()) {
      numReturns++;
      // The first return sets the type outright, because there is nothing yet to merge with.
      if (numReturns == 1)
        type = statement.getType();
      else
        type = NodeImpl.convertableToWithVoid(type, statement.getType());
      if (log.isEnabled(XDEBUG2))
        log.debug(XDEBUG2, "new return type = " + type);
    }
    
    LocalVariable var = toLocalVariable(statement);
    if (var != null) {
      registerVar(var, log, instance);
      // Declarations chained through next are added one after another by recursion, each
      // registered in turn.
      if (var.next != null) {
        addStatement(var.next, log, instance);
      }
    }
  }
  
  /**
   * Validates the semantics of the expression with the given 
   * context.
   * @param context the expression context. 
   * @param breaks the list to store breaks applicable.
   * @param continues the list to store continues applicable.
   * @exception ExpressionLexicalException thrown when failure
   * occurred.
   */
  public void validate(ExpressionContext context, LinkedList breaks,
      LinkedList continues) throws ExpressionLexicalException {
    // The pop in finally keeps the caller's context stack balanced even when a statement fails
    // validation.
    try {
      pushTo(context);
      
      Iterator i = stmts.iterator();
      while (i.hasNext()) {
        Statement s = (Statement) i.next();
        if (s != null) {
          s.validateStatement(context, breaks, continues);
        }
      }
    } finally {
      popFrom(context);
    }
  }

  /**
   * Reduces the expression.
   * @param context the expression context.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public void reduce(ExpressionContext context) throws ExpressionException {
    try {
      pushTo(context);   
      // Stays true until a reduced statement is kept, meaning nothing before the ending statement
      // survives.
      boolean fully = true;
      ListIterator i = stmts.listIterator();
      while (i.hasNext()) {
        try {
          Statement s = (Statement) i.next();
          if (s != null) {
            s = s.reduceStatement(context);
          }
          // A statement that reduces to null is dropped, and fully is left unchanged.
          if (s == null) {
            i.remove();
          } else {
            i.set(s);
            fully = false;
          }
        } catch (ExpressionEndException e) {
          // Example: with [a, b, ret, c], where a reduces to null, b is kept and ret throws, the
          // list becomes [b, end statement] and the loop stops. If b had also reduced to null, the
          // list becomes [end statement] and the exception goes on to the caller.
          if (fully) {
            stmts.clear();
          } else {
            // Removes the statement that threw (the last one returned by next) and then every
            // statement after it.
            i.remove();
            while (i.hasNext()) {
              i.next();
              i.remove();
            }
          }
          // The list is changed directly here, so the iterator must not be used again; both
          // branches below leave the loop.
          stmts.add(e.getStatement());
          if (fully) {
            throw e;
          } else {
            break;
          }
        }
      }
    } finally {
      popFrom(context);
    }
  }

  /**
   * Preprocesses the expression.
   * @param context the expression context.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public void preprocess(ExpressionContext context) throws ExpressionException {
    try {
      pushTo(context);   
      Iterator i = stmts.iterator();
      while (i.hasNext()) {
        NodeImpl.preprocess(i.next(), context, info);
      }
    } finally {
      popFrom(context);
    }
  }
  
  /**
   * Evaluates the expression with the given context.
   * @param context the expression context.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public void evaluate(ExpressionContext context) 
          throws ExpressionException {
    evaluate(context, null, null);
  }
  
  /**
   * Evaluates the expression with the given context.
   * @param context the expression context.
   * @param value the value to set to the given variable.
   * @param var the variable to assign the given value.
   * @exception ExpressionException thrown when failure
   * occurred.
   */
  public void evaluate(ExpressionContext context, LocalVariable var,
      Object value) throws ExpressionException {
    try {
      // The cloned context takes each run's values; the finally block pops it.
      pushRunningTo(context);
      if (var != null) {
        String key = var.getKey();
        int    index = var.index;
        // An index other than -1 selects positional lookup through localIndex; otherwise the key
        // is looked up in map. Either way the key must match and the value must be an instance of
        // the declared type; a null value fails isInstance and is rejected.
        if (index != -1) {
          LocalVariable lv = (LocalVariable) list.get(var.localIndex);
          if (lv == null || !lv.getKey().equals(key))
            throw new ExpressionEvaluationException(
                "undefined local variable: " + key);
          if (lv.getType().isInstance(value)) {
            context.put(index, value);
          } else {
            throw new ExpressionClassCastException(
                "incompatible types; found: " + 
                    ((value  != null) ? (value.getClass().getName()) : (null))
                + ", expecting: " + lv.getType().getName());
          }
        } else {
          LocalVariable lv = (LocalVariable) map.get(key);
          if (lv == null || !lv.getKey().equals(key))
            throw new ExpressionEvaluationException(
                "undefined local variable: " + key);
          if (lv.getType().isInstance(value)) {
            context.put(key, value);
          } else {
            throw new ExpressionClassCastException(
                "incompatible types; found: " + 
                    ((value  != null) ? (value.getClass().getName()) : (null))
                + ", expecting: " + lv.getType().getName());
          }
        }
      }
      Iterator i = stmts.iterator();
      while (i.hasNext()) {
        Object o = i.next();
        // Elements that are not Statements are evaluated as plain expressions through
        // Expression.valueOf.
        if (o instanceof Statement) {
          ((Statement) o).evaluateStatement(context);
        } else {
          Expression.valueOf(o, context);
        }
      }
    } finally {
      popFrom(context);
    }
  }

  public boolean isEmpty() {
    return stmts.isEmpty();
  }

  public int size() {
    return stmts.size();
  }
  
  public Statement getFirst() {
    // Throws if the list is empty, unlike getLast.
    return (Statement) stmts.get(0);
  }

  public Statement getLast() {
    return (stmts.isEmpty()) ? (null) : (Statement)stmts.get(stmts.size()-1);
  }

  public Iterator iterator() {
    return stmts.iterator();
  }
  
  /**
   * Tests for equality.
   * @param object the object to test.
   * @return <tt>true</tt> if both are equal.
   */
  public boolean equals(Object object) {
    // Both the inherited Object equality and every field comparison below must hold.
    if ((object instanceof ExprList) && super.equals(object)) {
      ExprList e = (ExprList) object;
      return ((this.numReturns == e.numReturns) 
        && ((this.stmts == null) ? (e.stmts == null) 
          : (this.stmts.equals(e.stmts)))
        && ((this.type  == null) ? (e.type  == null) 
          : (this.type.equals(e.type)))
        && (this.map.equals(e.map))
        && (this.list.equals(e.list)));
    }
    return false;
  }

  /**
   * Converts this to string description.
   * @return java.lang.String the string.
   */
  public String toString() {
    if (stmts.isEmpty()) {
      return "{}";
    } else {
      StringBuffer buf = new StringBuffer(128);
      boolean wasVar = false;
      buf.append("{\n");
      Iterator i = stmts.iterator();
      while (i.hasNext()) {
        Statement s = (Statement) i.next();
        if (s != null) {
          boolean isVar = (s instanceof LocalVariable);
          // Adds a blank line where a run of local variable declarations is followed by another
          // kind of statement; null statements and null statement strings add nothing.
          if (wasVar && !isVar)
            buf.append('\n');
          wasVar = isVar;
          String ss = s.toStatementString();
          if (ss != null)
            buf.append('\t').append(ss).append('\n');
        }
      }
      buf.append('}');
      return buf.toString();
    }
  }
  
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    // The version number comes before any field and decides how the rest of the stream is read.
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
    // Must read in exactly the order writeObjectCurrentVersion writes.
    type = (Class) in.readObject();
    numReturns = in.readInt();
    stmts = (List) in.readObject();
    map = (Map) in.readObject();
    list = (List) in.readObject();
    tempCtx = (ExprListContext) in.readObject();
    info = (ExpressionInfo) in.readObject();
    // A deserialized list starts unpushed, so it registers no variables until it is pushed again.
    supportVars = false;
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
    out.writeObject(type);
    out.writeInt(numReturns);
    out.writeObject(stmts);
    out.writeObject(map);
    out.writeObject(list);
    out.writeObject(tempCtx);
    out.writeObject(info);
  }

  /**
   * Any version other than the current one fails with an IOException.
   */
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
  
}
