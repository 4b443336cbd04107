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
import java.util.LinkedList;

/**
 * Statement and expression that decrements a modifiable numeric operand, either before or after
 * reading its value.
 */
class Decrement extends UnaryNode 
	implements Statement, java.io.Serializable
{
	static final long serialVersionUID = 322882228822222223L;
	private static final int CURRENT_VERSION = 1;
	
	/**
	 * Retrieves the version id for serialization.
	 * @return the version id.
	 */
	private static int getVersionID()
	{
		return CURRENT_VERSION;
	}

	private boolean post;						// post or pre decrement flag
	/**
	 * Numeric type index from entypeId; the value is never -1 because the constructor rejects
	 * that.
	 */
	private int typeId;							// resolved type id

	Decrement(Object operand, boolean post, 
		  int line, int col, 
		  ExpressionContext context) 
		throws ExpressionLexicalException
	{
		super(operand, line, col);

		// check and configure according to operator
		this.post = post;

		// ensure the operand type is numerical
		Class type = Expression.classOf(operand);
		if (type == null) 
			throw new ExpressionLexicalException(
			"invalid null operand");
		typeId = NodeImpl.entypeId(type);
		if (typeId == -1)
			throw new ExpressionLexicalException(
			"invalid numerical operand type: " + type.getName());
		// The result type follows the operand's numeric type.
		super.type = NodeImpl.ntype(typeId);

		// check the resolved type
		if (context != null && !context.supports(super.type)) 
			throw new ExpressionLexicalException(
			"operand type not supported: " + super.type.getName()); 

		// ensure operand is a modifiable
		if (operand instanceof Modifiable) {
			Modifiable m = (Modifiable)operand;
			if (m.isFinal()) 
				throw new ExpressionLexicalException(
				"invalid final " + m.getModifiableType() + 
				": " + m.getModifiableName());
		} else
			throw new ExpressionLexicalException(
			"invalid operand: " + operand.getClass().getName());
	}

	/**
	 * Tests if the node always ends in a break or continue statement.
	 * @param breaks the vector of breaks accumulated on entry.
	 * @param continues the vector of continues accumulated on entry.
	 * @return <code>true</code> iff the node always ends; <code>false</code>
	 *   otherwise.
	 */
	public boolean ends(LinkedList breaks, LinkedList continues) 
	{ 
		return false; 
	}
	
	/**
	 * Tests if the statement contains a return statement.
	 * @return <code>true</code> iff there is a return statement; 
	 *   <code>false</code> otherwise.
	 */
	public boolean hasReturns() 
	{
		return false; 
	}
	
	/**
	 * Tests if the validation of this node has encountered any illegal
	 * breaks and continues and throws an exception if so.
	 * @param context an optional compile-time context; may be 
	 *   <code>null</code>.
	 * @param breaks the vector of breaks accumulated on entry.
	 * @param continues the vector of continues accumulated on entry.
	 * @throws ExpressionLexicalException
	 *   if the validation fails.
	 */
	public void validateStatement(ExpressionContext context,
								  LinkedList breaks, 
								  LinkedList continues) 
		throws ExpressionLexicalException
	{
		// Has no breaks or continues, so there is nothing to check.
		;
	}
	
	/**
	 * Reduces this statement if possible to a simpler tree or value.
	 * @param context 
	 *   an optional expression context; may be <code>null</code>.
	 * @return the reduced statement or <code>null</code> if it can
	 *   be eliminated.
	 * @throws ExpressionException
	 *   if the reduction fails.
	 */
	public Statement reduceStatement(ExpressionContext context) 
		throws ExpressionException
	{
		Object o = reduce(context);
		if (o instanceof Statement) return (Statement)o;
		if (o instanceof Node) return new ExprStatement(o, line, col);
		// A constant result has no effect as a statement, so it is dropped.
		return null;
	}

	/**
	 * Performs evaluation of this statement.
	 * @param context 
	 *   an optional expression context; may be <code>null</code>.
	 * @throws ExpressionException
	 *   if the evaluation fails.
	 */
	public void evaluateStatement(ExpressionContext context)
		throws ExpressionException
	{
		evaluate(context);
	}
	
	/**
	 * Reduces this node if possible to a simpler tree or value.
	 * @param context 
	 *   an optional expression context; may be <code>null</code>.
	 * @return the reduced node.
	 * @throws ExpressionException
	 *   if the reduction fails.
	 */
	public Object reduce(ExpressionContext context) 
		throws ExpressionException
	{
		try {
			Object operand = Expression.reduceOf(super.operand, context);
			if (operand == null) 
				throw new ExpressionNullPointerException(
					"invalid null operand", line, col);
			if (operand instanceof Node) return this;
			// A post-decrement yields the value before the change, so a constant folds to itself.
			if (post) return operand;
			Number old = (Number)operand;
			Number n = NodeImpl.decrement(old, typeId);
			// When decrement gives null, the type's default value is used.
			if (n == null) n = (Number)NodeImpl.defaultFor(type);
			return n;
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}
	
	/**
	 * Evaluates this node by decrementing its operand.
	 * @param context 
	 *   an optional expression context; may be <code>null</code>.
	 * @return the resulting value.
	 * @throws ExpressionException
	 *   if the evaluation fails.
	 */
	public Object evaluate(ExpressionContext context) 
		throws ExpressionException
	{
		try {
			if (operand == null) 
				throw new ExpressionNullPointerException(
					"invalid null operand", line, col);
			// The target performs the change itself and returns the old or new value as post
			// requires.
			return ((Modifiable)operand).
				decrement(post, typeId, context);
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}
		
	/**
	 * Tests the equivalence of this node tree with another.
	 * @param object the object to compare with.
	 * @return <code>true</code> iff the trees are equivalent;
	 *   <code>false</code> otherwise.
	 */
	public boolean equals(Object object)
	{
		if (object instanceof Decrement) {
			if (super.equals(object)) {
				Decrement u = (Decrement)object;
				return this.post == u.post;
			} else 
				return false;
		} else return false;
	}
	
	/**
	 * Computes the hash code for this particular node including child
	 * nodes.
	 * @return the integer hash code.
	 */
	public int hashCode()
	{
		int h = super.hashCode();
		// Only mixes in post, so pre and post forms of the same operand hash differently, matching
		// equals.
		if (post) h = h ^ 1;
		return h;
	}

	/**
	 * Produces a string statement representation of this statement.
	 * @return the string statement representation of the statement.
	 */
	public String toStatementString()
	{
		return toString() + ';';
	}
	
	/**
	 * Produces a string representation of this statement.
	 * @return the string representation of the statement.
	 */
	public String toString()
	{
		if (post)
			return "" + stringOf(this.operand, true) + "--";
		else
			return "--" + stringOf(this.operand, true);
	}
	
	/**
	 * Handles generic deserialization.
	 * @param in the input stream to read.
	 * @throws IOException if the read fails.
	 * @throws ClassNotFoundException if the read fails.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		int v = in.readInt();
		if (v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v, in);
	}
	
	/**
	 * Handles generic serialization.
	 * @param out the output stream to write.
	 * @throws IOException if the write fails.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}
	
	/**
	 * Performs deserialization of the current version.
	 * @param in the input stream to read.
	 * @throws IOException if the read fails.
	 * @throws ClassNotFoundException if the read fails.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		this.post = in.readBoolean();
		// Read in the same order writeObjectCurrentVersion writes them: post, then typeId.
		this.typeId = in.readInt();
	}
	
	/**
	 * Performs serialization of the current version.
	 * @param out the output stream to write.
	 * @throws IOException if the write fails.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeBoolean(this.post);
		out.writeInt(this.typeId);
	}
	
	/**
	 * Performs deserialization of an incompatible version.
	 * @param version the incompatible version id.
	 * @param in the input stream to read.
	 * @throws IOException if the read fails.
	 * @throws ClassNotFoundException if the read fails.
	 */
	private void readObjectIncompatibleVersion(int version, 
											   ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}
}
