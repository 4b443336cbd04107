/*
 * Keeps the user's phone numbers: extension, desk telephone, home, mobile, pager and fax. Each is
 * a plain string, null until set, and stored as given with no check of its form. AgentCapability
 * keeps its own extension apart from the one here.
 */
package com.cisco.user;

/**
 * The user's phone numbers.
 */
public abstract class TelephonyCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from AgentCapability's extension; the two are not linked.
     */
    private String extension = null;
    private String telephone = null;
    private String home = null;
    private String mobile = null;
    private String pager = null;
    private String fax = null;

    protected TelephonyCapability(String type) {
        super(type);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPager() {
        return pager;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
