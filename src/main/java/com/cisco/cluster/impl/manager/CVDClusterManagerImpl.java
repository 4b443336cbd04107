/*
 * Builds and runs a cluster manager backed by a CVD instance. createPublisher reads a cluster
 * config file name from the config properties, constructs the CVD, and wraps the remote publisher
 * that initCVD returns in a PublisherImpl. start needs that CVD, so createPublisher must run
 * first. start then brings up the JMS broker, sets up smart licensing and a system-params config
 * listener only on the VOS publisher node, starts the CVD, and finally starts the JMX counter
 * print thread. keepAlive and destroy forward to the CVD when it exists, then defer to the
 * superclass.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.impl.api.rmi.RemoteClusterManagerPublisher;
import com.cisco.cluster.impl.cvd.CVD;
import com.cisco.cluster.impl.manager.jms.JMSStartupHandler;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.config.Config;
import com.cisco.config.listener.SystemParamsConfigListener;
import com.cisco.crs.sysparams.SystemParamsConfig;
import com.cisco.manager.ManagerException;
import com.cisco.services.Services;
import com.cisco.smartlicense.SmartLicenseManager;
import com.cisco.wfapi.WFKeepAliveException;

public class CVDClusterManagerImpl
    extends AbstractClusterManager
{

  /**
   * Null until createPublisher assigns the result of cvd.initCVD().
   */
  private RemoteClusterManagerPublisher cvdPublisher = null;

  /**
   * Null until createPublisher runs, which is why keepAlive and destroy test it before forwarding.
   */
  private CVD cvd = null;


  @Override
  protected void keepAlive()
      throws WFKeepAliveException
  {
    if(cvd != null)
      cvd.keepAliveImpl();

    super.keepAlive();
  }

  @Override
  protected void destroy()
  {
    if(cvd != null)
      cvd.stopImpl();

    super.destroy();
  }

  @Override
  Publisher createPublisher(Services services)
      throws Exception
  {

    if(services == null)
      throw new NullPointerException("illegal null services");

    // A node id of -1 means the node id property was never set, so no CVD can be built for this
    // node.
    if (localNodeId == -1)
      throw new ManagerException("property com.cisco.cluster.node.id not defined");

    // The key is built from the runtime class name, giving
    // "com.cisco.cluster.impl.manager.CVDClusterManagerImpl.clusterConfigFileName" for this class.
    // A subclass would look up a different key.
    String clusterConfigFileName =
        getConfigProperties().getProperty(getClass().getName() + ".clusterConfigFileName");

    if(Log.isEnabled(Log.DEBUG))
      Log.debug(
          "CVDClusterManager try to create cvd, localNodeId: " + localNodeId + " clusterConfigFileName=" +
          clusterConfigFileName);

    // create CVD
    cvd = new CVD(clusterConfigFileName, configFileName, localNodeId, getConfigProperties(), container);
    // initCVD must succeed before the PublisherImpl is built, because that constructor throws
    // NullPointerException if initCVD returned null.
    cvdPublisher = cvd.initCVD();

    PublisherImpl publisher = new PublisherImpl(this, cvdPublisher);

    return publisher;
  }

  protected void start()
      throws ManagerException
  {
    boolean logEnabled = Log.isEnabled(Log.DEBUG);

    // start cvd
    if(logEnabled)
      Log.debug("CVDClusterManager try to start cvd, localNodeId: " + localNodeId);

    if(cvd == null)
      throw new ManagerException("can not startCVD: illegal null cvd");

    if (logEnabled) {
        Log.debug("*** Starting Active MQ broker...");
    }
    // A JMS broker failure is logged and turned into a ManagerException, so smart licensing and
    // the CVD are never started in that case.
    try {
    	initJMSService();
    }catch (Exception ex) {
    	if (logEnabled) {
            Log.debug("*** Exception in starting Active MQ broker..." + ex);
        }
        Log.getLog().log("JMS_BROKER_SERVICE_START_ERROR",
                new Object[]{ex});
        throw new ManagerException("Exception while starting JMS broker Service", ex);
    }
    
    // Check if node is publisher to enable smart license
    if (Cluster.getCluster().getLocalNode().isVosPublisherNode()) {
        // Failures here are only logged, so licensing problems do not stop the manager from
        // starting.
        initSmartLicensePrereqs();
        addSystemParamsConfigListener();
    } else {
        Log.debug("SmartLicensing is not initialized as this is a Subscriber node");
    }

    try
    {
      cvd.startCVD();

    }
    catch(Exception e)
    {
      // The cause is kept in the inherited keepAliveException and the state is set to 3 before the
      // ManagerException propagates to the caller.
      keepAliveException = new WFKeepAliveException("can not startCVD: ", e);
      setState(3);
      throw new ManagerException("can not startCVD", e);
    }
    
    // start JMX counter printing thread
    initJMXCounterPrintThread();
  }
  
    /**
     * Adding System params listener only when node is publisher during the startup.
     */
    private void addSystemParamsConfigListener()
    {
        try
        {
            final SystemParamsConfigListener systemParamsListener = SystemParamsConfigListener.getInstance();
            Config.addConfigListener(SystemParamsConfig.class, systemParamsListener);

        }
        catch (final Exception e)
        {
            // The failure is only logged at debug level, and startup carries on without the
            // listener.
            Log.debug("Failed to add SystemParamsConfig listener during CVD startup", e);
        }
    }
  
    /**
     * The two steps have separate catch blocks, so initRemoteService still runs when
     * initSmartAgent fails. Errors are swallowed and logged only when DEBUG is enabled.
     */
    private void initSmartLicensePrereqs()
    {
        boolean logEnabled = Log.isEnabled(Log.DEBUG);

        SmartLicenseManager slm = SmartLicenseManager.getInstance();
        try
        {
            slm.initSmartAgent();
        }
        catch(Exception ex)
        {
            if (logEnabled)
            {
                Log.debug("Initialization of Smart agent failed", ex);
            }
        }

        try 
        {
            slm.initRemoteService();
        }
        catch(Exception ex)
        {
            if (logEnabled) 
            {
                Log.debug("RMI initialization of SmartLicensing failed", ex);
            }
        }
        
    }
    
    /**
     * Exceptions from initJMSBroker propagate to start, which converts them. The boolean result is
     * only logged.
     */
    private synchronized void initJMSService() throws Exception {
        boolean logEnabled = Log.isEnabled(Log.DEBUG);
        if (logEnabled) {
            Log.debug("Starting JMS broker...");
        }
        boolean initJMSBroker =  JMSStartupHandler.getInstance().initJMSBroker();

        if (logEnabled) {
            Log.debug(String.format("JMS init passed. All nodes connection succeeded = %s", initJMSBroker));
        }
    }

    private synchronized void initJMXCounterPrintThread() {
        boolean logEnabled = Log.isEnabled(Log.DEBUG);
        if (logEnabled) {
            Log.debug("Starting JMX Counter Printing Thread...");
        }
        
        // The returned flag is only logged, and a false value does not affect start.
        boolean initJMXCounterPrintThread =  JMSStartupHandler.getInstance().startJMXCounterPrintThread();

        if (logEnabled) {
            Log.debug(String.format("JMX Counter Printing Thread started = %s", initJMXCounterPrintThread));
        }
    }

    /**
     * Binds the publisher base class to the remote publisher produced by the CVD, rejecting a null
     * one.
     */
    public class PublisherImpl
    extends Publisher
{
  PublisherImpl(AbstractClusterManager manager, RemoteClusterManagerPublisher cvdPublisher)
  {
    super(manager);

    if(cvdPublisher == null)
      throw new NullPointerException("illegal null cvdPublisher");

    // This assigns the field inherited from Publisher. The outer manager's field with the same
    // name is a separate field.
    this.cvdPublisher = cvdPublisher;
  }

}

}
