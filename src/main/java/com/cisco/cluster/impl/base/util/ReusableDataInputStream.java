/*
 * A DataInputStream created with no source; setByteArrayInputStream must be called before any
 * read.
 */
package com.cisco.cluster.impl.base.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ReusableDataInputStream extends DataInputStream {

    public ReusableDataInputStream() {
        super(null);
    }

    public void setByteArrayInputStream(ByteArrayInputStream bais) {
        in = bais;
    }
}
