/*
 * Builds a node whose value is a Recognizable digit grammar, created from its operand only when it
 * is evaluated. reduce only reduces and type-checks the operand and keeps the node in the tree.
 * evaluate turns a String or Properties value into a grammar with create, and a File value with
 * load. The custom serialized form holds just a version number, and reading rejects any other
 * number.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.Node;
import com.cisco.grammar.Recognizable;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

class DigitGrammar extends UnaryNode implements Serializable
{
	static final long serialVersionUID = 177282738666666666L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	DigitGrammar(Object operand,
			int line,
			int col) throws ExpressionLexicalException
	{
		// Recognizable.class is passed as this node's result type, whatever the operand's own
		// type.
		super(operand, Recognizable.class, line, col);
	}

	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			// The reduced operand replaces the stored one, so later evaluate calls start from the
			// simplified form.
			operand = Expression.reduceOf(operand, context);

			if (operand == null) {
				throw new ExpressionNullPointerException(
						"invalid null operand", line, col);
			}

			Class<?> t = operand.getClass();

			// A Node is accepted here because its value is known only once it is evaluated;
			// evaluate rejects any value that is not a String, File or Properties.
			if (!(operand instanceof String) &&
				!(operand instanceof File) &&
				!(operand instanceof Properties) &&
				!(operand instanceof Node)) {
				throw new ExpressionClassCastException(
						"invalid operand type: " + t.getName(), line, col);
			}

			// Returns this node rather than a grammar, so no grammar is built while reducing, even
			// for a constant String.
			return this;
		}

		catch (ExpressionException e) {
			// Passes this node's line and column to rethrow, then propagates the same exception.
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			Object v = Expression.valueOf(operand, context);

			if (v == null) {
				throw new ExpressionNullPointerException(
						"invalid null operand", line, col);
			}

			Class<?> t = v.getClass();

			if (v instanceof String) {
				return com.cisco.grammar.DigitGrammar.create((String)v);
			}

			if (v instanceof File) {
				try {
					return com.cisco.grammar.DigitGrammar.load((File)v);
				}

				catch (IOException e) {
					throw new ExpressionTargetException(
							"unable to load digit grammar file: " + v, e, line, col);
				}
			}

			if (v instanceof Properties) {
				return com.cisco.grammar.DigitGrammar.create((Properties)v);
			}

			throw new ExpressionClassCastException(
					"invalid operand type: " + t.getName(), line, col);
		}

		catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	@Override
	public boolean equals(Object object) {
		return (object instanceof DigitGrammar) ? super.equals(object) : false;
	}

	@Override
	public String toString() {
		// A String operand is printed as it is, e.g. DG[12x]; any other operand goes through
		// stringOf.
		return (operand instanceof String) ? ("DG[" + operand + "]") : ("DG[" + NodeImpl.stringOf(operand, false) + "]");
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		// The version int written by writeObject comes first; the class has no instance fields, so
		// it adds no other data to the stream.
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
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
	{ }

	private void writeObjectCurrentVersion(ObjectOutputStream out)
			throws IOException
	{ }

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}
}
