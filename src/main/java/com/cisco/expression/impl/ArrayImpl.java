/*
 * Represents an array-creation node in the expression tree, given either explicit dimensions or a
 * brace initializer list. The constructor takes the array class, element class, dimension
 * expressions and their source positions from a ClassImpl and checks them. preprocess and setInfo
 * pass context down to each dimension and initializer, and reduce folds them in place. evaluate
 * turns the dimensions into ints and builds the array with java.lang.reflect.Array, filling it
 * with defaults, nulls or initializer values. Errors are tagged with the failing dimension's or
 * initializer's position, then with the node's own, and serialization uses a versioned custom
 * format.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionIllegalArgumentException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNegativeArraySizeException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.Time;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

class ArrayImpl extends NodeImpl implements Serializable 
{
	/**
	 * Kept fixed so that the stream class check passes, while the int version written by
	 * writeObject decides whether the field layout can be read.
	 */
	static final long serialVersionUID = 555553233332277272L;
	private final static int serializableID=1; // should always be the same as the highest version supported
	/**
	 * writeObject writes this value first and readObject compares against it before reading any
	 * field.
	 */
	private static int getVersionID() {
		// bump this up with any changes to members
		return serializableID;
	}
	// sets every element at the given depth to null
	private static void nullArray(Object array,int i) {
	    // Pre-decrementing makes depth 1 act on the array's own elements; for example, with i=2
	    // each top-level element is visited and its elements are set to null.
	    if (--i == 0) {
            int len = Array.getLength(array);
            for (int j = 0; j < len; j++)
                Array.set(array, j,null);
	    } else if (i > 0) {
            int len = Array.getLength(array);
            for (int j = 0; j < len; j++)
                nullArray(Array.get(array, j),i);
	    }
	}
	// fills the innermost elements with the default context's default values
	private static void initArray(Object array, int i) {
	    // Recurses until the innermost arrays (depth i), so only leaf elements receive default
	    // values and intermediate sub-arrays keep what Array.newInstance built.
	    if (--i == 0) {
            ExpressionContext c = Expression.getDefaultContext();
            // Taken from the array at this level, so at the leaves it is the element class rather
            // than an array class.
            Class type = ((Object) array).getClass().getComponentType();
            int len = Array.getLength(array);
            for (int j = 0; j < len; j++) {
                // Date and Time slots cannot hold the DateConstant the context returns, so its
                // Date or Time value is stored instead.
                if (Date.class.equals(type)) {
                    DateConstant d=(DateConstant)c.getDefaultResult(type);
                    Date u=d.getDate();
                    Array.set(array, j, u);
                } else if (Time.class.equals(type)) {
                    DateConstant d=(DateConstant)c.getDefaultResult(type);
                    Time u=d.getTime();
                    Array.set(array, j, u);
                } else {
                    Array.set(array, j, c.getDefaultResult(type));
                }
            }
	    } else if (i > 0) {
            int len = Array.getLength(array);
            for (int j = 0; j < len; j++)
                initArray(Array.get(array, j),i);
	    }
	}
	/**
	 * Text built by toString, cleared by reduce and readObject because it depends on the current
	 * dims.
	 */
	private transient String cachedString=null;
	/**
	 * Dimension expressions in source order; reduce replaces entries in place, and the index j
	 * into this list also indexes lines and cols.
	 */
	private List dims;
	private List lines;
	private List cols;
	/**
	 * Count of dimensions that toString prints with their size; later positions print as "[]", and
	 * -1 prints every size.
	 */
	private int unknown;
	/**
	 * Element class handed to Array.newInstance.
	 */
	private Class ctype;
	/**
	 * Initializer list, or null when the array is built from dimensions alone.
	 */
	private ArgList args;
	ArrayImpl(Object type, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
		this(type, null, line, col, context);
	}
	/**
	 * Only a ClassImpl carrying dimensions is accepted; identifiers, labels and plain classes are
	 * rejected with "invalid identifier" naming them.
	 */
	ArrayImpl(Object type, ArgList args, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(line, col);
        if (type == null)
            throw new ExpressionLexicalException("invalid null type");
        if (type instanceof ClassImpl) {
            ClassImpl ci = (ClassImpl) type;
            if (ci.dims == null)
                throw new ExpressionLexicalException("missing dimensions");
            super.type = ci.clazz;
            ctype = ci.ctype;
            dims = ci.dims;
            lines = ci.lines;
            cols = ci.cols;
            unknown = ci.unknown;
            // A null context skips the element-class support check.
            if (context != null && !context.supports(ctype))
                throw new ExpressionLexicalException("class not supported: " + ctype.getName());
            // An initializer requires unknown == 0, and each entry's static class must be
            // compatible with the component type; an error points at that entry's own position.
            if (args != null) {
                if (ci.unknown != 0)
                    throw new ExpressionLexicalException("unexpected {");
                Class atype = super.type.getComponentType();
                int j = 0;
                for (Iterator i = args.iterator(); i.hasNext(); j++) {
					Class aatype = Expression.classOf(i.next());
					if (!isCompatible(atype, aatype))
                        throw new ExpressionLexicalException("incompatible types: " +
								aatype.getName() + "; expecting: " + 
								atype.getName(), args.getLine(j), args.getCol(j));
                }
            } else {
                // Without an initializer, unknown must be nonzero, otherwise a "{" was expected.
                if (ci.unknown == 0)
                    throw new ExpressionLexicalException("expecting {");
            }
            this.args = args;
        } else if (type instanceof LocalVariable) {
		    throw new ExpressionLexicalException("invalid identifier: " + 
                    ((LocalVariable)type).getKey());
        } else if (type instanceof Label) {
		    throw new ExpressionLexicalException("invalid identifier: " + 
                    ((Label)type).label);
        } else if (type instanceof Class) {
		    throw new ExpressionLexicalException("invalid identifier: " + 
		            ClassImpl.getIdFrom((Class)type));
        } else {
		    throw new ExpressionLexicalException("invalid identifier: " + type);
        }
	}
    /**
     * True only when every dimension and every initializer entry is constant; an empty initializer
     * list does not block it.
     */
    public boolean isConstant() {
		for (Iterator i = dims.iterator(); i.hasNext(); ) {
          	if (!isConstant(i.next()))
				return false;
        }
		if (args != null)
			for (Iterator i = args.iterator(); i.hasNext(); ) {
		      	if (!isConstant(i.next()))
					return false;
		    }
	    return true;
	}
	/**
	 * Replaces each dimension and initializer with its reduced form and returns this node rather
	 * than a value.
	 */
	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			// Reducing changes dims, so the cached text would be stale.
			cachedString=null;
			int j = 0;
            for (ListIterator i = dims.listIterator(); i.hasNext(); ) {
			  	try {
			  	    Object o=i.next();
			  	    Object d = Expression.reduceOf(o, context);
                    i.set(d);
                    if (d == null)
                        throw new ExpressionNullPointerException(
                                "invalid null dimension");
                    // A non-Node result is a concrete value and must convert to a non-null
                    // Integer; Node results are left for evaluate.
                    if (!(d instanceof Node)) {
                        d = convert(d, Integer.class);
                        i.set(d);
                        if (d == null)
                            throw new ExpressionNullPointerException(
                                    "invalid null dimension");
                        if (!(d instanceof Integer))
                            throw new ExpressionClassCastException(
                                    "invalid dimension type: " + 
                                    d.getClass().getName());
                    }
                } catch (ExpressionException e) {
                    // j is advanced only after a dimension succeeds, so it indexes the failing
                    // dimension's position; e.rethrow receives that position and, if it returns, e
                    // is thrown unchanged.
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
  		  		j++;
		   	}
			if (args != null) {
				j = 0;
				for (ListIterator i = args.listIterator(); i.hasNext(); ) {
					try {
                        i.set(Expression.reduceOf(i.next(), context));
	                    j++;
	                } catch (ExpressionException e) {
	                    e.rethrow(args.getLine(j), args.getCol(j));
	                    throw e;
	                }
		    	}
			}
	        return this;
        } catch (ExpressionException e) {
            // The outer catch also passes the node's own position to e.rethrow.
            e.rethrow(this.line, this.col);
            throw e;
        }
	}
	protected void setInfo(ExpressionInfo info) {
        super.setInfo(info);
        for (Iterator i = dims.iterator(); i.hasNext(); )
            setInfo(i.next(), info);
		if (args != null)
            args.setInfo(info);
	}
	/**
	 * The super step runs before the dimensions, which then use the info it leaves in getInfo().
	 */
	public void preprocess(ExpressionContext context) throws ExpressionException {
        try {
            int j = 0;
    	    super.preprocess(context);
            for (Iterator i = dims.iterator(); i.hasNext(); ) {
                try {
                 	preprocess(i.next(), context, getInfo());
                    j++;
                } catch (ExpressionException e) {
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
		    }
			if (args != null)
				args.preprocess(context);
        } catch (ExpressionException e) {
            e.rethrow(this.line, this.col);
            throw e;
        }
	}
	/**
	 * Evaluates every dimension to an int, creates the array, then fills it according to the
	 * initializer and unknown.
	 */
	public Object evaluate(ExpressionContext context) throws ExpressionException {
        try {
    	    int[] ds = new int[dims.size()];
    	    int j = 0;
            for (Iterator i = dims.iterator(); i.hasNext(); ) {
    	        try {
    	            Object o=i.next();
                    Object d = convert(Expression.valueOf(o, context), Integer.class);
                    if (d == null)
                        throw new ExpressionNullPointerException(
                                "invalid null dimension");
                    if (!(d instanceof Integer))
                        throw new ExpressionClassCastException(
                                "invalid dimension type: " + 
                                d.getClass().getName());
                    // For example, dimensions 3 and 4 give ds = {3, 4}, so Array.newInstance
                    // builds a 3 by 4 array.
                    ds[j] = ((Integer) d).intValue();
                    j++;
                } catch (ExpressionException e) {
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
		    }
			// With an initializer, the first dimension is the number of entries, whatever that
			// dimension evaluated to.
			if (args != null)
				ds[0]=args.size();
		    try {
                Object v = Array.newInstance(ctype, ds);
                if (args == null) {
                    // unknown > 0 nulls the elements at depth unknown, dropping the sub-arrays
                    // Array.newInstance built below that level.
                    if (unknown > 0) {
                        nullArray(v,unknown);
                    } else {
        			    // Otherwise every leaf is filled with the default context's default result
        			    // for the element class.
        			    initArray(v,dims.size());
                    }
                } else {
                    j = 0;
                    // Each entry is converted to the component type of the array class before
                    // Array.set stores it at index j.
                    Class atype = type.getComponentType();
                    for (Iterator k = args.iterator(); k.hasNext(); j++) {
						Object o = k.next();
	                    try {
        	                Array.set(v, j, convert(Expression.valueOf(o, context), atype));
		                } catch (IllegalArgumentException e) {
	    	                throw new ExpressionIllegalArgumentException(
		                            "error in dimensions on array: " + 
		                             type.getName(), e, line, col);
		                }
                    }
                }
            return v;
		    } catch (ExpressionException e) {
			    throw e;
	        } catch (NegativeArraySizeException e) {
	        	throw new ExpressionNegativeArraySizeException(
	        			e.getMessage(),
	        			e, line, col);
		    } catch (ThreadDeath t) {
			    // ThreadDeath is rethrown as is so a stopping thread is not wrapped by the
			    // catch-all below.
			    throw t;                        			
		    } catch (Throwable t) {
			    throw new ExpressionRuntimeException(
			            "error creating array: " + 
			            type.getName(), t, line, col);
		    } 
        } catch (ExpressionException e) {
            e.rethrow(this.line, this.col);
            throw e;
        }
	}
	/**
	 * Two nodes are equal when the superclass check passes and they share the same unknown value
	 * and equal dims lists.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof ArrayImpl))
			return false;
        if (!super.equals(object))
            return false;
        ArrayImpl a = (ArrayImpl) object;
        int unknown = this.unknown;
        int aunknown = a.unknown;
        if (unknown != aunknown)
            return false;
        List dims = this.dims;
        List adims = a.dims;
        return dims.equals(adims);
	}
	/**
	 * Uses the same fields as equals, so equal nodes give equal hashes whenever the superclass
	 * pair agrees.
	 */
	public int hashCode() {
		return super.hashCode() ^ unknown ^ dims.hashCode();
	}
    /**
     * Builds text such as "new T[3][]" for two dimensions with unknown=1, appending " {args}" when
     * an initializer is present.
     */
    public String toString() {
        if (cachedString == null) {
    		StringBuffer buf = new StringBuffer("new ");
    		int j = 0;
    		buf.append(Expression.getDefaultContext().compressType(ctype));
	    	for (Iterator i = dims.iterator(); i.hasNext(); j++) {
                // The iterator still advances for a "[]" position so later dimensions stay aligned
                // with j.
                if (unknown != -1 && j >= unknown) {
                    i.next();
		        	buf.append("[]");
    		    } else {
                   	buf.append("[").append(stringOf(i.next(), false)).append("]");
                }
	        }
    		if (args != null)
	    		buf.append(" {").append(args).append('}');
            cachedString = buf.toString();
        }
		return cachedString;
	}
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	// The version int precedes the fields; a different value goes to the incompatible-version
    	// path.
    	int v=in.readInt();
    	if (v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v, in);
	}
	/**
	 * Fields must be written in the same order that readObjectCurrentVersion reads them.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		 ctype=(Class) in.readObject();
		 dims=(List) in.readObject();
		 lines=(List) in.readObject();
		 cols=(List) in.readObject();		 
		 unknown=in.readInt();
		 args=(ArgList) in.readObject();
		 // cachedString is transient, so it is cleared and rebuilt by the next toString.
		 cachedString = null;
	}
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(ctype);
		out.writeObject(dims);
		out.writeObject(lines);
		out.writeObject(cols);
		out.writeInt(unknown);
		out.writeObject(args);
	}
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Any version other than the current one fails with an IOException naming it.
		throw new IOException("unsupported version format: "+version);
	}	
}
