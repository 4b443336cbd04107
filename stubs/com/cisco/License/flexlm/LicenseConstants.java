package com.cisco.License.flexlm;

/**
 * Stand-in for the FlexLM licence library's constants: the families of licensed features.
 */
public class LicenseConstants {

    public enum FEATURE_FAMILY {
        AGENT_STD, AGENT_PREM, AGENT_PERPETUAL, PORT_INB, PORT_OB, SERVER_SA, SERVER_HA
    }
}
