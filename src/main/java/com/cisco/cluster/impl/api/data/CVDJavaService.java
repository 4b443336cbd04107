/*
 * A service variant that passes every constructor argument unchanged to CVDService and differs
 * only by reporting itself as a Java service.
 */
package com.cisco.cluster.impl.api.data;

import java.io.File;
import java.io.Serializable;

public class CVDJavaService
    extends CVDService
    implements Serializable
{   
    static final long serialVersionUID = 6946790748090567921L;

    public CVDJavaService(String name, String type, CVDNode node,
        CVDComponent component, CVDService parent, File logDirectory,
        int state, long installTime, long upgradeTime, String version,
        byte controllerType, byte consolidationType, boolean isNetworkService, boolean isActSupported)
    {
        super(name, type, node, component, parent, logDirectory, state,
            installTime, upgradeTime, version, controllerType, consolidationType, isNetworkService, isActSupported);
    }

    /**
     * Overrides the base answer so callers can tell this variant apart from other services.
     */
    @Override
    public boolean isJavaService()
    {
        return true;
    }

}
