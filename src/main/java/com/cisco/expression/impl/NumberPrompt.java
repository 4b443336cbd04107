/*
 * Builds an expression node that, when evaluated, wraps its evaluated arguments in a
 * GeneratedNumber prompt. Both constructors pass the operand or argument list to GeneratorPrompt
 * and then check operand types, so a badly typed expression fails when it is built rather than
 * when it runs. Reduction only simplifies the arguments in place and keeps the node, so the prompt
 * object itself is created on each evaluate call. Serialization adds just a version number at this
 * class's level, and readObject must find that same number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.GeneratedNumber;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class NumberPrompt extends GeneratorPrompt implements Serializable {
    static final long serialVersionUID = 666666555555509484L;
    
    private static int getVersionID() {return CURRENT_VERSION;}
    private static final int CURRENT_VERSION = 1;
    
    /**
     * Single-operand form: the operand's class must be Number-compatible or exactly String, and a
     * null class is rejected first so getName is never called on null.
     */
    NumberPrompt(Object operand, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(operand, line, col, context);
        Class type = Expression.classOf(operand);
        if (type == null) throw new ExpressionLexicalException("invalid null operand");
        else if (!NodeImpl.isCompatible(Number.class, type) && !String.class.equals(type)) 
            throw new ExpressionLexicalException("invalid operand type: " + type.getName());
    }
    
    /**
     * List form takes at most three arguments and type-checks only positions 2 and 1, position 2
     * first, so when both are wrong the error names the type at position 2.
     */
    NumberPrompt(ArgList args, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(args, line, col, context);
        if (args.size() > 3) throw new ExpressionLexicalException("too many arguments: " + args.size());
        if (args.size() > 2) {
            Object o = args.get(2);
            Class t = Expression.classOf(o);
            if (t == null) throw new ExpressionLexicalException("invalid null operand");
            // Position 2 accepts an Integer-compatible value or a GenderConstant, while position 1
            // below also accepts a Boolean.
            if (!NodeImpl.isCompatible(Integer.class, t) && !(o instanceof GenderConstant)) {
                throw new ExpressionLexicalException("invalid operand type: " + t.getName());
            }
        }
        if (args.size() > 1) {
            Object o = args.get(1);
            Class t = Expression.classOf(o);
            if (t == null) throw new ExpressionLexicalException("invalid null operand");
            if (!NodeImpl.isCompatible(Boolean.class, t) && !NodeImpl.isCompatible(Integer.class, t) && !(o instanceof GenderConstant)) {
                throw new ExpressionLexicalException("invalid operand type: " + t.getName());
            }
        }       
    }
    
    /**
     * Reduces the arguments in place and returns this node rather than a constant, so even a fully
     * constant argument list still yields a NumberPrompt.
     */
    public Object reduce(ExpressionContext context) throws ExpressionException {
        try {
            args.reduce(context);
            return this;
        } catch (ExpressionException e) {
            // The throw after rethrow makes the method end by exception even if rethrow returns
            // normally.
            e.rethrow(line, col);throw e;
        }       
    }
    
    @Override public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
            // A new GeneratedNumber is created from the evaluated argument list on every call.
            return new GeneratedNumber(args.evaluate(context));
        } catch (ExpressionException e) {
            e.rethrow(line, col);throw e;
        }
    }
    
    //*****************************************************************************************
    // Object Methods
    //*****************************************************************************************
    
    @Override public boolean equals(Object object) {
        // The instanceof test runs before super.equals, so a different prompt node type with equal
        // arguments is never equal to this one.
        if (object instanceof NumberPrompt && super.equals(object)) return true;
        return false;
    }
    
    @Override public String toString() {
        return "N[" + args + "]";
    }
    
    //*****************************************************************************************
    // Serialization Methods
    //*****************************************************************************************
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The stream must start with the number written by writeObject; any other value, for
        // example 2 against the current 1, ends in an IOException.
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    /**
     * At version 1 nothing follows the version number for this class.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
