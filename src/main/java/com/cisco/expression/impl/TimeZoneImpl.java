/*
 * Extracts one property from an operand whose value is a time zone: its ID string when code is ID,
 * otherwise its daylight-saving flag as a Boolean. reduce folds the node to that property once the
 * reduced operand is a TimeZone value, and keeps the node while the operand is still a Node.
 * evaluate computes the operand's value on every call and applies the same extraction through get.
 * id is used only for printing, and serialization stores id and code after a version int.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TimeZone;

class TimeZoneImpl extends UnaryNode implements Serializable {
	
	/**
	 * Codes that select the property. get treats any code other than ID, including the default -1,
	 * as USE_DAYLIGHT_TIME.
	 */
	static final int ID = 1;
	static final int USE_DAYLIGHT_TIME = 2;
	
	static final long serialVersionUID = 598892346321234000L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	/**
	 * Property name that toString prints after the dot; it plays no part in evaluation or equals.
	 */
	private String id = null;
	private int code = -1;

	TimeZoneImpl(Object operand, String id, int code, int l, int c, ExpressionContext ctx)
					throws ExpressionLexicalException
	{
		// The result class passed to the superclass is String for ID and Boolean for any other
		// code.
		super(operand, code == ID ? String.class : Boolean.class, l, c);
        // A null ctx skips the support check.
        if (ctx != null && !ctx.supports(type)) {
            throw new ExpressionLexicalException("operand type not supported: " + 
            									 type.getName());
        }

		// This check runs only after the super call, so the operand has already been handed to the
		// superclass when it throws.
		if (operand == null) {
			throw new ExpressionLexicalException("invalid null operand");
		}
		
		this.id = id;
		this.code = code;
	}
	
	private Object get(TimeZone tz) {
		if (code == ID) {
			return tz.getID();
		}
		else {
			return tz.useDaylightTime();
		}
	}
    /**
     * Return the evaluated expression value if the expression is constant.
     * 
     * Note: if the value cannot be evaluated, the node is updated with
     * the reduced operand.
     */
	public Object reduce(ExpressionContext ctx) throws ExpressionException {
		// The reduced operand replaces the stored one, so the node keeps the simplified form even
		// when it cannot fold completely.
		operand = Expression.reduceOf(operand, ctx);
		if (operand == null) {
			throw new ExpressionNullPointerException("invalid null operand");
		}
		
		// operand could be a constant TimeZone value

		if (operand instanceof Node) {
			return this; 
		}

		// For example, an operand that reduced to the zone with ID "UTC" yields "UTC" for code ID
		// and false for the daylight flag.
		if (TimeZone.class.isAssignableFrom(operand.getClass())) {
			return get((TimeZone) operand);
		}

		// Any other non-null constant, such as a String or a Number, is rejected here.
		throw new ExpressionClassCastException("not a time zone");
	}
	
	// evaluate the operand and check that it is a time zone
	private TimeZone evaluateTimeZone(ExpressionContext ctx) throws ExpressionException
	{
		try {
			Object v = Expression.valueOf(operand, ctx);
			if (v == null) {
				throw new ExpressionNullPointerException("invalid null operand", line, col);
			}
			else if (TimeZone.class.isAssignableFrom(v.getClass())) {
				return (TimeZone) v;
			}
			else {
				throw new ExpressionClassCastException("not a time zone");
			}
		}
		catch(ExpressionException xtd) {
			// rethrow attaches this node's position to the exception, and the same exception is
			// then thrown on to the caller.
			xtd.rethrow(this.line, this.col);
			throw xtd;
		}
	}

	@Override
	public Object evaluate(ExpressionContext ctx) throws ExpressionException 	{
		TimeZone tz = evaluateTimeZone(ctx);
		return get(tz);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof TimeZoneImpl && super.equals(object)) {
			TimeZoneImpl tzoi = (TimeZoneImpl) object;
			// Beyond the superclass check, only code is compared, so two nodes that differ only in
			// id count as equal.
			return this.code == tzoi.code;
		}
		
		return false;
	}
	

	@Override
	public String toString() {
		return stringOf(operand, true) + "." + id;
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
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
					 throws IOException, ClassNotFoundException
	{
		// Reads in the order writeObjectCurrentVersion writes: id, then code.
		id = (String) in.readObject();
		code = in.readInt();
	}


	private void writeObjectCurrentVersion(ObjectOutputStream out)
	             throws IOException
	{
		out.writeObject(id);
		out.writeInt(code);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	             throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}


}
