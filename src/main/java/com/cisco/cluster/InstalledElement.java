package com.cisco.cluster;

/**
 * An element that is installed on the cluster (the cluster itself, its nodes, components and
 * services): it has install and upgrade times, a version and can be disabled.
 */
public abstract class InstalledElement extends Element {

    /**
     * A controller of an installed element reaches its InstalledElement directly, without casting
     * the result of getElement.
     */
    public interface Controller extends Element.Controller {
        InstalledElement getInstalledElement();
    }

    protected InstalledElement() {
    }

    protected InstalledElement(String name) {
        super(name);
    }

    public abstract long getInstallTime();

    public abstract long getUpgradeTime();

    public abstract String getVersion();

    public abstract boolean isEnabled();
}
