package com.cisco.jtapiclient;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the telephony client installer of the call manager (JTAPI); there is no call
 * manager to install from, so installs fail and the version is unknown.
 */
public final class JtapiClientInstall {

    private JtapiClientInstall() {
    }

    public static void installJtapiClient(String installDir, InetAddress callManager, String jtapiDir,
        String javaExeDir) throws IOException {
        throw new IOException("no call manager client installer on this host");
    }

    public static String getLocalJtapiClientVersion(String jtapiDir, String javaExeDir) {
        return "unknown";
    }

    public static boolean downloadFIPSDependencies(int nodeId) {
        return false;
    }
}
