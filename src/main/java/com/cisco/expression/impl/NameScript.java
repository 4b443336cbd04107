package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.doc.util.URLExtendedDocument;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.script.DocumentScript;
import com.cisco.script.FileScript;
import com.cisco.script.Script;
import com.cisco.script.SystemScript;
import com.cisco.script.URLScript;
import com.cisco.script.UserScript;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;

/**
 * NameScript is node representing script to be executed.  
 */
class NameScript extends NodeImpl implements Serializable {
    /**
     * Every class in this hierarchy writes its own version int ahead of its fields, so a stream
     * holds one version per serializable level.
     */
    static final long serialVersionUID = 736362323230000000L;

    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Expression arguments to be passed to a script. Some of the arguments 
     * may contain variable references and/or other types of dynamic arguments,
     * therefore actual values of the arguments passed are determined
     * upon evaluation of the expression, and not during parsing.
     * @serial
     */
    private ArgList args;

    /**
     * Type of the script.
     * @serial
     */
    private Class clazz;

    /**
     * This no-argument constructor always throws, so instances come only from the parsing
     * constructors.
     */
    NameScript() {
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * Constructs Script node with name argument represented by an expression.
     * @param args Script arguments where first element is expression that 
     *   evaluates to a value of a constant identifier
     * @param clazz Type of this script
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    NameScript(final ArgList args, Class clazz, final int line, final int col, 
        final ExpressionContext context) throws ExpressionLexicalException {
        super(Script.class, line, col);
        if (context != null && !context.supports(Script.class)) {
            throw new ExpressionLexicalException("operand type not supported: " + Script.class.getName());
        }
        if (clazz == null) {
            throw new ExpressionLexicalException("invalid null type of name script");
        }
        if (clazz != UserScript.class && clazz != SystemScript.class) {
            throw new ExpressionLexicalException("invalid type of name script: " + clazz.getName());
        }
        // A script takes exactly one argument, its name or source; missing or extra arguments are
        // rejected at parse time.
        if (args.size() > 1) {
            throw new ExpressionLexicalException("too many arguments: " + args.size());
        }
        if (args.size() == 0) {
            throw new ExpressionLexicalException("missing argument");
        }
        if (args.size() > 0) {
            Object o = args.get(0);
            Class t = Expression.classOf(o);
            if (t == null) {
                throw new ExpressionLexicalException("invalid null operand");
            }
            if (!String.class.isAssignableFrom(t)) {
                // Only user scripts may name a source that is not a String; a system script must
                // be named by a String.
                if (clazz != UserScript.class) {
                    throw new ExpressionLexicalException("invalid operand type: " + t.getName());
                } 
                // A non-String source on a user script changes clazz to the more specific script
                // kind, and evaluate depends on that choice.
                if (Document.class.isAssignableFrom(t)) {
                    if (o instanceof FileDoc) {
                        // A file document is replaced by its own operand so the file is used
                        // directly.
                        args.set(0, ((FileDoc)o).operand);
                        clazz = FileScript.class;
                    } else if (o instanceof URLExtendedDocument) {
                        args.set(0, ((URLExtendedDocument)o).getURL());
                        clazz = URLScript.class;
                    } else if (o instanceof URLDoc) {
                        // A URL document with a single argument is run directly from that URL
                        URLDoc uo = (URLDoc)o;
                        if (uo.args.size() == 1) {
                            args.set(0, uo.args.get(0));
                            clazz = URLScript.class;
                        } else {
                            // A URL document with zero or several arguments is kept as a document
                            // and evaluated as one.
                            clazz = DocumentScript.class;
                        }
                    } else {
                        clazz = DocumentScript.class;
                    }
                } else if (File.class.isAssignableFrom(t)) {
                    clazz = FileScript.class;
                } else if (URL.class.isAssignableFrom(t)) {
                    clazz = URLScript.class;
                } else {
                    throw new ExpressionLexicalException("invalid operand type: " + t.getName());
                }
            } 
        }
        // The caller's list is kept and may have been changed in place above.
        this.args = args;
        this.clazz = clazz;
    } 

    /**
     * Constructs Script node with name argument represented by an expression.
     * @param name Script name
     * @param clazz Type of this script
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    NameScript(final String name, final Class clazz, final int line, final int col, 
        final ExpressionContext context) throws ExpressionLexicalException {
        super(Script.class, line, col);
        if (context != null && !context.supports(Script.class)) {
            throw new ExpressionLexicalException("operand type not supported: " + Script.class.getName());
        }
        if (clazz == null) {
            throw new ExpressionLexicalException("invalid null type of name script");
        }
        if (clazz != UserScript.class && clazz != SystemScript.class) {
            throw new ExpressionLexicalException("invalid type of name script: " + clazz.getName());
        }
        // Only null is rejected; an empty name string passes this check.
        if (name == null) {
            throw new ExpressionLexicalException("invalid null operand");
        }
        this.args = new ArgList();
        this.args.add(name, line, col);
        this.clazz = clazz;
    }

    /**
     * Method consolidates notion of node having a constant value.
     * It is a similar notion as "constant fields" but the difference
     * is that since the actual node may contain variables and hence
     * its value is variable, the node still cannot be declared "final"; 
     * however there maybe an instance of this class that as instance 
     * contains a permanently "fixed" value. The constant node is also
     * subject of additional optimization and/or caching.
     * @return True if this node contains a constant value that cannot be 
     *   modified; false otherwise.
     */
    public boolean isConstant() {
        return args.isConstant();
    }

    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            // The node itself is returned even when arguments become constant, because the script
            // object is only built in evaluate.
            args.reduce(context);
            return this;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Method initializes information related to the expression.
     * This information is generic, all informational components
     * may be initialized through this method.
     * @param info Expression information already initialized
     *    with information related to expression control
     */
    protected void setInfo(final ExpressionInfo info) {
        super.setInfo(info);
        if (this.args != null) {
            this.args.setInfo(info);
        }
    }

    /**
     * Preprocessing of the expression prior to evaluation exchange
     * constants to thread local wrappers, gather variable information, etc.
     * @param context Individual expression context
     */
    public void preprocess(final ExpressionContext context) throws 
        ExpressionException {
        try {
            super.preprocess(context);
            if (this.args != null) {
                this.args.preprocess(context);
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluate the expression and return an object as result.
     * Evaluation should take place in a thread-safe environment so that each 
     * thread should have its own data. User is responsible for providing 
     * a framework within which the expression evaluation is performed.
     * For example, some threads evaluate the expression, and some compile it, etc.
     * The evaluation returns actual value from nodes and performs necessary conversions.
     * @param context Individual execution context
     * @return Object instance being result of the expression evaluation
     * @throws ExpressionException
     */
    public Object evaluate(final ExpressionContext context) throws ExpressionException {
        try {
            Object[] v = this.args.evaluate(context);
            // Each kind converts the single argument to the type its constructor takes; a clazz
            // not matched earlier falls to URLScript.
            if (this.clazz == UserScript.class) {
                return new UserScript((String)convert(v[0], String.class));
            } else if (this.clazz == SystemScript.class) {
                return new SystemScript((String)convert(v[0], String.class));
            } else if (this.clazz == DocumentScript.class) {
                return new DocumentScript((Document)convert(v[0], Document.class));
            } else if (this.clazz == FileScript.class) {
                return new FileScript((File)convert(v[0], File.class));
            } else {
                // Any clazz not matched above reaches this branch, so a new kind needs its own
                // branch here.
                return new URLScript((URL)convert(v[0], URL.class));
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Indicates whether this node is equal to other object.
     */
    public boolean equals(Object object) {
        if (object instanceof NameScript && super.equals(object)) {
            NameScript nd = (NameScript)object;
            Class c = this.clazz;
            Class ndc = nd.clazz;
            if (!c.equals(ndc)) {
                return false;
            }
            ArgList a = this.args;
            ArgList nda = nd.args;
            return a.equals(nda);
        } else {
            return false;
        }
    }

    /**
     * Returns hash code value for this node which is composite of hash codes of:
     * expression return type, name script type and name script argument
     */
    public int hashCode() {
        return super.hashCode() ^ this.clazz.hashCode() ^ this.args.hashCode();
    }

    /**
     * Converts this node to string form.
     */
    public String toString(final boolean parent) {
        return toString();
    }

    /**
     * Converts this node to string form.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(64);
        if (this.clazz == SystemScript.class) {
            buf.append('S');
        }
        buf.append("SCRIPT[");
        // args.get(0) needs at least one argument; both constructors ensure there is exactly one.
        buf.append(stringOf(this.args.get(0), false));
        buf.append(']');
        return buf.toString();
    }

    /**
     * Reads data to this object manually. 
     * @param in Data source
     * @exception IOException
     */
    private void readObject(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
        // The version is read before any field and must equal CURRENT_VERSION, otherwise reading
        // stops with an IOException.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes data from this object manually.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Deserializes fields from current data version.
     * @param in Data source
     * @exception IOException
     */
    private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
        // Fields are read in the order writeObjectCurrentVersion writes them, args then clazz.
        this.args = (ArgList)in.readObject();
        this.clazz = (Class)in.readObject();
    }

    /**
     * Serializes fields to current data version.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
        out.writeObject(this.args);
        out.writeObject(this.clazz);
    }

    /**
     * Deserializes fields from incompatible data version.
     * @param version Data version
     * @param in Data source
     * @exception IOException
     */
    private void readObjectIncompatibleVersion(final int version, 
        final ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
