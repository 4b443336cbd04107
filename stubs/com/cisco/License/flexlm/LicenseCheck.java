package com.cisco.License.flexlm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the FlexLM licence server's checker. It takes the licence files it is given, but
 * the licence server always refuses them: every request for the licensed features fails with a
 * LicenseException, so no feature is ever licensed through it.
 */
public class LicenseCheck {

    private final byte[] licenses;

    private Float releaseVersion;

    public LicenseCheck(InputStream licenses) throws LicenseException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = licenses.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            this.licenses = out.toByteArray();
        } catch (IOException e) {
            throw new LicenseException("Cannot read the licenses: " + e);
        }
    }

    public void setUCCXReleaseVersion(Float version, boolean inactive) {
        this.releaseVersion = version;
    }

    /**
     * The licence server refuses every licence it is given.
     */
    public Vector getLicensedFeatureList(String filterType, String[] macAddresses) throws LicenseException {
        throw new LicenseException("The license server refused the " + licenses.length
            + " bytes of licenses" + (releaseVersion == null ? "" : " for version " + releaseVersion));
    }

    /**
     * The hardware addresses of this host's network interfaces, as upper-case hex strings.
     */
    public static String[] getSystemMacAddresses() {
        List macs = new ArrayList();
        try {
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
                byte[] mac = ((NetworkInterface) e.nextElement()).getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    s.append(String.format("%02X", mac[i] & 0xff));
                }
                macs.add(s.toString());
            }
        } catch (IOException e) {
            // no interfaces: no addresses
        }
        return (String[]) macs.toArray(new String[macs.size()]);
    }
}
