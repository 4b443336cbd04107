package com.cisco.expression;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A context holding its variables in a map: each has a type, a value and a final flag. An empty
 * name gives the variable the short name of its type ("" with String.class names it "String").
 */
public class SimpleExpressionContext extends ExpressionContext
{
    /**
     * Insertion-ordered, so keys0 lists the variables in the order they were first put.
     */
    private final Map values = new LinkedHashMap();
    private final Map types = new HashMap();
    private final Map finals = new HashMap();

    public SimpleExpressionContext()
    {
    }

    public Object put(String key, Class type, Object value)
    {
        return put(key, type, value, false);
    }

    public Object put(String key, Class type, Object value, boolean isFinal)
    {
        // Putting an existing key again replaces its type and final flag as well as its value.
        if (key == null || key.length() == 0) key = compressType(type);
        types.put(key, type);
        finals.put(key, Boolean.valueOf(isFinal));
        return values.put(key, value);
    }

    /** Puts a variable typed by its value's class. */
    public Object put(String key, Object value)
    {
        // A new key with a non-null value is typed by the value's class. An existing key, or a
        // null value, goes through the parent's put.
        if (!values.containsKey(key) && value != null && !containsKey(key))
        {
            return put(key, value.getClass(), value, false);
        }
        return super.put(key, value);
    }

    protected Iterator keys0()                      { return values.keySet().iterator(); }
    protected Class getType0(String key)            { return (Class) types.get(key); }
    /**
     * A key that was never put reads as not final.
     */
    protected boolean isFinal0(String key)          { return Boolean.TRUE.equals(finals.get(key)); }
    protected Object get0(String key)               { return values.get(key); }
    protected boolean containsKey0(String key)      { return values.containsKey(key); }

    protected Object put0(String key, Object value)
    {
        // Only a new key with a non-null value gets a type. An existing key keeps the type it was
        // declared with.
        if (!values.containsKey(key) && value != null) types.put(key, value.getClass());
        return values.put(key, value);
    }
}
