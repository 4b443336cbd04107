/*
 * Represents a named convergence flag for a cluster, whose type byte the public constructor fixes
 * to TYPE_MASTER. setConverging changes the flag and calls the single observer registered through
 * setObserver, but only on a real change. Custom writeObject and readObject put a serial version
 * number first so the reader can choose the matching layout. The observer is transient and is not
 * written.
 */
package com.cisco.cluster.impl.api.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CVDConvergence
    implements Serializable, Cloneable
{
    static final long serialVersionUID = -972757758842796167L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    public static final byte TYPE_MASTER = 2;

    /**
     * Deserialized instances keep the version read from the stream here, and new instances start
     * at CURRENT_SERIAL_VERSION.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private String name;

    private byte type;

    private boolean active;

    private transient ConvergenceObserver observer;

    public CVDConvergence(String name)
    {
        this(name, TYPE_MASTER);
    }

    private CVDConvergence(String name, byte type)
    {
        // A null name is rejected at construction, so getName and toString can rely on a non-null
        // value for constructed instances.
        if (name == null)
        {
            throw new NullPointerException("invalid null name");
        }

        this.name = name;
        this.type = type;
    }

    public final String getName()
    {
        return name;
    }

    public boolean isConverging()
    {
        return active;
    }

    public byte getType()
    {
        return type;
    }

    /**
     * Returns a field-by-field shallow copy made by Object.clone, so the copy shares the name
     * string and also carries the current observer reference. Because the class implements
     * Cloneable, the catch branch is not reached and the cast result is non-null.
     */
    public CVDConvergence serializableClone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException x)
        {
        }
        return (CVDConvergence)o;
    }

    public String toString()
    {
        return "CVDConvergence " + getName() + ", type=" + getType() +
            ", converging=" + isConverging();
    }

    public void setObserver(ConvergenceObserver observer)
    {
        // Only one observer can be set at a time. Passing a non-null observer while one is already
        // set throws SecurityException, and passing null clears the slot so a new one can be set.
        if (null != observer && null != this.observer)
        {
            throw new SecurityException("observer already set");
        }

        this.observer = observer;
    }

    private final ConvergenceObserver getObserver()
    {
        return observer;
    }

    public void setConverging(boolean active)
    {
        // Repeated calls with the same value return here and notify nothing. The observer only
        // sees real transitions, for example (false, true) when convergence starts.
        if (this.active == active)
        {
            return;
        }

        boolean oldValue = this.active;
        this.active = active;
        ConvergenceObserver observer = getObserver();
        if (null != observer)
        {
            observer.convergenceChanged(oldValue, active);
        }
    }

    public int getSerialVersion()
    {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // After the leading version int, the field order must match readObjectVersion1 exactly.
        out.writeInt(serialVersion);
        out.writeObject(name);
        out.writeByte(type);
        out.writeBoolean(active);
    }

    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        serialVersion = ois.readInt();
        switch (serialVersion)
        {
        case 1:
            readObjectVersion1(ois);
            break;
        // An unknown version is printed to standard error and then still parsed with the version 1
        // layout.
        default:
            System.err.println("CVDConvergence - Unknown serial version " +
                serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion1(ois);
        }
    }

    private void readObjectVersion1(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        name = (String)ois.readObject();
        type = ois.readByte();
        active = ois.readBoolean();
    }
}
