/*
 * Presents workflow variables through the expression context lookups. Names, types, values and
 * membership are all looked up by the index that the running context gives for a name, or the
 * definition when there is no running context. With neither source, every lookup finds nothing.
 * Only a running context can be written to, and no variable ever counts as final.
 */
package com.cisco.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

import java.util.Collections;
import java.util.Iterator;

/**
 * The variables of a workflow as an expression context: from a context definition (names and
 * types, for parsing) or from a running context (values too).
 */
public class WFExpressionContext extends ExpressionContext
{
    private final WFContextDefinition definition;
    private final WFContext context;

    public WFExpressionContext()
    {
        this.definition = null;
        this.context = null;
    }

    public WFExpressionContext(WFContextDefinition definition)
    {
        this.definition = definition;
        this.context = null;
    }

    public WFExpressionContext(WFContext context)
    {
        this.definition = null;
        this.context = context;
    }

    private int index(String key)
    {
        // A running context is asked first. A negative index means the name is unknown, and every
        // lookup below treats it that way.
        if (context != null) return context.indexOf(key);
        if (definition != null) return definition.indexOf(key);
        return -1;
    }

    protected Iterator keys0()
    {
        // A running context's name enumeration is copied into a list, and the iterator runs over
        // that copy.
        if (context != null) return Collections.list(context.getNames()).iterator();
        if (definition != null)
        {
            java.util.List names = new java.util.ArrayList();
            for (int i = 0; i < definition.getSize(); i++) names.add(definition.getName(i));
            return names.iterator();
        }
        // The no-argument form has neither source, so it exposes no names.
        return Collections.EMPTY_LIST.iterator();
    }

    protected Class getType0(String key)
    {
        int i = index(key);
        if (i < 0) return null;
        // The same source that index() consulted supplies the type, so the index always refers to
        // the collection it came from.
        return (context != null) ? context.getType(i) : definition.getType(i);
    }

    protected boolean isFinal0(String key)
    {
        return false;
    }

    protected Object get0(String key)
    {
        int i = index(key);
        if (i < 0) return null;
        // With only a definition, the value is whatever the definition holds for that index.
        return (context != null) ? context.getValue(i) : definition.getValue(i);
    }

    protected boolean containsKey0(String key)
    {
        return index(key) >= 0;
    }

    protected Object put0(String key, Object value)
    {
        int i = index(key);
        // A definition holds no values that could be changed, so writing fails there just as it
        // does for an unknown name.
        if (i < 0 || context == null) throw new IllegalStateException("no such variable: " + key);
        Object old = context.getValue(i);
        context.setValue(i, value);
        return old;
    }
}
