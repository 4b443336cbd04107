package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.icd.entity.ResourceBean;

public class AgentHome {

    public ResourceBean readById(String arg0) {
        return null;
    }

    public void save(AgentData arg0, boolean arg1, int arg2) {

    }
}
