/*
 * Holds the current values of a for loop's local variables, while the owning For node supplies
 * each variable's name, type, finality and slot index through its shared map and list. A lookup by
 * name goes through loop.map to a LocalVariable whose localIndex selects a slot in vals; a lookup
 * by index reads loop.list and vals directly. For builds one template context in its constructor
 * and pushes it during validation and reduction, but pushes a clone while evaluating, so a run's
 * assignments go to a separate copy of vals.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is a temporary ExpressionContext used by for loop statement nodes to
 * hold the local variables.
 */
class ForContext extends ExpressionContext implements Serializable,
    Cloneable
{
    /**
     * Defines the serializable version ID for this class.
     */
    static final long serialVersionUID = 145234234232221111L;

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
     * The owning loop, whose map and list are shared rather than copied; keys0 dereferences
     * loop.map with no null check, and For creates this context only when its init list declares
     * variables.
     */
    private For loop = null;

    /**
     * Slot i holds the value of loop.list.get(i); the For constructor appends each variable's
     * initial value in declaration order, so vals and loop.list have the same length.
     */
    ArrayList vals;

    ForContext(For loop, int size)
    {
        this.loop = loop;
        vals = new ArrayList(size);
    }

    protected int maxIndex0()
    {
        return (vals != null) ? vals.size() : 0;
    }

    protected Iterator keys0()
    {
        return loop.map.keySet().iterator();
    }

    protected int indexOf0(String key)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.map.get(key);
            // Returns -1 for a name that this loop does not declare.
            return (var == null) ? -1 : var.localIndex;
        }
        return -1;
    }

    protected Class getType0(String key)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.map.get(key);
            return (var == null) ? null : var.getType();
        }
        return null;
    }

    protected Class getType0(int index)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.list.get(index);
            return (var == null) ? null : var.getType();
        }
        return null;
    }

    protected boolean isFinal0(String key)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.map.get(key);
            // A name this loop does not declare is reported as final, so it is treated as not
            // writable here.
            return (var == null) ? true : var.isFinal();
        }
        return true;
    }

    protected boolean isFinal0(int index)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.list.get(index);
            return (var == null) ? true : var.isFinal();
        }
        return true;
    }

    protected Object get0(String key)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.map.get(key);
            // Name lookup becomes an index lookup: if the second declared variable is named "j",
            // its localIndex is 1, so get0("j") returns vals.get(1).
            return (var == null) ? null : (vals.get(var.localIndex));
        }
        return null;
    }

    protected Object get0(int index)
    {
        if (vals != null)
        {
            return vals.get(index);
        }
        return null;
    }

    protected boolean containsKey0(String key)
    {
        return (vals != null) ? loop.map.containsKey(key) : false;
    }

    protected boolean containsIndex0(int index)
    {
        // Valid indexes run from 0 to vals.size() - 1, so a context with two variables accepts
        // only 0 and 1.
        return (vals != null) ? index >= 0 && index < vals.size() : false;
    }

    protected Object put0(String key, Object value)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.map.get(key);
            // Delegating to put0(int, Object) applies the same type check to writes by name; an
            // undeclared name throws instead of adding a new variable.
            if (var != null)
                return put0(var.localIndex, value);
            throw new IllegalStateException("local variable does not exist: "
                + key);
        }
        return null;
    }

    protected Object put0(int index, Object value)
    {
        if (vals != null)
        {
            final LocalVariable var = (LocalVariable) loop.list.get(index);
            // fails early if the index is out of range
            vals.get(index);
            if (var != null)
            {
                final Class type = var.getType();
                // Null is accepted for any variable; any other value must be an instance of the
                // declared type, and the previous slot value is returned.
                if (value == null || type.isInstance(value))
                    return vals.set(index, value);
                else
                    throw new ClassCastException("invalid type: "
                        + value.getClass().getName());
            }
            throw new IllegalStateException("local variable does not exist: "
                + index);
        }
        return null;
    }

    public Object clone()
    {
        try
        {
            ForContext ctx = (ForContext)super.clone();
            // Object.clone copies fields shallowly, so vals is copied to keep a run's assignments
            // out of the template, while loop is still shared with it.
            ctx.vals = (ArrayList)vals.clone();
            return ctx;
        }
        catch (CloneNotSupportedException e)
        {
            throw new Error(e.getMessage());
        }
    }

    /**
     * Called during deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException
    {
        // Reads the version int that writeObject writes first; any other value ends in an
        // IOException.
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
        // Fields are read in the same order writeObjectCurrentVersion writes them: loop first,
        // then vals.
        loop = (For)in.readObject();
        vals = (ArrayList)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(loop);
        out.writeObject(vals);
    }    

    private void readObjectIncompatibleVersion(int version,
        ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
