package com.cisco.platform.install.ihardware;

import java.io.IOException;

/**
 * Stand-in for the platform's hardware inventory: answers from the running JVM (memory in MB)
 * and reports one disk of 0 GB.
 */
public class Hardware {

    public Hardware() {
    }

    public String getHardwareAttribute(String name) throws IOException {
        if ("MEMSize".equals(name)) {
            return String.valueOf(Runtime.getRuntime().maxMemory() / (1024L * 1024L));
        }
        throw new IOException("unknown hardware attribute " + name);
    }

    public int getNumberOfDisks() throws IOException {
        return 1;
    }

    public int getDiskSize(int disk) throws IOException {
        return 0;
    }
}
