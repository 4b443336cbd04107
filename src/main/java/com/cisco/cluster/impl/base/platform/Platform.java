/*
 * Detects the operating system once, when the class loads, from the os.name property and derives
 * platform-specific constants from it. On Windows these are a datastore log directory and four
 * lists of services that datastore services depend on; on any other system they are a different
 * log path and a shared empty array. Static fields are initialized in the order they are written,
 * so osNameLowerCase must stay above the first initializer that calls isWindows(). The remaining
 * paths are fixed strings that do not depend on the platform.
 */
package com.cisco.cluster.impl.base.platform;

public final class Platform {

    /**
     * If os.name is not set, "unknown" is used, so the lowercasing below never sees null.
     */
    private static final String osName =
        System.getProperty("os.name") != null ? System.getProperty("os.name") : "unknown";

    /**
     * Lowercased once so that both checks ignore case, for example "Windows Server" contains
     * "windows".
     */
    private static final String osNameLowerCase = osName.toLowerCase();

    public static String getOsName() {
        return osName;
    }

    /**
     * This is a substring test, so any os.name that contains the word matches.
     */
    public static boolean isWindows() {
        return osNameLowerCase.contains("windows");
    }

    public static boolean isLinux() {
        return osNameLowerCase.contains("linux");
    }

    private static final String windowsDatastoreLogDir =
        "C:\\Program Files\\Microsoft SQL Server\\MSSQL$CRSSQL\\LOG";
    private static final String linuxDatastoreLogDir = "/common/informix/crs/???";
    /**
     * Chosen once at class load, and any system that is not Windows gets the second path,
     * including "unknown".
     */
    public static final String datastoreLogDir = isWindows() ? windowsDatastoreLogDir : linuxDatastoreLogDir;

    public static final String FINESSE_LOG_DIR = "/opt/cisco/desktop/logs";
    
    public static final String PUBLISHER_NODE_INFO = "/usr/local/cm/conf/install/prefs.xml";

    /**
     * One empty array shared by every list below when the system is not Windows.
     */
    private static final String[] empty = new String[] {};

    private static final String[] historicalServicesNamesDependenciesWindows = new String[] {
        "Microsoft SQL Agent",
        "Microsoft Distributed Transaction Coordinator"
    };

    private static final String[] configServicesNamesDependenciesWindows = new String[] {
        "Microsoft SQL Agent",
        "Microsoft Distributed Transaction Coordinator"
    };

    private static final String[] repositoryServicesNamesDependenciesWindows = new String[] {
        "Microsoft SQL Agent"
    };

    private static final String[] historical3XServicesNamesDependenciesWindows = new String[] {
        "Microsoft SQL Agent",
        "Microsoft Distributed Transaction Coordinator"
    };

    public static final String[] historicalServicesNamesDependencies =
        isWindows() ? historicalServicesNamesDependenciesWindows : empty;
    public static String[] configServicesNamesDependencies =
        isWindows() ? configServicesNamesDependenciesWindows : empty;
    public static String[] repositoryServicesNamesDependencies =
        isWindows() ? repositoryServicesNamesDependenciesWindows : empty;
    public static String[] historical3XServicesNamesDependencies =
        isWindows() ? historical3XServicesNamesDependenciesWindows : empty;

    /**
     * Private so the class is never instantiated, since every member is static.
     */
    private Platform() {
    }
}
