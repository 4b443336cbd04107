/*
 * Builds a node that evaluates to a container document whose entries are keyed by the dow and tod
 * qualifiers of two or more qualified document operands. The constructor picks the container class
 * from the qualifiers that both first operands carry. add then appends further operands, each of
 * which must carry the qualifiers that class needs. The lists lines and cols run parallel to
 * operands, so reduce, preprocess and evaluate can report a failure at the position of the operand
 * that caused it. Serialization writes a version number followed by the four fields, and a node
 * read back is marked frozen.
 */
package com.cisco.expression.impl;

import com.cisco.doc.DayOfWeekDocument;
import com.cisco.doc.Document;
import com.cisco.doc.TimeOfDayDocument;
import com.cisco.doc.TimeOfWeekDocument;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class DocumentContainerNode extends NodeImpl implements Serializable {
    static final long serialVersionUID = 19883011827232333L;

    /**
     * writeObject writes this number first, and readObject rejects any other number with an
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return DocumentContainerNode.CURRENT_VERSION;
    }

    private Class clazz; //TimeOfWeekDocument | DayOfWeekDocument | TimeOfDayDocument

    /**
     * Qualified document operands in source order; once the constructor returns, the list holds at
     * least two.
     */
    private List operands = new LinkedList();
    /**
     * Line of each operand, index for index with operands. Both first operands get the node's own
     * line, and later ones get the line passed to add.
     */
    private List lines = new ArrayList(5);
    /**
     * Column of each operand, kept the same way as lines.
     */
    private List cols = new ArrayList(5);

    //set once this node has been fully configured
    //(and after deserialization)
    private transient boolean frozen = false;

    /**
     * Both operands must be QualifiedDocument. The branches test the fullest match first, so a
     * pair where each side has both dow and tod becomes a TimeOfWeekDocument even though the
     * dow-only test would also pass. For example, lhs with dow only and rhs with dow and tod fails
     * the first test and passes the second, giving DayOfWeekDocument.
     */
    DocumentContainerNode(Object lhs, Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        super(Document.class, line, col);
        if ((lhs instanceof QualifiedDocument) && (rhs instanceof QualifiedDocument)) {
            QualifiedDocument lhp = (QualifiedDocument) lhs;
            QualifiedDocument rhp = (QualifiedDocument) rhs;
            if ((lhp.dow != null) && (rhp.dow != null) && (lhp.tod != null) && (rhp.tod != null)) {
                clazz = TimeOfWeekDocument.class;
                operands.add(lhs);
                operands.add(rhs);
                // Both first operands are recorded at the node's own position, because only one
                // line and column are passed in.
                Integer l = Integer.valueOf(line);
                Integer c = Integer.valueOf(col);
                lines.add(l);
                lines.add(l);
                cols.add(c);
                cols.add(c);
            } else if ((lhp.dow != null) && (rhp.dow != null)) {
                clazz = DayOfWeekDocument.class;
                operands.add(lhs);
                operands.add(rhs);
                Integer l = Integer.valueOf(line);
                Integer c = Integer.valueOf(col);
                lines.add(l);
                lines.add(l);
                cols.add(c);
                cols.add(c);
            } else if ((lhp.tod != null) && (rhp.tod != null)) {
                clazz = TimeOfDayDocument.class;
                operands.add(lhs);
                operands.add(rhs);
                Integer l = Integer.valueOf(line);
                Integer c = Integer.valueOf(col);
                lines.add(l);
                lines.add(l);
                cols.add(c);
                cols.add(c);
            } else if (lhp.dow != null) {
                throw new ExpressionLexicalException("missing right operand dow qualifier: " + rhp);
            } else if (lhp.tod != null) {
                throw new ExpressionLexicalException("missing right operand tod qualifier: " + rhp);
            } else if (lhp.weight != null) {
                throw new ExpressionLexicalException("missing right operand weight qualifier: " + rhp);
            } else if (rhp.dow != null) {
                throw new ExpressionLexicalException("missing left operand dow qualifier: " + lhp);
            } else if (rhp.tod != null) {
                throw new ExpressionLexicalException("missing left operand tod qualifier: " + lhp);
            } else if (rhp.weight != null) {
                throw new ExpressionLexicalException("missing left operand weight qualifier: " + lhp);
            } else {
                throw new ExpressionLexicalException("missing operands dow qualifiers");
            }
        } else {
            // Every branch here throws; promote and classOf only decide which message is given.
            Class lhc = NodeImpl.promote(Expression.classOf(lhs));
            Class rhc = NodeImpl.promote(Expression.classOf(rhs));
            if (lhc == null) {
                throw new ExpressionLexicalException("invalid null left operand");
            } else if (rhc == null) {
                throw new ExpressionLexicalException("invalid null right operand");
            } else {
                throw new ExpressionLexicalException("invalid left operand type: " + lhc.getName());
            }
        }
    }

    /**
     * Appends one more operand at its own position. It must be a QualifiedDocument carrying at
     * least the qualifiers the container class needs. Extra qualifiers are accepted, so an operand
     * with a tod qualifier passes the check for a DayOfWeekDocument.
     */
    void add(Object rhs, int line, int col, ExpressionContext context) throws ExpressionLexicalException {
        Class rhc = NodeImpl.promote(Expression.classOf(rhs));
        if (rhc == null) {
            throw new ExpressionLexicalException("invalid null right operand");
        } else if (rhs instanceof QualifiedDocument) {
            QualifiedDocument rhp = (QualifiedDocument) rhs;
            if (clazz == TimeOfWeekDocument.class) {
                if (rhp.dow == null) {
                    throw new ExpressionLexicalException("missing right operand dow qualifier: " + rhs);
                } else if (rhp.tod == null) {
                    throw new ExpressionLexicalException("missing right operand tod qualifier: " + rhs);
                }
            } else if (clazz == DayOfWeekDocument.class) {
                if (rhp.dow == null) {
                    throw new ExpressionLexicalException("missing right operand dow qualifier: " + rhs);
                }
            } else if (clazz == TimeOfDayDocument.class) {
                if (rhp.tod == null) {
                    throw new ExpressionLexicalException("missing right operand tod qualifier: " + rhs);
                }
            }
            // Operand, line and column are appended together so the three lists keep the same
            // length.
            operands.add(rhs);
            lines.add(Integer.valueOf(line));
            cols.add(Integer.valueOf(col));
        } else {
            // A non-null operand that is not a QualifiedDocument is rejected here.
            throw new ExpressionLexicalException("missing right operand qualifier: " + rhs);
        }
    }

    /**
     * Within this class, only isFrozen reads the flag; readObjectCurrentVersion also sets it.
     */
    void freeze() {
        frozen = true;
    }

    boolean isFrozen() {
        return frozen;
    }

    /**
     * True only when every operand is constant; with no operands the loop is skipped and the
     * result is true.
     */
    public boolean isConstant() {
        Iterator i = operands.iterator();
        while (i.hasNext()) {
            if (!NodeImpl.isConstant(i.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reduces each operand in order so that a failure is reported at that operand's position, then
     * returns this node. j counts the operands that reduced without error, so it indexes the
     * failing one: if the third operand throws, j is 2 and lines.get(2) supplies its line.
     */
    public Object reduce(ExpressionContext context) throws ExpressionException {
        int j = 0;
        Iterator i = operands.iterator();
        while (i.hasNext()) {
            try {
                Expression.reduceOf(i.next(), context);
                j++;
            } catch (ExpressionException e) {
                int line = ((Integer) lines.get(j)).intValue();
                int col = ((Integer) cols.get(j)).intValue();
                e.rethrow(line, col);
                throw e;
            }
        }
        return this;
    }

    /**
     * Passes info to every operand as well as to this node, so preprocess can hand getInfo() on to
     * them.
     */
    protected void setInfo(ExpressionInfo info) {
        super.setInfo(info);
        Iterator i = operands.iterator();
        while (i.hasNext()) {
            NodeImpl.setInfo(i.next(), info);
        }
    }

    /**
     * Runs the superclass preprocess first, then each operand with this node's info. An operand
     * failure is passed to rethrow with that operand's position and then, in the outer catch, with
     * the node's own position. A failure in the superclass step gets only the node's position.
     */
    public void preprocess(ExpressionContext context) throws ExpressionException {
        try {
            super.preprocess(context);
            int j = 0;
            Iterator i = operands.iterator();
            while (i.hasNext()) {
                try {
                    NodeImpl.preprocess(i.next(), context, getInfo());
                    j++;
                } catch (ExpressionException e) {
                    int line = ((Integer) lines.get(j)).intValue();
                    int col = ((Integer) cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Builds a fresh container on every call and sets one entry per operand in list order. A
     * DOWConstant supplies its int directly, any other dow value is converted to Integer, and the
     * tod value is converted to Time. The entry's document is the operand's own value converted to
     * Document.
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException {
        QualifiedDocument qp;
        Object d;
        Integer id;
        DOWConstant dc;
        Time t;

        if (clazz == TimeOfWeekDocument.class) {
            TimeOfWeekDocument tow = new TimeOfWeekDocument();
            int j = 0;
            Iterator i = operands.iterator();
            while (i.hasNext()) {
                try {
                    qp = (QualifiedDocument) i.next();
                    d = Expression.valueOf(qp.dow, context);
                    t = (Time) NodeImpl.convert(Expression.valueOf(qp.tod, context), Time.class);
                    if (d instanceof DOWConstant) {
                        dc = (DOWConstant) d;
                        tow.set(dc.intValue(), t, (Document) NodeImpl.convert(Expression.valueOf(qp, context), Document.class));
                    } else {
                        id = (Integer) NodeImpl.convert(Expression.valueOf(d, context), Integer.class);
                        tow.set(id.intValue(), t, (Document) NodeImpl.convert(Expression.valueOf(qp, context), Document.class));
                    }
                } catch (ExpressionException e) {
                    int line = ((Integer) lines.get(j)).intValue();
                    int col = ((Integer) cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
                // j advances only after the entry has been set, so the catch above sees the index
                // of the operand that failed.
                j++;
            }
            return tow;
        } else if (clazz == DayOfWeekDocument.class) {
            DayOfWeekDocument dow = new DayOfWeekDocument();
            int j = 0;
            Iterator i = operands.iterator();
            while (i.hasNext()) {
                try {
                    qp = (QualifiedDocument) i.next();
                    d = Expression.valueOf(qp.dow, context);
                    if (d instanceof DOWConstant) {
                        DOWConstant id2 = (DOWConstant) d;
                        dow.set(id2.intValue(), (Document) NodeImpl.convert(Expression.valueOf(qp, context), Document.class));
                    } else {
                        id = (Integer) NodeImpl.convert(Expression.valueOf(d, context), Integer.class);
                        dow.set(id.intValue(), (Document) NodeImpl.convert(Expression.valueOf(qp, context), Document.class));
                    }
                } catch (ExpressionException e) {
                    int line = ((Integer) lines.get(j)).intValue();
                    int col = ((Integer) cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
                j++;
            }
            return dow;
        } else {
            // Any class other than the two above ends up here, which after construction means
            // TimeOfDayDocument; only the tod qualifier is used.
            TimeOfDayDocument tod = new TimeOfDayDocument();
            int j = 0;
            Iterator i = operands.iterator();
            while (i.hasNext()) {
                try {
                    qp = (QualifiedDocument) i.next();
                    t = (Time) NodeImpl.convert(Expression.valueOf(qp.tod, context), Time.class);
                    tod.set(t, (Document) NodeImpl.convert(Expression.valueOf(qp, context), Document.class));
                    j++;
                } catch (ExpressionException e) {
                    int line = ((Integer) lines.get(j)).intValue();
                    int col = ((Integer) cols.get(j)).intValue();
                    e.rethrow(line, col);
                    throw e;
                }
            }
            return tod;
        }
    }

    /**
     * Equal when the superclass agrees, the container class matches and the operand lists are
     * equal in order; lines and cols are not compared here.
     */
    public boolean equals(Object object) {
        if ((object instanceof DocumentContainerNode) && super.equals(object)) {
            DocumentContainerNode d = (DocumentContainerNode) object;
            if (!clazz.equals(d.clazz)) {
                return false;
            } else {
                return operands.equals(d.operands);
            }
        } else {
            return false;
        }
    }

    /**
     * Joins the operands with " || ", so operands A and B give "A || B". The first operand creates
     * the buffer, so the list must not be empty.
     */
    public String toString() {
        StringBuffer buf = null;
        Iterator i = operands.iterator();
        while (i.hasNext()) {
            if (buf == null) {
                buf = new StringBuffer(NodeImpl.stringOf(i.next(), true));
            } else {
                buf.append(" || ").append(NodeImpl.stringOf(i.next(), true));
            }
        }
        return buf.toString();
    }

    /**
     * Only version 1 is read; any other number goes to readObjectIncompatibleVersion, which throws
     * IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == DocumentContainerNode.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(DocumentContainerNode.getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the fields in the order writeObjectCurrentVersion writes them. frozen is transient, so
     * it is set here to mark the restored node as configured.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        clazz = (Class) in.readObject();
        operands = (List) in.readObject();
        lines = (List) in.readObject();
        cols = (List) in.readObject();
        frozen = true;
    }

    /**
     * This order must match readObjectCurrentVersion.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(clazz);
        out.writeObject(operands);
        out.writeObject(lines);
        out.writeObject(cols);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }
}
