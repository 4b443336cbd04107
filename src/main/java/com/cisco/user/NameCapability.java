/*
 * Keeps the user's first, middle, last and nick names as single strings. Each is null until set
 * and stored as given. AlternatePronunciationCapability holds the other spellings of these same
 * names as arrays.
 */
package com.cisco.user;

/**
 * The user's names.
 */
public abstract class NameCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private String firstName = null;
    private String middleName = null;
    private String lastName = null;
    /**
     * May stay null when the user has no nick name.
     */
    private String nickName = null;

    protected NameCapability(String type) {
        super(type);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
