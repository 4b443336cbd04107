package com.cisco.cluster.impl.api.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>Title: Version Info Object</p>
 *
 */


public class CVDVersionInfo implements Serializable, Cloneable {
	/**
	 * Fixed stream identifier; layout changes are tracked by serialVersion.
	 */
	static final long serialVersionUID = 826578018155948221L;

    private static final int CURRENT_SERIAL_VERSION = 2;
    
    private static final String BUILD_SUFFIX = "_Build";
    
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    private long installTime = 0;

    private long upgradeTime = 0;
    
    /**
     * Stored trimmed; null stays null.
     */
    private String crsRelease = null;
    private String crsServiceRelease = null;
    private String crsEngineeringSpecial = null;

    private String dbEdition = null;
    
    private String dbVersion = null;
	
    private String jtapiClientVersion = null;
    
    // !!! All fields has to be included to serialVersion
    // for both metods writeObject and readObject

    // =====================================================================
    // Cacheable fields
    // =====================================================================

    // this field generated from crsRelease, crsServiceRelease and
    // crsEngineeringSpecial and then cached
    private String version = null;

    // protected constructor to prohibit construction without parameters
    protected CVDVersionInfo() {
        // Always throws; only the parameterized constructors create usable instances.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * @param newInstallTime - installation time
     * @param newUpgradeTime - last upgrade time
     * @param newCrsRelease  - CVD release name
     * @param newCrsSR       - CVD Service Release name
     * @param newCrsES       - CVD Engineering Special name
     * @param newDbEdition   - DB server edition
     * @param newDbVersion   - DB server Version 
     */
    public CVDVersionInfo(long newInstallTime,
            long newUpgradeTime,
            String newCrsRelease,
            String newCrsSR,
            String newCrsES,
            String newDbEdition,
            String newDbVersion) {
        // Delegates with a null JTAPI client version.
        this(newInstallTime, newUpgradeTime, newCrsRelease,
                newCrsSR, newCrsES, newDbEdition, newDbVersion, null);
    }

    /**
     * @param newInstallTime - installation time
     * @param newUpgradeTime - last upgrade time
     * @param newCrsRelease  - CVD release name
     * @param newCrsSR       - CVD Service Release name
     * @param newCrsES       - CVD Engineering Special name
     * @param newDbEdition   - DB server edition
     * @param newDbVersion   - DB server Version 
     * @param newJtapiClientVersion - JTAPI Client version
     */
    public CVDVersionInfo(long newInstallTime,
                          long newUpgradeTime,
                          String newCrsRelease,
                          String newCrsSR,
                          String newCrsES,
                          String newDbEdition,
                          String newDbVersion,
                          String newJtapiClientVersion) {
        installTime = newInstallTime;
        upgradeTime = newUpgradeTime;

        if (newCrsRelease != null) {
            crsRelease = newCrsRelease.trim();
        }
        if (newCrsSR != null) {
            crsServiceRelease = newCrsSR.trim();
        }
        if (newCrsES != null) {
            crsEngineeringSpecial = newCrsES.trim();
        }
        if (newDbEdition != null) {
            dbEdition = newDbEdition.trim();
        }
        if (newDbVersion != null) {
            dbVersion = newDbVersion.trim();
        }
        if (newJtapiClientVersion != null) {
            jtapiClientVersion = newJtapiClientVersion.trim();
        }


        // Computed last, after all release fields are trimmed.
        version = buildVersion();
    }

    /** @return cluster release name */
    public final String getCRSRelease() {
        return crsRelease;
    }

    /** @return cluster service release name */
    public String getCRSServiceRelease() {
        return crsServiceRelease;
    }

    /** @return cluster engineering special name */
    public String getCRSEngineeringSpecial() {
        return crsEngineeringSpecial;
    }

    /** @return DB server edition */
    public String getDBEdition() {
        return dbEdition;
    }
    
    /** @return DB server version */
    public String getDBVersion() {
        return dbVersion;
    }
    
    private String getJtapiClientVersion() {
        return jtapiClientVersion;
    }

    /** @return installation time */
    public final long getInstallTime() {
        return installTime;
    }
    
    /** @return last upgrade time */
    public final long getUpgradeTime() {
        return upgradeTime;
    }

    /**
     * @return version of node or null if not set
     * Built from crsRelease, crsServiceRelease, crsEngineeringSpecial 
     */
    public final String getVersion() {
        return version;
    }

    /**
     * Compare node CVD version info with another version.
     * Compares versions for consistency inside cluster.
     * Returns true if all the version fields are the same otherwise false.
     * @param versionInfo VersionInfo object.
     * @return true. if cluster is consistent or false.
     */
    public boolean isCrsVersionConsistent(CVDVersionInfo versionInfo)
    {
        // Only release fields count here; DB fields and times are ignored.
        if (!compareStrings(getCRSRelease(), versionInfo.getCRSRelease())) {
            return false;
        }
        if (!compareStrings(getCRSServiceRelease(),
                            versionInfo.getCRSServiceRelease())) {
            return false;
        }
        if (!compareStrings(getCRSEngineeringSpecial(),
                            versionInfo.getCRSEngineeringSpecial())) {
            return false;
        }
        return true;
    }

    /**
     * Compare two strings ignoring case
     */
    public static boolean compareStrings(String s1, String s2) {
        if (s1 == null) {
            return (s2 == null);
        } else {
            if (s2 == null) {
                return false;
            }
            // A null string equals only another null; non-null strings compare without case.
            return (s1.compareToIgnoreCase(s2) == 0);
        }
    }

    /** @return Version Info information string */
    @Override
    public String toString() {
        return "VersionInfo: [ Version=" + getVersion() +
        ", crsRelease=" + getCRSRelease() +
        ", crsServiceRelease=" + getCRSServiceRelease() +
        ", crsEngineeringSpecial=" + getCRSEngineeringSpecial() +
        ", dbEdition=" + getDBEdition() +
        ", dbVersion=" + getDBVersion() +
        ", installTime=" + getInstallTime() +
        ", upgradeTime=" + getUpgradeTime() +
        ", jtapiClientVersion=" + getJtapiClientVersion() +
        " ]";
    }

    /**
     * Compare VersionInfo with another object.
     * Release and DB fields are compared.
     * @param anObject object
     * @return true if versionInfo object are same otherwise false.
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject == null) {
            return false;
        }

        if (!(anObject instanceof CVDVersionInfo)) {
            return false;
        }
        CVDVersionInfo nodeVersionInfo = (CVDVersionInfo)anObject;

        // Equality ignores times and the JTAPI client version.
        if (!CVDCluster.compareStrings(crsRelease, nodeVersionInfo.crsRelease)) {
            return false;
        }
        if (!CVDCluster.compareStrings(crsServiceRelease,
                                     nodeVersionInfo.crsServiceRelease)) {
            return false;
        }

        if (!CVDCluster.compareStrings(crsEngineeringSpecial,
                                     nodeVersionInfo.crsEngineeringSpecial)) {
            return false;
        }
        if (!CVDCluster.compareStrings(dbEdition, nodeVersionInfo.dbEdition)) {
            return false;
        }
        return CVDCluster.compareStrings(dbVersion, nodeVersionInfo.dbVersion);
    }

    /** Hash code - sum of components codes */
    @Override
    public int hashCode() {
        int hashCode = 0;

        if (crsRelease != null) {
            // Case-sensitive hashes are combined with case-insensitive equality, so equal objects
            // that differ only in case can hash differently.
            hashCode += crsRelease.hashCode();
        }
        if (crsServiceRelease != null) {
            hashCode += crsServiceRelease.hashCode();
        }
        if (crsEngineeringSpecial != null) {
            hashCode += crsEngineeringSpecial.hashCode();
        }
        if (dbEdition != null) {
            hashCode += dbEdition.hashCode();
        }
        if (dbVersion != null) {
            hashCode += dbVersion.hashCode();
        }
        
     return hashCode;
    }

    /** Method to build version from CVDRelease and SRs building releases separated
     * by _Build
     */
    private String buildVersion() {
        String out = crsRelease;
        if (out == null) {
            return null;
        }
        if (crsServiceRelease != null && crsServiceRelease.length() > 0) {
            // A service release replaces everything from "_Build" onward. For example,
            // "8.0_Build12" with SR "SR1" gives "8.0SR1"; without "_Build" the SR is appended.
            int i = out.indexOf(BUILD_SUFFIX);
            if (i != -1) {
                out = out.substring(0, i) + crsServiceRelease;
            } else {
                out = out + crsServiceRelease;
            }
        }
        if (crsEngineeringSpecial != null && crsEngineeringSpecial.length() > 0) {
            // The ES is applied to the result of the SR step, and the same replacement rule holds.
            int i = out.indexOf(BUILD_SUFFIX);
            if (i != -1) {
                out = out.substring(0, i) + crsEngineeringSpecial;
            } else {
                out = out + crsEngineeringSpecial;
            }
        }
        return out;
    }
    
    /**
     * @return serial version of class, used to read and write
     */
    public int getSerialVersion() {
        return serialVersion;
    }
    
    // !!! All fields has to be included to serialVersion
    // for both metods writeObject and readObject
    private void writeObject(ObjectOutputStream out)
            throws IOException{
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeLong(installTime);
        out.writeLong(upgradeTime);
        out.writeObject(crsRelease);
        out.writeObject(crsServiceRelease);
        out.writeObject(crsEngineeringSpecial);
        out.writeObject(version);
        out.writeObject(dbEdition);
        out.writeObject(dbVersion);
        out.writeObject(jtapiClientVersion);
    }

    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException{
        serialVersion = ois.readInt();
        switch(serialVersion) {
            case 1:
                readObjectVersion1(ois);
                // Version 1 streams lack this field, so it is set to "Unknown" instead of null.
                jtapiClientVersion = "Unknown";
                break;
            case 2:
                readObjectVersion2(ois);
                break;
            // -------------------------------------------
            // Should be last case for current serial version
            // -------------------------------------------
            default:
                // Unknown versions are read with the version 2 layout.
                readObjectVersion2(ois);
        }
        // Overrides the version read from the stream, so it always matches the release fields.
        version = buildVersion();
    }
    
    private void readObjectVersion1(ObjectInputStream ois)
        throws IOException, ClassNotFoundException{
        installTime = ois.readLong();
        upgradeTime = ois.readLong();
        crsRelease = (String)ois.readObject();
        crsServiceRelease = (String)ois.readObject();
        crsEngineeringSpecial = (String)ois.readObject();
        version = (String)ois.readObject();
        dbEdition = (String)ois.readObject();
        dbVersion = (String)ois.readObject();
    }

    private void readObjectVersion2(ObjectInputStream ois)
        throws IOException, ClassNotFoundException{
        readObjectVersion1(ois);
        jtapiClientVersion = (String)ois.readObject();
    }
}
