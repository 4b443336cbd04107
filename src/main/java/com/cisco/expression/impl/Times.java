/*
 * Multiplies two numeric operands using the arithmetic kind held in typeId, which comes from the
 * NumberNode superclass. reduce folds constant operands into a single product. When either side is
 * still a Node, it returns this with the operands replaced by their reduced forms. evaluate
 * computes both operand values on each call and multiplies them without changing the node. Both
 * paths reject null operands and tag any ExpressionException with this node's position, and
 * serialization adds only a version int.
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
import java.math.BigDecimal;
import java.math.BigInteger;

class Times extends NumberNode implements Serializable {
	
	static final long serialVersionUID = 742293429342342637L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }


	Times(Object lhs, Object rhs, int l, int c, ExpressionContext ctx)
		  throws ExpressionLexicalException
	{
		super(lhs, rhs, l, c, ctx);
	}
	
    /**
     * Return the evaluated expression value if the expression is constant.
     * 
     * Note: if the value cannot be evaluated, the node is updated with
     * the reduced operands and returned.
     */
	public Object reduce(ExpressionContext ctx) throws ExpressionException {
		try {
			// The stored operands are replaced as each reduction returns, before the null checks,
			// so a null from either side is reported with this node's position.
			super.lhs = Expression.reduceOf(lhs, ctx);
			super.rhs = Expression.reduceOf(rhs, ctx);
			if (lhs == null) {
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			}
			if (rhs == null) {
				throw new ExpressionNullPointerException("invalid null right operand", line, col);
			}
			// not fully reducible
			if (lhs instanceof Node || rhs instanceof Node) {
				// Partly reducible case: for x * (2 * 3), the right side becomes a constant 6
				// while x stays a Node, so this node is returned holding x and 6.
				return this;
			}
			
			// convert operands to the node type
			Number lhn = (Number) NodeImpl.convert(lhs, type);
			Number rhn = (Number) NodeImpl.convert(rhs, type);

			// cast operands as expected now
			super.lhs = lhn;
			super.rhs = rhn;
			
			// Integer kinds use Java's wrapping multiplication, so for int 65536 * 65536 gives 0
			// rather than 4294967296. Float and double overflow to Infinity instead.
			switch(typeId) {
			case 3: // int
				return lhn.intValue() * rhn.intValue();
			case 4: // long
				return lhn.longValue() * rhn.longValue();
			case 5: // BigInteger
				return ((BigInteger) lhn).multiply((BigInteger) rhn);
			case 6: // float
				return lhn.floatValue() * rhn.floatValue();
			case 8: // BigDecimal
				return ((BigDecimal) lhn).multiply((BigDecimal) rhn);
			}
			
			// double is default
			return lhn.doubleValue() * rhn.doubleValue();
		}
		catch(ExpressionException xtd) {
			// The position is attached to exceptions from conversion and from nested nodes, as
			// well as to the null-operand errors.
			xtd.rethrow(this.line, this.col);
			throw xtd;
		}
	}
	
	@Override
	public Object evaluate(ExpressionContext ctx) throws ExpressionException 	{
		try {
			// Operand values come from Expression.valueOf against ctx on every call; unlike
			// reduce, nothing is written back into lhs or rhs.
			Object lhv = Expression.valueOf(lhs, ctx);
			Object rhv = Expression.valueOf(rhs, ctx);
			if (lhv == null) {
				throw new ExpressionNullPointerException("invalid null left operand", line, col);
			}
			if (rhv == null) {
				throw new ExpressionNullPointerException("invalid null right operand", line, col);
			}
			
			// convert operands to the node type
			Number lhn = (Number) NodeImpl.convert(lhv, type);
			Number rhn = (Number) NodeImpl.convert(rhv, type);

			switch(typeId) {
			case 3: // int
				return lhn.intValue() * rhn.intValue();
			case 4: // long
				return lhn.longValue() * rhn.longValue();
			case 5: // BigInteger
				return ((BigInteger) lhn).multiply((BigInteger) rhn);
			case 6: // float
				return lhn.floatValue() * rhn.floatValue();
			case 8: // BigDecimal
				return ((BigDecimal) lhn).multiply((BigDecimal) rhn);
			}
			
			// double is default
			return lhn.doubleValue() * rhn.doubleValue();
		}
		catch(ExpressionException xtd) {
			xtd.rethrow(this.line, this.col);
			throw xtd;
		}
	}

	@Override
	public boolean equals(Object object) {
		return (object instanceof Times && super.equals(object));
	}

	@Override
	public String toString() {
		return stringOf(lhs, true) + " * " + stringOf(rhs, true);
	}
	
	private void readObject(ObjectInputStream in)
					 throws IOException, ClassNotFoundException
	{
		int v = in.readInt();
		if (v == getVersionID()) {
			// current version
			readObjectCurrentVersion(in);
		}
		else {
			// reserved to support previous versions
			readObjectIncompatibleVersion(v, in);
		}
	}
	
	private void writeObject(ObjectOutputStream out)
	             throws IOException
	{
		// Only the version marker is written; the stream holds no fields specific to Times.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
					 throws IOException, ClassNotFoundException
	{
	}


	private void writeObjectCurrentVersion(ObjectOutputStream out)
	             throws IOException
	{
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	             throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}
	


}
