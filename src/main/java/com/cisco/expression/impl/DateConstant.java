/*
 * Holds a date or time constant for an expression; a null date stands for the current moment, and
 * the node's declared class chooses between time and date. evaluate turns the stored value into a
 * com.cisco.util DateLiteral or TimeLiteral with the cluster's primary time zone, or the JVM
 * default when none is set. Deserialization reads a version number and then the date, and converts
 * old literals from this package into the com.cisco.util ones.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.Date;
import java.util.TimeZone;

class DateConstant extends NodeImpl implements Serializable {
    private static final int     CURRENT_VERSION  = 1;
    static final long    serialVersionUID = 821110000027264374L;

    private static int           getVersionID() {
	return CURRENT_VERSION;
    }
    
    /**
     * Stored value, or null for "now"; when it is null, the node type from the constructor decides
     * between date and time.
     */
    private Date         date;
    
    DateConstant(Class clazz, int l, int c) throws ExpressionLexicalException {
	super(clazz, l, c);
	this.date = null;
    }
    
    /**
     * The node type comes from the runtime class of d, so d must not be null.
     */
    DateConstant(Date d, int l, int c) throws ExpressionLexicalException {
	super(d.getClass(), l, c);
	this.date = d;
    }

    public boolean isConstant() {
	return true;
    }
    
    public Object reduce(ExpressionContext context) 
	throws ExpressionException {
	return this;
    }
    
    public Object evaluate(ExpressionContext context) 
	throws ExpressionException {

        // Apply system timezone (primary cluster node timezone or jvm default)
        TimeZone timezone = clusterTZ.getPrimaryTimezone();
        if (timezone == null) {
            timezone = TimeZone.getDefault();
        }

	// An existing literal with no zone gets one set on the stored object itself, so later
	// evaluations keep that zone; a clone is returned.
	if (this.date instanceof com.cisco.util.DateLiteral) {
	    com.cisco.util.DateLiteral dl = (com.cisco.util.DateLiteral) this.date;
            if (dl.getTimeZone() == null && timezone != null) {
                dl.setTimeZone(timezone);
            }
	    return dl.clone();
	} else if (this.date instanceof com.cisco.util.TimeLiteral) {
	    com.cisco.util.TimeLiteral tl = (com.cisco.util.TimeLiteral) this.date;
            if (tl.getTimeZone() == null && timezone != null) {
                tl.setTimeZone(timezone);
            }
	    return tl.clone();
	}
	
	// Plain Time and Date values are wrapped in new literals with the evaluation zone on every
	// call.
	if (this.date instanceof Time) {
	    return new com.cisco.util.TimeLiteral((Time)this.date, 1, timezone);
	}
	
	if (this.date != null) {
	    return new com.cisco.util.DateLiteral(this.date, 1, 1, timezone);
	}
	
	// With no stored date, the current instant is read at evaluation time, so results differ
	// between calls.
	if (Time.class.isAssignableFrom(super.type)) { // "now"
	    return new com.cisco.util.TimeLiteral(new Time(System.currentTimeMillis()), 1, timezone);
	}
	return new com.cisco.util.DateLiteral(new java.util.Date(), 1, 1, timezone);
    }
    
    public boolean equals(Object object) {
	// Node state is compared through super, then dates are compared, with null matching only null.
	if (object instanceof DateConstant && super.equals(object)) {
	    return this.date != null ? this.date.equals(((DateConstant)object).date) : (((DateConstant)object).date == null);
	}
	return false;
    }
    
    /**
     * The parent flag is ignored.
     */
    public String toString(boolean parent) {
	return toString();
    }
    
    public String toString() {
	if (this.date != null) {
	    return stringOf(this.date, false);
	}
	if (Time.class.isAssignableFrom(super.type)) { // "now"
	    return "T[now]";
	}
	return "D[now]";
    }
    
    private void readObject(ObjectInputStream in) 
	throws IOException, ClassNotFoundException {
	// read the version format so we know which fields are persisted
	int version = in.readInt();
	if (version == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(version, in);
	}
    }

    private void writeObject(ObjectOutputStream out) 
	throws IOException {
	out.writeInt(getVersionID()); // always is current version for writing
	writeObjectCurrentVersion(out);
    }

    /**
     * Values written from the deprecated literal classes of this package are rebuilt as
     * com.cisco.util literals. Each keeps its millisecond time and its stored format codes.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) 
	throws IOException, ClassNotFoundException {
        this.date = (Date) in.readObject();
	// support for migration from old versions of expression
        if (this.date instanceof DateLiteral) {
            DateLiteral dl = (DateLiteral) this.date;
            this.date = new com.cisco.util.DateLiteral(new Date(dl.getTime()),
                                                         dl.getDateFormat(), dl.getTimeFormat());
        } else if (this.date instanceof TimeLiteral) {
            TimeLiteral tl = (TimeLiteral) this.date;
            this.date = new com.cisco.util.TimeLiteral(new Time(tl.getTime()),
                                                         tl.getTimeFormat());
        }
    }
    
    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException {
        out.writeObject(date);
    }
    
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) 
	throws IOException, ClassNotFoundException {
	throw new IOException("unsupported version format: " + version);
    }
    
    /**
     * In the "now" case this returns the moment of the call; otherwise it returns the stored Date
     * object itself.
     */
    public Date getDate() {
	if (date == null)
	    return new Date();
	return date;
    }
    
    /**
     * Always a new Time, built from the stored millis, or from the current time when no date is
     * stored.
     */
    public Time getTime() {
        if (date == null)
            return new Time(System.currentTimeMillis());
        return new Time(date.getTime());
    }
}
