package com.cisco.services.tracing;

/**
 * One trace of a subfacility at one level: what it prints goes to the trace writers of its
 * module.
 */
public interface Trace {

    boolean isEnabled();

    /**
     * The mnemonic tags the line. The forms without one use the default mnemonic, "UNK" until set.
     */
    void println(String mnemonic, String message);

    void println(String message);

    void println(Object object);

    void println(String mnemonic, Object object);

    /** The name of the trace's level, such as DEBUGGING or ERROR. */
    String getName();

    /**
     * Sets the mnemonic used by the println forms that take none.
     */
    void setDefaultMnemonic(String mnemonic);

    /** The trace's level, 0 (emergency) to 7 (debugging). */
    int getType();

    String getSubFacility();
}
