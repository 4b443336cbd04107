/*
 * Builds a composite prompt node from two or more operands joined with the " || " operator, and
 * turns it into one playable prompt when evaluated. The constructor looks at the qualifiers on the
 * first two operands and picks the prompt kind, stored in clazz: time-of-week, day-of-week,
 * time-of-day, random or escalating. add then appends more operands, which must carry the
 * qualifiers that kind needs. The operands, lines and cols lists are kept in step so that an error
 * from the operand at index i is reported at that operand's source position. reduce and preprocess
 * walk the operands in order, evaluate builds the concrete prompt, and deserialized nodes come
 * back frozen.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.DayOfWeekPrompt;
import com.cisco.prompt.EscalatingPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.RandomPrompt;
import com.cisco.prompt.TimeOfDayPrompt;
import com.cisco.prompt.TimeOfWeekPrompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A prompt container node.
 *
 */
class PromptContainerNode extends NodeImpl implements Serializable
{ //{

    /**
     * Fixed stream identifier; changing it makes streams written by the old value fail to
     * deserialize into this class.
     */
    static final long serialVersionUID = 19883729827232333L;

    /**
     * Written as the first int of every serialized node; readObject accepts only this value.
     */
    private final static int CURRENT_VERSION = 1;
    
    /**
     * Single source for the version number, used by both readObject and writeObject so the two
     * stay in agreement.
     */
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Concrete prompt class this container builds in evaluate; set once in the constructor and
     * only compared by identity afterwards.
     */
    private Class clazz;
    /**
     * Operands in source order; the first two come from the constructor and later ones from add,
     * so it always holds at least two entries.
     */
    private List operands = new LinkedList();
    /**
     * Source line of each operand, index-aligned with operands; cols below is aligned the same
     * way.
     */
    private List lines = new ArrayList(5);
    private List cols = new ArrayList(5);

    /**
     * Transient, so it is not written out; readObjectCurrentVersion sets it to true explicitly
     * instead of relying on the default false.
     */
    private transient boolean frozen = false;

    //--------------------------------------------------------------------------

    /**
     * Create a new prompt container node.
     *
     */
    PromptContainerNode(Object lhs, Object rhs, int line, int col, ExpressionContext context)
    throws ExpressionLexicalException
    { //{
        // Declares the node's result type as Playable, whichever concrete prompt class is chosen
        // below.
        super(Playable.class, line, col);

        // A qualified kind is chosen only when both operands are qualified; if either one is
        // plain, the else branch further down makes an escalating prompt.
        if (lhs instanceof QualifiedPrompt && rhs instanceof QualifiedPrompt)
        { // (1)
            QualifiedPrompt lhp = (QualifiedPrompt)lhs;
            QualifiedPrompt rhp = (QualifiedPrompt)rhs;

            // Checks run from most to fewest qualifiers, and each needs the qualifier on both
            // sides. For example, lhs with dow and tod plus rhs with only dow fails this test,
            // passes the next one and becomes a day-of-week prompt.
            if (lhp.dow != null && rhp.dow != null && lhp.tod != null && rhp.tod != null)
            { // (2)
                clazz = TimeOfWeekPrompt.class;

                operands.add(lhs);
                operands.add(rhs);

                // Both initial operands come from the same operator, so the same position is
                // recorded twice to keep lines and cols the same length as operands.
                Integer l = new Integer(line);
                Integer c = new Integer(col);

                lines.add(l);
                lines.add(l);

                cols.add(c);
                cols.add(c);
            } // (2)
            else if (lhp.dow != null && rhp.dow != null)
            { // (3)
                // Both operands carry dow, but at least one lacks tod.
                clazz = DayOfWeekPrompt.class;

                operands.add(lhs);
                operands.add(rhs);

                Integer l = new Integer(line);
                Integer c = new Integer(col);

                lines.add(l);
                lines.add(l);

                cols.add(c);
                cols.add(c);
            } // (3)
            else if (lhp.tod != null && rhp.tod != null)
            { // (4)
                // Neither side pairs dow, but both carry tod; a weight on either side is ignored
                // here.
                clazz = TimeOfDayPrompt.class;

                operands.add(lhs);
                operands.add(rhs);

                Integer l = new Integer(line);
                Integer c = new Integer(col);

                lines.add(l);
                lines.add(l);

                cols.add(c);
                cols.add(c);
            } // (4)
            else if (lhp.weight != null && rhp.weight != null)
            { // (5)
                // Weight is tested last, so an operand pair that also shares dow or tod never
                // becomes random.
                clazz = RandomPrompt.class;

                operands.add(lhs);
                operands.add(rhs);

                Integer l = new Integer(line);
                Integer c = new Integer(col);

                lines.add(l);
                lines.add(l);

                cols.add(c);
                cols.add(c);
            } // (5)
            else
            { // (6)
                //
                // no matching qualifiers: this becomes an escalating prompt,
                // which requires at least one playable operand
                //

                Class lhc = promote(Expression.classOf(lhs));
                // Types are promoted before the checks, and a null class from either side is
                // rejected before the Playable test.
                Class rhc = promote(Expression.classOf(rhs));

                if (lhc == null)
                { // (7)
                    throw new ExpressionLexicalException("invalid null left operand");
                } // (7)

                if (rhc == null)
                { // (8)
                    throw new ExpressionLexicalException("invalid null right operand");
                } // (8)

                // Fails only when neither side is Playable; for example, a Playable on the left
                // and an integer constant on the right is accepted.
                if (!Playable.class.isAssignableFrom(lhc) && !Playable.class.isAssignableFrom(rhc))
                { // (9)
                    throw new ExpressionLexicalException("invalid left operand type: " + lhc.getName());
                } // (9)

                // Qualified operands that share no qualifier fall through to this branch and are
                // kept as they are.
                clazz = EscalatingPrompt.class;

                operands.add(lhs);
                operands.add(rhs);

                Integer l = new Integer(line);
                Integer c = new Integer(col);

                lines.add(l);
                lines.add(l);

                cols.add(c);
                cols.add(c);
            } // (6)
        } // (1)
        else
        { // (10)
            //
            // unqualified operands: this becomes an escalating prompt,
            // which requires at least one playable operand
            //

            Class lhc = promote(Expression.classOf(lhs));
            Class rhc = promote(Expression.classOf(rhs));

            if (lhc == null)
            { // (11)
                throw new ExpressionLexicalException("invalid null left operand");
            } // (11)

            if (rhc == null)
            { // (12)
                throw new ExpressionLexicalException("invalid null right operand");
            } // (12)

            if (!Playable.class.isAssignableFrom(lhc) && !Playable.class.isAssignableFrom(rhc))
            { // (13)
                throw new ExpressionLexicalException("invalid left operand type: " + lhc.getName());
            } // (13)

            clazz = EscalatingPrompt.class;

            operands.add(lhs);
            operands.add(rhs);

            Integer l = new Integer(line);
            Integer c = new Integer(col);

            lines.add(l);
            lines.add(l);

            cols.add(c);
            cols.add(c);
        } // (10)
    } //}

    //--------------------------------------------------------------------------

    /**
     * Add another prompt of the same class to this container.
     *
     */
    void add(Object rhs, int line, int col, ExpressionContext context)
    throws ExpressionLexicalException
    { //{
        // The null check comes first and applies to every kind, escalating included.
        Class rhc = promote(Expression.classOf(rhs));

        if (rhc == null)
        { // (1)
            throw new ExpressionLexicalException("invalid null right operand");
        } // (1)

        //
        // an escalating prompt can contain anything like constants, nodes
        // that resolve themselves to prompts, prompts and potentially even
        // menus, although that would be an authoring mistake 8).
        //
        // prompt containers instead require to have qualifiers
        //

        if (clazz != EscalatingPrompt.class)
        { // (2)
            // For a qualified kind, each added operand needs the same qualifiers that chose the
            // kind; extra qualifiers are allowed.
            if (!(rhs instanceof QualifiedPrompt))
            { // (3)
                throw new ExpressionLexicalException("missing right operand qualifier: " + rhs);
            } // (3)

            QualifiedPrompt rhp = (QualifiedPrompt)rhs;

            // Time-of-week needs both dow and tod; dow is checked first, so an operand missing
            // both is reported as missing dow.
            if (clazz == TimeOfWeekPrompt.class)
            {
                if (rhp.dow == null)
                { // (4)
                    throw new ExpressionLexicalException("missing right operand dow qualifier: " + rhs);
                } // (4)

                if (rhp.tod == null)
                { // (5)
                    throw new ExpressionLexicalException("missing right operand tod qualifier: " + rhs);
                } // (5)
            }
            else if (clazz == DayOfWeekPrompt.class)
            {
                if (rhp.dow == null)
                { // (6)
                    throw new ExpressionLexicalException("missing right operand dow qualifier: " + rhs);
                } // (6)
            }
            else if (clazz == TimeOfDayPrompt.class)
            {
                if (rhp.tod == null)
                { // (7)
                    throw new ExpressionLexicalException("missing right operand tod qualifier: " + rhs);
                } // (7)
            }
            else if (clazz == RandomPrompt.class)
            {
                if (rhp.weight == null)
                { // (8)
                    throw new ExpressionLexicalException("missing right operand weight qualifier: " + rhs);
                } // (8)
            }
        } // (2)

        // Appended after all checks pass, so a rejected operand leaves all three lists unchanged.
        operands.add(rhs);

        // Unlike the constructor, each added operand records its own position, keeping index i in
        // lines and cols paired with operands index i.
        lines.add(new Integer(line));
        cols.add(new Integer(col));
    } //}

    /**
     * Prevent further changes to the operands.
     *
     */
    void freeze()
    { //{
        // Only sets the flag; isFrozen is the way other code reads it.
        frozen = true;
    } //}

    /**
     * Whether this node is immutable, as a matter of fact, frozen.
     *
     */
    boolean isFrozen()
    { //{
        return frozen;
    } //}

    //--------------------------------------------------------------------------

    /**
     * Check if this node might be reduced to a constant.
     *
     */
    public boolean isConstant()
    { //{
        // Constant only if every operand is constant; a single non-constant operand returns false
        // at once.
        Iterator i = operands.iterator();

        while (i.hasNext())
        { // (1)
            if (!isConstant(i.next())) return false;
        } // (1)

        return true;
    } //}

    /**
     * Reduce the operands.
     *
     */
    public Object reduce(ExpressionContext context) throws ExpressionException
    { //{
        // For qualified kinds the reduced values are not stored, so operands keeps the same
        // QualifiedPrompt objects that evaluate later casts.
        if (clazz != EscalatingPrompt.class)
        { // (1)
            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (2)
                try
                { // (3)
                    // Operands are reduced in list order, and the first failure stops the loop.
                    Expression.reduceOf(i.next(), context);

                    // Incremented only after a success, so in the catch j is the index of the
                    // failing operand; for example, a failure on the third operand reads position
                    // 2 from lines and cols.
                    j++;
                } // (3)
                catch (ExpressionException e)
                { // (4)
                    // Gives the failing operand's own source position to the exception before it
                    // is thrown again.
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (4)
            } // (2)
        } // (1)
        else
        { // (5)
            int j = 0;

            // A ListIterator is needed so that set can replace the current element during the walk
            // without changing the list's size or order.
            ListIterator i = operands.listIterator();

            while (i.hasNext())
            { // (6)
                try
                { // (7)
                    //
                    // qualified prompts are kept in place, other operands
                    // are replaced by their reduced form
                    //

                    Object qp = i.next();
                    // Reduced even when the operand is a qualified prompt, so reduction errors
                    // surface for every operand.
                    Object p = Expression.reduceOf(qp, context);

                    // Plain operands are swapped for their reduced form; qualified ones stay in
                    // place because their qualifier fields are read at evaluation time.
                    if (!(qp instanceof QualifiedPrompt))
                    { // (8)
                        i.set(p);
                    } // (8)

                } // (7)
                catch (ExpressionException e)
                { // (9)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (9)

                j++;
            } // (6)
        } // (5)

        // Always returns the node itself, even when isConstant is true; the prompt object is built
        // only by evaluate.
        return this;
    } //}

    //--------------------------------------------------------------------------

    /**
     * Set expression info on sub-nodes.
     *
     */
    protected void setInfo(ExpressionInfo info)
    { //{
        // The base info is set first so every operand gets the same info object that this node
        // holds.
        super.setInfo(info);

        Iterator i = operands.iterator();

        while (i.hasNext())
        { // (1)
            // Applied to operands in list order, including constants and nested nodes.
            setInfo(i.next(), info);
        } // (1)
    } //}

    /**
     * Preprocess this prompt container.
     *
     */
    public void preprocess(ExpressionContext context) throws ExpressionException
    { //{
        try
        { // (1)
            // Base preprocessing runs before any operand; its failure skips the operand loop and
            // goes to the outer catch.
            super.preprocess(context);

            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (2)
                try
                { // (3)
                    preprocess(i.next(), context, getInfo());
                    // Same index rule as in reduce: j counts only operands that finished, so it
                    // names the one that failed.
                    j++;
                } // (3)
                catch (ExpressionException e)
                { // (4)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (4)
            } // (2)
        } // (1)
        catch (ExpressionException e)
        { // (5)
            // Also reached by operand failures, after the inner catch has passed the operand's
            // position, so rethrow is called twice for them: first with the operand position, then
            // with this node's.
            e.rethrow(line, col);
            throw e;
        } // (5)
    } //}

    /**
     * Compute this prompt container.
     *
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException
    { //{
        // Chosen by the class fixed at construction; the casts to QualifiedPrompt in the qualified
        // branches depend on add having refused unqualified operands.
        if (clazz == TimeOfWeekPrompt.class)
        { // (1)
            TimeOfWeekPrompt tow = new TimeOfWeekPrompt();

            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (2)
                try
                { // (3)
                    QualifiedPrompt qp = (QualifiedPrompt)i.next();

                    //
                    // qualified prompts here are made of three fields, each one
                    // potentially being any expression like a constant (e.g.
                    // an integer), a reference to a variable (e.g. a Date or Time),
                    // and everything bound to be worth a value 8).
                    //

                    Object d = Expression.valueOf(qp.dow, context);
                    // Each operand's tod value is converted to Time before its day value is
                    // examined, so a bad time fails first.
                    Time t = (Time)convert(Expression.valueOf(qp.tod, context), Time.class);

                    // A day-of-week constant gives its index directly; any other day value goes
                    // through a further conversion to Integer below.
                    if (d instanceof DOWConstant)
                    { // (4)
                        //
                        // a day-of-week constant carries the day index directly;
                        // any other value is converted to an integer below
                        //

                        DOWConstant id = (DOWConstant)d;

                        tow.set(id.intValue(), t,
                            (Playable)convert(
                                Expression.valueOf(qp, context), Playable.class
                            )
                        );
                    } // (4)
                    else
                    { // (5)
                        // The already-evaluated day value goes through Expression.valueOf once
                        // more before being converted to an Integer index.
                        Integer id = (Integer)convert(Expression.valueOf(d, context), Integer.class);

                        tow.set(id, t,
                            (Playable)convert(
                                Expression.valueOf(qp, context), Playable.class
                            )
                        );
                    } // (5)
                } // (3)
                catch (ExpressionException e)
                { // (6)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (6)

                j++;
            } // (2)

            // One time-of-week prompt holds an entry for every operand, added in list order.
            return tow;
        } // (1)
        else if (clazz == DayOfWeekPrompt.class)
        { // (7)
            // Same pattern as time-of-week, but each entry is keyed on the day alone.
            DayOfWeekPrompt dow = new DayOfWeekPrompt();

            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (8)
                try
                { // (9)
                    QualifiedPrompt qp = (QualifiedPrompt)i.next();

                    //
                    // qualified prompts here are made of two fields, each one
                    // potentially being any expression like a constant (e.g.
                    // an integer), a reference to a variable (e.g. a Date or Time),
                    // and everything bound to be worth a value 8).
                    //

                    Object d = Expression.valueOf(qp.dow, context);

                    if (d instanceof DOWConstant)
                    { // (10)
                        //
                        // a day-of-week constant carries the day index directly;
                        // any other value is converted to an integer below
                        //

                        DOWConstant id = (DOWConstant)d;

                        dow.set(id.intValue(),
                            (Playable)convert(
                                Expression.valueOf(qp, context), Playable.class
                            )
                        );
                    } // (10)
                    else
                    { // (11)
                        // Non-constant day values are converted to an Integer index, as in the
                        // time-of-week branch.
                        Integer id = (Integer)convert(Expression.valueOf(d, context), Integer.class);

                        dow.set(id,
                            (Playable)convert(
                                Expression.valueOf(qp, context), Playable.class
                            )
                        );
                    } // (11)
                } // (9)
                catch (ExpressionException e)
                { // (12)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (12)

                j++;
            } // (8)

            return dow;
        } // (7)
        else if (clazz == TimeOfDayPrompt.class)
        { // (13)
            // Each entry is keyed on the operand's time, converted to java.sql.Time.
            TimeOfDayPrompt tod = new TimeOfDayPrompt();

            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (14)
                try
                { // (15)
                    QualifiedPrompt qp = (QualifiedPrompt)i.next();

                    //
                    // qualified prompts here are made of two fields, each one
                    // potentially being any expression like a constant (e.g.
                    // an integer), a reference to a variable (e.g. a Date or Time),
                    // and everything bound to be worth a value 8).
                    //

                    Time t = (Time)convert(
                        Expression.valueOf(qp.tod, context), Time.class
                    );

                    // The playable is the operand's own value converted to Playable; its tod was
                    // read separately above.
                    tod.set(t,
                        (Playable)convert(
                            Expression.valueOf(qp, context), Playable.class
                        )
                    );

                    j++;
                } // (15)
                catch (ExpressionException e)
                { // (16)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (16)
            } // (14)

            return tod;
        } // (13)
        else if (clazz == RandomPrompt.class)
        { // (17)
            // Each operand adds one playable with its weight; for example, a weight of 3 evaluates
            // to a Number and is passed as 3.0f.
            RandomPrompt rp = new RandomPrompt();

            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (18)
                try
                { // (19)
                    QualifiedPrompt qp = (QualifiedPrompt)i.next();

                    //
                    // qualified prompts here are made of two fields, each one
                    // potentially being any expression like a constant (e.g.
                    // a number) or a reference to a variable, and everything
                    // bound to be worth a value 8).
                    //

                    Number n = (Number)convert(
                        Expression.valueOf(qp.weight, context), Number.class
                    );

                    // The playable is converted before floatValue is called, so a conversion
                    // failure is reported first.
                    rp.add(
                        (Playable)convert(
                            Expression.valueOf(qp, context), Playable.class
                        ),
                        n.floatValue()
                    );

                    j++;
                } // (19)
                catch (ExpressionException e)
                { // (20)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (20)
            } // (18)

            return rp;
        } // (17)
        else
        { // (21)
            // Fallback kind: every operand is evaluated and added in order, qualified or not.
            EscalatingPrompt ep = new EscalatingPrompt();

            int j = 0;

            Iterator i = operands.iterator();

            while (i.hasNext())
            { // (22)
                try
                { // (23)
                    Object obj = Expression.valueOf(i.next(), context);

                    // Each value must convert to Playable; the constructor checks only that one of
                    // the first two operands is Playable, so the others are checked here at
                    // evaluation time.
                    ep.add(
                        (Playable)convert(obj, Playable.class)
                    );

                    j++;
                } // (23)
                catch (ExpressionException e)
                { // (24)
                    int line = ((Integer)lines.get(j)).intValue();
                    int col = ((Integer)cols.get(j)).intValue();

                    e.rethrow(line, col);
                    throw e;
                } // (24)
            } // (22)

            return ep;
        } // (21)
    } //}

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    /**
     * Test for equality.
     *
     */
    public boolean equals(Object object)
    { //{
        // super.equals must also hold, so the base node's checks apply before the container fields
        // are compared.
        if (object instanceof PromptContainerNode && super.equals(object))
        { // (1)
            PromptContainerNode p = (PromptContainerNode)object;

            // Containers of different kinds are never equal, even with equal operands.
            if (!clazz.equals(p.clazz)) return false;

            // List equality, so order matters and lines and cols are ignored; two containers with
            // the same operands at different source positions compare equal here.
            return operands.equals(p.operands);
        } // (1)
        else
        { // (2)
            return false;
        } // (2)
    } //}

    /**
     * Return a string representation of this prompt container, with the
     * operands joined by " || ".
     *
     */
    public String toString()
    { //{
        // Stays null until the first operand, which starts the buffer without a leading separator.
        StringBuffer buf = null;

        Iterator i = operands.iterator();

        while (i.hasNext())
        { // (1)
            if (buf == null)
            { // (2)
                // The first operand is written alone.
                buf = new StringBuffer(stringOf(i.next(), true));
            } // (2)
            else
            { // (3)
                // Each later operand is written after the separator, so operands a, b and c print
                // as "a || b || c".
                buf.append(" || ").append(stringOf(i.next(), true));
            } // (3)
        } // (1)

        return buf.toString();
    } //}

    //--------------------------------------------------------------------------

    /**
     * Deserialize a prompt container node.
     *
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    { //{
        // The version int must be read first because writeObject writes it before any field.
        int v = in.readInt();

        // Any value other than the current version goes to readObjectIncompatibleVersion, which
        // throws an IOException.
        if (v == getVersionID())
        { // (1)
            readObjectCurrentVersion(in);
        } // (1)
        else
        { // (2)
            //
            // in case we'll need some level of backward compatibility:
            // here could be placed some cross-version migration code
            //

            readObjectIncompatibleVersion(v, in);
        } // (2)
    } //}

    /**
     * Serialize a prompt container node.
     *
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    { //{
        // The version goes ahead of the fields so that readObject can choose a reader before
        // touching them.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    } //}

    //--------------------------------------------------------------------------

    /**
     * Read a node that matches this version.
     *
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    { //{
        // Fields are read in the same order writeObjectCurrentVersion writes them; reordering
        // either side would hand the wrong object to a cast and throw ClassCastException.
        clazz = (Class)in.readObject();
        operands = (List)in.readObject();
        lines = (List)in.readObject();
        cols = (List)in.readObject();

        //
        // deserialized containers are always frozen
        //

        frozen = true;
    } //}

    /**
     * Write a node that matches this version.
     *
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    { //{
        // Writes clazz, operands, lines and cols in that order; frozen is transient and is not
        // written.
        out.writeObject(clazz);
        out.writeObject(operands);
        out.writeObject(lines);
        out.writeObject(cols);
    } //}

    /**
     * Deal with an incompatible re-stored node.
     *
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    { //{
        // No migration exists, so any version other than the current one stops deserialization
        // with the version number in the message.
        throw new IOException("unsupported version format: " + version);
    } //}
} //}
