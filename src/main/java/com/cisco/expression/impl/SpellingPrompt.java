package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.GeneratedCharacter;
import com.cisco.prompt.GeneratedSpelling;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents a prompt that spells out its operands. Operands can be of type
 * Character or String.
 */
class SpellingPrompt extends GeneratorPrompt implements Serializable
{
    static final long serialVersionUID = 102200000022221441L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the serialization version identifier for this class.
     * 
     * @return the serialization version identifier
     */
    private static int getVersionID()
    { 
        return 1; 
    }

    /**
     * Creates a Generator expression.
     * 
     * @param  args     an expression argument list
     * @param  line     a line number
     * @param  col      a column number
     * @param  context  an expression context
     * @throws ExpressionLexicalException  if a lexical error occurs 
     */
    SpellingPrompt(ArgList args, int line, int col, ExpressionContext context)
        throws ExpressionLexicalException
    {
        super(args, line, col, context);

        // Only two arguments are accepted: the operand to spell and an optional second flag.
        if (args.size() > 2)
        {
            throw new ExpressionLexicalException(
                    "too many arguments: " + args.size());
        }
        // The second argument must be compatible with Boolean; a null class means the argument was
        // the null literal.
        if (args.size() > 1)
        {
            Object o = args.get(1);
            Class t = Expression.classOf(o);
            if (t == null)
            {
                throw new ExpressionLexicalException(
                        "invalid null operand");
            }
            if (!NodeImpl.isCompatible(Boolean.class, t))
            {
                throw new ExpressionLexicalException(
                        "invalid operand type: " + t.getName());
            }
        } 
    }

    /**
     * Constructs a generator node.
     * 
     * @param  text     an operand object
     * @param  line     a line number
     * @param  col      a column number
     * @param  context  an expression context
     * @throws ExpressionLexicalException  if a lexical error occurs 
     */
    SpellingPrompt(Object text, int line, int col, ExpressionContext context)
        throws ExpressionLexicalException
    {
        super(text, line, col, context);

        if (text == null)
            throw new ExpressionLexicalException(
                "invalid null operand");

        // Only Character and String can be spelled; every other operand type is rejected here at
        // parse time.
        if (text instanceof Character || text instanceof String) 
        { }
        else
        {
            throw new ExpressionLexicalException(
                   "invalid operand type: " + text.getClass().getName());
        }
    }

    /**
     * Reduces and validates an expression. 
     * 
     * @param  context  an expression context
     * @return the node or the reduced constant object
     * @throws ExpressionException  if an expression error occurs
     */
	public Object reduce(ExpressionContext context)
        throws ExpressionException 
    {
        // Reduction only reduces the arguments and always returns this node, so a spelling prompt
        // is never folded to a constant.
        try
        {
            args.reduce(context);
            return this;
        }
        catch (ExpressionException e)
        {
            // Adds this node's line and column to the error before throwing it again.
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluates an expression. 
     * 
     * @param  context  an expression context
     * @return the evaluated expression value
     * @throws ExpressionException  if an expression error occurs
     */
    @Override
	public Object evaluate(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            Object[] v = args.evaluate(context);
            // A single Character argument becomes a GeneratedCharacter. Anything else, including a
            // String or a second argument, becomes a GeneratedSpelling.
            if ((v.length == 1) && (v[0] instanceof Character))
            {
                return new GeneratedCharacter(v);
            }
            else
            {
                return new GeneratedSpelling(v);
            }
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Tests that this node equals another node. 
     *
     * @param  object the object to test
     * @return true if equal
     */
    @Override
	public boolean equals(Object object)
    {
        // Adds a class check to the superclass comparison, so an equal argument list in another
        // prompt type is not equal.
        return (object instanceof SpellingPrompt) && super.equals(object);
    }

    /**
     * Returns a string representation. 
     *
     * @return a string representation
     */
    @Override
	public String toString()
    {
        return "S[" + args + "]";
    }

    /**
     * Reads this class from an object stream.
     * 
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The stream starts with a version int. Any value other than 1 is rejected with an
        // IOException.
        int v = in.readInt();
        if (v == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes this class to an object stream.
     * 
     * @param  out  an output stream
     * @throws IOException  if an I/O error occurs
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // Only the version number is written; this class has no fields of its own to serialize.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads this class from an object stream in a current version format.
     * 
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    { }

    /**
     * Writes this class to an object stream in the current version format.
     * 
     * @param  out  an output stream
     * @throws IOException  if an I/O error occurs
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        
    }

    /**
     * Reads this class from an object stream in an incompatible version format.
     * 
     * @param  version  a version identifier
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
