package com.cisco.wf.admin;

import com.cisco.log.Log;

/**
 * The log of the administration code that runs in the engine.
 */
public final class AppAdminLog {

    private AppAdminLog() {
    }

    public static Log getLog() {
        // The log is looked up by the name "APPADMIN" on each call.
        return Log.getLog("APPADMIN");
    }
}
