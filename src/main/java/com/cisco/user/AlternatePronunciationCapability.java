/*
 * Keeps the other spellings of a user's first, middle, last and nick names as arrays for speech
 * recognition. The arrays are held and handed back as given, with no copy, and each is null until
 * set.
 */
package com.cisco.user;

/**
 * Other spellings of the user's names, for speech recognition.
 */
public abstract class AlternatePronunciationCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * The getter returns this same array, so a change to its elements changes the capability.
     */
    private String[] firstNames = null;
    private String[] middleNames = null;
    private String[] lastNames = null;
    private String[] nickNames = null;

    protected AlternatePronunciationCapability(String type) {
        super(type);
    }

    public String[] getFirstNames() {
        return firstNames;
    }

    public void setFirstNames(String[] firstNames) {
        this.firstNames = firstNames;
    }

    public String[] getMiddleNames() {
        return middleNames;
    }

    public void setMiddleNames(String[] middleNames) {
        this.middleNames = middleNames;
    }

    public String[] getLastNames() {
        return lastNames;
    }

    public void setLastNames(String[] lastNames) {
        this.lastNames = lastNames;
    }

    public String[] getNickNames() {
        return nickNames;
    }

    public void setNickNames(String[] nickNames) {
        this.nickNames = nickNames;
    }
}
