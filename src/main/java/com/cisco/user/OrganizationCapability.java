/*
 * Keeps where the user stands in the organization: department, manager and title. Each is a plain
 * string, null until set, and stored as given with no check.
 */
package com.cisco.user;

/**
 * Where the user stands in the organization.
 */
public abstract class OrganizationCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private String department = null;
    /**
     * Held as a string, not as a User, so it is never checked against the directory.
     */
    private String manager = null;
    private String title = null;

    protected OrganizationCapability(String type) {
        super(type);
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
