package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a workflow saved in an older format version, for conversion.
 */
public class WFObjectInputStream extends ObjectInputStreamLoader
{
    /**
     * The format version given by the caller; this stream does not check it.
     */
    private final int version;

    public WFObjectInputStream(int version, InputStream in, ClassLoader loader) throws IOException
    {
        super(in, loader);
        this.version = version;
    }

    public int getVersion()
    {
        return version;
    }
}
