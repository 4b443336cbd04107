package com.cisco.cluster.impl.cvd.controller.service;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.node.NodeException;

/**
 * CVDServiceController -- interface whose implementations start, stop, 
 * enable, disable ... services, perform other necessary control of 
 * services in the cluster.
 * See also {@link com.cisco.node.Node}
 */
public interface CVDServiceController {

    /** Starts the service.
     * @throws NodeException If an exception occurs.
     */
    public void start() throws NodeException;
    
    /** Stops the service.
     * @throws NodeException If an exception occurs.
     */
    public void stop() throws NodeException;
    
    /** Restarts the service.
     * @throws NodeException If an exception occurs.
     */
    public void restart() throws NodeException;
    
    /** Enable for operation. 
     * @throws NodeException If an exception occurs.
     */
    public void enable() throws NodeException;
    
    /** Disable from operation. 
     * @throws NodeException If an exception occurs.
     */
    public void disable() throws NodeException;
    
    /** Starts the service only if enabled. 
     * @return True if the service is really started
     * @throws NodeException If an exception occurs.
     */
    public boolean startAfterEnable() throws NodeException;
    
    /** Stops and disable the service only if there are no enabled components.
     * @return True if the service can be stopped, false if not
     * @throws NodeException If an exception occurs.
     */
    public boolean stopAndDisable() throws NodeException;
    
    /** Drops the master of this service */
    public void dropMaster(final CVDComponent component);

}
