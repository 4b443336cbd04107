package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionNullPointerException;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class implements the for loop statement.
 */
class For extends StatementImpl implements Serializable
{
    /**
     * Defines the serializable version ID for this class.
     */
    static final long serialVersionUID = 900343422323424888L;

    /**
     * Defines the current serialization format version for this class.
     */
    private final static int CURRENT_VERSION  = 1;

    /**
     * Returns the current serialization format version for this class.
     */
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Variable declarations and initial expressions; reduceStatement may set this to null, so
     * every later use checks for null.
     */
    private ArgList init;

    private ArgList update;

    /**
     * The stopping condition; the constructor accepts it only if its class promotes to Boolean.
     */
    private Object bool;

    /**
     * Only affects toString: when false the condition is left out of the printed loop header.
     */
    private boolean visible;

    private Statement stmt;

    private String label = "";

    /**
     * Built only when init declares variables; maps each variable key to its LocalVariable, and
     * ForContext resolves names through it.
     */
    protected Map map = null;

    /**
     * The same variables in declaration order; a variable's position here equals its localIndex
     * and its slot in ForContext.vals.
     */
    protected List list = null;

    /**
     * Holds the initial variable values; validation and reduction push it as is, evaluation pushes
     * a clone.
     */
    private ForContext tempCtx = null;

    /**
     * Set by a push and cleared by popFrom, so popFrom pops only what this node pushed; transient,
     * and reset to false after deserialization.
     */
    private transient boolean supportVars = false;


    /**
     * Constructs a new instance of for loop statement.
     * 
     * @param init
     *            the arguments for the index variable initialization
     * @param bool
     *            the stopping condition
     * @param visible
     *            true if the stopping condition should be printed on
     *            re-create; false otherwise
     * @param update
     *            the update expression
     * @param stmt
     *            the loop statement.  May be null.
     * @param context
     *            the expression context
     * @param line
     *            the line number that this node was at
     * @param col
     *            the column number that this node was at
     * @param log
     *            the log object
     * @param requester
     *            the requesting object
     * @throws ExpressionLexicalException if a syntax error is found.
     */
    For(ArgList init, Object bool, boolean visible, ArgList update, Statement
        stmt, ExpressionContext context, int line, int col, Log log, Object
        requester) throws ExpressionLexicalException
    {
        // A for statement yields no value of its own unless its body can return, in which case the
        // type is replaced below.
        super(Void.class, line, col);
        this.init = init;
        // A null class is rejected separately so its error message differs from that of a
        // non-Boolean type.
        final Class t = NodeImpl.promote(Expression.classOf(bool));
        if (t == null)
            throw new ExpressionLexicalException("invalid null boolean expression");
        if (!Boolean.class.equals(t))
            throw new ExpressionLexicalException("invalid boolean expression type: " + t.getName());
        this.bool = bool;
        this.visible = visible;
        this.update = update;
        this.stmt = stmt;
        // A body that can return makes the loop's type the body's type.
        if (stmt != null && stmt.hasReturns())
            super.type = stmt.getType();
        // Every entry of init is cast to LocalVariable once hasVars() is true.
        if (init != null && init.hasVars())
        {
            // Capacity is twice the variable count, for example 6 for three variables, to keep the
            // map under its load factor.
            map = new HashMap(init.size() * 2);
            list = new ArrayList(init.size());
            tempCtx = new ForContext(this, init.size());
            for (Iterator i = init.iterator();i.hasNext();)
            {
                LocalVariable var = (LocalVariable)i.next();
                map.put(var.getKey(), var);
                // The index is taken before the add, so it equals the variable's position in list
                // and in tempCtx.vals: the first variable gets 0, the second 1.
                var.localIndex = list.size();
                list.add(var);
                tempCtx.vals.add(var.getValue());
            }
        }
    }

    /**
     * Pushes the shared template context; used while validating and reducing, where variable
     * values are not changed.
     */
    private void pushTo(ExpressionContext context)
    {
        if (context != null && tempCtx != null)
        {
            ExpressionManagerImpl.bridge.push(context, tempCtx);
            supportVars = true;
        }
    }

    /**
     * Pushes a copy of the template so assignments made while the loop runs never reach tempCtx,
     * and each evaluation starts from the initial values.
     */
    private void pushRunningTo(ExpressionContext context)
    {
        if (context != null && tempCtx != null)
        {
            ExpressionManagerImpl.bridge.push(context, (ForContext)
                                              tempCtx.clone());
            supportVars = true;
        }
    }

    /**
     * Pops only after a matching push, so a loop without variables or a null context leaves the
     * caller's context stack untouched.
     */
    private void popFrom(ExpressionContext context)
    {
        if (supportVars && context != null)
        {
            ExpressionManagerImpl.bridge.pop(context);
            supportVars = false;
        }
    }

    /**
     * Sets the label for this loop node.
     * 
     * @param label
     *            the loop label
     * @param line
     *            the line number that this node was at
     * @param col
     *            the column number that this node was at
     */
    void setLabel(String label, int line, int col) throws
        ExpressionLexicalException
    {
        // A loop accepts one label; a second one is a syntax error reported at the new label's
        // position.
        if (!this.label.equals(""))
            throw new ExpressionLexicalException("invalid second label: " +
                label, line, col);
        // Clears the cached string so the label appears in the next toString.
        str = null;
        this.label = label;
        set(line, col);
    }

    /**
     * This method is called if this statement ends on this level.
     * If this method returns false then statements following this statement
     * should be reported unreachable.  This method is called before
     * validateStatement(...).
     * 
     * @param breaks
     *            the list of labels that can "break" on this level.
     *            It should contain "" first, then any additional labels in
     *            order they appear.
     * @param continues
     *            the list of labels that can "continue" on this level.
     *            It should contain "" first, then any additional labels in
     *            order they appear.
     * @return true if statements following this statement are reachable;
     *          false otherwise.
     */
    public boolean ends(LinkedList breaks, LinkedList continues)
    {
        // A loop with no body reports the statements after it as unreachable.
        if (stmt == null) return false;
        if (breaks == null)
            breaks = new LinkedList();
        if (continues == null)
            continues = new LinkedList();
        try
        {
            // "" is pushed before the label so the label ends up at the head, matching the order
            // documented above; with no label, two "" entries are pushed.
            breaks.addFirst("");
            continues.addFirst("");
            breaks.addFirst(label);
            continues.addFirst(label);
            return stmt.ends(breaks, continues);
        }
        finally
        {
            // Removes exactly the four entries added above, restoring the caller's lists even if
            // stmt.ends throws.
            breaks.removeFirst();
            continues.removeFirst();
            breaks.removeFirst();
            continues.removeFirst();
        }
    }

    /**
     * This method is called to determine the earliest a return statement can
     * occur during execution.
     * 
     * @return true if the evaluation of this statement can reach an
     * 		return statement.
     */
    public boolean hasReturns()
    {
        return (stmt != null) && stmt.hasReturns();
    }

    /**
     * Checks that this Statement is valid and returns any messages associated with
     * this Statement.  If a problem is found that prevents the evaluation of
     * this statement it should be thrown as an ExpressionLexicalException.
     * 
     * @param context
     *            the current expression context
     * @param breaks
     *            the list of labels that can "break" on this level
     * @param continues
     *            the list of labels that can "continue" on this level
     * @throws ExpressionLexicalException if a syntax error is found.
     */
    public void validateStatement(ExpressionContext context, LinkedList breaks,
        LinkedList continues) throws ExpressionLexicalException
    {
        try
        {
            // The loop variables are pushed first so init, update and body all validate with them
            // in scope; the finally below pops them.
            pushTo(context);
            if (init != null)
                for (Iterator i = init.iterator(); i.hasNext();)
                    ((Statement)i.next()).validateStatement(context,
                        breaks, continues);
            if (update != null)
                for (Iterator i = update.iterator(); i.hasNext();)
                    ((Statement)i.next()).validateStatement(context,
                        breaks, continues);
            if (stmt != null)
            {
                // A label is checked for reuse only against lists passed in by an enclosing
                // statement; fresh lists cannot already hold it.
                if (breaks == null)
                    breaks = new LinkedList();
                else if (!label.equals(""))
                {
                    if (breaks.contains(label))
                        throw new ExpressionLexicalException("label " +
                            label + " already in use", line, col);
                }
                if (continues == null)
                    continues = new LinkedList();
                else if (!label.equals(""))
                {
                    if (continues.contains(label))
                        throw new ExpressionLexicalException("label " +
                            label + " already in use", line, col);
                }
                try
                {
                    // Same order as in ends: "" first, then the label at the head, removed in the
                    // finally block.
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
        finally
        {
            popFrom(context);
        }
    }

    /**
     * Performs a first pass on the statement.  It performs any expansions
     * and context changes and returns the statement that should be
     * evaluated.  If reduction fails, it throws an ExpressionException.
     * 
     * @param context
     *            the context on which the expression will be evaluated
     * @return the reduced Statement
     * @throws ExpressionException if reduction fails and no attempt can be made to
     *			evaluate this statement.
     */
    public Statement reduceStatement(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            try
            {
                pushTo(context);
                // Reduction may replace children, so the cached string is dropped.
                str = null;
                if (init != null)
                {
                    Object[] os = init.reduce(context);
                    if (os != null)
                        init = null;
                }
                if (update != null)
                {
                    Object[] os = update.reduce(context);
                    if (os != null)
                        update = null;
                }
                bool = Expression.reduceOf(bool, context);
                if (init == null && bool == null)
                    throw new ExpressionNullPointerException("invalid null " +
                        "boolean expression", line, col);
                if (stmt != null)
                    try
                    {
                        stmt = stmt.reduceStatement(context);
                    }
                    catch (ExpressionEndException e)
                    {
                        // A body that reduces to a return hands back its statement; that statement
                        // becomes the new body and the loop itself is still returned.
                        stmt = e.getStatement();
                    }
                return this;
            }
            catch (ExpressionException e)
            {
                // The exception is given this node's position before it propagates.
                e.rethrow(line, col);
                throw e;
            }
        }
        finally
        {
            popFrom(context);
        }
    }

    /**
     * Evaluates the statement.  All bindings should be invoked as needed as
     * defined by their caching policy.  The implementing code is responsible
     * to check for read or write ACLs and invoke any MonitorListeners, if a
     * security manager is installed.  Return is implemented using
     * ExpressionEndException as described for reduce.
     * 
     * @param context
     *            the context used for evaluation
     * @throws ExpressionException if the evaluation throws an exception
     */
    public void evaluateStatement(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            // The fresh copy is pushed before init runs, so init writes its values into that copy.
            pushRunningTo(context);
            if (init != null)
                init.evaluate(context);
            Boolean b;
            while (true)
            {
                // The condition is evaluated before every pass, including the first; false at the
                // start means the body never runs.
                b =
                    (Boolean) Expression.valueOf(bool, context);
                if (b == null)
                    throw new ExpressionNullPointerException("invalid null " +
                        "boolean expression", line, col);
                if (!b.booleanValue()) break;
                if (stmt != null)
                {
                    try
                    {
                        stmt.evaluateStatement(context);
                    }
                    catch (ExpressionBreakException e)
                    {
                        // A break with this loop's label or with no label ends the loop and skips
                        // the update; other labels propagate to an enclosing loop.
                        if (e.getLabel().equals(label) ||
                            e.getLabel().equals(""))
                            break;
                        else
                            throw e;
                    }
                    catch (ExpressionContinueException e)
                    {
                        // a matching continue still runs the update below
                        if (!e.getLabel().equals(label) &&
                            !e.getLabel().equals(""))
                            throw e;
                    }
                }
                // Runs after each normal pass and after a matching continue.
                if (update != null)
                    update.evaluate(context);
            }
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
        finally
        {
            popFrom(context);
        }
    }

    /**
     * Sets the expression info for this Statement.  Any lists should be added
     * in as ArgLists and should not be added globally (only sub-expressions).
     * 
     * @param info the ExpressionInfo to set.
     */
    protected void setInfo(ExpressionInfo info)
    {
        super.setInfo(info);
        if (init != null) init.setInfo(info);
        NodeImpl.setInfo(bool, info);
        if (update != null) update.setInfo(info);
        NodeImpl.setInfo(stmt, info);
    }

    /**
     * Pre-processes this Statement and nested sub-statements such that a repeated
     * call to {@link #reduceStatement} resulting in evaluating a cached
     * Statement should yield an identical result to evaluating a fresh
     * Statement.  This may throw an ExpressionException.
     * 
     * @param context the context on which the expression will be evaluated
     * @throws ExpressionException if pre-processing fails and no attempt can
     *			be made to evaluate this statement.
     */
    public void preprocess(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            super.preprocess(context);
            // The license is checked out only when the expression info is not already authorized;
            // the violation is logged before it is thrown.
            if (!getInfo().isAuthorized() &&
                !ExpressionManagerImpl.license.checkout("JAVA", false))
            {
                ExpressionLicenseViolationException e = new
                    ExpressionLicenseViolationException("Java extensions " +
                    "are not licensed to support for statements", line, col);
                log.log("EXPR_NOT_LICENSED", new Object[] {"for_expr",
                    type != null ? type.getName() : "null", this,
                    Integer.valueOf(line), Integer.valueOf(col), e});
                throw e;
            }
            if (init != null) init.preprocess(context);
            NodeImpl.preprocess(bool, context, getInfo());
            if (update != null) update.preprocess(context);
            NodeImpl.preprocess(stmt, context, getInfo());
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Checks for the equality of this object with the given expression tree.
     * 
     * @param object
     *            the given expression tree
     */
    public boolean equals(Object object)
    {
        // tempCtx and the cached string take no part in equality; map and list do.
        if (!(object instanceof For) || !super.equals(object)) return false;
        final For f = (For)object;
        if (visible != f.visible) return false;
        Object bool = this.bool;
        Object fbool = f.bool;
        if (bool == null ? fbool != null : !bool.equals(fbool))
            return false;
        if (!label.equals(f.label)) return false;
        ArgList init = this.init;
        ArgList finit = f.init;
        if (init == null ? finit != null : !init.equals(finit))
            return false;
        ArgList update = this.update;
        ArgList fupdate = f.update;
        if (update == null ? fupdate != null : !update.equals(fupdate))
            return false;
        Statement stmt = this.stmt;
        Statement fstmt = f.stmt;
        if (stmt == null ? fstmt != null : !stmt.equals(fstmt))
            return false;
        Map map = this.map;
        Map fmap = f.map;
        if (map == null ? fmap != null : !map.equals(fmap))
            return false;
        List list = this.list;
        List flist = f.list;
        return list == null ? flist == null : list.equals(flist);
    }

    /**
     * Computes the hashCode for this expression tree.
     */
    public int hashCode()
    {
        // Built from the same fields that equals compares, so equal loops get equal hash codes.
        int sh = super.hashCode() ^ label.hashCode();
        if (visible) sh ^= 1;
        if (bool != null) sh ^= bool.hashCode();
        if (init != null) sh ^= init.hashCode();
        if (update != null) sh ^= update.hashCode();
        if (map != null) sh ^= map.hashCode();
        if (list != null) sh ^= list.hashCode();
        if (stmt != null) sh ^= stmt.hashCode();
        return sh;
    }

    /**
     * Cached result of toString; transient and set to null after deserialization, after reduction
     * and after a label change.
     */
    private transient String str = null;

    /**
     * Returns the expression string.
     * 
     * @return the expression string
     */
    public String toString()
    {
        // With no init, a hidden condition, no update and no body, the result is "for ( ; ; ) ;".
        if (str == null)
        {
            final StringBuffer buf = new StringBuffer();
            if (!label.equals(""))
                buf.append(label).append(":\n");
            buf.append("for (");
            if (init != null)
                buf.append(init);
            else
                buf.append(' ');
            buf.append("; ");
            if (visible)
                buf.append(NodeImpl.stringOf(bool, false));
            buf.append("; ");
            if (update != null)
                buf.append(update);
            buf.append(") ");
            if (stmt == null)
                buf.append(';');
            else
                buf.append(stmt.toStatementString());
            str = buf.toString();
        }
        return str;
    }

    /**
     * Called during deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException
    {
        // The stream begins with a format version; any other version fails with an IOException
        // rather than misreading the fields.
        final int v = in.readInt();
        if (v == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Called during serialization.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Fields are read in exactly the order writeObjectCurrentVersion writes them.
        bool = in.readObject();
        visible = in.readBoolean();
        init = (ArgList)in.readObject();
        update = (ArgList)in.readObject();
        stmt = (Statement)in.readObject();
        label = (String)in.readObject();
        map = (Map)in.readObject();
        list = (List)in.readObject();
        // tempCtx refers back to this loop; object serialization writes the shared reference once
        // and restores it as the same object.
        tempCtx = (ForContext)in.readObject();
        // No context push can be active in a freshly read object.
        supportVars = false;
        str = null;
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(bool);
        out.writeBoolean(visible);
        out.writeObject(init);
        out.writeObject(update);
        out.writeObject(stmt);
        out.writeObject(label);
        out.writeObject(map);
        out.writeObject(list);
        out.writeObject(tempCtx);
    }    

    private void readObjectIncompatibleVersion(int version,
        ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
