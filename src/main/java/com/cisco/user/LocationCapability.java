/*
 * Keeps where the user works, as a building and a site. Both are plain strings, null until set,
 * and stored as given.
 */
package com.cisco.user;

/**
 * Where the user works.
 */
public abstract class LocationCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private String building = null;
    private String site = null;

    protected LocationCapability(String type) {
        super(type);
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
