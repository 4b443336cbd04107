/*
 * Exposes one static entry point, syncAllAgents, whose body performs no work.
 */
package com.cisco.wf.admin.util;

public class UtilAgentSync {

    public static void syncAllAgents() {

    }
}
