/*
 * Models ++ applied to a modifiable numeric operand, usable both as an expression and as a
 * statement. The constructor resolves the operand's numeric type id and rejects operands that are
 * non-numeric, unsupported by the context, not Modifiable or final. evaluate delegates the change
 * to the operand's own increment, while reduce only computes a value when the operand is constant.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class Increment extends UnaryNode implements Statement,Serializable {

	static final long serialVersionUID = 822882228822222222L;

	/**
	 * True for x++, which yields the value before the increment; false for ++x.
	 */
	private boolean post;
	/**
	 * Numeric type id from NodeImpl.entypeId; -1 is rejected by the constructor.
	 */
	private int     typeId;

	Increment(Object operand,boolean post,int line,int col,ExpressionContext context) throws ExpressionLexicalException {
		super(operand,line,col);
		this.post = post;
		Class type = Expression.classOf(operand);
		if (type == null)
			throw new ExpressionLexicalException("invalid null operand");
		typeId = NodeImpl.entypeId(type);
		if (typeId == -1) throw new ExpressionLexicalException("invalid numerical operand type: " + type.getName());
		super.type = NodeImpl.ntype(typeId);
		if (context != null && !context.supports(super.type))
			throw new ExpressionLexicalException("operand type not supported: " + super.type.getName());
		if (!(operand instanceof Modifiable))
			throw new ExpressionLexicalException("invalid operand: " + operand.getClass().getName());
		Modifiable m = (Modifiable)operand;
		if (m.isFinal())
			throw new ExpressionLexicalException("invalid final " + m.getModifiableType() + ": " + m.getModifiableName());
	}

	/**
	 * An increment never ends control flow, never returns and has no labels to check.
	 */
	public boolean ends(LinkedList breaks,LinkedList continues) {
		return false;
	}

	public boolean hasReturns() {
		return false;
	}

	public void validateStatement(ExpressionContext context,LinkedList breaks,LinkedList continues) throws ExpressionLexicalException {
		;
	}

	/**
	 * A reduce result that is still a statement is returned as is, another node is wrapped in an
	 * ExprStatement, and a constant means the statement is dropped by returning null.
	 */
	public Statement reduceStatement(ExpressionContext context) throws ExpressionException {
		Object o = reduce(context);
		if (o instanceof Statement)
			return (Statement)o;
		else if (o instanceof Node)
			return new ExprStatement(o,line,col);
		else
			return null;
	}

	public void evaluateStatement(ExpressionContext context) throws ExpressionException {
		evaluate(context);
	}

	/**
	 * Folds only the value: a non-constant operand keeps this node, x++ yields the old value and
	 * ++x the incremented one; the operand itself is not changed here.
	 */
	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			Object operand = Expression.reduceOf(super.operand,context);
			if (operand == null) throw new ExpressionNullPointerException("invalid null operand",line,col);
			if (operand instanceof Node)
				return this;
			else if (post)
				return operand;
			else {
				Number old = (Number)operand;
				Number n = NodeImpl.increment(old,typeId);
				// When NodeImpl.increment gives null, the result type's default value is used
				// instead.
				if (n == null) n = (Number)NodeImpl.defaultFor(type);
				return n;
			}
		} catch (ExpressionException e) {
			e.rethrow(line,col);
			throw e;
		}
	}

	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			// The cast holds because the constructor accepted only Modifiable operands; post and
			// typeId tell the operand which form and numeric type to apply.
			return ((Modifiable)operand).increment(post,typeId,context);
		} catch (ExpressionException e) {
			e.rethrow(line,col);
			throw e;
		}
	}

	public boolean equals(Object object) {
		if (!(object instanceof Increment) || !super.equals(object)) return false;
		return post == ((Increment)object).post;
	}

	public int hashCode() {
		int h = super.hashCode();
		// Flipping the low bit on post keeps x++ and ++x apart: a base hash of 10 gives 11 for x++
		// and 10 for ++x.
		return post ? h ^ 1 : h;
	}

	public String toStatementString(){
		return toString() + ";";
	}

	public String toString() {
		if (post)			
			return NodeImpl.stringOf(operand,true) + "++";
		else
			return "++" + NodeImpl.stringOf(operand,true);
	}

    //=========================================================
    //
	// Serializable interface
	//
    //=========================================================

	private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Only the version-1 layout, post followed by typeId, is read; other versions throw
		// IOException.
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
		post   = in.readBoolean();
		typeId = in.readInt();
    }  
    
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeBoolean(post);
		out.writeInt(typeId);
    }  

    private void readObjectIncompatibleVersion(int version,ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }  

}
