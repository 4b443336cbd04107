package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;

import java.io.File;
import java.util.Iterator;

/**
 * Builds or updates the top-level CVDService named by this factory on a node, linking the given
 * component to it. A null name or type is rejected at construction; a null logDirName is allowed
 * and gives a service with no log directory.
 */
public class ServiceFactory {

    protected final String name;
    protected final String type;
    private final String logDirName;
    protected final byte controllerType;
    protected final boolean isNetworkService;
    protected final boolean isActivationSupported;

    /**
     * Creates a new <code>ServiceFactory</code> instance.
     * 
     * @param name
     *            the name <code>String</code>
     * @param type
     *            the type <code>String</code>
     * @param logDirName
     *            the log dir name <code>String</code>
     * @param controllerType
     *            the controller type <code>byte</code>
     */
    ServiceFactory(String name, String type, String logDirName, 
                   byte controllerType, boolean isNetworkService, 
                   boolean isActivationSupported) {
        if (name == null)
            throw new NullPointerException("illegal null name");
        this.name = name;
        if (type == null)
            throw new NullPointerException("illegal null type");
        this.type = type;
        this.logDirName = logDirName;
        this.controllerType = controllerType;
        this.isNetworkService = isNetworkService;
        this.isActivationSupported = isActivationSupported;
    }

    /**
     * Reuses the node's top-level service when one exists; otherwise it creates a new one and adds
     * it to the node. In both cases the component is linked back to the service. A null node or
     * component throws NullPointerException.
     */
    CVDService buildService(CVDNode node, CVDComponent component) {
        int componentState = component.getState();
        CVDService service = node.getTopLevelService(name);
        if (service != null) {
            // update existing top level service
            service.addComponent(component);
            // state; 4096 leaves the existing state unchanged
            if(componentState != 4096)            
                service.updateState(componentState);
            // made a pass on children
            for (Iterator i = service.getChildren(); i.hasNext();) {
                // Children get the same component and the same state update as their parent, so
                // the whole service subtree stays in step with the component.
                CVDService child = (CVDService) i.next();
                child.addComponent(component);
                if(componentState != 4096)            
                    child.updateState(componentState);
            }// for
        }// if
        else {
            // create new top level service
            File logDir = (logDirName != null) ? new File(logDirName) : null;
            // The parent argument is null because this is a top-level service. Install time,
            // upgrade time and version come from the component that creates it first; later
            // components do not change them.
            service = new CVDService(name, type, node, component, null, logDir,
                    componentState, component.getInstallTime(),
                    component.getUpgradeTime(), component.getVersion(),
                    controllerType, isNetworkService, isActivationSupported);
            node.addService(service);
        }// else
        // component
        component.addTopLevelService(service);

        return service;
    }// buildService()
}
