/*
 * Lets a caller set the user's password and PIN but gives no way to read them back. Each public
 * setter passes its value to an abstract method that a subclass implements.
 */
package com.cisco.user;

/**
 * The user's password and PIN.
 */
public abstract class AuthenticationCapability extends Capability {

    private static final long serialVersionUID = 1L;

    protected AuthenticationCapability(String type) {
        super(type);
    }

    public void setPassword(String password) {
        setPassword0(password);
    }

    public void setPIN(String pin) {
        setPIN0(pin);
    }

    protected abstract void setPassword0(String password);

    protected abstract void setPIN0(String pin);
}
