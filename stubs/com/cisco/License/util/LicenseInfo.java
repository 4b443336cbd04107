package com.cisco.License.util;

import java.util.Vector;

/**
 * Stand-in for the FlexLM licence library's reader of a licensed feature list. The licence server
 * stand-in licenses nothing, so the list holds no feature: the package is "None" and every count
 * and option is off.
 */
public class LicenseInfo {

    public LicenseInfo(Vector features) {
    }

    /** The MAC addresses of a licence, comma separated. */
    public static String getMACString(String[] macs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < macs.length; i++) {
            if (i > 0) {
                s.append(',');
            }
            s.append(macs[i]);
        }
        return s.toString();
    }

    public String getLicensePackage() {
        return "None";
    }

    public boolean getDevLicense() {
        return false;
    }

    public boolean getIcmWithIcdLicense() {
        return false;
    }

    public boolean getMaxIcdAgentLicense() {
        return false;
    }

    public boolean getCustomDevLicense() {
        return false;
    }

    public int getLicenseCount() {
        return 0;
    }

    public int getHACount() {
        return 0;
    }

    public int getIcdWithIvrLicense() {
        return 0;
    }

    public int getComplianceRecordingSeatCount() {
        return 0;
    }

    public int getrecordingPortCount() {
        return 0;
    }

    public int getQualityManagerSeatCount() {
        return 0;
    }

    public int getAdvQualityManagerSeatCount() {
        return 0;
    }

    public int getWorkForceManagerSeatCount() {
        return 0;
    }

    public int getObIVRPortCount() {
        return 0;
    }

    public int getEmailSeatCount() {
        return 0;
    }

    public int getAdvEmailSeatCount() {
        return 0;
    }

    public int getWebSeatCount() {
        return 0;
    }

    public int getAdvWebSeatCount() {
        return 0;
    }
}
