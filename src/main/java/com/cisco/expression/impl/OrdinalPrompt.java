/*
 * Builds an expression node that, when evaluated, turns its evaluated arguments into a
 * GeneratedOrdinal prompt. The constructors check operand types up front: one operand must be
 * numeric or a String, and a list may add a second argument giving a gender or an integer. reduce
 * only simplifies the arguments and keeps the node, so the ordinal prompt is built fresh by each
 * evaluate call. Serialization writes only a version number at this class's level.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.GeneratedOrdinal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class OrdinalPrompt extends GeneratorPrompt implements Serializable {
    static final long serialVersionUID = 888233334440009484L;
    
    private static int getVersionID() {return CURRENT_VERSION;}
    private static final int CURRENT_VERSION = 1;
    
    /**
     * The operand's class must be Number-compatible or exactly String; a null class is rejected
     * before the type test.
     */
    OrdinalPrompt(Object operand, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(operand, line, col, context);
        Class type = Expression.classOf(operand);
        if (type == null) throw new ExpressionLexicalException("invalid null operand");
        else if (!NodeImpl.isCompatible(Number.class, type) && !String.class.equals(type)) 
            throw new ExpressionLexicalException("invalid operand type: " + type.getName());
    }
    
    /**
     * List form takes at most two arguments; position 1 is checked before position 0, so when both
     * are wrong the error reports position 1.
     */
    OrdinalPrompt(ArgList args, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(args, line, col, context);
        if (args.size() > 2) throw new ExpressionLexicalException("too many arguments: " + args.size());
        if (args.size() > 1) {
            Object g = args.get(1);
            Class t = Expression.classOf(g);
            if (t == null) throw new ExpressionLexicalException("invalid null operand");
            // Position 1 may be a GenderConstant or an Integer-compatible value.
            if (!(g instanceof GenderConstant) && !NodeImpl.isCompatible(Integer.class, t))
                    throw new ExpressionLexicalException("invalid operand type: " + g.getClass().getName());
        }
        // Position 0 follows the same rule as the single-operand constructor.
        if (args.size() > 0) {
            Object o = args.get(0);
            Class type = Expression.classOf(o);
            if (type == null) throw new ExpressionLexicalException("invalid null operand");
            else if (!NodeImpl.isCompatible(Number.class, type) && !String.class.equals(type)) 
                throw new ExpressionLexicalException("invalid operand type: " + type.getName());
        }
    }

    /**
     * Reduces the arguments in place and always returns this node, never a folded constant.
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
            // Each call wraps the freshly evaluated argument list in a new GeneratedOrdinal.
            return new GeneratedOrdinal(args.evaluate(context));
        } catch (ExpressionException e) {
            e.rethrow(line, col);throw e;
        }
    }

    //*****************************************************************************************
    // Object Methods
    //*****************************************************************************************
    
    @Override public boolean equals(Object object) {
        // The instanceof test comes first, so a NumberPrompt with the same arguments is not equal
        // to this node.
        if (object instanceof OrdinalPrompt && super.equals(object)) return true;
        return false;
    }
    
    @Override public String toString() {
        // The "#" prefix tells this node apart from the "N" form used for number prompts.
        return "#[" + args + "]";
    }
    
    //*****************************************************************************************
    // Serialization Methods
    //*****************************************************************************************
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only the version number written by writeObject is accepted; any other value throws an
        // IOException.
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
