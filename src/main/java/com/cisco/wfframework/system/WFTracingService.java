package com.cisco.wfframework.system;

import java.util.BitSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The tracing of one facility (and its sub-facility): messages of an enabled level go to the
 * JDK logger of that name.
 */
public class WFTracingService
{
    private final String facility;
    private String subfacility;
    private Logger logger;
    /**
     * Bit n set means level n is traced; every level starts off.
     */
    private final BitSet enabled = new BitSet();

    public WFTracingService(String facility)
    {
        this.facility = facility;
        this.logger = Logger.getLogger(facility);
    }

    public void setupSubFacilities(String subfacility)
    {
        this.subfacility = subfacility;
        // Replaces the logger: sub-facility "x" on facility "F" logs to "F.x", and null goes back
        // to "F".
        this.logger = Logger.getLogger(subfacility == null ? facility : facility + "." + subfacility);
    }

    /** The logger that errors of this facility go to. */
    public Logger getErrorTrace()
    {
        return logger;
    }

    public synchronized void enable(int level)
    {
        // Negative levels are ignored, as BitSet rejects negative indexes; isEnabled answers false
        // for them.
        if (level >= 0)
            enabled.set(level);
    }

    public synchronized void disable(int level)
    {
        if (level >= 0)
            enabled.clear(level);
    }

    public synchronized boolean isEnabled(int level)
    {
        return level >= 0 && enabled.get(level);
    }

    public void Trace(int level, String message)
    {
        // Every enabled level logs at INFO, so the JDK logger must let INFO through for anything
        // to appear.
        if (isEnabled(level))
            logger.log(Level.INFO, message);
    }

    public void Trace(int level, String mnemonic, String message)
    {
        if (isEnabled(level))
            logger.log(Level.INFO, mnemonic + ": " + message);
    }
}
