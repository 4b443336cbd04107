/*
 * Models a try/catch/finally statement of the expression language. The constructor takes the try
 * body, then add appends catch clauses in order and set attaches one finally block; each call
 * adjusts the statement's result type. validateStatement checks the structure. reduceStatement
 * partially evaluates the statement and prunes catch clauses that cannot match. evaluateStatement
 * runs it, using the expression exception types as control-flow signals. catch_vars and
 * catch_blocks are parallel lists walked in step, and cachedString holds the rendered text until
 * set, add, reduceStatement or deserialization clears it.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.Node;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

class Try extends StatementImpl implements Serializable
{
    static final long serialVersionUID = 100234323211177272L;

    private static final int CURRENT_VERSION = 1;

    /**
     * Written first by writeObject and compared by readObject, where any other value ends in an
     * IOException.
     */
    private static int getVersionID()
    {
        int version = CURRENT_VERSION;

        return version;
    }

    /**
     * Body of the try. It can become null after reduceStatement, in which case the whole statement
     * collapses to its finally block.
     */
    private Statement try_block;

    /**
     * Catch parameters, one per clause in declaration order. Element i pairs with element i of
     * catch_blocks, so every insertion or removal must touch both lists together.
     */
    private java.util.List catch_vars;

    /**
     * Catch bodies, parallel to catch_vars. A null entry is skipped by evaluation and reduction
     * and printed as {} by toString.
     */
    private java.util.List catch_blocks;

    /**
     * Null while no finally clause has been attached; set relies on this to reject a second one.
     */
    private Statement finally_block;

    // Cached result of toString(); not serialized.
    private transient String cachedString = null;

    /**
     * Starts with empty catch lists and no finally block. The statement type is Void unless the
     * try body returns, in which case it takes the body's type.
     */
    Try(Block try_block,
            ExpressionContext context,
            int line, int col,
            Log log, Object reference)
            throws ExpressionLexicalException
    {
        super(Void.class, line, col);

        this.try_block = try_block;
        this.catch_vars = new ArrayList(5);
        this.catch_blocks = new ArrayList(5);
        this.finally_block = null;

        // The log and reference arguments are not used here; only the try body's return behaviour
        // affects the initial type.
        if( try_block.hasReturns() )
        {
            super.type = try_block.getType();
        }
    }

    /**
     * Attaches the finally clause. A second call throws because finally_block is already set.
     */
    void set(Block finally_block,
            Log log, Object reference)
            throws ExpressionLexicalException
    {
        if( this.finally_block != null )
            throw new ExpressionLexicalException("'finally' without 'try'");
        cachedString = null;
        this.finally_block = finally_block;
        // A finally block that always ends replaces the type outright, since its outcome overrides
        // whatever the try or catch produced. One that only sometimes returns widens the current
        // type through convertableToWithVoid instead.
        if( finally_block.ends(null, null) )
        {
            super.type = finally_block.getType();
        }
        else if( finally_block.hasReturns() )
        {
            super.type = NodeImpl.convertableToWithVoid(super.type,
                                                        finally_block.getType());
        }
    }

    /**
     * Appends one catch clause after checking that the parameter type is non-null, a Throwable
     * subtype, and has no initializer.
     */
    void add(LocalVariable catch_var,
            Block catch_block,
            Log log, Object reference)
            throws ExpressionLexicalException
    {
        Class cvtype = catch_var.getType();
        if( cvtype == null )
            throw new ExpressionLexicalException("invalid null Throwable type");
        if( !Throwable.class.isAssignableFrom(cvtype) )
            throw new ExpressionLexicalException("invalid Throwable type: "
                                                 + cvtype.getName());
        if( catch_var.hasValue() )
            throw new ExpressionLexicalException("unexpected default value");

        // Rejects a clause already covered by an earlier one. For example, catch (Exception)
        // followed by catch (IOException) fails because the later clause is unreachable, while the
        // reverse order is accepted. An identical type also fails.
        Iterator i = catch_vars.iterator();
        while( i.hasNext() )
        {
            LocalVariable cv = (LocalVariable) i.next();
            Class type = cv.getType();
            if( type.isAssignableFrom(cvtype) )
                throw new ExpressionLexicalException("exception "
                        + type.getName()
                        + " has already been caught");
        }

        cachedString = null;
        catch_vars.add(catch_var);
        catch_blocks.add(catch_block);

        // A catch body's return type only matters when no attached finally block always ends and
        // would override it. A finally set before this call is therefore taken into account here.
        if( finally_block == null || !finally_block.ends(null, null) )
        {
            if( catch_block.hasReturns() )
            {
                super.type = NodeImpl.convertableToWithVoid(super.type,
                                                            catch_block.getType());
            }
        }
    }

    /**
     * The statement surely ends if the finally block does; otherwise the try body decides. The
     * catch blocks are not consulted.
     */
    public boolean ends(LinkedList breaks, LinkedList continues)
    {
        if( this.finally_block != null
            && this.finally_block.ends(breaks, continues) )
            return true;
        return try_block.ends(breaks, continues);
    }

    /**
     * A returning finally block always makes the statement return. A returning try body counts
     * only when no always-ending finally block supersedes it. Catch bodies are not consulted.
     */
    public boolean hasReturns()
    {
        if( this.finally_block != null && this.finally_block.hasReturns() )
            return true;
        if( this.try_block.hasReturns() )
        {
            if( this.finally_block != null && this.finally_block.ends(null, null) )
                return false;
            return true;
        }
        return false;
    }

    /**
     * A try with neither catch nor finally fails with this node's position. Every body is then
     * validated against the same break and continue scopes.
     */
    public void validateStatement(ExpressionContext context,
            java.util.LinkedList breaks, java.util.LinkedList continues) throws ExpressionLexicalException
    {
        if( finally_block == null && catch_blocks.isEmpty() )
            throw new ExpressionLexicalException("'try' without 'catch' or 'finally'",
                    line, col);
        try_block.validateStatement(context, breaks, continues);
        if( finally_block != null )
            finally_block.validateStatement(context, breaks, continues);
        Iterator i = catch_blocks.iterator();
        while( i.hasNext() )
        {
            Statement b = (Statement) i.next();
            if( b != null )
                b.validateStatement(context, breaks, continues);
        }
    }

    /**
     * Simplifies the statement against the context and returns the result: either this node, or
     * the reduced finally block alone (possibly null) when the try body reduces away. Reducing the
     * try body reports its outcomes by throwing exceptions, each of which carries the residual
     * statement.
     */
    public Statement reduceStatement(ExpressionContext context) throws ExpressionException
    {

        try
        {
            // The tree is about to change, so the cached text is dropped.
            cachedString = null;
            if( this.try_block != null )
            {
                try
                {
                    try_block = try_block.reduceStatement(context);
                }
                catch(final ExpressionThrownException e)
                {
                    // Reduction threw. The residual statement is kept as the new try body and used
                    // to prune the catch clauses.
                    try_block = e.getStatement();
                    Throwable t = e.detail;
                    // With a concrete Throwable, a clause is kept if the Throwable is an instance
                    // of its type or if the type is broad (Throwable, Exception, any Error or
                    // RuntimeException subtype). Kept bodies are reduced and written back through
                    // j.set. Every other clause is removed from both lists through the paired
                    // iterators. For example, a thrown IOException keeps catch
                    // (IllegalStateException) but drops catch (ClassNotFoundException).
                    if( t != null )
                    {
                        ListIterator i = catch_vars.listIterator();
                        ListIterator j = catch_blocks.listIterator();
                        while( i.hasNext() )
                        {
                            LocalVariable cv = (LocalVariable) i.next();
                            Statement cb = (Statement) j.next();
                            Class type = cv.getType();
                            if( type.isInstance(t)
                                || Throwable.class.equals(type)
                                || Exception.class.equals(type)
                                || Error.class.isAssignableFrom(type)
                                || RuntimeException.class.isAssignableFrom(type) )
                            {
                                if( cb != null )
                                {
                                    try
                                    {
                                        cb = cb.reduceStatement(context);
                                    }
                                    catch(final ExpressionEndException ee)
                                    {
                                        cb = ee.getStatement();
                                    }
                                    j.set(cb);
                                }
                            }
                            else
                            {
                                i.remove();
                                j.remove();
                            }
                        }
                    }
                    else if( try_block instanceof Throw )
                    {
                        final Class etype = Expression.classOf(((Throw) try_block)
                                .getException());

                        ListIterator i = catch_vars.listIterator();
                        ListIterator j = catch_blocks.listIterator();
                        while( i.hasNext() )
                        {
                            LocalVariable cv = (LocalVariable) i.next();
                            Statement cb = (Statement) j.next();
                            final Class type = cv.getType();
                            if( type.isAssignableFrom(etype)
                                || etype.isAssignableFrom(type)
                                || Throwable.class.equals(type)
                                || Exception.class.equals(type)
                                || Error.class.isAssignableFrom(type)
                                || RuntimeException.class.isAssignableFrom(type) )
                            {
                                if( cb != null )
                                {
                                    try
                                    {
                                        cb = cb.reduceStatement(context);
                                    }
                                    catch(final ExpressionEndException ee)
                                    {
                                        cb = ee.getStatement();
                                    }
                                    j.set(cb);
                                }
                            }
                            else
                            {
                                i.remove();
                                j.remove();
                            }
                        }
                    }
                }
                catch(final ExpressionContinueException e)
                {
                    // After a break or continue, every catch clause is dropped and only the
                    // residual statement is kept; the break below is handled the same way.
                    catch_vars.clear();
                    catch_blocks.clear();
                    try_block = e.getStatement();
                }
                catch(final ExpressionBreakException e)
                {
                    catch_vars.clear();
                    catch_blocks.clear();
                    try_block = e.getStatement();
                }
                catch(final ExpressionReturnException e)
                {
                    // A returned value that is still a Node keeps the catch clauses, since it has
                    // yet to be evaluated. A constant return value clears them.
                    if( !(e.getValue() instanceof Node) )
                    {
                        catch_vars.clear();
                        catch_blocks.clear();
                    }
                    try_block = e.getStatement();
                }
            }
            // No try body is left, so no catch can run and the statement becomes its reduced
            // finally block, which may be null. An end signal from the finally block is rethrown
            // after its residual has been stored.
            if( try_block == null )
            {
                catch_vars.clear();
                catch_blocks.clear();
                if( finally_block != null )
                {
                    try
                    {
                        finally_block = finally_block.reduceStatement(context);
                    }
                    catch(final ExpressionEndException e)
                    {
                        finally_block = e.getStatement();
                        throw e;
                    }
                }
                return finally_block;
            }
            // The try body survived. The remaining catch bodies and the finally block are reduced
            // in place; end signals here are absorbed and their residual statements kept.
            ListIterator i = this.catch_blocks.listIterator();
            while( i.hasNext() )
            {
                Statement b = (Statement) i.next();
                if( b != null )
                {
                    try
                    {
                        b = b.reduceStatement(context);
                    }
                    catch(final ExpressionEndException e)
                    {
                        b = e.getStatement();
                    }
                    i.set(b);
                }
            }
            if( this.finally_block != null )
            {
                try
                {
                    finally_block = finally_block.reduceStatement(context);
                }
                catch(final ExpressionEndException e)
                {
                    finally_block = e.getStatement();
                }
            }
            return this;
        }
        catch(final ExpressionException e)
        {
            // rethrow attaches this statement's line and column. The plain throw after it rethrows
            // e should rethrow return normally.
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Runs the try body. The doFinal flag is set after normal completion and on each path caught
     * below, and the finally block runs only when the flag is set.
     */
    public void evaluateStatement(ExpressionContext context) throws ExpressionException
    {
        try
        {
            boolean doFinal = false;
            try
            {
                try
                {
                    if( this.try_block != null )
                    {
                        try_block.evaluateStatement(context);
                    }
                }
                catch(final ExpressionReturnException e)
                {
                    // Return, break and continue signals pass outward, but only after the finally
                    // block has run.
                    doFinal = true;
                    throw e;
                }
                catch(final ExpressionBreakException e)
                {
                    doFinal = true;
                    throw e;
                }
                catch(final ExpressionContinueException e)
                {
                    doFinal = true;
                    throw e;
                }
                catch(final ExpressionTargetException e)
                {
                    // A wrapped Java exception. The first clause in declaration order whose type
                    // accepts the wrapped Throwable runs. A Block body receives the catch variable
                    // bound to the Throwable, while any other body runs without a binding.
                    // Returning here still passes through the finally block, and when no clause
                    // matches, the original exception is rethrown.
                    doFinal = true;
                    final Throwable t = e.detail;
                    for( int i = 0; i < catch_vars.size(); i++ )
                    {
                        LocalVariable cv = (LocalVariable) catch_vars.get(i);
                        final Class type = cv.getType();
                        if( type.isInstance(t) )
                        {
                            Statement cb = (Statement) catch_blocks.get(i);
                            if( cb instanceof Block )
                            {
                                ((Block) cb).evaluateStatement(context, cv, t);
                            }
                            else
                            {
                                if( cb != null )
                                {
                                    cb.evaluateStatement(context);
                                }
                            }
                            return;
                        }
                    }
                    throw e;
                }
                catch(final ExpressionRuntimeException e)
                {
                    // The same first-match search for errors raised by the expression runtime
                    // itself. The ExpressionRuntimeException object is what gets matched and
                    // bound, not a wrapped detail.
                    doFinal = true;
                    for( int i = 0; i < catch_vars.size(); i++ )
                    {
                        LocalVariable cv = (LocalVariable) catch_vars.get(i);
                        final Class type = cv.getType();
                        if( type.isInstance(e) )
                        {
                            Statement cb = (Statement) catch_blocks.get(i);
                            if( cb instanceof Block )
                            {
                                ((Block) cb).evaluateStatement(context, cv, e);
                            }
                            else
                            {
                                if( cb != null )
                                {
                                    cb.evaluateStatement(context);
                                }
                            }
                            return;
                        }
                    }
                    throw e;
                }
                doFinal = true;
            }
            finally
            {
                // An exception thrown by the finally block replaces any exception still
                // propagating from above, as in Java.
                if( doFinal && this.finally_block != null )
                {
                    finally_block.evaluateStatement(context);
                }
            }
        }
        catch(final ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Pushes the info to this node, then to the try body, the finally block and each catch body.
     */
    protected void setInfo(ExpressionInfo info)
    {
        super.setInfo(info);
        NodeImpl.setInfo(this.try_block, info);
        NodeImpl.setInfo(this.finally_block, info);
        Iterator i = catch_blocks.iterator();
        while( i.hasNext() )
            NodeImpl.setInfo(i.next(), info);
    }

    public void preprocess(ExpressionContext context)
            throws ExpressionException
    {
        try
        {
            super.preprocess(context);

            // When the info is not already authorized, try statements require the JAVA license
            // feature. Without it, the refusal is logged with the type and position and then
            // thrown.
            if( !getInfo().isAuthorized() )
            {
                if( !ExpressionManagerImpl.license.checkout("JAVA", false) )
                {
                    final ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("Java extensions are not licensed to support try statements",
                            line, col);
                    log.log("EXPR_NOT_LICENSED", new Object[]
                            {
                                "try_expr",
                                (type != null
                                        ? type.getName()
                                        : "null"),
                                this,
                                Integer.valueOf(line),
                                Integer.valueOf(col),
                                e
                            });
                    throw e;
                }
            }
            // Children are preprocessed with this node's info only after the license check passes.
            NodeImpl.preprocess(this.try_block, context, getInfo());
            NodeImpl.preprocess(this.finally_block, context, getInfo());
            Iterator i = catch_blocks.iterator();
            while( i.hasNext() )
                NodeImpl.preprocess(i.next(), context, getInfo());
        }
        catch(final ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Structural equality: the base state must match, the try and finally blocks must be equal or
     * both null, and the catch lists must be element-wise equal in the same order.
     */
    public boolean equals(Object object)
    {
        if( object instanceof Try && super.equals(object) )
        {
            final Try t = (Try) object;
            final Statement try_block = this.try_block;
            final Statement ttry_block = t.try_block;
            if( (try_block == null)
                ? (ttry_block != null)
                : !(try_block.equals(ttry_block)) )
                return false;
            final Statement finally_block = this.finally_block;
            final Statement tfinally_block = t.finally_block;
            if( (finally_block == null)
                ? (tfinally_block != null)
                : !(finally_block.equals(tfinally_block)) )
                return false;
            if( !catch_vars.equals(t.catch_vars) )
                return false;
            if( !catch_blocks.equals(t.catch_blocks) )
                return false;
            return true;
        }
        return false;
    }

    /**
     * XORs the same parts that equals compares, so equal trees hash alike. A null block
     * contributes nothing.
     */
    public int hashCode()
    {
        int sh = super.hashCode();
        if( this.try_block != null )
        {
            sh = sh ^ this.try_block.hashCode();
        }
        if( this.finally_block != null )
        {
            sh = sh ^ this.finally_block.hashCode();
        }
        sh = sh ^ catch_vars.hashCode();
        sh = sh ^ catch_blocks.hashCode();
        return sh;
    }

    /**
     * Renders source text and caches it. With no try body, only the finally text (or an empty
     * string) remains. With no catch and no finally, only the body's text is produced. A body that
     * is not a Block is wrapped in braces with a tab indent.
     */
    public String toString()
    {
        if( this.cachedString == null )
        {
            if( try_block == null )
            {
                if( finally_block == null )
                {
                    cachedString = "";
                }
                else
                {
                    cachedString = finally_block.toStatementString();
                }
            }
            else if( finally_block == null && catch_blocks.isEmpty() )
            {
                cachedString = (try_block.toStatementString());
            }
            else
            {
                final StringBuffer buf = new StringBuffer("try ");
                if( try_block instanceof Block )
                {
                    buf.append(try_block.toStatementString());
                }
                else
                {
                    buf.append("{\n\t").append(try_block.toStatementString()).append("\n}");
                }
                for( int i = 0; i < catch_vars.size(); i++ )
                {
                    buf.append("\ncatch (").append(catch_vars.get(i)).append(") ");
                    Statement b = (Statement) catch_blocks.get(i);
                    if( b instanceof Block )
                    {
                        buf.append(b.toStatementString());
                    }
                    else if( b == null )
                    {
                        buf.append("{}");
                    }
                    else
                    {
                        buf.append("{\n\t").append(b.toStatementString()).append("\n}");
                    }
                }
                if( finally_block != null )
                {
                    if( finally_block instanceof Block )
                    {
                        buf.append("\nfinally ").append(finally_block.toStatementString());
                    }
                    else
                    {
                        buf.append("\nfinally { \n\t").append(finally_block.toStatementString()).append("\n}");
                    }
                }
                cachedString = buf.toString();
            }
        }
        return cachedString;
    }

    /**
     * Reads the version int that writeObject puts first. Any value other than the current version
     * ends in an IOException.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int version = in.readInt();
        if( version == getVersionID() )
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(version, in);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads fields in exactly the order writeObjectCurrentVersion writes them, so the two methods
     * must change together. The cache is reset so toString rebuilds it.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        this.try_block = (Statement) in.readObject();
        this.finally_block = (Statement) in.readObject();
        this.catch_vars = (java.util.List) in.readObject();
        this.catch_blocks = (java.util.List) in.readObject();
        cachedString = null;
    }

    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws IOException
    {
        // cachedString is transient and not written.
        out.writeObject(this.try_block);
        out.writeObject(this.finally_block);
        out.writeObject(this.catch_vars);
        out.writeObject(this.catch_blocks);
    }

    /**
     * Only the current version format is readable; every other number is rejected.
     */
    private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
