package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Boolean operator that is true when the left date falls in daylight saving time in the right time
 * zone.
 */
class DaylightTimeOperator extends BinaryNode implements java.io.Serializable
{
	static final long serialVersionUID = 765743409877756448L;
	private static final int CURRENT_VERSION = 1;
	
	/**
	 * Retrieves the version id for serialization.
	 * @return the version id.
	 */
	private static int getVersionID()
	{
		return CURRENT_VERSION;
	}

	DaylightTimeOperator(Object lhs, Object rhs, 
					   int line, int col, 
					   ExpressionContext context) 
		throws ExpressionLexicalException
	{
		super(lhs, rhs, Boolean.class, line, col);

		// resolve the promoted operand types
		Class lhc = NodeImpl.promote(Expression.classOf(lhs));
		Class rhc = NodeImpl.promote(Expression.classOf(rhs));

		// check left operand is a date and right operand a time zone
		if (lhc == null)
			throw new ExpressionLexicalException(
			"invalid null left operand");
		else if (rhc == null)
			throw new ExpressionLexicalException(
			"invalid null right operand");
		else if (!Date.class.isAssignableFrom(lhc))
			throw new ExpressionLexicalException(
			"invalid left operand type: " + lhc.getName());
		else if (!TimeZone.class.isAssignableFrom(rhc))
			throw new ExpressionLexicalException(
			"invalid right operand type: " + rhc.getName());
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
			super.lhs = Expression.reduceOf(super.lhs, context);
			super.rhs = Expression.reduceOf(super.rhs, context);
			// Any operand that is still a node means the result depends on run-time values, so the
			// node stays.
			if (lhs instanceof NodeImpl || rhs instanceof NodeImpl)
				return this;
			else {
				Date lhd = (Date)convert(lhs, Date.class);
				TimeZone rht = (TimeZone)convert(rhs, TimeZone.class);
				// Both operands are constants here, so the result folds to a Boolean at reduce
				// time.
				return Boolean.valueOf(rht.inDaylightTime(lhd));
			}
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}
	
	/**
	 * Performs evaluation on a preprocessed tree to a value.
	 * @param context 
	 *   an optional expression context; may be <code>null</code>.
	 * @return the output value.
	 * @throws ExpressionException
	 *   if the evaluation fails.
	 */
	public Object evaluate(ExpressionContext context) 
		throws ExpressionException
	{
		try {
			Object lhv = Expression.valueOf(lhs, context);
			Object rhv = Expression.valueOf(rhs, context);
			Date lhd = (Date)convert(lhv, Date.class);
			TimeZone rht = (TimeZone)convert(rhv, TimeZone.class);
			return Boolean.valueOf(rht.inDaylightTime(lhd));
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
		return (object instanceof DaylightTimeOperator) &&
			super.equals(object);
	}

	/**
	 * Produces a string representation of this node.
	 * @return the string representation of the node.
	 */
	public String toString()
	{
		return stringOf(lhs, true) + " inDT " + stringOf(rhs, true);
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
	}
	
	/**
	 * Performs serialization of the current version.
	 * @param out the output stream to write.
	 * @throws IOException if the write fails.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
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
