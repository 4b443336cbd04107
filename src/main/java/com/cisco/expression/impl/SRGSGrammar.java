/*
 * Turns an operand value into a speech grammar object of type Recognizable at evaluation time,
 * choosing the grammar class from the runtime type of the value. Strings and text documents give a
 * text grammar, files and file documents a file grammar, URLs a URL grammar, and DOM documents a
 * DOM grammar. Any other document is read fully as text. reduce only simplifies the operand and
 * checks that it is not null, so a grammar is built afresh on every evaluate, and the node's own
 * serialization hooks write only a version marker.
 */
package com.cisco.expression.impl;

import com.cisco.doc.DomDocument;
import com.cisco.doc.FileDocument;
import com.cisco.doc.TextDocument;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEvaluationException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SRGSDomGrammar;
import com.cisco.grammar.SRGSFileGrammar;
import com.cisco.grammar.SRGSTextGrammar;
import com.cisco.grammar.SRGSURLGrammar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;

import org.w3c.dom.Document;

class SRGSGrammar extends UnaryNode implements Serializable {
	static final long serialVersionUID = 533332888833322010L;
	private static final int CURRENT_VERSION = 1;
	private static int getVersionID() { return CURRENT_VERSION; }

	SRGSGrammar(Object value, int line, int col) throws ExpressionLexicalException {
		// Declares Recognizable as the static result type whatever the operand's type; operand
		// type checks happen only in evaluate.
		super(value, Recognizable.class, line, col);
	}

	public Object reduce(ExpressionContext context) throws ExpressionException {
		try {
			this.operand = Expression.reduceOf(this.operand, context);
			if (this.operand == null) throw new ExpressionNullPointerException("invalid null operand", line, col);
			// Always returns the node itself, never a grammar, even when the operand reduced to a
			// constant.
			return this;
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	public Object evaluate(ExpressionContext context) throws ExpressionException {
		try {
			Object v = Expression.valueOf(this.operand, context);
			if (v == null) throw new ExpressionNullPointerException("invalid null operand", line, col);
			// The instanceof tests run in order, so for a value matching several types the first
			// branch wins; the general document branch comes after the text, file and DOM document
			// branches.
			if (v instanceof String) return new SRGSTextGrammar("tag", (String)v);
			else if (v instanceof File) return new SRGSFileGrammar("tag", (File)v);
			else if (v instanceof URL) return new SRGSURLGrammar("tag", (URL)v);
			else if (v instanceof TextDocument) return new SRGSTextGrammar("tag", ((TextDocument)v).getText());
			else if (v instanceof FileDocument) return new SRGSFileGrammar("tag", ((FileDocument)v).getFile());
			else if (v instanceof DomDocument) {
				try {
					return new SRGSDomGrammar("tag", ((DomDocument)v).getDom());
				} catch (Exception e) {
					// Any failure while building the DOM grammar is wrapped, with the original
					// exception kept as the cause.
					throw new ExpressionEvaluationException("unable to create SRG DOM grammar", e);
				}
			} else if (v instanceof Document) {
				try {
					return new SRGSDomGrammar("tag", (Document)v);
				} catch (Exception e) {
					throw new ExpressionEvaluationException("unable to create SRG DOM grammar", e);
				}
			} else if (v instanceof com.cisco.doc.Document) {
				StringWriter sw = new StringWriter();
				Reader r = null;
				try {
					r = ((com.cisco.doc.Document)v).getReader();
					char[] buf = new char[1024];
					// Copies the document's reader into the StringWriter in chunks of up to 1024
					// characters until read returns -1 at end of stream.
					for (int len; (len = r.read(buf)) != -1;) {
						sw.write(buf, 0, len);
					}
					sw.close();
				} catch (IOException e) {
					throw new ExpressionEvaluationException("unable to read SRGS grammar", e);
				} finally {
					// The reader is closed even after a read failure, and an error while closing
					// is ignored, so it cannot replace the earlier exception or the result.
					if (r != null) try { r.close(); } catch (IOException e) {}
				}
				return new SRGSTextGrammar("tag", sw.toString());
			} else throw new ExpressionClassCastException("invalid operand type: " + v.getClass().getName(), line, col);
		} catch (ExpressionException e) {
			e.rethrow(line, col);
			throw e;
		}
	}

	public boolean equals(Object object) {
		return object instanceof SRGSGrammar && super.equals(object);
	}

	public String toString() {
		// A string operand is embedded as it stands inside the brackets, while other operands go
		// through stringOf.
		if (this.operand instanceof String) return "XG[" + this.operand + "]";
		else return "XG[" + NodeImpl.stringOf(this.operand, false) + "]";
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
		if (v == getVersionID()) readObjectCurrentVersion(in);
		else readObjectIncompatibleVersion(v, in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		switch (version) {
		default:
			throw new IOException("unsupported version format: " + version);
		}
	}
}
