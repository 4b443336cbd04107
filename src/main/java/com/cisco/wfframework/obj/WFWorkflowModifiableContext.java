/*
 * Adds variables by appending to all four inherited lists at once, keeping them aligned, and sets
 * values by name through the type-checked setValue.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFContextDefinition;

/**
 * A workflow's variable definition that variables can be added to.
 */
public class WFWorkflowModifiableContext extends WFWorkflowContext
{
    private static final long serialVersionUID = 1L;

    public WFWorkflowModifiableContext()
    {
    }

    public WFWorkflowModifiableContext(WFContextDefinition def)
    {
        super(def);
    }

    public void add(String name, String typeName, Object value)
    {
        add(name, typeName, value, 0);
    }

    public void add(String name, String typeName, Object value, int attribute)
    {
        // Refusing duplicates keeps lookup by name unambiguous; the initial value is not
        // type-checked here.
        if (indexOf(name) >= 0)
            throw new IllegalArgumentException("duplicate variable: " + name);
        names.add(name);
        typeNames.add(typeName);
        attributes.add(attribute);
        values.add(value);
    }

    public void setValue(String name, Object value)
    {
        int i = indexOf(name);
        // An unknown name throws instead of being ignored.
        if (i < 0)
            throw new IllegalArgumentException("no variable: " + name);
        setValue(i, value);
    }
}
