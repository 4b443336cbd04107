/*
 * Stand-in for the admin API's profile model (another product's client library): the cluster
 * profile that EditorRestClient fetches from /adminapi/profile/cluster as text/xml. Only the
 * members EditorRestClient calls.
 */
package com.cisco.ccbu.uccx.profile.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "profile")
@XmlAccessorType(XmlAccessType.FIELD)
public class Profile {

    private String actualId;
    private String clusterProfile;
    private String port;
    private String completed;
    private String latestUpdateTimeStamp;
    private String ipAddress;
    private String ipv6Address;

    public String getActualId() {
        return actualId;
    }

    public String getClusterProfile() {
        return clusterProfile;
    }

    public String getPort() {
        return port;
    }

    public String getCompleted() {
        return completed;
    }

    public String getLatestUpdateTimeStamp() {
        return latestUpdateTimeStamp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }
}
