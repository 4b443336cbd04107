/*
 * Declares the sink that the repository library's trace is written to: error messages named by a
 * mnemonic, with or without parameters, debug text or throwables, and five extended debug levels,
 * each level paired with a check of whether it is enabled.
 */
package com.cisco.wfframework.repository.utils.trace;

import java.io.PrintStream;

/**
 * Where the repository library's trace goes.
 */
public abstract class TraceOutput
{
    public abstract void errorMessage(String mnemonic);

    public abstract void errorMessage(String mnemonic, Object[] param);

    public abstract void debugMessage(String msg);

    public abstract void debugMessage(Throwable t);

    public abstract boolean isDebugEnabled();

    public abstract void xdebug1Message(String msg);

    public abstract boolean isXdebug1Enabled();

    public abstract void xdebug2Message(String msg);

    public abstract boolean isXdebug2Enabled();

    public abstract void xdebug3Message(String msg);

    public abstract boolean isXdebug3Enabled();

    public abstract void xdebug4Message(String msg);

    public abstract boolean isXdebug4Enabled();

    public abstract void xdebug5Message(String msg);

    public abstract boolean isXdebug5Enabled();

    /**
     * Of the five extended levels, only level 4 also hands out a PrintStream besides its message
     * method.
     */
    public abstract PrintStream getXdebug4Stream();
}
