package com.cisco.user;

/**
 * The user may administer the system, at a level.
 */
public abstract class AdministratorCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * 0 until set; no range is checked here.
     */
    private int level = 0;

    protected AdministratorCapability(String type) {
        super(type);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
