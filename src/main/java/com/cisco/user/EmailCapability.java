/*
 * Keeps the user's e-mail address, which is null until set; it is stored as given, with no check
 * of its form.
 */
package com.cisco.user;

/**
 * The user's e-mail address.
 */
public abstract class EmailCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private String address = null;

    protected EmailCapability(String type) {
        super(type);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
