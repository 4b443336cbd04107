package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionIllegalArgumentException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Expression node that builds a date or time value from a literal string, the keyword "now", or a
 * date operand, with an optional time zone as second argument.
 */
class DateNode extends NodeImpl implements java.io.Serializable
{
	static final long serialVersionUID = 337234234888754421L;
	private static final int CURRENT_VERSION = 1;
	
	/**
	 * Retrieves the version id for serialization.
	 * @return the version id.
	 */
	private static int getVersionID()
	{
		return CURRENT_VERSION;
	}

	protected ArgList args;					// constructor arguments
	/**
	 * Date computed once by preprocess and then cloned on every evaluate; transient, and reset
	 * after deserialization, so it is rebuilt rather than restored.
	 */
	private transient Date preProcessedDate = null;

	DateNode(Class clazz, String arg, 
			 int line, int col,
			 ExpressionContext context) 
		throws ParseException, ExpressionLexicalException
	{
		super(clazz, line, col);

		// check resolved literal type
		if (context != null && !context.supports(clazz)) 
			throw new ExpressionLexicalException(
			"operand type not supported: " + clazz.getName()); 

		// save this single parameter
		this.args = new ArgList();
		// Parsing the literal below is only a validity check; the parsed object is discarded and a
		// bad literal fails here with ParseException.
		this.args.add(arg, line, col);

		// check argument is a valid date
		if (Time.class.isAssignableFrom(clazz))
			new com.cisco.util.TimeLiteral((String)arg);
		else
			new com.cisco.util.DateLiteral((String)arg);
	}

	/**
	 * Accepts at most two arguments: a date string or date value, then an optional time zone.
	 */
	DateNode(Class clazz, ArgList args,
			 int line, int col,
			 ExpressionContext context) 
		throws ParseException, ExpressionLexicalException
	{
		super(clazz, line, col);

		// check resolved literal type
		if (context != null && !context.supports(clazz)) 
			throw new ExpressionLexicalException(
			"operand type not supported: " + clazz.getName()); 

		// check arguments
		if (args.size() > 2) throw new ExpressionLexicalException(
			"too many arguments: " + args.size());

		// check timezone argument if present
		if (args.size() > 1) {
			Object o = args.get(1);
			Class t = Expression.classOf(o);
			if (!isCompatible(TimeZone.class, t)) 
				throw new ExpressionLexicalException(
				"invalid operand type: " + t.getName());
		}

		// check first argument is a valid date
		if (args.size() > 0) {
			Object o = args.get(0);
			Class t = Expression.classOf(o);
			if (t == null) throw new ExpressionLexicalException(
				"invalid null operand");
			else if (!isCompatible(String.class, t) &&
				     !isCompatible(Date.class, t))
				throw new ExpressionLexicalException(
				"invalid operand type: " + t.getName());
			else if (o instanceof String && !"now".equals(o)) {
				// "now" is skipped because it has no fixed value until evaluation.
				if (Time.class.isAssignableFrom(clazz))
					new com.cisco.util.TimeLiteral((String)o);
				else
					new com.cisco.util.DateLiteral((String)o);
			}
		}

		// Stored only after every check passes, so a rejected argument list is never kept.
		this.args = args;
	}

	/**
	 * Determines if this entire node constant expression.
	 * @return <code>true</code> iff the whole tree is a constant expression;
	 *   <code>false</code> otherwise.
	 */
	public boolean isConstant() { return this.args.isConstant(); }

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
			this.args.reduce(context);
			Object v = this.args.get(0);
			if (v == null) throw new ExpressionNullPointerException(
				"invalid null operand", line, col);

			// process time zone if present
			Object timezone = null;
			if (args.size() > 1) {
				// A time zone constant whose zone is still unresolved, or any zone that is still a
				// node, leaves the whole date unreduced.
				timezone = Expression.reduceOf(this.args.get(1), context);
				if (timezone instanceof TimeZoneConstant) {
					TimeZone tz = ((TimeZoneConstant)timezone).getTimeZone();
					if (tz == null) return this;
					// Cloned so later changes to the resolved zone cannot alter the constant built
					// here.
					timezone = tz.clone();
				} else if (timezone instanceof Node) {
					return this; 
				} else {
					// convert constant argument
					timezone = NodeImpl.convert(timezone, TimeZone.class);
					// The converted zone replaces the argument so later passes see a TimeZone
					// directly.
					args.set(1, timezone);
				}
			}

			// relative construction dates cannot be reduced
			if (v instanceof NodeImpl)
				return this;
			else if (v instanceof String) {
				String sv = (String)v;

				// check for special construction
				if ("now".equals(sv)) 
					return this;
				else if (timezone == null)
					return this;
				else if (Time.class.isAssignableFrom(type)) {
					try {
						// construct time constant from literal
						DateConstant dc = new DateConstant(
							new com.cisco.util.TimeLiteral(sv, (TimeZone)timezone), line, col);
						dc.setInfo(getInfo());
						return dc;
					} catch (ParseException e) {
						throw new ExpressionLexicalException(
							"invalid time: " + sv, e, 
							args.getLine(0), args.getCol(0));
					}
				} else {
					try {
						// construct literal from string
						DateConstant dc = new DateConstant(
						new com.cisco.util.DateLiteral(sv, (TimeZone)timezone), line, col);
						dc.setInfo(getInfo());
						return dc;
					} catch (ParseException e) {
						throw new ExpressionLexicalException(
							"invalid date: " + sv, e, 
							args.getLine(0), args.getCol(0));
					}
				}
			} else if (v instanceof Date) {
				Date dv = (Date)v;
				int df = -1;
				int tf = -1;

				// extract timezone if available and not already
				if (dv instanceof com.cisco.util.TimeLiteral) {
					com.cisco.util.TimeLiteral tlv = (com.cisco.util.TimeLiteral)dv;
					tf = tlv.getTimeFormat();
					if (timezone == null)
						timezone = tlv.getTimeZone();
				} else if (dv instanceof TimeLiteral) {
					if (timezone == null)
						return this;
					else
						tf = ((TimeLiteral)dv).getTimeFormat();
				} else if (dv instanceof com.cisco.util.DateLiteral) {
					com.cisco.util.DateLiteral dlv = (com.cisco.util.DateLiteral)dv;
					df = dlv.getDateFormat();
					tf = dlv.getTimeFormat();
					if (timezone == null)
						timezone = dlv.getTimeZone();
				} else if (dv instanceof DateLiteral) {
					if (timezone == null)
						return this;
					else { 
						DateLiteral dlv = (DateLiteral)dv;
						df = dlv.getDateFormat();
						tf = dlv.getTimeFormat();
					}
				}
				// Format 2 stands in for any format the operand did not supply.
				if (df == -1) df = 2;
				if (tf == -1) tf = 2;
			
				// construct a literal of the right type
				if (Time.class.isAssignableFrom(type)) {
					DateConstant dc = new DateConstant(
						new com.cisco.util.TimeLiteral(dv, tf, (TimeZone)timezone), line, col);
					dc.setInfo(getInfo());
					return dc;
				} else if (dv instanceof Time) {
					return this;
				} else {
					DateConstant dc = new DateConstant(
					new com.cisco.util.DateLiteral(dv, df, tf, (TimeZone)timezone), line, col);
					dc.setInfo(getInfo());
					return dc;
				}
			} else
				throw new ExpressionIllegalArgumentException(
					"unknown operand type: " + v.getClass().getName(),
					line, col);
		} catch (ExpressionException e) {
			// Attaches this node's position to the error before it is thrown again.
			e.rethrow(line, col);
			throw e;
		}
	}

	// set the position information for this node
    protected void setInfo(ExpressionInfo info)
    {
        super.setInfo(info);
		if (args != null) args.setInfo(info);
    }

	// evaluate a date argument from the argument
	private Date evalDate(Object v, TimeZone timezone,
						  boolean runtime)
		throws ExpressionException
	{
		// process an incoming string
		if (v instanceof String) {
			// use cluster timezone if necessary
			if (timezone == null) {
				// Zone order: explicit argument, then the operand's own zone, then the cluster
				// primary zone, then the JVM default.
				timezone = clusterTZ.getPrimaryTimezone();
				if (timezone == null)
					timezone = TimeZone.getDefault();
			}

			// construct a literal from a string
			String sv = (String)v;
			if ("now".equals(sv)) {
				if (runtime) {
					if (Time.class.isAssignableFrom(type)) {
						return new com.cisco.util.TimeLiteral(
							new Time(System.currentTimeMillis()), 
							1,
							timezone);
					} else {
						return new com.cisco.util.DateLiteral(
							new Date(), 
							1, 
							1, 
							timezone);
					}
				} else return null;
			} else if (Time.class.isAssignableFrom(type)) {
				try {
					return new com.cisco.util.TimeLiteral(sv, timezone);
				} catch (ParseException e) {
					throw new ExpressionLexicalException("invalid time: " + sv,
						e, args.getLine(0), args.getCol(0));
				}
			} else {
				try {
					return new com.cisco.util.DateLiteral(sv, timezone);
				} catch (ParseException e) {
					throw new ExpressionLexicalException("invalid date: " + sv,
						e, args.getLine(0), args.getCol(0));
				}
			} 
		} else if (v instanceof Date) {
			Date dv = (Date)v;
			int df = -1;
			int tf = -1;

			// get date and time format
			if (dv instanceof com.cisco.util.TimeLiteral) {
				com.cisco.util.TimeLiteral tlv = (com.cisco.util.TimeLiteral)dv;
				tf = tlv.getTimeFormat();
				if (timezone == null)
					timezone = tlv.getTimeZone();
			} else if (dv instanceof TimeLiteral) {
				tf = ((TimeLiteral)dv).getTimeFormat();
			} else if (dv instanceof com.cisco.util.DateLiteral) {
				com.cisco.util.DateLiteral dlv = (com.cisco.util.DateLiteral)dv;
				df = dlv.getDateFormat();
				tf = dlv.getTimeFormat();
				if (timezone == null)
					timezone = dlv.getTimeZone();
			} else if (dv instanceof DateLiteral) { 
				DateLiteral dlv = (DateLiteral)dv;
				df = dlv.getDateFormat();
				tf = dlv.getTimeFormat();
			}
			if (df == -1) df = 2;
			if (tf == -1) tf = 2;

			// use cluster timezone if necessary
			if (timezone == null) {
				timezone = clusterTZ.getPrimaryTimezone();
				if (timezone == null)
					timezone = TimeZone.getDefault();
			}

			// format as specified by argument formats
			if (Time.class.isAssignableFrom(type)) {
				// A time result is built as a TimeLiteral that carries only the time format.
				return new com.cisco.util.TimeLiteral(dv, tf, timezone);
			} else if (dv instanceof Time) {
				if (runtime) {
					Calendar cal = Calendar.getInstance();
					Calendar now = Calendar.getInstance();
					if (timezone != null) {
						cal.setTimeZone(timezone);
						now.setTimeZone(timezone);
					}

					// set the time but use our date, so we can then have
					// the same semantic for times and dates
					cal.setTime(dv);
					cal.set(Calendar.ERA, now.get(Calendar.ERA));
					cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
					cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
					cal.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
					return new com.cisco.util.DateLiteral(cal.getTime(), df, tf, timezone);
				} else return null;
			} else {
				return new com.cisco.util.DateLiteral(dv, df, tf, timezone);
			}
		} else if (v == null)
			throw new ExpressionNullPointerException(
				"invalid null operand", line, col);
		else
			throw new ExpressionIllegalArgumentException(
				"unknown operand type: " + v.getClass().getName(),
				line, col);
	}

	/**
	 * Performs pre-processing on a tree for evaluation across multiple
	 * events.
	 * @param context 
	 *   an optional expression context; may be <code>null</code>.
	 * @throws ExpressionException
	 *   if the preprocessing fails.
	 */
	public void preprocess(ExpressionContext context) 
		throws ExpressionException
	{
		try {
			// preprocess all children
			super.preprocess(context);
			if (args != null) args.preprocess(context);

			// node has already been preprocessed
			if (preProcessedDate != null) return;
			
			// apply timezone if specified
			Object v = args.get(0);
			if (v == null) throw new ExpressionNullPointerException(
				"invalid null operand", line, col);
			Object timezone = null;
			if (args.size() > 1) {
				timezone = args.get(1);
				if (timezone instanceof TimeZoneConstant) {
					TimeZone tz = ((TimeZoneConstant)timezone).getTimeZone();
					// An unresolved zone constant leaves preProcessedDate null, so evaluate
					// computes the date on each call.
					if (tz == null) return;
					timezone = tz;
					args.set(1, timezone);
				} else if (timezone != null) {
					if (timezone instanceof Node) {
						return; 
					} else {
						// convert constant argument
						timezone = NodeImpl.convert(timezone, TimeZone.class);
						args.set(1, timezone);
					}
				}
			}
			if (v instanceof NodeImpl) return;
			// May still leave preProcessedDate null for "now" or a plain time, which then go
			// through evaluate each time.
			preProcessedDate = (Date)evalDate(v, (TimeZone)timezone, false);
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
			if (preProcessedDate != null) 
				return preProcessedDate.clone();

			// evaluate node to value
			Object[] vv = this.args.evaluate(context);
			Object v = vv[0];
			TimeZone timezone = null;
			if (vv.length > 1) 
				timezone = (TimeZone)convert(vv[1], TimeZone.class);
			return evalDate(v, timezone, true);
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
		if (object instanceof DateNode) {
			if (super.equals(object)) {
				DateNode u = (DateNode)object;
				List a = this.args;
				List ua = u.args;
				return a.equals(ua);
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
		// Consistent with equals, which compares the same argument list.
		return super.hashCode() ^ this.args.hashCode();
	}

	/**
	 * Produces a string representation of this node.
	 * @param parent ignored.
	 * @return the string representation of the node.
	 */
	public String toString(boolean parent)
	{
		return toString();
	}
	
	/**
	 * Produces a string representation of this node.
	 * @return the string representation of the node.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer(64);
		if (Time.class.isAssignableFrom(type))
			buf.append("T[");
		else
		    buf.append("D[");
		
		
		// A single argument prints bare, e.g. D[2001-01-01], not as a list.
		if(args.size() == 1){
		    buf.append((Object)args.get(0));
		}
		else{
		    buf.append(this.args);
		}
		buf.append(']');
		return buf.toString();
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
		// The cache is not serialized and must be rebuilt by preprocess.
		preProcessedDate = null;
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
		// Only the argument list is serialized, after an int version that readObject checks.
		this.args = (ArgList)in.readObject();
	}
	
	/**
	 * Performs serialization of the current version.
	 * @param out the output stream to write.
	 * @throws IOException if the write fails.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(this.args);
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
