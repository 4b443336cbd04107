/*
 * A named variable reference in an expression tree that reads, type-checks and writes its value
 * through an ExpressionContext. It uses the context slot index once preprocess has resolved one,
 * and the key otherwise. reduce folds final identifiers to their current value at parse time;
 * evaluate reads at run time and rejects undefined, uninitialized, unevaluated or wrongly typed
 * values; increment, decrement and assign write back through the same index-or-key choice.
 * Serialization stores a version number, the key and the final flag only, so a deserialized node
 * must be preprocessed again to regain indexed access.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionArrayIndexOutOfBoundsException;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEvaluationException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNotDefinedException;
import com.cisco.expression.ExpressionNotInitializedException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.ExpressionParsingException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.Identifier;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class IdentifierImpl
    extends NodeImpl
    implements Modifiable,Identifier,Serializable
{
    static final long serialVersionUID = 111100001010183739L;

    /**
     * Written first by writeObject and compared by readObject; a stream carrying any other number
     * is rejected with an IOException.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    private String key;
    private boolean isFinal;
    /**
     * -1 means unresolved and forces lookups by key; preprocess fills it from context.indexOf, and
     * being transient it is never serialized.
     */
    private transient int index = -1;

    /**
     * Rejects a null key, validates the key through the shared manager and refuses types the
     * context does not support. Finality is taken from the context here, which later decides
     * whether reduce may fold the value.
     */
    IdentifierImpl( String key,Class type,int line,int col,ExpressionContext context )
        throws ExpressionLexicalException
    {
        super(type,line,col);

	if (key == null) throw new ExpressionLexicalException("invalid null key");
	ExpressionManagerImpl.manager.checkIdentifier(key,true);

        if (!context.supports(type))
            throw new ExpressionLexicalException("identifier not supported: " + key + " for type: " + type.getName());

        this.key = key;
        isFinal = context.isFinal(key);
    }

    /**
     * Takes finality from the caller and, unlike the other constructor, skips the context's
     * type-support check.
     */
    IdentifierImpl( String key,Class type,boolean isFinal,int line,int col )
        throws ExpressionLexicalException
    {
        super(type,line,col);

	if (key == null) throw new ExpressionLexicalException("invalid null key");
	ExpressionManagerImpl.manager.checkIdentifier(key,true);

        this.key = key;
        this.isFinal = isFinal;
    }

    /**
     * Only a final identifier with a non-null context is folded; in every other case the node
     * itself is returned and the value is read later by evaluate.
     */
    public Object reduce( ExpressionContext context )
	throws ExpressionException
    {
	try {
	    if (isFinal && context != null) {
		Object r = (index != -1) ? context.get(index) : context.get(key);
		if (r != null) {
		    // A NoDefault marker means declared but not yet initialized, so nothing is folded and
		    // the node is returned unchanged.
		    if (!(r instanceof LocalVariable.NoDefault)) {
			if (r instanceof Expression) {
			    try {
				// A stored Expression is parsed in the same context before its type is checked; a
				// parse failure is reported at this identifier's position.
				r = ((Expression) r).parse(context);
			    } catch(ExpressionException ex) {
				throw new ExpressionParsingException("unable to parse referenced expression for identifier: " + key,ex,line,col);
			    }
			}
			Class cls = Expression.classOf(r);
			// The value's class is passed through promote before the assignability test against
			// the declared type.
			if (!type.isAssignableFrom(promote(cls,false)))
			    throw new ExpressionClassCastException("invalid type: " + (cls !=null ? cls.getName() : null) + " for identifier: " + key + ", expected: " + type.getName(),line,col);
			// A Node result is not substituted, so the identifier stays in the tree and is
			// evaluated later.
			if (!(r instanceof Node)) return r;
		    }
		} else if ((index != -1) ? !context.containsIndex(index) : !context.containsKey(key)) {
		    throw new ExpressionNotDefinedException("undefined identifier: " + key,line,col);
		} else {
		    // defined, but holding a null value
		    return null;
		}
	    }
	    return this;
	} catch(ExpressionException ex) {
	    // Stamps this node's line and column on the exception before the same instance propagates.
	    ex.rethrow(line,col);
	    throw ex;
	}
    }

    public void preprocess( ExpressionContext context )
        throws ExpressionException
    {
	try {
	    super.preprocess(context);
	    // Resolution happens once; an IllegalStateException from indexOf is swallowed, leaving
	    // index at -1 so later calls fall back to key lookup.
	    if (index == -1 && context != null) {
		try {
		    index = context.indexOf(key);
		} catch(IllegalStateException ex) {
		    // Intentionally Left Empty
		}
	    }
	} catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
	}
    }

    public Object evaluate( ExpressionContext context )
        throws ExpressionException
    {
        try {
	    if (context == null)
		throw new ExpressionEvaluationException("no expression context provided",line,col);

	    Object result;
	    if (index != -1) {
		result = context.get(index);
		// As in reduce, a null only counts as undefined when the context has no mapping at all; a
		// mapped null is returned as null.
		if (result == null && !context.containsIndex(index))
		    throw new ExpressionNotDefinedException("undefined identifier: " + key,line,col);
		if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2,"evaluating identifier '" + key + "' (" + index + ") = " + result);
	    } else {
		result = context.get(key);
		if (result == null && !context.containsKey(key))
		    throw new ExpressionNotDefinedException("undefined identifier: " + key,line,col);
		if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2,"evaluating identifier '" + key + "' = " + result);
	    }
	    if (result instanceof LocalVariable.NoDefault)
		throw new ExpressionNotInitializedException("un-initialized identifier: " + key,line,col);
	    // Expressions stored in the context are parsed only by reduce for final identifiers, so
	    // meeting one here is an error rather than a value.
	    if (result instanceof Expression)
		throw new ExpressionEvaluationException("referencing an un-evaluated expression for identifier: " + key,line,col);
	    if (result != null) {
		if (!type.isAssignableFrom(promote(result.getClass(),false)))
		    throw new ExpressionClassCastException("invalid type: " + result.getClass().getName() + " for identifier: " + key + ", expected: " + type.getName(),line,col);

		// When this node's info is not authorized, a TTSPrompt value needs a successful TTS
		// license checkout; a failure is logged with the position and thrown.
		if (!getInfo().isAuthorized() && result instanceof TTSPrompt && !license.checkout("TTS",false)) {
		    ExpressionLicenseViolationException exLVE = new ExpressionLicenseViolationException("TTS prompts are not licensed; attempting to access an identifier containing an object of type: " + result.getClass().getName(),line,col);
		    log.log("EXPR_NOT_LICENSED",new Object[] { "id_expr",result.getClass().getName(),result,Integer.valueOf(line),Integer.valueOf(col),exLVE });
		    throw exLVE;
		}
	    }
	    return result;
        } catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
	}
    }

    public final boolean isConstant() { return isFinal; }
    public final String getKey() { return key; }
    public final int getIndex() { return index; }
    public final boolean isFinal() { return isFinal; }
    public final String getModifiableName() { return key; }
    public String getModifiableType() { return "identifier"; }

    /**
     * Reads through evaluate, so all of its undefined, uninitialized and type checks apply first.
     * The new value is unwrapped to the declared type and stored at the same index or key. A
     * post-increment returns the value read before the update, a pre-increment the updated one.
     */
    public Number increment( boolean post,ExpressionContext context )
        throws ExpressionException
    {
        try {
            Object o = evaluate(context);
	    if (o == null)
		throw new ExpressionNullPointerException("invalid null value for identifier: " + key,line,col);

            // A non-Number value throws ClassCastException here, which the handler below reports
            // as an ExpressionClassCastException.
            Number old = (Number) o,now = NodeImpl.increment(old);
	    if (index != -1)
	        context.put(index, NodeImpl.unwrap(now,type));
	    else
		context.put(key, NodeImpl.unwrap(now,type));
            return (post ? old : now);
        } catch(ArrayIndexOutOfBoundsException ex) {
	    throw new ExpressionArrayIndexOutOfBoundsException(ex.getMessage(),ex,line,col);
	} catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
        } catch(ClassCastException ex) {
	    throw new ExpressionClassCastException("invalid type for identifier: " + key,ex,line,col);
	} catch(IllegalStateException ex) {
	    throw new ExpressionRuntimeException("unsupported operation for identifier: " + key,ex,line,col);
	} catch(ThreadDeath ex) {
	    throw ex;
        } catch(Throwable t) {
	    throw new ExpressionRuntimeException("error accessing identifier: " + key,t,line,col);
        }
    }

    /**
     * Same as the other increment, but the numeric type used for the arithmetic is chosen by
     * numberType.
     */
    public Number increment( boolean post,int numberType,ExpressionContext context )
        throws ExpressionException
    {
        try {
            Object o = evaluate(context);
	    if (o == null)
		throw new ExpressionNullPointerException("invalid null value for identifier: " + key,line,col);

            Number old = (Number) o,now = NodeImpl.increment(old,numberType);
	    if (index != -1)
	        context.put(index, NodeImpl.unwrap(now,type));
	    else
		context.put(key, NodeImpl.unwrap(now,type));
            return (post ? old : now);
        } catch(ArrayIndexOutOfBoundsException ex) {
	    throw new ExpressionArrayIndexOutOfBoundsException(ex.getMessage(),ex,line,col);
	} catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
        } catch(ClassCastException ex) {
	    throw new ExpressionClassCastException("invalid type for identifier: " + key,ex,line,col);
	} catch(IllegalStateException ex) {
	    throw new ExpressionRuntimeException("unsupported operation for identifier: " + key,ex,line,col);
	} catch(ThreadDeath ex) {
	    throw ex;
        } catch(Throwable t) {
	    throw new ExpressionRuntimeException("error accessing identifier: " + key,t,line,col);
        }
    }

    /**
     * Mirrors increment with NodeImpl.decrement, including the null check, write-back path and
     * post or pre return value.
     */
    public Number decrement( boolean post,ExpressionContext context )
        throws ExpressionException
    {
        try {
            Object o = evaluate(context);
	    if (o == null)
		throw new ExpressionNullPointerException("invalid null value for identifier: " + key,line,col);

            Number old = (Number) o,now = NodeImpl.decrement(old);
	    if (index != -1)
	        context.put(index, NodeImpl.unwrap(now,type));
	    else
		context.put(key, NodeImpl.unwrap(now,type));
            return (post ? old : now);
        } catch(ArrayIndexOutOfBoundsException ex) {
	    throw new ExpressionArrayIndexOutOfBoundsException(ex.getMessage(),ex,line,col);
	} catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
        } catch(ClassCastException ex) {
	    throw new ExpressionClassCastException("invalid type for identifier: " + key,ex,line,col);
	} catch(IllegalStateException ex) {
	    throw new ExpressionRuntimeException("unsupported operation for identifier: " + key,ex,line,col);
	} catch(ThreadDeath ex) {
	    throw ex;
        } catch(Throwable t) {
	    throw new ExpressionRuntimeException("error accessing identifier: " + key,t,line,col);
        }
    }

    /**
     * Decrement with the arithmetic type chosen by numberType; the rest follows the other
     * decrement.
     */
    public Number decrement( boolean post,int numberType,ExpressionContext context )
        throws ExpressionException
    {
        try {
            Object o = evaluate(context);
	    if (o == null)
		throw new ExpressionNullPointerException("invalid null value for identifier: " + key,line,col);

            Number old = (Number) o,now = NodeImpl.decrement(old,numberType);
	    if (index != -1)
	        context.put(index, NodeImpl.unwrap(now,type));
	    else
		context.put(key, NodeImpl.unwrap(now,type));
            return (post ? old : now);
        } catch(ArrayIndexOutOfBoundsException ex) {
	    throw new ExpressionArrayIndexOutOfBoundsException(ex.getMessage(),ex,line,col);
	} catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
        } catch(ClassCastException ex) {
	    throw new ExpressionClassCastException("invalid type for identifier: " + key,ex,line,col);
	} catch(IllegalStateException ex) {
	    throw new ExpressionRuntimeException("unsupported operation for identifier: " + key,ex,line,col);
	} catch(ThreadDeath ex) {
	    throw ex;
        } catch(Throwable t) {
	    throw new ExpressionRuntimeException("error accessing identifier: " + key,t,line,col);
        }
    }

    /**
     * Converts and then unwraps the value to the declared type before storing it. No final check
     * and no read of the old value happen here.
     */
    public void assign( Object value,ExpressionContext context )
        throws ExpressionException
    {
        try {
            value = NodeImpl.convert(value,type);
            value = NodeImpl.unwrap(value,type);
	    if (index != -1) {
	        context.put(index,value);
	        if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2,"modifying identifier '" + key + "' (" + index + ") = " + value);
	    } else {
		context.put(key,value);
	        if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2,"modifying identifier '" + key + "' = " + value);
	    }
        } catch(ArrayIndexOutOfBoundsException ex) {
	    // An out-of-range slot index surfaces as ArrayIndexOutOfBoundsException from put and is
	    // rewrapped with this node's position.
	    throw new ExpressionArrayIndexOutOfBoundsException(ex.getMessage(),ex,line,col);
	} catch(ClassCastException ex) {
	    throw new ExpressionClassCastException("invalid type for identifier: " + key,ex,line,col);
	} catch(IllegalStateException ex) {
	    throw new ExpressionRuntimeException("unsupported operation for identifier: " + key,ex,line,col);
	} catch(ExpressionException ex) {
	    ex.rethrow(line,col);
	    throw ex;
        } catch(ThreadDeath ex) {
	    throw ex;
        } catch(Throwable t) {
	    throw new ExpressionRuntimeException("error accessing identifier: " + key,t,line,col);
        }
    }

    /**
     * Equality is the inherited comparison plus the key; the index and final flag play no part.
     */
    public boolean equals( Object object )
    {
        if (object instanceof IdentifierImpl && super.equals(object)) {
	    IdentifierImpl i = (IdentifierImpl) object;
	    return key.equals(i.key);
	}
	return false;
    }

    /**
     * Combines the same parts as equals, so equal identifiers hash alike.
     */
    public int hashCode() { return super.hashCode() ^ key.hashCode(); }
    /**
     * The parent flag is ignored; the text is always the bare key.
     */
    public String toString( boolean parent ) { return toString(); }
    public String toString() { return key; }

// Serialization:

    private void readObject( ObjectInputStream in )
        throws IOException,ClassNotFoundException
    {
        // The version ID is the first integer written by writeObject.
        int v = in.readInt();
        // Any version other than the current one is passed to the rejecting reader.
        if (v == IdentifierImpl.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject( ObjectOutputStream out )
        throws IOException
    {
        // The version must be written before the fields because readObject reads it first to
        // choose the format.
        out.writeInt(IdentifierImpl.getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion( ObjectInputStream in )
        throws IOException,ClassNotFoundException
    {
	// Reads in the order writeObjectCurrentVersion writes: key, then the final flag.
	key = (String) in.readObject();
        isFinal = in.readBoolean();
        // The slot index is reset to unresolved because a slot belongs to a context and is not
        // part of the stream.
        index = -1;
    }

    private void writeObjectCurrentVersion( ObjectOutputStream out )
        throws IOException
    {
        out.writeObject(key);
        out.writeBoolean(isFinal);
    }

    /**
     * Every version other than the current one fails with an IOException naming the version found.
     */
    private void readObjectIncompatibleVersion( int version,ObjectInputStream in )
        throws IOException,ClassNotFoundException
    {
        // Other versions are not supported.
        throw new IOException("unsupported version format: " + version);
    }
}
