/*
 * Represents a time zone literal in an expression tree: either a fixed TimeZone, or one of two
 * symbolic kinds that are resolved when used, the primary zone from clusterTZ or the JVM default
 * zone. preprocess stores the resolved zone in tz for the symbolic kinds. evaluate returns that
 * stored zone, or looks the zone up again while tz is still null. Serialization writes a version
 * int, then the zone and the kind, and rejects any other version on reading.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TimeZone;

class TimeZoneConstant extends NodeImpl implements Serializable {
	
    /**
     * Kind codes stored in type: CONSTANT carries its zone in tz, while PRIMARY and LOCAL name a
     * zone that is looked up later.
     */
    static final byte CONSTANT = 0;
    static final byte PRIMARY = 1;
    static final byte LOCAL = 2;
	
	static final long serialVersionUID = 821112343234884374L;

	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }
	
	private TimeZone tz = null;
	private byte type = CONSTANT; // constant
	
	/**
	 * Builds a symbolic node. tz stays null until preprocess runs, and a CONSTANT kind passed here
	 * gives a node whose evaluate returns null.
	 */
	TimeZoneConstant(byte type, int l, int c)
					 throws ExpressionLexicalException
	{
		super(TimeZone.class, l, c);
		this.type = type;
	}
	
	/**
	 * The given zone is stored as is; a null tz gives a node that evaluates to null.
	 */
	TimeZoneConstant(TimeZone tz, int l, int c) 
					 throws ExpressionLexicalException
	{
		super(TimeZone.class, l, c);
		this.tz = tz;
		this.type = CONSTANT;
	}

	TimeZone getTimeZone() { return tz; }
	
	// Node
	
	/**
	 * If the expression is constant, return true.
	 * Otherwise return false.
	 */
	@Override
	public boolean isConstant() { return true; } // constant expression
	
    /**
     * A time zone constant cannot be reduced further, so the node itself
     * is returned.
     */
    public Object reduce(ExpressionContext ctx) 
    			throws ExpressionException
    {
    	// constant
    	return this;
    }
	
    @Override
    public void preprocess(ExpressionContext ctx) throws ExpressionException {
    	// Caches the resolved zone in tz. Later evaluate calls return clones of it instead of
    	// looking the zone up again, and writeObject stores it.
    	if (type == PRIMARY) {
    		tz = clusterTZ.getPrimaryTimezone();
    	}
    	else if (type == LOCAL) {
    		tz = TimeZone.getDefault();
    	}
    }
	/**
	 * Evaluate the node operands and return the result value.
	 */
	@Override
	public Object evaluate(ExpressionContext ctx) throws ExpressionException
	{
		// A stored zone is returned as a clone, so a caller that changes the returned TimeZone
		// cannot alter the node's copy.
		if (tz != null) {
			return tz.clone();
		}
		else if (type == PRIMARY) {
			TimeZone primary = clusterTZ.getPrimaryTimezone();
			// With no primary zone available, the JVM default zone is used instead.
			return primary != null ? primary.clone() : TimeZone.getDefault().clone();
		}
		else if (type == LOCAL) {
			return TimeZone.getDefault();
		}
		
		// Reached for a CONSTANT node whose tz is null, or for any type byte outside the three
		// codes.
		return null;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof TimeZoneConstant && super.equals(object)) {
			TimeZoneConstant tzco = (TimeZoneConstant) object;
			// Kind and stored zone must both match, so a PRIMARY node after preprocess differs
			// from one that was never preprocessed.
			return this.type == tzco.type &&
				   (this.tz != null ? this.tz.equals(tzco.tz) : tzco.tz == null);
		}
		
		return false;
	}
	

	@Override
	public String toString(boolean needParen) {
		return toString();
	}
	
	@Override
	public String toString() {
		if (type == PRIMARY) {
			return "TZ[primary]";
		}
		else if (type == LOCAL) {
			return "TZ[local]";
		}
		else {
			return stringOf(tz, false);
		}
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
		// Reads in the order writeObjectCurrentVersion writes: the zone first, then the kind byte.
		tz = (TimeZone) in.readObject();
		type = in.readByte();
	}


	private void writeObjectCurrentVersion(ObjectOutputStream out)
	             throws IOException
	{
		out.writeObject(tz);
		out.writeByte(type);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	             throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

}
