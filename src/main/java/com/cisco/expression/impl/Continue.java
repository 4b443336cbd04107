/*
 * Represents a `continue` statement node, either unlabeled (stored as the empty string) or naming
 * a loop label. `validateStatement` checks the label against the labels collected from enclosing
 * statements: `continues` for loops, and `breaks` to tell a non-loop label apart. Both
 * `reduceStatement` and `evaluateStatement` throw an `ExpressionContinueException` carrying this
 * node, which is how the statement hands control onward. Preprocessing demands the JAVA licence
 * for expressions that are not authorized, and serialization stores a version integer followed by
 * the label.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class Continue extends StatementImpl implements Serializable {
    static final long serialVersionUID = 249993337371151812L;
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    Continue(int line, int col) {
        super(Void.class, line, col);
        // The empty string stands for "no label", so `equals`, `hashCode`, `toString` and the list
        // lookups never see null.
        this.label = "";
    }

    Continue(String label, int line, int col) throws ExpressionLexicalException {
        super(Void.class, line, col);
        // A null label fails at once, and a keyword used as a label is a lexical error.
        if (label == null) {
            throw new NullPointerException("invalid null label");
        } else if (Expression.isKeyword(label)) {
            throw new ExpressionLexicalException("invalid label: " +
                                                 label + "; invalid usage of " +
                                                 "keyword",
                                                 line, col);
        }
        this.label = label;
    }

    String getLabel() {
        return label;
    }

    public boolean isConstant() {
        // There are no operands, so nothing varies at run time.
        return true;
    }

    public boolean ends(LinkedList breaks, LinkedList continues) {
        // True when no enclosing list contains this label, meaning control leaves the given scope.
        // Example: with `continues` = ["", "outer"], `continue outer;` gives false.
        return continues == null || !continues.contains(label);
    }

    public void validateStatement(ExpressionContext context,
                                  LinkedList breaks,
                                  LinkedList continues)
            throws ExpressionLexicalException {
        // No enclosing loop at all. When enclosing loops exist but none has this label, the
        // message depends on the case: an unlabeled continue reports "outside of loop", a label
        // known only to `breaks` reports "not a loop label", and any other label is undefined.
        if (continues == null) {
            throw new ExpressionLexicalException(label.equals("") ?
                                                 "continue outside of loop" :
                                                 "undefined label: " +
                                                 label, line, col);
        } else if (!continues.contains(label)) {
            if (label.equals("")) {
                throw new ExpressionLexicalException("continue outside of loop",
                                                     line, col);
            } else if (breaks != null && breaks.contains(label)) {
                throw new ExpressionLexicalException("not a loop label: " +
                                                     label, line, col);
            } else {
                throw new ExpressionLexicalException("undefined label: " +
                                                     label, line, col);
            }
        }
    }

    public Statement reduceStatement(ExpressionContext context)
            throws ExpressionException {
        // Cannot be folded away; reduction signals the jump just as evaluation does.
        throw new ExpressionContinueException(this, line, col);
    }

    public void preprocess(ExpressionContext context)
            throws ExpressionException {
        try {
            super.preprocess(context);
            // Only expressions that are not authorized need the JAVA licence; a failure is logged
            // under the `continue_expr` tag and then thrown.
            if (!getInfo().isAuthorized()) {
                if (!ExpressionManagerImpl.license.checkout("JAVA", false)) {
                    ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("Java extensions " +
                                                                                                    "are not licensed " +
                                                                                                    "to support " +
                                                                                                    "continue statements",
                                                                                                    line, col);
                    log.log("EXPR_NOT_LICENSED",
                            new Object[]{"continue_expr", (type != null ?
                                                           type.getName() : "null"),
                                         this, Integer.valueOf(line), Integer.valueOf(col), e});
                    throw e;
                }

            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public void evaluateStatement(ExpressionContext context) throws ExpressionException {
        throw new ExpressionContinueException(this, line, col);
    }

    public boolean equals(Object object) {
        // Equal when the superclass considers the nodes equal and the labels match, with ""
        // matching only another unlabeled continue.
        return (object instanceof Continue &&
                super.equals(object)) ?
               label.equals(((Continue) object).label) :
               false;
    }

    public int hashCode() {
        // Combines the same parts that `equals` compares.
        return super.hashCode() ^ label.hashCode();
    }

    public String toString() {
        return label.equals("") ? "continue;" : "continue " + label + ";";
    }

    /**
     * Never null once constructed or deserialized from a stream written by
     * `writeObjectCurrentVersion`.
     */
    protected String label;

    /**
     * De-serialize a expression node.
     * All fields are assumed to be persistent.
     *
     * @param in the input stream to de-serialize from.
     * @exception IOException if a serialization error occurs or if the version
     * is incompatible.
     **/
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // read version
        int version = in.readInt();
        // Any version other than the current one is rejected.
        if (version == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(version, in);
    }

    /**
     * Serialize this expression node.
     * All fields are assumed to be persistent.
     * 
     * @param out the output stream to serialize to.
     * @exception IOException if a serialization error occurs.
     **/
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // write version
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The label is the only field this class writes, so it is the only one read here.
        label = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(label);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Older or newer formats are not converted; deserialization stops with this error.
        throw new IOException("unsupported version format: " + version);
    }
}
