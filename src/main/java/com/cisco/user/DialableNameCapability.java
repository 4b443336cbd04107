package com.cisco.user;

/**
 * The name a caller dials on a keypad to reach the user.
 */
public abstract class DialableNameCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * One key digit per letter from 'a' to 'z': index 0 ('a') gives '2' and 'z' gives '9'.
     */
    private static final String KEYPAD = "22233344455566677778889999";

    private String name = null;

    protected DialableNameCapability(String type) {
        super(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name as dialed on a keypad
     */
    public String getDigitName() {
        // A null name gives null.
        return toDigit(name);
    }

    /**
     * Spells a name on a phone keypad: "Smith" gives "76484". Letters become
     * their key, digits stay, other characters are dropped.
     *
     * @return the digits; null for a null name
     */
    public static String toDigit(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            // Letters are lowercased first, so case does not change the digits. Letters outside a
            // to z, such as 'é', are dropped.
            char c = Character.toLowerCase(name.charAt(i));
            if (c >= 'a' && c <= 'z') {
                sb.append(KEYPAD.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
