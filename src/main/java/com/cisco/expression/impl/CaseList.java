package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.Node;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * Case statement list implementation.
 */
class CaseList
extends ExprList
{
    /**
     * Statement list of a switch body. Case labels map to the index where execution starts, keyed
     * in the switch type.
     */
    static final long serialVersionUID = 111187262323232637L;

    /**
     * The current version ID of this class.  See serialization
     * methods for details.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the current version of this class.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /************************************************************************
     * Instance Data
     ************************************************************************/

    /**
     * The switch expression type.
     */
    private Class stype = null;

    /**
     * The hash map containing the labels, which is organized by type.
     */
    private Map map = new HashMap(16);

    /**
     * The index position where default statement starts.
     */
    private int defaultIndex = -1;

    /************************************************************************
     * Constructor
     ************************************************************************/

    /**
     * Constructs a case list.
     */
    CaseList(ExpressionContext context)
    {
        super(context, new ArrayList(5));
    }

    /************************************************************************
     * Accessor methods
     ************************************************************************/

    Class getStype() { return stype; }

    /************************************************************************
     * Protected methods
     ************************************************************************/

    /**
     * Returns the index of the matching label, or the index of 
     * the default label, or -1 if none.
     * @param value the node map key value.
     */
    private int indexOf(Object value)
    throws ExpressionException
    {
        // No label has been typed yet, which means only a default or nothing exists, so only
        // defaultIndex can match.
        if (stype == null) return defaultIndex;
        else if (Locale.class.isAssignableFrom(stype) && value != null)
        {
            // Locale lookup falls back through ever shorter prefixes, such as "en_US_x", then
            // "en_US", then "en", and finally the empty key, which acts as a default.
            StringBuffer localeName = new StringBuffer(value.toString());

            while (true)
            {
                String localeStr = localeName.toString();
                Integer i = (Integer)map.get(localeStr);
                if (i != null) return i.intValue();
        
                int j = localeStr.lastIndexOf('_');
                // The loop stops when no '_' is left after position 0, so an input with a leading
                // '_' goes straight to the fallback.
                if (j <= 0)
                {
                    i = (Integer)map.get(""); // default
                    if (i != null) return i.intValue();

                    return defaultIndex;
                }

                localeName.setLength(j);
            }
        }

        // Non-locale values are converted to the switch type, and strings are lower-cased to match
        // the keys, so string cases are case-insensitive.
        value = NodeImpl.convert(value, stype);
        if (value instanceof String) value = ((String)value).toLowerCase();
        Integer i = (Integer)map.get(value);
        if (i != null) return i.intValue();

        return defaultIndex;
    }

    /**
     * Converts the specified statement, unwrapping a case statement,
     * to a local variable.
     */
    protected LocalVariable toLocalVariable(Statement statement)
    {
        // A case wrapper is unwrapped so that a declaration inside it is seen as a local variable.
        if (statement instanceof CaseStatement)
            return super.toLocalVariable(((CaseStatement)statement).getStatement());
        return super.toLocalVariable(statement);
    }

    /**
     * Indicates whether last statement ends without changing control flow.
     */
    boolean lastEnds(LinkedList breaks, LinkedList continues)
    {
        // An empty list yields false.
        Statement stmt = (Statement)getLast();
        return stmt != null && stmt.ends(breaks, continues);
    }

    /************************************************************************
     * Statement methods
     ************************************************************************/

    /**
     * Indicates whether this node ends without changing control flow.
     * This method returns true if all statements end without changing 
     * control flow.
     */
    public boolean ends(LinkedList breaks, LinkedList continues)
    {
        // Null slots are skipped; an empty list counts as ending.
        Iterator i = stmts.iterator();
        while (i.hasNext())
        {
            Statement s = (Statement)i.next();
            if (s != null && !s.ends(breaks, continues))
                return false;
        }
        return true;
    }

    /************************************************************************
     * ExprList methods
     ************************************************************************/

    /**
     * Adds the specified case label and statement.
     *
     * @param exprc the case label expression not necessarily reduced.
     * @param statement the statement to add.
     * @param line the statement list line number.
     * @param col the statement list column number.
     * @param log the debugging logging interface.
     * @exception ExpressionException if added statement is not valid.
     */
    public void addCase(Object exprc, Statement statement, int line, int col, Log log, Object info,
                        ExpressionContext context)
    throws ExpressionException
    {
        if (log.isEnabled(XDEBUG2))
            log.debug(XDEBUG2, "adding case statement: "+statement);

        // get reduced expression
        Object expr;
        try
        {
            // Labels must reduce at compile time; any failure is reported as a lexical error.
            expr = Expression.reduceOf(exprc, context);
        }
        catch (ExpressionException e)
        {
            throw new ExpressionLexicalException("unable to reduce constant expression", e);
        }

        // verify constant expression
        if (expr instanceof Node || expr instanceof Label)
            throw new ExpressionLexicalException("constant expression required");
        else if (expr instanceof IntConstant)
            expr = new Integer(((IntConstant)expr).intValue());

        if (log.isEnabled(XDEBUG2))
            log.debug(XDEBUG2, "adding case expression: "+exprc);

        // get the class
        Class clazz = Expression.classOf(expr);
        // Numeric types have a rank through ntypeId; anything else is -1 and must be a String or a
        // Locale.
        int typeId = clazz != null ? NodeImpl.ntypeId(clazz) : -1;
        if (typeId != -1) clazz = NodeImpl.ntype(typeId); // convert by default

        // check compatibility
        if (stype == null)
        {
            stype = clazz;
            if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "switch type of "+clazz);
            if (typeId == -1 &&
                clazz != null &&
                !String.class.isAssignableFrom(clazz) &&
                !Locale.class.isAssignableFrom(clazz))
                throw new ExpressionLexicalException("expecting string, number or language expression");
        }
        else
        {
            // convert type
            if (typeId != -1)
            {
                int stypeId = NodeImpl.ntypeId(stype);
                // A wider numeric label widens the whole switch, and existing keys are rehashed
                // into the wider type. Keys that become equal after conversion are reported as
                // duplicates.
                if (typeId > stypeId)
                {
                    stype = NodeImpl.ntype(typeId);
                    if (log.isEnabled(XDEBUG))
                        log.debug(XDEBUG, "switch type of "+stype);
                    Map m = new HashMap(16);
                    Iterator i = map.entrySet().iterator();
                    while (i.hasNext())
                    {
                        Map.Entry e = (Map.Entry)i.next();
                        Object key = NodeImpl.convert(e.getKey(), stype);
                        if (m.containsKey(key))
                            throw new ExpressionLexicalException("duplicate case label: "+key);
                        m.put(key, e.getValue());
                    }
                    map = m;
                }
            }

            // check compatibility
            if (clazz != null && !stype.isAssignableFrom(clazz))
                throw new ExpressionLexicalException("expecting "+
                                                     (Number.class.isAssignableFrom(stype)?"number" :
                                                      String.class.isAssignableFrom(stype)?"string" : "language")+
                                                     " expression");
        }

        // get key
        Object e = null;
        if (expr instanceof Locale)
        {
            e = expr.toString();
            // The empty locale acts as a default, so it clashes with an explicit default label.
            if (e.equals("") && defaultIndex != -1)
                throw new ExpressionLexicalException("duplicate default label");
        }
        else if (expr != null)
        {
            e = NodeImpl.convert(expr, stype);
            if (e instanceof String) e = ((String)e).toLowerCase();
        }

        // add node
        if (map.containsKey(e)) throw new ExpressionLexicalException("duplicate case label");
        // The key stores the index this case will occupy, so it must be added before the statement
        // is appended.
        map.put(e, Integer.valueOf(stmts.size()));
        super.addStatement(new CaseStatement(exprc, statement, e, line, col), log, info);
    }
    
    /**
     * Adds the specified default statement.
     *
     * @param statement the statement to add.
     * @param line the statement list line number.
     * @param col the statement list column number.
     * @param log the debugging logging interface.
     * @exception ExpressionException if added statement is not valid.
     */
    public void addDefault(Statement statement, int line, int col, Log log, Object info)
    throws ExpressionException
    {
        if (log.isEnabled(XDEBUG2))
            log.debug(XDEBUG2, "adding default case statement: "+statement);
        // A default also clashes with an empty-locale case label already present.
        if (defaultIndex != -1 ||
            (stype != null && Locale.class.isAssignableFrom(stype) && map.containsKey("")))
            throw new ExpressionLexicalException("duplicate default label");
        // Records the position before the append, making it the index of the default statement.
        defaultIndex = stmts.size();
        super.addStatement(new CaseStatement(statement, line, col), log, info);
    }

    /**
     * Adds the specified statement.
     *
     * @param statement the statement to add.
     * @param log the debugging logging interface.
     * @exception ExpressionException if added statement is not valid.
     */
    public void addStatement(Statement statement, Log log, Object info)
    throws ExpressionException
    {
        // make sure no CaseList statement cascading
        if (statement instanceof CaseStatement)
        {
            Object cs = null;
            // Nested case wrappers, as in "case 1: case 2: stmt", are flattened into sibling
            // entries. Each earlier wrapper has its inner statement cleared so that the body
            // appears only once.
            while (statement instanceof CaseStatement)
            {
                if (cs != null) ((CaseStatement)cs).setStatement(null);

                cs = statement;
                if (((CaseStatement)cs).isDefault())
                {
                    if (log.isEnabled(XDEBUG2))
                        log.debug(XDEBUG2, "adding default case statement: "+cs);
                    if (defaultIndex != -1 ||
                        (stype != null && Locale.class.isAssignableFrom(stype) && map.containsKey("")))
                        throw new ExpressionLexicalException("duplicate default label");
                    defaultIndex = stmts.size();
                }
                else
                {
                    if (log.isEnabled(XDEBUG2))
                        log.debug(XDEBUG2, "adding case statement: "+cs);

                    // get the case expression
                    Object expr = ((CaseStatement)cs).getReducedExpression();

                    // get the case expression class
                    Class clazz = Expression.classOf(expr);
                    int typeId = clazz != null ? NodeImpl.ntypeId(clazz) : -1;
                    if (typeId != -1) clazz = NodeImpl.ntype(typeId); // convert by default

                    // check compatibility
                    if (stype == null)
                    {
                        stype = clazz;
                        if (log.isEnabled(XDEBUG))
                            log.debug(XDEBUG, "switch type of "+clazz);
                        if (typeId == -1 &&
                            clazz != null &&
                            !String.class.isAssignableFrom(clazz) &&
                            !Locale.class.isAssignableFrom(clazz))
                            throw new ExpressionLexicalException("expecting string, number or language expression");
                    }
                    else
                    {
                        // convert type
                        if (typeId != -1)
                        {
                            int stypeId = NodeImpl.ntypeId(stype);
                            if (typeId > stypeId)
                            {
                                stype = NodeImpl.ntype(typeId);
                                if (log.isEnabled(XDEBUG))
                                    log.debug(XDEBUG, "switch type of "+stype);
                                Map m = new HashMap(16);
                                Iterator i = map.entrySet().iterator();
                                while (i.hasNext())
                                {
                                    Map.Entry e = (Map.Entry)i.next();
                                    Object key = NodeImpl.convert(e.getKey(), stype);
                                    if (m.containsKey(key))
                                        throw new ExpressionLexicalException("duplicate case label: "+key);
                                    m.put(key, e.getValue());
                                }
                                map = m;
                            }
                        }

                        // check compatibility
                        if (clazz != null && !stype.isAssignableFrom(clazz))
                            throw new ExpressionLexicalException("expecting "+
                                                                 (Number.class.isAssignableFrom(stype)?"number" :
                                                                  String.class.isAssignableFrom(stype)?"string" : "language")+
                                                                 " expression");
                    }

                    // get key
                    Object e = null;
                    if (expr instanceof Locale)
                    {
                        e = expr.toString();
                        if (e.equals("") && defaultIndex != -1)
                            throw new ExpressionLexicalException("duplicate default label");
                    }
                    else if (expr != null)
                    {
                        e = NodeImpl.convert(expr, stype);
                        if (e instanceof String) e = ((String)e).toLowerCase();
                    }

                    // add node
                    if (map.containsKey(e)) throw new ExpressionLexicalException("duplicate case label");
                    map.put(e, Integer.valueOf(stmts.size()));
                }
                super.addStatement((CaseStatement)cs, log, info);

                // Continues with the inner statement, which may be another case wrapper.
                statement = ((CaseStatement)cs).getStatement();
            }
        }
        else super.addStatement(statement, log, info);
    }

    /**
     * Reduces each expression in the statement list.
     * 
     * @exception ExpressionException if an expression reduction problem occurs.
     */
    public void reduce(ExpressionContext context)
    throws ExpressionException
    {
        try
        {
            pushTo(context);

            ListIterator i = stmts.listIterator();
            while (i.hasNext())
            {
                Statement s = null;
                try
                {
                    s = (Statement)i.next();
                    if (s != null)
                    {
                        s = s.reduceStatement(context);
                        // Case wrappers are reduced in place and never replaced, so that the label
                        // indexes stay valid.
                        if (!(s instanceof CaseStatement))
                            i.set(s);
                    }
                }
                catch (ExpressionEndException e)
                {
                    // set end statement
                    if (!(s instanceof CaseStatement))
                        i.set(e.getStatement());
                }
                catch (ExpressionException e)
                {
                    if (s != null)
                        e.rethrow(s.getLine(), s.getCol());
                    throw e;
                }
            }
        }
        finally
        {
            popFrom(context);
        }
    }

    /**
     * Reduces each expression in the statement list based on compile-time value.
     * 
     * @exception ExpressionException if an expression reduction problem occurs.
     */
    public void reduce(ExpressionContext context, Object value)
    throws ExpressionException
    {
        // get appropriate index to start at
        boolean fully = true;
        // Constant-switch reduction starts only at the matching case or default; if nothing
        // matches, no statement runs.
        int index = indexOf(value);
        if (index != -1)
        {
            try
            {
                pushTo(context);

                // reduce rest of statement list
                ListIterator i = stmts.listIterator(index);
                while (i.hasNext())
                {
                    Statement s = null;
                    try
                    {
                        s = (Statement) i.next();
                        if (s instanceof CaseStatement)
                        {
                            if (!((CaseStatement)s).reduceStatement0(context))
                                fully = false;
                            continue;
                        }
                        
                        if (s != null)
                        {
                            s = s.reduceStatement(context);
                            i.set(s);
                            // Any statement left after reduction means the switch does not reduce
                            // away fully.
                            if (s != null) fully = false;
                        }
                    }
                    catch (ExpressionEndException e)
                    {
                        // set end statement
                        if (!(s instanceof CaseStatement))
                            i.set(e.getStatement());
                        
                        // return breaks if ends fully
                        if (fully)
                            throw e;
                        return;
                    }
                    catch (ExpressionException e)
                    {
                        if (s != null)
                            e.rethrow(s.getLine(), s.getCol());
                        throw e;
                    }
                }
            }
            finally
            {
                popFrom(context);
            }
        }
        
        // return a break if ends fully
        if (fully)
        {
            // A switch whose path fully disappeared reduces to an unlabelled break.
            throw new ExpressionBreakException(null);
        }
    }

    /**
     * Evaluates the statements starting at the label matching the
     * specified value.
     */
    public void evaluate(ExpressionContext context, Object value)
    throws ExpressionException
    {
        // get appropriate index to start at
        int index = indexOf(value);
        // Execution falls through from the matched index to the end; breaks leave by exception.
        if (index != -1)
        {
            try
            {
                pushRunningTo(context);

                // evaluate rest of the case list
                ListIterator i = stmts.listIterator(index);
                while (i.hasNext())
                {
                    Object o = i.next();
                    if (o instanceof Statement)
                        ((Statement)o).evaluateStatement(context);
                    else
                        Expression.valueOf(o, context);
                }
            }
            finally
            {
                popFrom(context);
            }
        }
    }

    /**
     * Indicates whether this object is equivalent to the specified object.
     */
    public boolean equals(Object object)
    {
        if (object instanceof CaseList && super.equals(object))
        {
            CaseList c = (CaseList) object;
            Class stype = this.stype;
            Class cstype = c.stype;
            // Label maps are compared as keys to indexes, after the switch types are compared in a
            // null-safe way.
            if (stype == null ? cstype != null : !stype.equals(cstype)) return false;
            return map.equals(c.map);
        }
        return false;
    }

    /************************************************************************
     * Serialization methods
     ************************************************************************/

    private void readObject(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }
    private void writeObject(java.io.ObjectOutputStream out)
    throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads data in the default serialization format.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // Fields are read in the same order they are written: stype, map, defaultIndex.
        stype = (Class)in.readObject();
        map = (Map)in.readObject();
        defaultIndex = in.readInt();
    }
    /**
     * Writes data in the default serialization format.
     */
    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out)
    throws IOException
    {
        out.writeObject(stype);
        out.writeObject(map);
        out.writeInt(defaultIndex);
    }
    /**
     * Method for reading incompatible versions.
     */
    private void readObjectIncompatibleVersion(int version, java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: "+version);
    }
}
