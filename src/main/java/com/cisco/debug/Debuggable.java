package com.cisco.debug;

import java.io.PrintWriter;

/**
 * An object that can dump its state for debugging.
 */
public interface Debuggable {

    void dump(PrintWriter out);
}
