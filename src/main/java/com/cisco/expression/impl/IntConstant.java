/*
 * Holds a single int as a Number, with narrowing conversions, equality, hashing and ordering
 * limited to other IntConstant values, and a versioned serialized form holding just the int.
 */
package com.cisco.expression.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class IntConstant extends Number implements Comparable {

	static final long serialVersionUID = 222999998772232637L;

	private int value;

	/**
	 * Construction without a value is refused.
	 */
	IntConstant(){
		throw new IllegalStateException("invalid constructor");
	}

	IntConstant(int value){
		this.value = value;
	}

	/**
	 * Narrowing keeps the low bits: 300 gives 44 as a byte, and 70000 gives 4464 as a short.
	 */
	public byte byteValue(){
		return (byte)value;
	}

	public short shortValue(){
		return (short)value;
	}

	public int intValue(){
		return value;
	}

	public long longValue(){
		return (long)value;
	}

	public float floatValue(){
		return (float)value;
	}

	public double doubleValue(){
		return (double)value;
	}

	/**
	 * Only another IntConstant can be equal, so new IntConstant(5) does not equal Integer 5.
	 */
	public boolean equals(Object object){
		if (object instanceof IntConstant)
			return value == ((IntConstant)object).value;
		else
			return false;
	}

	public int hashCode(){
		return value;
	}

	public int compareTo(IntConstant anotherInteger){
		int thisVal = value;
		int anotherVal = anotherInteger.value;
		// Returns -1, 0 or 1 by comparison rather than subtraction, so Integer.MIN_VALUE against 1
		// still gives -1.
		return (thisVal<anotherVal ? -1 : (thisVal==anotherVal ? 0 : 1));
	}

	public int compareTo(Object o) {
		// An exact class match is required; a null argument fails at getClass with
		// NullPointerException.
		if (o.getClass()!=getClass()) throw new ClassCastException("invalid class: " + o.getClass().getName() + "; expecting: " + getClass().getName());
		return compareTo((IntConstant)o);
	}

	public String toString(){
		return String.valueOf(value);
	}

	// serializable interface
	private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The stream holds a version int and then the value; any version other than 1 throws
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
        value = in.readInt();
    }  
    
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeInt(value);
    }  

    private void readObjectIncompatibleVersion(int version,ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }  

}
