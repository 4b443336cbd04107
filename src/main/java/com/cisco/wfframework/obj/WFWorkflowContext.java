/*
 * Keeps variables in four parallel lists indexed alike, holding names, type names, attributes and
 * values, and finds them by index or by name through indexOf. The copy constructor takes a
 * definition's entries into a new context, which is how a task gets its own variables from a
 * workflow's definition. setValue checks a value against the variable's class, which getType
 * resolves on demand and caches in a transient array. init evaluates an expression variable
 * against this same context before storing its value.
 */
package com.cisco.wfframework.obj;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.WFExpressionContext;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The variables of a workflow: name, type, attribute and value by index. A workflow holds one
 * as its definition; each task runs on a copy.
 */
public class WFWorkflowContext implements WFContext, WFContextDefinition, java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Protected so the modifiable subclass can append to all four together; their positions must
     * stay aligned.
     */
    protected final List names = new ArrayList();
    protected final List typeNames = new ArrayList();
    protected final List attributes = new ArrayList();
    protected final Vector values = new Vector();
    /**
     * Not saved with the context; rebuilt on first use after loading.
     */
    private transient Class[] types;

    public WFWorkflowContext()
    {
    }

    /** A copy of the definition, holding its initial values. */
    public WFWorkflowContext(WFContextDefinition def)
    {
        // A null definition gives an empty context.
        if (def != null)
            for (int i = 0; i < def.getSize(); i++)
            {
                names.add(def.getName(i));
                typeNames.add(def.getTypeName(i));
                attributes.add(def.getAttribute(i));
                values.add(def.getValue(i));
            }
    }

    public int getSize()
    {
        return names.size();
    }

    public Enumeration getNames()
    {
        // Enumerates a snapshot, so variables added during the enumeration are not seen.
        return Collections.enumeration(new ArrayList(names));
    }

    public int indexOf(String name)
    {
        // Answers -1 for an unknown name.
        return names.indexOf(name);
    }

    public String getName(int index)
    {
        return (String) names.get(index);
    }

    public String getTypeName(int index)
    {
        return (String) typeNames.get(index);
    }

    public synchronized Class getType(int index)
    {
        // Rebuilt, discarding resolved classes, whenever the variable count differs from the array
        // length; e.g. adding a fourth variable to three resizes it to 4.
        if (types == null || types.length != names.size())
            types = new Class[names.size()];
        if (types[index] == null)
        {
            String tn = getTypeName(index);
            try
            {
                // This class's loader is tried first, then the thread's context loader; passing
                // false means no static initializer runs.
                types[index] = Class.forName(tn, false, getClass().getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                try
                {
                    types[index] = Class.forName(tn, false, Thread.currentThread().getContextClassLoader());
                }
                catch (ClassNotFoundException e2)
                {
                    // Not cached, so resolution is retried on the next call; setValue skips the
                    // type check while this answers null.
                    return null;
                }
            }
        }
        return types[index];
    }

    public int getAttribute(int index)
    {
        // Attributes are stored as Integer objects.
        return ((Integer) attributes.get(index)).intValue();
    }

    public Object getValue(int index)
    {
        return values.get(index);
    }

    /** Sets a value; one that is not of the variable's type is refused. */
    public void setValue(int index, Object value)
    {
        Class type = getType(index);
        // Null is always accepted. Example: a String given to a variable of type java.lang.Integer
        // throws, naming the variable.
        if (value != null && type != null && !type.isInstance(value))
            throw new ClassCastException("incompatible value for variable '" + getName(index)
                + "' of type " + type.getName() + ": " + value.getClass().getName());
        values.set(index, value);
    }

    public Object getValue(String name)
    {
        int i = indexOf(name);
        // An unknown name answers null, the same as a variable that holds null.
        return (i < 0) ? null : getValue(i);
    }

    /**
     * Sets the variable at index from var: the value of its expression, evaluated on these
     * variables, for an expression variable; its value otherwise.
     */
    public void init(int index, com.cisco.wfapi.WFNameValueTuple var)
    {
        Object value = var.getValue();
        if (var instanceof WFExpressionVariable && ((WFExpressionVariable) var).getExpression() != null)
        {
            try
            {
                // The expression sees this context's current values; a failure is rethrown as a
                // runtime exception naming the variable.
                value = ((WFExpressionVariable) var).getExpression().evaluate(new WFExpressionContext((WFContext) this));
            }
            catch (ExpressionException e)
            {
                throw new WFRuntimeException("cannot evaluate variable " + var.getName(), e);
            }
        }
        setValue(index, value);
    }

    /** The values themselves (not a copy). */
    public Vector getActualValues()
    {
        // Writes to this vector bypass setValue's type check.
        return values;
    }

    public String toString()
    {
        // Example: variables a=1 and b=null give "{a=1,b=null}".
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < names.size(); i++)
            sb.append(i == 0 ? "" : ",").append(names.get(i)).append('=').append(values.get(i));
        return sb.append('}').toString();
    }
}
