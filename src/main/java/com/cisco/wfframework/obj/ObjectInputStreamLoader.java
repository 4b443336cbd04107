package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads a saved workflow, resolving its classes through the given class loader.
 */
public class ObjectInputStreamLoader extends ObjectInputStream
{
    private final ClassLoader loader;

    public ObjectInputStreamLoader(InputStream in, ClassLoader loader) throws IOException
    {
        super(in);
        this.loader = loader;
    }

    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
    {
        // With no loader, only the default resolution applies.
        if (loader != null)
        {
            try
            {
                // false: the class is resolved but not initialized here. If the loader lacks it,
                // the default resolution is tried.
                return Class.forName(desc.getName(), false, loader);
            }
            catch (ClassNotFoundException e)
            {
                // fall back on the default resolution
            }
        }
        return super.resolveClass(desc);
    }
}
