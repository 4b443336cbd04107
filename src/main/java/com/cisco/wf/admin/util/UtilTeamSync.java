/*
 * Exposes one static entry point, syncAllTeams, whose body performs no work.
 */
package com.cisco.wf.admin.util;

public class UtilTeamSync {

    public static void syncAllTeams() {

    }
}
