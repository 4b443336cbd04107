/*
 * Holds the profile id it was built with. readById returns null for any id, and save does nothing
 * with its arguments.
 */
package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.icd.entity.ResourceBean;

public class AgentHome {

    private final int profileID;

    public AgentHome(int profileID) {
        this.profileID = profileID;
    }

    public ResourceBean readById(String arg0) {
        return null;
    }

    public void save(AgentData arg0, boolean arg1, int arg2) {

    }
}
