/*
 * Adds an install time, an upgrade time and a version string to the element base. All three are
 * fixed at construction and exposed through final getters, while the state is passed through to
 * CVDElement.
 */
package com.cisco.cluster.impl.api.data;

import java.io.Serializable;

abstract class CVDInstalledElement
    extends CVDElement
    implements Serializable, Cloneable
{
    static final long serialVersionUID = -4360662310233115736L;

    private final long installTime;

    private final long upgradeTime;

    private final String version;

    CVDInstalledElement(int state, long installTime, long upgradeTime,
        String version)
    {
        super(state);
        this.installTime = installTime;
        this.upgradeTime = upgradeTime;
        this.version = version;
    }

    public final long getInstallTime()
    {
        return installTime;
    }

    public final long getUpgradeTime()
    {
        return upgradeTime;
    }

    public final String getVersion()
    {
        return version;
    }
}
