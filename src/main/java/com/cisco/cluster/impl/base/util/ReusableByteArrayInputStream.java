package com.cisco.cluster.impl.base.util;

import java.io.ByteArrayInputStream;

/**
Use this class to read data from a byte array. One ReusableByteArrayInputStream
instance can be re-used for unlimited number of reads. After construction it
should be configured with setBuff() method.

This class is not thread safe as other java InputStreams.
*/

public class ReusableByteArrayInputStream extends ByteArrayInputStream {

    /**
     * A one-byte placeholder keeps the superclass constructor from getting null; setBuff must be
     * called before reading.
     */
    public ReusableByteArrayInputStream() {
        super(new byte[1]);
    }

    /**
     * Replaces the protected fields directly, so no copy is made and the caller's array is read as
     * it is. The stream ends at offset plus len, and reset() goes back to offset.
     */
    public void setBuff(byte[] buff, int offset, int len) {
        buf = buff;
        pos = offset;
        count = offset + len;
        mark = offset;
    }
}
