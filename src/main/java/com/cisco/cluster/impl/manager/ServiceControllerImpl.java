/*
 * Runs start, stop, restart, activate and deactivate for one service on its node by sending a
 * command through the manager's publisher. Each operation first calls verifyOperation, which
 * throws on the first unmet condition. It then builds a command holding the node id, the service's
 * unique id and its name, and passes it to notifyOne, so a lost connection surfaces as a
 * RuntimeException. supports answers the same question without throwing. The class also creates
 * and registers service state contributors that log to both the internal log and a log the caller
 * supplies.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterDisabledException;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.ClusterLicenseException;
import com.cisco.cluster.Element;
import com.cisco.cluster.IllegalClusterStateException;
import com.cisco.cluster.InstalledElement;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.ServiceStateContributor;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceActivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDeactivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceRestartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStopControllerOperationCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.log.LogLevels;

class ServiceControllerImpl
        implements Service.Controller
{
    protected final AbstractClusterManager manager;
    protected final GeneralService         service;
    /**
     * Read once from the service in the constructor, so later node changes on the service are not
     * seen here.
     */
    protected final Node                   node;


    /**
     * All three references are required; a null manager, service or service node throws
     * NullPointerException.
     */
    ServiceControllerImpl(AbstractClusterManager manager, GeneralService service)
    {
        if (manager == null)
            throw new NullPointerException("illegal null manager");

        this.manager = manager;

        if (service == null)
            throw new NullPointerException("illegal null service");

        this.service = service;

        node = service.getNode( );

        if (node == null)
            throw new NullPointerException("illegal null node");
    }


    public Element getElement( )
    {
        return service.asService( );
    }


    /**
     * Returns false instead of throwing. Unlike verifyOperation, it rejects node state 0 but not
     * 4097 and ignores whether the service is enabled or licensed, so true does not guarantee the
     * operation will pass.
     */
    public boolean supports(String name)
    {
        if (name == null)
            throw new NullPointerException("illegal null name");

        // Check controller
        if (service.getControllerType( ) == 1)
            return false;

        // Check node
        if (node.getState( ) == 0)
            return false;

        // Check service
        if (!service.isValid( ))
            return false;

        // Only these five exact names give true; any other name, including a different letter
        // case, gives false.
        if ("start".equals(name))
            return true;

        if ("stop".equals(name))
            return true;

        if ("restart".equals(name))
            return true;

        if ("activate".equals(name))
            return true;

        if ("deactivate".equals(name))
            return true;

        return false;
    }


    public InstalledElement getInstalledElement( )
    {
        return service.asService( );
    }


    public Service getService( )
    {
        return service.asService( );
    }


    public void start( )
            throws ClusterException
    {
        verifyOperation("start");

        CmdImpl cmd = new ServiceStartControllerOperationCmdImpl(node.getId( ),
                                                                 service.getUniqueId( ),
                                                                 service.getName( ));

        // Any RuntimeException from notifyOne, such as the lost-connection one after a restart,
        // reaches the caller unchanged.
        manager.getPublisher( ).notifyOne(cmd);
    }


    public void stop( )
            throws ClusterException
    {
        verifyOperation("stop");

        CmdImpl cmd = new ServiceStopControllerOperationCmdImpl(node.getId( ),
                                                                service.getUniqueId( ),
                                                                service.getName( ));

        manager.getPublisher( ).notifyOne(cmd);
    }


    public void restart( )
            throws ClusterException
    {
        verifyOperation("restart");

        CmdImpl cmd = new ServiceRestartControllerOperationCmdImpl(node.getId( ),
                                                                   service.getUniqueId( ),
                                                                   service.getName( ));

        manager.getPublisher( ).notifyOne(cmd);
    }


    public void activate( )
            throws ClusterException
    {
        verifyOperation("activate");

        CmdImpl cmd = new ServiceActivateControllerOperationCmdImpl(node.getId( ),
                                                                    service.getUniqueId( ),
                                                                    service.getName( ));

        manager.getPublisher( ).notifyOne(cmd);
    }


    public void deactivate( )
            throws ClusterException
    {
        verifyOperation("deactivate");

        CmdImpl cmd = new ServiceDeactivateControllerOperationCmdImpl(node.getId( ),
                                                                      service.getUniqueId( ),
                                                                      service.getName( ));

        manager.getPublisher( ).notifyOne(cmd);
    }


    /**
     * The checks run in a fixed order, so the first one that fails decides the exception: null
     * name, controller type 1, node state 0 or 4097, disabled service, then missing license.
     */
    void verifyOperation(String name)
            throws ClusterException
    {
        if (name == null)
            throw new NullPointerException("illegal null name");

        if (service.getControllerType( ) == 1)
            throw new UnsupportedOperationException("service " +
                                                    service.getName( ) +
                                                    " doesn't support operation " +
                                                    name);

        if (node.getState( ) == 0 ||
            node.getState( ) == 4097)
        {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("--- verify op " + name + " node" + node.getId( ) + " is not active");
            throw new IllegalClusterStateException("node " +
                                                   node.getId( ) +
                                                   " is not active");
        }

        // activate skips the enabled check. A disabled but licensed service can therefore be
        // activated, while stop on the same service throws ClusterDisabledException.
        if (!"activate".equals(name) && !service.isEnabled( ))
            throw new ClusterDisabledException("service " +
                                               service.getName( ) +
                                               " is disabled");

        // The license check applies to all five operations, activate included.
        if (!service.isLicensed( ))
            throw new ClusterLicenseException("service " +
                                              service.getName( ) +
                                              " is not licensed");
    }


    /**
     * The log argument must not be null, because its debug level is queried.
     */
    public ServiceStateContributor registerServiceStateContributor(com.cisco.log.Log log)
    {
        ServiceStateContributorImpl ssc = new ServiceStateContributorImpl(manager,
                                                                          service,
                                                                          log);

        String tmpMsg = "Created " + ssc.toString();

        if (Log.isEnabled(Log.DEBUG))
            Log.debug(tmpMsg);

        if (log.isEnabled(LogLevels.DEBUG))
            log.debug(tmpMsg);

        // The contributor is registered after the creation message is logged, and is returned
        // already registered.
        ssc.register( );

        return ssc;
    }
}
