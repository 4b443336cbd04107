/*
 * ServiceFactory variant that builds a tree of Java services for one component. The tree has a
 * root service and, optionally, a "Manager Manager" child with one child per manager name and a
 * "Subsystem Manager" child with one child per subsystem name. Every service takes the component's
 * current state, and the log directory is computed from the component's root dir plus
 * logDirSuffix. The static buildJavaService registers each service on the node and attaches it
 * either to the component as a top-level service (no parent) or to its parent as a child.
 */
package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDJavaService;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.log.Log;

import java.io.File;

public class JavaServiceFactory extends ServiceFactory {

    private final String[] managers;
    private final String[] subsystems;
    private final String logDirSuffix;
    private final byte consolidationType;

    JavaServiceFactory(String name, String type,
        byte controllerType, String[] managers, String[] subsystems,
        String logDirSuffix,  byte consolidationType,
        boolean isNetworkService, boolean isActivationSupported)
    {
        super(name, type, null, controllerType,isNetworkService, isActivationSupported);

        this.managers = managers;
        this.subsystems = subsystems;
        this.logDirSuffix = logDirSuffix;
        this.consolidationType = consolidationType;
    }

    @Override
    CVDService buildService(CVDNode node, CVDComponent component)
    {
        // The state value is copied at build time, so every service in the tree starts in the same
        // state as the component.
        int state = component.getState();
        File logDir = getLogDir(component.getRootDir());
        CVDJavaService service =  buildJavaService(name, type, node, component,
            null, logDir, state, controllerType, consolidationType, isNetworkService,
            isActivationSupported);

        if(managers != null) {
            // The manager group node uses consolidation type 12, while each manager below it uses
            // the short overload's defaults.
            CVDJavaService manager = buildJavaService("Manager Manager",
                "Manager", node, component, service, logDir, state,
                (byte) 1,
                (byte) 12, false, false);
            for (int i = 0; i < managers.length; i++) {
                buildJavaService(managers[i], "Manager", node, component,
                    manager, logDir, state,
                    (byte) 1);
            }
        }

        if(subsystems != null) {
            // The subsystem group node uses the short overload, so it takes the default
            // consolidation type and is neither a network service nor activation-capable.
            CVDJavaService manager = buildJavaService("Subsystem Manager",
                "Subsystem", node, component, service, logDir, state,
                (byte) 1);
            for (int i = 0; i < subsystems.length; i++) {
                buildJavaService(subsystems[i], "Subsystem", node, component,
                    manager, logDir, state,
                    (byte) 1);
            }
        }

        return service;
    }


    public static CVDJavaService buildJavaService(String name, String type,
        CVDNode node, CVDComponent component,
        CVDService parent, File logDirectory, int state, byte controllerType)
    {

        // Defaults: consolidation type 10, not a network service, activation not supported.
        return buildJavaService(name, type, node, component, parent, logDirectory, state, controllerType, (byte) 10, false, false);
    }

    public static CVDJavaService buildJavaService(String name, String type,
        CVDNode node, CVDComponent component,
        CVDService parent, File logDirectory, int state, byte controllerType, byte consolidationType, boolean isNetworkService, boolean isActivationSupported)
    {
        String parentName = null;
        if(parent!=null) {
            parentName = parent.getName();

            // logDirectory is null when getLogDir could not compute one. A child then takes its
            // parent's directory, which can itself be null.
            if(logDirectory==null) {
                logDirectory = parent.getLogDirectory();
            }
        }

        if (Log.isEnabled(Log.DEBUG3)) {
            Log.debug3("try to build java service: name="+name
                +", type="+type+", parent="+parentName);
        }
        CVDJavaService service =
            new CVDJavaService(name, type, node, component, parent, logDirectory,
                state, component.getInstallTime(), component.getUpgradeTime(),
                component.getVersion(), controllerType, consolidationType, isNetworkService,
                isActivationSupported);
        node.addService(service);
        // A service without a parent becomes one of the component's top-level services, and any
        // other service is attached only under its parent.
        if(parent==null) {
            component.addTopLevelService(service);
        }
        else {
            parent.addChild(service);
        }

        return service;
    }

    private File getLogDir(String rootDir)
    {
        // Both parts are needed. For example, root dir "/opt/app" with suffix "log" gives
        // /opt/app/log, and a null in either gives a null directory.
        if(rootDir!=null && logDirSuffix!=null ) {
            File logDir = new File(rootDir,logDirSuffix);
            return logDir;
        }

        if(Log.isEnabled(Log.DEBUG))
            Log.debug("JavaServiceFactory for "+name+" can not define LogDir: rootDir="+rootDir+", logDirSuffix="+logDirSuffix);

        return null;
    }
}
