/*
 * Models a cast, written (Type) operand. The constructor accepts only a resolved class reference
 * that the context supports and that is compatible with the operand's static type. reduce folds
 * the cast into a converted constant once the operand reduces to a plain value. evaluate converts
 * the operand's runtime value with NodeImpl.convert every time. Apart from its version number, the
 * class writes no state of its own during serialization.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.Serializable;

class TypeCast extends UnaryNode implements Serializable
{
    static final long serialVersionUID = 333322120099000232L;

    private static final int CURRENT_VERSION = 1;

    /**
     * Written first by writeObject and compared by readObject, where any other value ends in an
     * IOException.
     */
    private static int getVersionID()
    {
        int version = CURRENT_VERSION;

        return version;
    }

    /**
     * Only a ClassImpl is accepted as the target. A LocalVariable, Label or raw Class is rejected
     * with its name in the message, and anything else with its string form.
     */
    TypeCast(Object t, Object operand,
            int line, int col, ExpressionContext context)
            throws ExpressionLexicalException
    {
        super(operand, line, col);

        if( t == null )
        {
            throw new ExpressionLexicalException("invalid null type");
        }
        else if( !(t instanceof ClassImpl) )
        {
            if( t instanceof LocalVariable )
            {
                throw new ExpressionLexicalException("invalid identifier: "
                        + ((LocalVariable) t).getKey());
            }
            else if( t instanceof Label )
            {
                throw new ExpressionLexicalException("invalid identifier: "
                        + ((Label) t).label);
            }
            else if( t instanceof Class )
            {
                throw new ExpressionLexicalException("invalid identifier: "
                        + ClassImpl.getIdFrom((Class) t));
            }
            else
            {
                throw new ExpressionLexicalException("invalid identifier: " + t);
            }
        }

        final ClassImpl ci = ((ClassImpl) t);
        super.type = ci.clazz;

        // The target class must be supported by the context. A null context skips this check and
        // the component check below.
        if( context != null && !context.supports(super.type) )
        {
            throw new ExpressionLexicalException("type not supported: "
                    + super.type.getName());
        }
        // For an array type, a nonzero unknown is rejected with "expecting []", and the component
        // type ctype must also be supported.
        if( ci.dims != null )
        {
            if( ci.unknown != 0 )
                throw new ExpressionLexicalException("invalid dimension; expecting []");
            if( context != null && !context.supports(ci.ctype) )
            {
                throw new ExpressionLexicalException("type not supported: "
                        + ci.ctype.getName());
            }
        }
        // An operand given at construction must have a static class compatible with the target;
        // otherwise the cast is rejected here rather than at run time.
        if( operand != null )
        {
            final Class operandType = Expression.classOf(operand);
            if( !NodeImpl.isCompatible(super.type, operandType, true) )
            {
                throw new ExpressionLexicalException("invalid type cast from "
                        + operandType.getName()
                        + " to " + super.type.getName());
            }
        }
    }

    /**
     * Reduces the operand first. A null result is an error, an operand that is still a Node keeps
     * the cast, and a plain value is converted now and returned in place of this node.
     */
    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        try
        {
            super.operand = Expression.reduceOf(operand, context);
            if( operand == null )
            {
                throw new ExpressionNullPointerException("invalid null operand");
            }
            else if( operand instanceof Node )
            {
                return this;
            }

            // A conversion failure that is not an ExpressionException leaves the cast unreduced,
            // so evaluate retries it at run time. Out-of-memory, stack overflow, ThreadDeath and
            // expression errors are rethrown.
            try
            {
                super.operand = NodeImpl.convert(operand, type);
                return operand;
            }
            catch(final OutOfMemoryError e)
            {
                // Critical error.
                throw e;
            }
            catch(final StackOverflowError e)
            {
                throw e;
            }
            catch(final ThreadDeath t)
            {
                // Critical error.
                throw t;
            }
            catch(final ExpressionException e)
            {
                throw e;
            }
            catch(final Throwable e)
            {
                // Ignore any exception and leave as is.
            }
            return this;
        }
        catch(final ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluates the operand on every call and converts the value to the target type. The debug
     * lines trace the operand, its value, the target and the result, each with its class.
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException
    {
        try
        {
            log.debug("TypeCast: operand: " + operand);
            log.debug("TypeCast: operand.class: "
                    + (operand != null
                            ? operand.getClass()
                            : null));
            final Object value = Expression.valueOf(operand, context);
            log.debug("TypeCast: o: " + value);
            log.debug("TypeCast: o.class: "
                    + (value != null
                            ? value.getClass()
                            : null));
            log.debug("TypeCast: type: " + type);
            log.debug("TypeCast: type.class: "
                    + (type != null
                            ? type.getClass()
                            : null));
            final Object converted = NodeImpl.convert(value, type);
            log.debug("TypeCast: c: " + converted);
            log.debug("TypeCast: c.class: "
                    + (converted != null
                            ? converted.getClass()
                            : null));
            return converted;
        }
        catch(final ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * True only for another TypeCast that UnaryNode equality also accepts.
     */
    public boolean equals(Object object)
    {
        if( object instanceof TypeCast && super.equals(object) ) return true;
        return false;
    }

    /**
     * The target name comes from the default context's compressType, and the operand is rendered
     * through stringOf with true.
     */
    public String toString()
    {
        return "(" + Expression.getDefaultContext().compressType(type) + ")"
                + NodeImpl.stringOf(this.operand, true);
    }

    /**
     * Reads the version written by writeObject; an unexpected version ends in an IOException.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int version = in.readInt();
        if( version == getVersionID() )
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(version, in);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Nothing is read or written here beyond the version number handled by the callers.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }

    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws IOException
    {
    }

    private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
