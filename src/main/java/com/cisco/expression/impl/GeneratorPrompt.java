/*
 * Abstract base for expression nodes whose result type is Playable and whose operands sit in one
 * ArgList. The constructors check that the context supports Playable and then fill args. setInfo
 * and preprocess run the base node's step and then forward to the list, and isConstant forwards to
 * the list alone. Equality and hashing combine the base node with the list, and serialization
 * writes a version int followed by args.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.Playable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * GeneratorPrompt node.  Abstract class implementation of a generator prompt object.
 */
abstract class GeneratorPrompt extends NodeImpl implements Serializable
{
    // NOTE: rollover the serialVersionUID upon a SERIALIZATION-incompatible change.
    static final long serialVersionUID = 663666555555509484L;

    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Operands of the prompt; the single-operand constructor wraps its operand into a fresh list,
     * while the other constructor takes the caller's list as it is.
     */
    protected ArgList args;

    GeneratorPrompt(Object operand, int line, int col, ExpressionContext context) throws ExpressionLexicalException
    {
        super(Playable.class, line, col);
        // A null context skips this check, so nodes built without a context are never rejected
        // here.
        if (context != null && !context.supports(Playable.class)) {
            throw new ExpressionLexicalException("operand type not supported: java.lang.Playable");
        }

        args = new ArgList();
        args.add(operand, line, col);
    }

    GeneratorPrompt(ArgList args, int line, int col, ExpressionContext context) throws ExpressionLexicalException
    {
        super(Playable.class, line, col);
        if (context != null && !context.supports(Playable.class)) {
            throw new ExpressionLexicalException("operand type not supported: java.lang.Playable", line, col);
        }

        this.args = args;
    }

    /**
     * Constant exactly when the argument list reports itself constant; the base node's own state
     * plays no part.
     */
    public boolean isConstant()
    {
        return args.isConstant();
    }

    protected void setInfo(ExpressionInfo info)
    {
        super.setInfo(info);
        if(args != null) {
            args.setInfo(info);
        }
    }

    public void preprocess(ExpressionContext context) throws ExpressionException
    {
        try {
            super.preprocess(context);
            if(args != null) {
                args.preprocess(context);
            }
        }
        catch (ExpressionException e) {
            // Errors from the base step or from the arguments are tagged with this node's line and
            // column before they propagate.
            e.rethrow(line, col);
            throw e;
        }
    }

    public boolean equals(Object object)
    {
        if (object instanceof GeneratorPrompt && super.equals(object)) {
            GeneratorPrompt cp = (GeneratorPrompt)object;
            ArgList a = args;
            ArgList cpa = cp.args;
            return a.equals(cpa);
        }
        return false;
    }

    public int hashCode()
    {
        // Equal prompts have equal base parts and equal argument lists, so the XOR of the two
        // hashes keeps hashCode consistent with equals.
        return super.hashCode() ^ args.hashCode();
    }

    public String toString(boolean parent)
    {
        // The parent flag is ignored, so the output is the same whether or not the node has a
        // parent.
        return toString();
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if(v == getVersionID()){
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Reads the argument list from the same position writeObjectCurrentVersion wrote it, right
        // after the version int.
        args = (ArgList)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        out.writeObject(args);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
	}
}
