/*
 * Models an instanceof test whose result type is Boolean. The constructor accepts the type only as
 * a ClassImpl and keeps its Class. reduce folds the test once the operand becomes constant, and
 * evaluate runs it on the operand's value; both answer false for null.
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

class InstanceOf extends UnaryNode implements Serializable {

	static final long serialVersionUID = 877222111553376212L;

	private Class clazz;

	InstanceOf(Object operand,Object type,int line,int col,ExpressionContext context) throws ExpressionLexicalException {
		super(operand,Boolean.class,line,col);
		if (context != null && !context.supports(Boolean.class))
			throw new ExpressionLexicalException("result type not supported: Boolean");
		//
		// we are supporting java class and dimension lookup only.
		//
		if (type == null)
			throw new ExpressionLexicalException("invalid null type");
		else if (type instanceof ClassImpl) {
			ClassImpl ci = (ClassImpl)type;
			// An array type with a nonzero unknown count is rejected; any type form other than
			// ClassImpl is reported as an invalid identifier.
			if (ci.dims != null && ci.unknown != 0) 
				throw new ExpressionLexicalException("invalid dimension; expecting []");
			clazz = ci.clazz;
		}
		else if (type instanceof LocalVariable)
			throw new ExpressionLexicalException("invalid identifier: " + ((LocalVariable)type).getKey());
		else if (type instanceof Class)
			throw new ExpressionLexicalException("invalid identifier: " + ClassImpl.getIdFrom((Class)type));
		else
			throw new ExpressionLexicalException("invalid identifier: " + type);
	}

	/**
	 * Null yields FALSE; a remaining Node keeps this test; a constant is checked against clazz
	 * after NodeImpl.promote of its class, so clazz Object gives TRUE for any non-null value.
	 */
	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			// The reduced operand is stored back, so later calls start from the folded form.
			super.operand = Expression.reduceOf(operand,context);
			if (operand == null)
				return Boolean.FALSE;
			else if (operand instanceof Node)
				return this;
			else
				return clazz.isAssignableFrom(NodeImpl.promote(operand.getClass())) ? Boolean.TRUE : Boolean.FALSE;
		} catch (ExpressionException e) {
			e.rethrow(line,col);
			throw e;
		}
	}

	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			// Same rule as reduce, applied to the evaluated value.
			Object v = Expression.valueOf(operand,context);
			if (v == null)
				return Boolean.FALSE;
			else
				return clazz.isAssignableFrom(NodeImpl.promote(v.getClass())) ? Boolean.TRUE : Boolean.FALSE;
		} catch (ExpressionException e) {
			e.rethrow(line,col);
			throw e;
		}
	}

	public boolean equals(Object object) {
		if (!(object instanceof InstanceOf) || !super.equals(object)) return false;
		Class clazz = this.clazz;
		Class ioclazz = ((InstanceOf)object).clazz;
		// clazz is set by the constructor or readObject, so it is compared without a null check.
		return clazz.equals(ioclazz); 
	}

	public int hashCode() {
		int h = super.hashCode();
		return h ^ clazz.hashCode();
	}

	public String toString() {
		// The type name is shortened through the default context's compressType.
		return NodeImpl.stringOf(operand,true) + " instanceof " + Expression.getDefaultContext().compressType(clazz);
	}

	//=================================
	//
	// Serializable interface
	//
	//=================================

	private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
			readObjectIncompatibleVersion(v,in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Only clazz is stored here, and only the version-1 layout is accepted.
		clazz = (Class)in.readObject();
    }  
    
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(clazz);
    }  

    private void readObjectIncompatibleVersion(int version,ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }  

}
