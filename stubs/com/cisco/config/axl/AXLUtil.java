package com.cisco.config.axl;

/**
 * Stand-in for AXLUtil of another product; only the members this project calls, answering
 * with the page size it is given.
 */
public class AXLUtil {

    /**
     * Rows a paged query asks for at a time; the system property
     * com.cisco.config.axl.step sets it, 100 by default.
     */
    public static int getRowFetchStepSize() {
        return Integer.getInteger("com.cisco.config.axl.step", 100).intValue();
    }
}
