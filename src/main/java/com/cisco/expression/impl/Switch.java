package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.Node;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.Locale;

/**
 * A switch statement.
 */
class Switch extends StatementImpl implements Serializable
{
    static final long serialVersionUID = 220220222000200202L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Gets the serialization version identifier for this class.
     * 
     * @return the serialization version identifier
     */
    private static int getVersionID()
    { 
        return 1;
    }

    /**
     * The switch operand.
     */
    private Object operand;

    /**
     * The case expressions or null.
     */
    private CaseList exprs;

    /**
     * The label or "".
     */
    private String label = "";

    /**
     * The cached string representation.
     */
    private transient String str = null;

    /**
     * Constructs a switch node.
     * 
     * @param  operand   an operand object
     * @param  context   an expression context
     * @param  line      a line number
     * @param  col       a column number
     * @param  log       an interface for logging messages, or null
     * @param  instance  an optional instance name or null
     * @throws ExpressionLexicalException  if a lexical error occurs 
     */
    Switch(Object operand, ExpressionContext context, 
           int line, int col, Log log, Object instance)
        throws ExpressionLexicalException
    {
        super(Void.class, line, col);

        // A numeric operand class is normalised through its type id. A null class passes here, and
        // so does a String or a Locale.
        Class clazz = Expression.classOf(operand);
        int typeId = (clazz != null)? NodeImpl.ntypeId(clazz) : -1;
        if (typeId != -1) clazz = NodeImpl.ntype(typeId);

        if ((clazz != null) &&
            (typeId == -1) && 
            !String.class.isAssignableFrom(clazz) &&
            !Locale.class.isAssignableFrom(clazz))
        {
            throw new ExpressionLexicalException(
                "expecting string, number or language expression");
        }

        this.operand = operand;
        this.exprs = null;
    }

    /**
     * Constructs a switch node.
     * 
     * @param  operand   an operand object
     * @param  exprs     an expression list or null
     * @param  context   an expression context
     * @param  line      a line number
     * @param  col       a column number
     * @param  log       an interface for logging messages, or null
     * @param  instance  an optional instance name or null
     * @throws ExpressionLexicalException  if a lexical error occurs 
     */
    Switch(Object operand, CaseList exprs, ExpressionContext context, 
           int line, int col, Log log, Object instance)
        throws ExpressionLexicalException
    {
        // The statement type is taken from the case list when there is one, and is Void otherwise.
        super(line, col);

        Class clazz = Expression.classOf(operand);
        int typeId = (clazz != null)? NodeImpl.ntypeId(clazz) : -1;
        if (typeId != -1) clazz = NodeImpl.ntype(typeId);

        if (exprs != null)
        {
            // exprs.popFrom is called before the case type is read.
            exprs.popFrom(context);
            Class stype = exprs.getStype();
            // The operand type must be assignable to the case value type. A Float operand against
            // Double cases is also allowed.
            if ((clazz != null) && (stype != null) && !stype.isAssignableFrom(clazz))
            {
                if (!(clazz.equals(Float.class) && stype.equals(Double.class)))
                throw new ExpressionLexicalException("expecting " +
                    (Number.class.isAssignableFrom(stype)? "number" :
                    (String.class.isAssignableFrom(stype)? "string" : "language")) +
                    " expression");
            }
            super.type = exprs.getType();
        }
        else
        {
            if ((clazz != null) &&
                (typeId == -1) && 
                !String.class.isAssignableFrom(clazz) &&
                !Locale.class.isAssignableFrom(clazz))
            {
                throw new ExpressionLexicalException(
                    "expecting string, number or language expression");
            }
            super.type = Void.class;
        }

        this.operand = operand;
        this.exprs = exprs;
        // line and col are set again here after the superclass constructor.
        this.line = line;
        this.col = col;
    }

    /**
     * Sets the label of this switch statement; only one label is allowed.
     * 
     * @param  label  a label
     * @param  line   a line number
     * @param  col    a column number
     * @throws ExpressionLexicalException  if a label is already set
     */
    void setLabel(String label, int line, int col)
        throws ExpressionLexicalException
    {
        // A second label is rejected; the error carries the second label's position.
        if (!this.label.equals(""))
        {
            throw new ExpressionLexicalException(
                "invalid second label: " + label, line, col);
        }
        else
        {
            // The cached string is cleared because it contains the label. The node position moves
            // to the label.
            this.str = null;
            this.label = label;
            super.set(line, col);
        }
    }

    /**
     * Tests if this is a constant object.
     *
     * @return true if constant
     */
    @Override
	public boolean isConstant()
    {
        return
            NodeImpl.isConstant(operand) && 
            ((exprs == null) || exprs.isConstant());
    }

    /**
     * Tests if this node ends the execution of a statement list.
     * 
     * @param  breaks    labels that can be broken or null
     * @param  continues labels that can be continued or null
     * @return true if this node ends the execution of a statement list
     */
    @Override
	public boolean ends(LinkedList breaks, LinkedList continues)
    {
        // With no cases the switch never ends the enclosing list.
        if (exprs != null)
        {
            if (breaks == null) breaks = new LinkedList();
            try
            {
                // Both the unlabeled name "" and this switch's label are pushed, so a plain break
                // and a labeled break both stop at this switch.
                breaks.addFirst("");
                breaks.addFirst(label);
                return exprs.ends(breaks, continues);
            }
            finally
            {
                // Two entries are popped to match the two pushes, even when the case list throws.
                breaks.removeFirst();
                breaks.removeFirst();
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Tests if this node has any returns.
     * 
     * @return true if this node has any returns
     */
    @Override
	public boolean hasReturns()
    {
        return (exprs != null) && exprs.hasReturns();
    }

    /**
     * Validates this statement.
     * 
     * @param  context   an expression context
     * @param  breaks    labels that can be broken or null
     * @param  continues labels that can be continued or null
     * @throws ExpressionLexicalException  if a lexical error occurs
     */
    @Override
	public void validateStatement(ExpressionContext context, 
        LinkedList breaks, LinkedList continues)
        throws ExpressionLexicalException
    {
        if (exprs != null)
        {
            // A missing break list is created so the two pushes have somewhere to go.
            if (breaks == null)
            {
                breaks = new LinkedList(); 
            }
            else if (!label.equals("") &&
                (breaks.contains(label) || 
                (continues != null) && continues.contains(label)))
            {
                throw new ExpressionLexicalException(
                    "label " + label + " already in use", line, col);
            }
            try
            {
                // Both "" and the label are pushed so the cases can be checked for breaks that
                // target this switch.
                breaks.addFirst("");
                breaks.addFirst(label);
                exprs.validate(context, breaks, continues);
            }
            finally
            {
            	// These pops undo the two pushes even when validation fails.
            	breaks.removeFirst();    
            	breaks.removeFirst();    
            }
        }
    }

    /**
     * Reduces this statement.
     * 
     * @param  context  an expression context
     * @return a reduced statement object or null if no statements are left
     * @throws ExpressionException  if an expression error occurs
     */
    @Override
	public Statement reduceStatement(ExpressionContext context)
        throws ExpressionException
    {
        try
        {
            // Clear the cached string representation.

            this.str = null;
            operand = Expression.reduceOf(operand, context);

            // If the operand node is not a node, then this switch has 
            // only a constant value and can be eliminated.

            if (exprs == null)
            {
                // With no cases, a constant operand leaves nothing to run, so the switch is
                // dropped and null is returned.
                return (operand instanceof Node)? this : null;
            }
            else if (operand instanceof Node)
            {
                // Otherwise, continue to reduce the case statements,
                // which will validate any case values.

                exprs.reduce(context);
                return this;
            }
            else
            {
                // If the operand node is in fact a constant value, then 
                // the switch statements can be resolved now. This may
                // raise an expression break exception, which is propagated
                // if it is not for this switch.

                try
                {
                    exprs.reduce(context, operand);
                    return this;
                }
                catch (ExpressionBreakException e)
                {
                    // A break aimed at this switch, or an unlabeled break, completes the switch
                    // during reduction. Any other label belongs to an enclosing statement and is
                    // thrown on.
                    if (e.getLabel().equals(label) || e.getLabel().equals(""))
                    {
                        // The expression is constant.
                        this.exprs = null;
                        return null;
                    }
                    else
                    {
                        throw e;
                    }
                }
            }   
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluates this statement.
     * 
     * @param  context  an expression context
     * @throws ExpressionException  if an expression error occurs
     */
    @Override
	public void evaluateStatement(ExpressionContext context)
        throws ExpressionException
    {
        if (exprs != null)
        {
            try
            {
                // The operand is evaluated once and then matched against the cases.
                exprs.evaluate(context, Expression.valueOf(operand, context));
            }
            catch (ExpressionBreakException e)
            {
                // A break for this switch or an unlabeled break is absorbed here. Other labels go
                // on to the enclosing statement.
                if (!e.getLabel().equals(label) && !e.getLabel().equals(""))
                {
                    throw e;
                }
            }
            catch (ExpressionException e)
            {
                e.rethrow(line, col);
                throw e;
            }
        }
    }

    /**
     * Sets the expression info.
     *
     * @param  info  an expression info or null
     */
    @Override
	protected void setInfo(ExpressionInfo info)
    {
        super.setInfo(info);
        // The info is passed down to the operand and the cases so they share it.
        NodeImpl.setInfo(operand, info);
        if (exprs != null) exprs.setInfo(info);
    }

    /**
     * Preprocesses this node.
     * 
     * @param ctx  an expression context
     * @throws ExpressionException  if an expression error occurs
     */
    @Override
	public void preprocess(ExpressionContext ctx)
        throws ExpressionException
    {
        try
        {
            super.preprocess(ctx);

            // Unless the expression info is authorized, a switch needs a checkout of the JAVA
            // license. If that fails, the violation is logged and the exception is thrown.
            if (!getInfo().isAuthorized() &&
                !ExpressionManagerImpl.license.checkout("JAVA", false))
            {
                ExpressionLicenseViolationException e = new ExpressionLicenseViolationException(
                    "Java extensions are not licensed to support switch statements", line, col);
                log.log("EXPR_NOT_LICENSED",
                    new Object[] {"switch_expr", (type != null) ? type.getName() : "null", this,
                        Integer.valueOf(line), Integer.valueOf(col), e});
                throw e;
            }
            // The operand and the cases are preprocessed only after the license check has passed.
            NodeImpl.preprocess(operand, ctx, getInfo());
            if (exprs != null) exprs.preprocess(ctx);
        }
        catch (ExpressionException e)
        {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Tests that this node equals another node. 
     *
     * @param  object the object to test
     * @return true if equal
     */
    @Override
	public boolean equals(Object object)
    {
        if ((object instanceof Switch) && super.equals(object))
        {
            Switch s = (Switch)object;
            if (!label.equals(s.label))
            {
                return false;
            }
            else
            {
                Object operand = this.operand;
                Object soperand = s.operand;
                if (!(operand == null ? 
                    (soperand == null) : operand.equals(soperand))) 
                {
                    return false;
                }

                ExprList exprs = this.exprs, sexprs = s.exprs;
                return (exprs == null) ? (sexprs == null) : exprs.equals(sexprs);
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the hash code.
     *
     * @return the hash code
     */
    @Override
	public int hashCode()
    {
        // The hash combines the same fields equals compares (label, operand and cases), so equal
        // switches hash alike.
        int sh = super.hashCode() ^ label.hashCode();
        if (operand != null) sh ^= operand.hashCode();
        if (exprs != null) sh ^= exprs.hashCode();
        return sh;
    }

    /**
     * Returns a string representation. 
     *
     * @param parent if true, the node must be enclosed in parenthesis
     * @return a string representation
     */
    @Override
	public String toString(boolean parent)
    {
        return toString();
    }

    /**
     * Returns a string representation. 
     *
     * @return a string representation
     */
    @Override
	public String toString()
    {
        // The string is cached and built only once. Every method that changes the label or
        // operands clears it, and it is not serialized.
        if (str == null)
        {
            StringBuffer buf = new StringBuffer();
            if (!label.equals("")) buf.append(label).append(":\n");
            buf.append("switch (").
                append(NodeImpl.stringOf(operand, false)).append(") ").
                append((exprs != null)? exprs.toString() : "{}");
            str = buf.toString();
        }
        return str;
    }

    /**
     * Reads this class from an object stream.
     * 
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int comes first, and only 1 is accepted.
        int v = in.readInt();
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
     * Writes this class to an object stream.
     * 
     * @param  out  an output stream
     * @throws IOException  if an I/O error occurs
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads this class from an object stream in a current version format.
     * 
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Fields are read in the order they are written: operand, cases, label. The cache is reset
        // because it is transient.
        operand = in.readObject(); 
        exprs = (CaseList)in.readObject();
        label = (String)in.readObject();
        str = null;
    }

    /**
     * Writes this class to an object stream in the current version format.
     * 
     * @param  out  an output stream
     * @throws IOException  if an I/O error occurs
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // This order must match the read order in readObjectCurrentVersion.
        out.writeObject(operand);
        out.writeObject(exprs);
        out.writeObject(label);
    }

    /**
     * Reads this class from an object stream in an incompatible version format.
     * 
     * @param  version  a version identifier
     * @param  in  an input stream
     * @throws IOException  if an I/O error occurs
     * @throws ClassNotFoundException  if a class cannot be found 
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
