package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.Node;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * <code>While</code> implements the while statement.
 */
class While extends StatementImpl implements Serializable
{
	/**
	 * Serial version uid.
	 */
	static final long serialVersionUID = 822242444400000272L;
	
	/**
	 * Current version ID for object serialization.
	 */
	private static final int CURRENT_VERSION = 1;
	
	/**
	 * Returns the current version ID for object
	 * serialization.
	 * 
	 * @return the current version ID.
	 */
	private static int getVersionID()
	{
		return CURRENT_VERSION;
	}
		
	private Object bool;
	private Statement stmt;
	private String label = "";
	private transient String str = null;
	
	While(final Object bool, final Statement stmt, final ExpressionContext context,
		final int line, final int col, final Log log, final Object instance)
		throws ExpressionLexicalException
	{
		super(Void.class, line, col);
		// The condition type is promoted first, so a primitive boolean result passes the Boolean
		// check below.
		Class t = NodeImpl.promote(Expression.classOf(bool));
		if (t == null)
			throw new ExpressionLexicalException("invalid null boolean expression");
		if (!Boolean.class.equals(t))
			throw new ExpressionLexicalException("invalid boolean expression type: " + t.getName());
		this.bool = bool;
		this.stmt = stmt;
		// A loop whose body can return takes the body's type; otherwise it stays Void.
		if (stmt != null && stmt.hasReturns())
			super.type = stmt.getType();
	}
	
	void setLabel(final String label, final int line, final int col)
		throws ExpressionLexicalException
	{
		// A loop accepts only one label; a second one is a lexical error at the given position.
		if (!this.label.equals(""))
			throw new ExpressionLexicalException("invalid second label: " + label, line, col);
		// Clears the cached text because the label changes what toString prints.
		this.str = null;
		this.label = label;
		set(line, col);
	}
	
	public boolean ends(LinkedList breaks, LinkedList continues)
	{
		// An empty body has no break, continue or return, so it cannot end through one.
		if (stmt == null)
			return false;
		if (breaks == null)
			breaks = new LinkedList();
		if (continues == null)
			continues = new LinkedList();
			
		try
		{
			// Pushes "" and then the label, so both an unlabeled jump and one naming this loop
			// resolve here while the body is checked.
			breaks.addFirst("");
			continues.addFirst("");
			breaks.addFirst(label);
			continues.addFirst(label);
			return stmt.ends(breaks, continues);
		}
		finally
		{
			// Pops the four entries pushed above, even if the body throws, so the caller's lists
			// are restored exactly.
			breaks.removeFirst();
			continues.removeFirst();
			breaks.removeFirst();
			continues.removeFirst();
		}
	}
	
	public boolean hasReturns()
	{
		return stmt != null && stmt.hasReturns();
	}
	
	public void validateStatement(final ExpressionContext context,
		LinkedList breaks, LinkedList continues)
		throws ExpressionLexicalException
	{
		if (stmt != null)
		{
			// Reusing the label of an enclosing loop is rejected, since a labeled break would then
			// be ambiguous.
			if (breaks == null)
				breaks = new LinkedList();
			else if (!label.equals("") && breaks.contains(label))
				throw new ExpressionLexicalException("label " + label + " already in use", line, col);
			if (continues == null)
				continues = new LinkedList();
			else if (!label.equals("") && continues.contains(label))
				throw new ExpressionLexicalException("label " + label + " already in use", line, col);
				
			try
			{
				// Same push order as in ends: "" below, the label on top, undone in the finally
				// block.
				breaks.addFirst("");
				continues.addFirst("");
				breaks.addFirst(label);
				continues.addFirst(label);
				stmt.validateStatement(context, breaks, continues);
			}
			finally
			{
				breaks.removeFirst();
				continues.removeFirst();
				breaks.removeFirst();
				continues.removeFirst();
			}
		}
	}
	
	public Statement reduceStatement(final ExpressionContext context)
		throws ExpressionException
	{
		try
		{
			// Drops the cached text because reduction can rewrite the condition and the body.
			str = null;
			bool = Expression.reduceOf(bool, context);
			if (bool == null)
				throw new ExpressionNullPointerException("invalid null boolean expression", line, col);
			// A Node condition could not be folded to a constant, so the loop stays, with only its
			// body reduced.
			if (bool instanceof Node)
			{
				if (stmt != null)
				{
					try
					{
						stmt = stmt.reduceStatement(context);
					}
					catch (ExpressionEndException e)
					{
						stmt = e.getStatement();
					}
				}
				return this;
			}
			else if ((Boolean)bool)
			{
				if (stmt != null)
				{
					try
					{
						stmt = stmt.reduceStatement(context);
					}
					catch (ExpressionEndException e)
					{
						stmt = e.getStatement();
					}
				}
				return this;
			}
			else
				return (stmt = null);
		}
		catch (ExpressionException e)
		{
			e.rethrow(line, col);
			throw e;
		}
	}
	
	public void evaluateStatement(final ExpressionContext context)
		throws ExpressionException
	{
		try
		{
			Boolean b;
			// The loop stops when the condition is false or null; null is reported after the loop.
			while ((b = (Boolean)Expression.valueOf(bool, context)) != null && b.booleanValue())
			{
				if (stmt != null)
				{
					try
					{
						stmt.evaluateStatement(context);
					}
					catch (ExpressionBreakException e)
					{
						// An unlabeled break, or one naming this loop, ends it; any other label is
						// passed on to an enclosing loop.
						if (e.getLabel().equals(label) || e.getLabel().equals(""))
							break;
						throw e;
					}
					catch (ExpressionContinueException e)
					{
						// A matching or unlabeled continue goes on to the next condition check;
						// any other label propagates.
						if (!e.getLabel().equals(label) && !e.getLabel().equals(""))
							throw e;
					}
				}
			}
			if (b == null)
				throw new ExpressionNullPointerException("invalid null boolean expression", line, col);
		}
		catch (ExpressionException e)
		{
			// Attaches this statement's position to the error before it is rethrown.
			e.rethrow(line, col);
			throw e;
		}
	}
	
	protected void setInfo(final ExpressionInfo info)
	{
		super.setInfo(info);
		NodeImpl.setInfo(bool, info);
		NodeImpl.setInfo(stmt, info);
	}
	
	public void preprocess(final ExpressionContext context)
		throws ExpressionException
	{
		try
		{
			super.preprocess(context);
			// Without authorization, while statements need the "JAVA" license feature; if it is
			// missing, the failure is logged and thrown.
			if (!getInfo().isAuthorized())
			{
				if (!ExpressionManagerImpl.license.checkout("JAVA", false))
				{
					ExpressionLicenseViolationException e =
						new ExpressionLicenseViolationException("Java extensions are not licensed to support while statements",
							line, col);
					log.log("EXPR_NOT_LICENSED",
						new Object[] {"while_expr", type != null ? type.getName() : "null", this, new Integer(line), new Integer(col), e});
					throw e;
				}
			}
			NodeImpl.preprocess(bool, context, getInfo());
			NodeImpl.preprocess(stmt, context, getInfo());
		}
		catch (ExpressionException e)
		{
			e.rethrow(line, col);
			throw e;
		}
	}
	
	public boolean equals(final Object object)
	{
		if (object instanceof While && super.equals(object))
		{
			While w = (While)object;
			Object bool = this.bool;
			Object wbool = w.bool;
			if (bool == null ? wbool != null : !bool.equals(wbool))
				return false;
			if (!label.equals(w.label))
				return false;
			Statement stmt = this.stmt;
			Statement wstmt = w.stmt;
			return stmt == null ? wstmt == null : stmt.equals(wstmt);
		}
		else
			return false;
	}
	
	public int hashCode()
	{
		// XOR of the parts, consistent with equals, which compares the superclass state,
		// condition, label and body.
		int sh = super.hashCode() ^ label.hashCode();
		if (bool != null)
			sh ^= bool.hashCode();
		if (stmt != null)
			sh ^= stmt.hashCode();
		return sh;
	}
	
	public String toString()
	{
		// The text is cached; every mutator resets str to null so it is rebuilt here.
		if (str == null)
		{
			StringBuffer buf = new StringBuffer();
			if (!label.equals(""))
				buf.append(label).append(":\n");
			buf.append("while (").append(NodeImpl.stringOf(bool, false)).append(") ");
			if (stmt == null)
				buf.append(';');
			else
				buf.append(stmt.toStatementString());
			str = buf.toString();
		}
		return str;
	}
	
	/**
	 * Deserializes this object.
	 *
	 * @param in the input stream to read the object from.
	 */
	private void readObject(final ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// A version number precedes the fields; only the current version can be read, and any
		// other value fails with an IOException.
		final int v = in.readInt();
		if (v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v, in);
	}
	
	/**
	 * Serializes this object.
	 *
	 * @param out the output stream to write the object to.
	 */
	private void writeObject(final ObjectOutputStream out)
		throws IOException
	{
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}
	
	/**
	 * Reads this object class fields from the input
	 * stream.
	 *
	 * @param in the input stream to read the object
	 * from.
	 * @throws IOException if an I/O exception occurs
	 * while reading from the input stream.
	 * @throws ClassNotFoundException if the class of
	 * a serialized object is not found.
	 */
	private void readObjectCurrentVersion(final ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		bool = in.readObject();
		stmt = (Statement)in.readObject();
		label = (String)in.readObject();
		// str is transient, so it is rebuilt lazily after reading.
		str = null;
	}
	
	/**
	 * Writes this object fields to the output
	 * stream.
	 *
	 * @param out the output stream to write the
	 * object to.
	 * @throws IOException if an I/O error occurs
	 * while writing to the output stream.
	 */
	private void writeObjectCurrentVersion(final ObjectOutputStream out)
		throws IOException
	{
		// The field order must match readObjectCurrentVersion.
		out.writeObject(bool);
		out.writeObject(stmt);
		out.writeObject(label);
	}
	
	/**
	 * Handles a serialized format version that is
	 * not supported.
	 *
	 * @param version the version format.
	 * @param in the input stream to read the object
	 * from.
	 * @throws IOException always, since the version
	 * ID is not supported.
	 * @throws ClassNotFoundException never thrown here.
	 */
	private void readObjectIncompatibleVersion(int version, final ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}
}
