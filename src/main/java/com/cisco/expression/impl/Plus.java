/*
 * Builds the + node, which either concatenates prompts, strings or documents, or adds numbers,
 * depending on the operand types. The constructor picks the mode once from the promoted operand
 * classes: typeId -1 together with doType Playable, String or Document means concatenation, and
 * any other typeId selects numeric addition in the type that NodeImpl maps it to. reduce and
 * evaluate both branch on that choice; reduce folds only constant string and numeric sums, while
 * evaluate also builds concatenated prompts and documents. doType is written by this class's
 * serialization, so a restored node keeps its mode.
 */
package com.cisco.expression.impl;

import com.cisco.doc.ConcatenatedDocument;
import com.cisco.doc.Document;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.Playable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

class Plus extends NumberNode implements Serializable {
    static final long serialVersionUID = 742000000000002637L;
    
    private static int getVersionID() {return CURRENT_VERSION;}
    private static final int CURRENT_VERSION = 3;
    
    /**
     * Kind of concatenation used when typeId is -1; it starts as String and each non-numeric
     * branch of the constructor sets it again.
     */
    private Class doType = String.class;
    
    Plus(Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(lhs, rhs, line, col); //creates number node with grouped type
        
        Class lhc = NodeImpl.promote(Expression.classOf(lhs));
        Class rhc = NodeImpl.promote(Expression.classOf(rhs));
        
        // The order of these checks sets precedence: a Playable on either side wins over a String,
        // so a prompt + "text" becomes a prompt concatenation.
        boolean lhb = lhc != null && Playable.class.isAssignableFrom(lhc);
        boolean rhb = rhc != null && Playable.class.isAssignableFrom(rhc);
        if (lhb || rhb) {
            super.typeId = -1; //use playable typeId since super grouped type may be object
            doType = Playable.class;
            super.type = Playable.class;
            return;
        }
        
        // A String on either side makes a string concatenation, for example "n=" + 5; this is
        // reached only when neither side is Playable.
        lhb = lhc != null && String.class.isAssignableFrom(lhc);
        rhb = rhc != null && String.class.isAssignableFrom(rhc);
        if (lhb || rhb) {
            super.typeId = -1; //use string typeId since super grouped type may be object
            doType = String.class;
            super.type = String.class;
            return;
        }
        
        // Characters concatenate only when both sides are Character, so 'a' + 'b' is treated as
        // text, while a Character next to another type falls through to the later checks.
        lhb = lhc != null && Character.class.isAssignableFrom(lhc);
        rhb = rhc != null && Character.class.isAssignableFrom(rhc);
        if (lhb && rhb) {
            super.typeId = -1; //use string typeId since super grouped type may be object
            doType = String.class;
            super.type = String.class;
            // Only this branch and the numeric path ask context.supports; the Playable, String and
            // Document branches return before any such check.
            if (context != null && !context.supports(type)) 
                throw new ExpressionLexicalException("operand type not supported: " + type.getName());
            return;
        }
        
        // Documents are concatenated only when both sides are Document-compatible.
        lhb = lhc != null && NodeImpl.isCompatible(Document.class, lhc);
        rhb = rhc != null && NodeImpl.isCompatible(Document.class, rhc);
        if (lhb && rhb) {
            super.typeId = -1; //use document typeId since super grouped type may be object
            doType = Document.class;
            super.type = Document.class;
            return;
        }
        
        // A null side is rejected only here, so a null next to a Playable or String side has
        // already been accepted by an earlier branch.
        if (lhc == null) throw new ExpressionLexicalException("invalid null left operand");
        if (rhc == null) throw new ExpressionLexicalException("invalid null right operand");
        
        // The numeric type comes from convertableTo over both classes; a type with no numeric id
        // gives typeId -1 and an error, which keeps -1 reserved for the concatenation modes.
        Class ntype = NodeImpl.convertableTo(lhc, rhc); //find best match type
        typeId = NodeImpl.ntypeId(ntype); //typeId might be different from typeId returned for super class above
        if (typeId == -1) throw new ExpressionLexicalException("invalid operand type: " + ntype.getName());
        super.type = NodeImpl.ntype(typeId); //this could be different from both super doType and ntype
        
        if (context != null && !context.supports(type)) 
            throw new ExpressionLexicalException("operand type not supported: " + type.getName());
    }

    //*****************************************************************************************
    // Node Methods
    //*****************************************************************************************
    
    public Object reduce(ExpressionContext context) throws ExpressionException {
        try {
            // Both operands are replaced by their reduced forms; a side may now be null, and
            // numeric mode rejects that at once.
            lhs = Expression.reduceOf(lhs, context); //may be null
            rhs = Expression.reduceOf(rhs, context); //may be null
            if (typeId != -1) { //number node type
                if (lhs == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
                if (rhs == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
            }
            // If either side still needs run-time evaluation the node is kept, with whatever
            // reduction the other side already got.
            if (lhs instanceof Node || rhs instanceof Node) return this;
            else if (typeId == -1) { //object super type so could be anything
                // Prompt and document concatenations are never folded here; their objects are only
                // built by evaluate.
                if (doType == Playable.class) {
                    return this;
                } else if (doType == Document.class) {
                    return this;
                } else {
                    // Both constants are converted to String and stored back before being joined;
                    // for example, constants "a" and "b" fold to "ab".
                    String lhss = (String)NodeImpl.convert(lhs, type);
                    String rhss = (String)NodeImpl.convert(rhs, type);
                    lhs = lhss;
                    rhs = rhss;
                    return lhss + rhss;
                }
            } else {
                if (lhs == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
                if (rhs == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
                // Both sides are converted to the node's numeric type before the switch picks the
                // addition; cases 8 and 5 cast to BigDecimal and BigInteger, so they depend on
                // convert returning those classes.
                Number lhn = (Number)NodeImpl.convert(lhs, type);
                Number rhn = (Number)NodeImpl.convert(rhs, type);
                lhs = lhn;
                rhs = rhn;
                switch (typeId) {
                // int and long sums wrap on overflow, so Integer.MAX_VALUE + 1 gives
                // Integer.MIN_VALUE; any id not listed is added as double.
                case 3: return lhn.intValue() + rhn.intValue();
                case 4: return lhn.longValue() + rhn.longValue();
                case 6: return lhn.floatValue() + rhn.floatValue();
                case 8 : return ((BigDecimal)lhn).add((BigDecimal)rhn);
                case 5 : return ((BigInteger)lhn).add((BigInteger)rhn);
                default : return lhn.doubleValue() + rhn.doubleValue();
                }
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);throw e;
        }
    }
    
    @Override public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
            // Values are computed fresh on each call, and lhs and rhs are not replaced, unlike in
            // reduce.
            Object lhv = Expression.valueOf(lhs, context);
            Object rhv = Expression.valueOf(rhs, context);
            if (typeId == -1) { //object super type so could be anything
                if (doType == Playable.class) {
                    Playable lhp = (Playable)NodeImpl.convert(lhv, type);
                    Playable rhp = (Playable)NodeImpl.convert(rhv, type);
                    // Each evaluation wraps both converted sides in a new ConcatenatedPrompt;
                    // document mode does the same with ConcatenatedDocument.
                    return new ConcatenatedPrompt(lhp, rhp);
                } else if (doType == Document.class) {
                    Document lhd = (Document)NodeImpl.convert(lhv, type);
                    Document rhd = (Document)NodeImpl.convert(rhv, type);
                    return new ConcatenatedDocument(lhd, rhd);
                } else {
                    // These locals shadow the lhs and rhs fields only inside this branch.
                    String lhs = (String)NodeImpl.convert(lhv, type);
                    String rhs = (String)NodeImpl.convert(rhv, type);
                    return lhs + rhs;
                }
            } else {
                if (lhv == null) throw new ExpressionNullPointerException("invalid null left operand", line, col);
                if (rhv == null) throw new ExpressionNullPointerException("invalid null right operand", line, col);
                // Numeric mode repeats reduce's null checks and type conversion before the same
                // switch on typeId.
                Number lhn = (Number)NodeImpl.convert(lhv, type);
                Number rhn = (Number)NodeImpl.convert(rhv, type);
                switch (typeId) {
                case 3: return lhn.intValue() + rhn.intValue();
                case 4: return lhn.longValue() + rhn.longValue();
                case 6: return lhn.floatValue() + rhn.floatValue();
                case 8 : return ((BigDecimal)lhn).add((BigDecimal)rhn);
                case 5 : return ((BigInteger)lhn).add((BigInteger)rhn);
                default : return lhn.doubleValue() + rhn.doubleValue();
                }
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);throw e;
        }
    }
    
    //*****************************************************************************************
    // Object Methods
    //*****************************************************************************************
    
    @Override public boolean equals(Object object) {
        // doType is compared as well, so two nodes are equal only if they also concatenate the
        // same kind.
        if (object instanceof Plus && super.equals(object)) return doType == ((Plus)object).doType;
        return false;
    }
    
    @Override public String toString() {
        return NodeImpl.stringOf(lhs, true) + " + " + NodeImpl.stringOf(rhs, true);
    }
    
    //*****************************************************************************************
    // Serialization Methods
    //*****************************************************************************************
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // doType is read back as a Class object from the position where writeObjectCurrentVersion
        // wrote it.
        doType = (Class)in.readObject();
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(doType);
    }
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        // Version 1 streams carry no doType, so it is taken from super.type; a version 2 stream
        // stores a boolean, where true means Playable and false means String; every other old
        // version throws.
        case 1: doType = super.type; break;
        case 2: doType = in.readBoolean() ? Playable.class : String.class; break;
        default: throw new IOException("unsupported version format: " + version);
        }
    }
    
}
