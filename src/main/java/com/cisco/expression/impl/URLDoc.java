/*
 * Builds a URL-backed document from one to three expression arguments: an address (String or URL),
 * then an optional output Document and an optional Integer timeout. The constructors check
 * argument types against the expression context when the node is parsed. reduce folds constant
 * arguments into the shared ArgList and returns a URLExtendedDocument once enough is known, or
 * else this node. evaluate computes the arguments on every call and always builds the document.
 * Serialization writes a version int before the argument list and refuses any other version on
 * read.
 */
package com.cisco.expression.impl;

import com.cisco.doc.Document;
import com.cisco.doc.util.URLExtendedDocument;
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
import java.io.Serializable;
import java.net.URL;
import java.util.List;

/**
 * Internal <code>URL</code> document data structure.
 */
class URLDoc extends NodeImpl implements Serializable {
    static final long serialVersionUID = 777282738333111100L;

    /** 当前版本。*/
    private static final int CURRENT_VERSION = 1;

    /**
     * writeObject stores this value first and readObject compares against it, so changing
     * CURRENT_VERSION makes streams written with the old value unreadable.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    } //getVersionID

    /** 参数列表。*/
    protected ArgList args;

    /**
     * Throws if invoked, leaving the two validating constructors as the way to build a node in
     * code.
     */
    private URLDoc() {
        // disable default constructor
        throw new IllegalStateException("invalid constructor");
    } //URLDoc

    /**
     * Wraps the single operand in a new ArgList at this node's position, so the other methods see
     * a one-element list.
     */
    URLDoc(Object operand, int line, int col, ExpressionContext context)
           throws ExpressionLexicalException {
        // The node's result type is Document whatever the operand type is.
        super(Document.class, line, col);

        // 判断返回的语法环境中，是否存在Document类型。
        if (context != null && !context.supports(Document.class))
            throw new ExpressionLexicalException("operand type not supported: " + Document.class.getName());

        // A null class means a null operand, which is rejected before the type check.
        Class t = Expression.classOf(operand);
        if (t == null)
            throw new ExpressionLexicalException("invalid null operand");

        // Only String- or URL-compatible operands are accepted as the address.
        if (NodeImpl.isCompatible(String.class, t)
            || NodeImpl.isCompatible(java.net.URL.class, t)) {
            args = new ArgList();
            args.add(operand, line, col);
        } else
            throw new ExpressionLexicalException("invalid operand type: " + t.getName());
    } //constructor

    /**
     * Initializes <code>URL</code> document node with data and parameters.
     *
     * @param args the data and parameters.
     * @param line the line number.
     * @param col the column number.
     * @param context the expression context to test supported class(es).
     * @throws ExpressionLexicalException thrown if a lexical error is found.
     */
    URLDoc(ArgList args, int line, int col, ExpressionContext context)
           throws ExpressionLexicalException {
        // The result type is fixed to Document, as in the single-operand constructor.
        super(Document.class, line, col);

        if (context != null && !context.supports(Document.class))
            throw new ExpressionLexicalException("operand type not supported: " + Document.class.getName());

        // At most three arguments: address, output document, timeout.
        if (args.size() > 3)
            throw new ExpressionLexicalException("too many arguments: " + args.size());

        Object o;
        Class t, tt;
        // With three arguments the positions are fixed: index 1 must be Document-compatible and
        // index 2 Integer-compatible, and both are null-checked before the type checks.
        if (args.size() > 2) {
            o = args.get(2);
            t = Expression.classOf(o);

            Object oo = args.get(1);
            tt = Expression.classOf(oo);

            if (t == null || tt == null)
                throw new ExpressionLexicalException("invalid null operand");

            if (!NodeImpl.isCompatible(Integer.class, t))
                throw new ExpressionLexicalException("invalid operand type: " + t.getName());

            if (!NodeImpl.isCompatible(Document.class, tt))
                throw new ExpressionLexicalException("invalid operand type: " + tt.getName());
        } else if (args.size() > 1) {
            // With two arguments the second one's type, not its position, decides whether it is
            // the output document or the timeout.
            o = args.get(1);
            t = Expression.classOf(o);

            if (!NodeImpl.isCompatible(Document.class, t) && !NodeImpl.isCompatible(Integer.class, t))
                throw new ExpressionLexicalException("invalid operand type: " + t.getName());
        }

        if (args.size() > 0) {
            // The first argument is always the address.
            o = args.get(0);
            t = Expression.classOf(o);

            if (t == null)
                throw new ExpressionLexicalException("invalid null operand");

            if (NodeImpl.isCompatible(String.class, t)
                || NodeImpl.isCompatible(java.net.URL.class, t)) {
                // no op...                
            } else
                throw new ExpressionLexicalException("invalid operand type: " + t.getName());
        }

        // Keeps the caller's list itself; reduce later writes converted constants back into it
        // through args.set.
        this.args = args;
    } //constructor

    /** Returns 'true' if all nodes in the tree are constant nodes. */
    public boolean isConstant() {
        // The node is constant exactly when every argument in the list is.
        return args.isConstant();
    } //isConstant

    /** Reduces list of arguments. */
    public Object reduce(final ExpressionContext context) throws ExpressionException {

        try {
            // Reduces every argument; a null result is treated as not fully constant and handled
            // below, after the optional arguments have been visited.
            Object[] vv = args.reduce(context);
            Object outdoc = null, timeout = null;

            // Three arguments: each optional argument is reduced again, and a constant result is
            // converted and stored back into the list, replacing its subexpression so later calls
            // see the literal.
            if (args.size() > 2) {
                timeout = Expression.reduceOf(args.get(2), context);
                if (!(timeout instanceof Node)) {
                    timeout = (Integer)convert(timeout, Integer.class);
                    args.set(2, timeout);
                }

                outdoc = Expression.reduceOf(args.get(1), context);
                if (!(outdoc instanceof Node)) {
                    outdoc = (Document)convert(outdoc, Document.class);
                    args.set(1, outdoc);
                }

            } else if (args.size() > 1) {
                // Two arguments: the reduced value's class picks the role, e.g. a literal 5000
                // becomes the timeout and args[1] is replaced by Integer 5000.
                Object o = Expression.reduceOf(args.get(1), context);
                Class t = Expression.classOf(o);
                if (NodeImpl.isCompatible(Integer.class, t)) {
                    timeout = o;
                    if (!(timeout instanceof Node)) {
                        timeout = (Integer)convert(timeout, Integer.class);
                        args.set(1, timeout);
                    }
                } else if (NodeImpl.isCompatible(Document.class, t)) {
                    outdoc = o;
                    if (!(outdoc instanceof Node)) {
                        outdoc = (Document)convert(outdoc, Document.class);
                        args.set(1, outdoc);
                    }
                }
            }

            // not possible to reduce constant if returning 'null' - but should never occur...
            if (vv == null) return this;

            // The address is the first reduced value.
            Object v = vv[0];

            // A null address is an error, and any value that is neither String nor URL is
            // rejected.
            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand", line, col);
            else
                if (!(v instanceof String) && !(v instanceof java.net.URL))
                    throw new ExpressionIllegalArgumentException("unknown operand type: " + v.getClass().getName(), line, col);

            // All three arguments are constant, so the document is built now; String.valueOf turns
            // a URL address into its string form.
            if (args.size() > 2 && outdoc instanceof Document && timeout instanceof Integer)
                return new URLExtendedDocument(String.valueOf(v), (Document)outdoc, ((Integer)timeout).intValue());
            else
                if (args.size() > 1 && (outdoc instanceof Document || timeout instanceof Integer)
                    && !(outdoc instanceof Node) && !(timeout instanceof Node)) {
                    // A null timeout means the second argument was a Document; otherwise outdoc
                    // stays null, e.g. URL["a", 30] becomes URLExtendedDocument("a", null, 30).
                    if (timeout == null)
                        return new URLExtendedDocument(String.valueOf(v), (Document)outdoc);
                    else
                        return new URLExtendedDocument(String.valueOf(v), (Document)outdoc, ((Integer)timeout).intValue());
                } else
                    if (args.size() == 1)
                        return new URLExtendedDocument(String.valueOf(v));

            // Reached when no case above built a document, e.g. when a second argument is still a
            // Node; the node then stays in the tree for evaluate.
            return this;

        } catch (ExpressionException e) {
            // Attaches this node's position to the exception; the following throw tells the
            // compiler the method does not fall through.
            e.rethrow(line, col);
            throw e;
        }
    } //reduce

    /** Sets the expression info references in the node tree. */
    protected void setInfo(final ExpressionInfo info) {
        super.setInfo(info);
        // Only passes the info down to the arguments when the list is present.
        if (args != null)
            args.setInfo(info);
    } //setInfo

    /**
     * Pre-processing callback for this node. This method traverses the node tree
     * and pre-processes is. If a pre-processing error is detected, it is thrown.
     *
     * @param context the expression context.
     * @throws ExpressionException thrown if a processing error occurs.
     * @see com.cisco.expression.Expression#preprocess(ExpressionContext)
     */
    public void preprocess(final ExpressionContext context)
                           throws ExpressionException {
        try {
            // The base node is preprocessed first, then each argument in list order.
            super.preprocess(context);

            // preprocess all operands in order
            if (args != null) args.preprocess(context);
        } catch(ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //preprocess

    /**
     * Evaluates the arguments and returns the <code>URL</code> document
     * built from the address, the optional output document and timeout.
     */
    public Object evaluate(final ExpressionContext context)
                           throws ExpressionException {
        try {
            // Each call evaluates all arguments afresh; nothing is cached on the node.
            Object[] vv = args.evaluate(context);
            Document outdoc= null;
            Integer timeout = null;
            Object v = vv[0];

            // Three values: index 1 is the output document and index 2 the timeout, matching the
            // constructor's checks.
            if (vv.length > 2) {
                timeout = (Integer)convert(vv[2], Integer.class);
                outdoc = (Document)convert(vv[1], Document.class);

            } else if (vv.length > 1) {
                // Two values: the runtime class decides the role, so a second value that is
                // neither Integer nor Document is ignored.
                Class t = Expression.classOf(vv[1]);
                if (NodeImpl.isCompatible(Integer.class, t))
                    timeout = (Integer)convert(vv[1], Integer.class);
                else if (NodeImpl.isCompatible(Document.class, t))
                    outdoc = (Document)convert(vv[1], Document.class);
            }

            // A missing timeout is passed as 0, whereas reduce uses the shorter
            // URLExtendedDocument constructors in that case.
            if (timeout == null) timeout = 0;

            // This null check comes after the optional arguments have been converted, so a
            // conversion error on them is reported first.
            if (v == null)
                throw new ExpressionNullPointerException("invalid null operand");
            else
                if (!(v instanceof String) && !(v instanceof java.net.URL))
                    throw new ExpressionIllegalArgumentException("unknown operand type: " + v.getClass().getName(), line, col);

            // The address goes through convert to String, where reduce uses String.valueOf.
            return new URLExtendedDocument((String)convert(v, String.class), outdoc, timeout.intValue());
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    } //evaluate

    /** Returns 'true' if object is of the same class and is equal. */
    public boolean equals(final Object object) {

        // Equal only to another URLDoc that the base class also finds equal and whose argument
        // lists are equal.
        if ((object instanceof URLDoc) && super.equals(object)) {
            URLDoc u = (URLDoc)object;
            List list = args, ua = u.args;

            return list.equals(ua);
        }

        return false;
    } //equals

    /** Returns the node hash code. */
    public int hashCode() {
        // Combines the base hash with the argument list's hash, consistent with equals.
        return super.hashCode() ^ args.hashCode();
    } //hashCode

    /** {@inheritDoc} */
    public String toString(final boolean parent) {
        // The parent flag has no effect here; the output is the same either way.
        return toString();
    } //toString

    /** {@inheritDoc} */
    public String toString() {
        // Produces URL[x] for a single argument; with more arguments the list's own string form
        // appears inside the brackets.
        StringBuffer buf = new StringBuffer(64).append("URL[");

        if (args.size() == 1)
            buf.append((Object)args.get(0));
        else
            buf.append(args);

        buf.append(']');

        return buf.toString();
    } //toString

    /** Reads the version and object content. */
    private void readObject(final ObjectInputStream in)
                            throws IOException, ClassNotFoundException {
        // The version int is read before anything else, mirroring writeObject.
        int v = in.readInt();

        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    } //readObject

    /** Writes the version and object content. */
    private void writeObject(final ObjectOutputStream out)
                             throws IOException {
        // The version goes out before the content so readObject can choose how to read the rest.
        out.writeInt(getVersionID());

        writeObjectCurrentVersion(out);
    } //writeObject

    /** Reads the content. Invoked if current version of object. */
    private void readObjectCurrentVersion(final ObjectInputStream in)
                                          throws IOException, ClassNotFoundException {

        // Restores the argument list, which is the only state this class writes.
        args = (ArgList)in.readObject();
    } //readObjectCurrentVersion

    /** Writes the content. Invoked if current version of object. */
    private void writeObjectCurrentVersion(final ObjectOutputStream out)
                                           throws IOException {

        out.writeObject(args);
    } //writeObjectCurrentVersion

    /** Throws exception if incompatible version. */
    private void readObjectIncompatibleVersion(int version, final ObjectInputStream in)
                                               throws IOException, ClassNotFoundException {

        // Any version other than CURRENT_VERSION fails deserialization with an IOException.
        throw new IOException("unsupported version format: " + version);
    } //readObjectIncompatibleVersion
} //class URLDoc
