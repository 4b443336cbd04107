package com.cisco.expression;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;

/**
 * A workflow variable whose value is given by an expression, preprocessed against the
 * workflow's context definition.
 */
public class WFExpressionVariable extends WFNameValueTuple
{
    private final int attributes;
    private final Class type;
    private final TextExpression expr;
    /** The value of a variable given by value rather than by expression. */
    private final Object value;

    /**
     * @throws IllegalArgumentException if the expression cannot give a value of type
     */
    public WFExpressionVariable(String name, int attributes, Class type, TextExpression expr)
    {
        // The tuple's value is the expression itself, not its result.
        super(name, expr);
        this.attributes = attributes;
        this.type = type;
        this.expr = expr;
        this.value = null;
        Class rtype = expr.getResultType();
        // Checked only when the expression is already parsed and a type is given. For example, a
        // parsed String result with type Integer throws "incompatible types: java.lang.Integer and
        // java.lang.String".
        if (rtype != null && type != null && !expr.isInstanceOf(type))
            throw new IllegalArgumentException("incompatible types: " + type.getName() + " and " + rtype.getName());
    }

    /**
     * A variable given by the value of a name/value tuple, typed by that value's class.
     *
     * @throws ClassNotFoundException if the value's type cannot be resolved
     */
    public WFExpressionVariable(WFNameValueTuple nvp, int attributes) throws ClassNotFoundException
    {
        super(nvp.getName(), nvp.getValue());
        this.attributes = attributes;
        this.value = nvp.getValue();
        // Typed by the value's class; a null value leaves the type null.
        this.type = (value == null) ? null : value.getClass();
        this.expr = null;
    }

    public int getAttributes()
    {
        return attributes;
    }

    public Class getType()
    {
        return type;
    }

    public TextExpression getExpression()
    {
        return expr;
    }

    public Object getValue()
    {
        // Gives the expression when there is one, otherwise the plain value.
        return (expr != null) ? expr : value;
    }

    public void preprocess(WFContextDefinition definition) throws WFPreprocessException
    {
        // A variable given by value has nothing to preprocess.
        if (expr == null)
            return;
        try
        {
            // Builds a fresh context over the definition on each call; it holds only names and
            // types, no values.
            expr.preprocess(new WFExpressionContext(definition));
        }
        catch (ExpressionException e)
        {
            WFPreprocessException p = new WFPreprocessException();
            // The WFPreprocessException has no message of its own; the cause carries the detail.
            p.initCause(e);
            throw p;
        }
    }
}
