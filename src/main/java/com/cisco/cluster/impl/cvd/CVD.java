/*
 * Boots the cluster view daemon inside a manager container and hands its life cycle to a
 * ClusterViewManager. The constructor stores the BootstrapManager in a static field, passes
 * container services to RegistryProvider, sets up logging and publishes a ClusterConfiguration
 * built from the supplied properties through ClusterConfigurationProvider. initCVD then creates
 * the manager and returns its remote publisher. startCVD uses that manager, so it must come after
 * initCVD; it registers bootstrap listeners, joins the cluster, and then either starts the node
 * manager or hands a lone node to a background add-to-cluster task. keepAliveImpl and stopImpl
 * forward to the manager only once it exists.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.impl.api.rmi.RemoteClusterManagerPublisher;
import com.cisco.cluster.impl.base.config.impl.ConfigurationPropertiesImpl;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.build.ClusterBuilder;
import com.cisco.cluster.impl.cvd.config.ClusterConfiguration;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.cvd.config.impl.config.ClusterConfigurationImpl;
import com.cisco.log.Log;
import com.cisco.manager.ManagerContainer;
import com.cisco.util.Properties;
import com.cisco.wfapi.WFKeepAliveException;

import java.io.File;

public class CVD
{
    public static final String BASE_LOG_CONFIG_PREFIX = "cvd";
    /**
     * Property key in the supplied config naming a file; if that file exists, a lone node starts
     * automatic add-to-cluster (see checkAddToCluster).
     */
    public static final String ADD_TO_CLUSTER_FILENAME = "com.cisco.cluster.impl.cvd.add2clusterFilename";

    /**
     * Created by initCVD and null until then, which is why keepAliveImpl and stopImpl check it.
     */
    private ClusterViewManager manager = null;
    
    /**
     * Loaded from configFileName when one is given; stays null if the name is null or loading
     * fails.
     */
    private ConfigurationPropertiesImpl prop;
    private ClusterConfiguration clusterConfiguration = null;

    private final Log log;
    private final Properties config;

    /**
     * Static and shared by every CVD instance; each constructor call overwrites it with its own
     * container's BootstrapManager.
     */
    private static BootstrapManager bootstrapManager = null;

    /**
     * Returns the reference to the BootstrapManager.
     * 
     * @return bootstrapManager reference
     */
    public static BootstrapManager getBootstrapManager()
    {
        return bootstrapManager;
    }

    /**
     * Always throws, so a CVD can only be built through the argument constructor.
     */
    protected CVD()
    {
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * A null container fails at once with NullPointerException. A missing BootstrapManager, or any
     * failure building the cluster configuration, surfaces as ClusterConfigurationException, and
     * other exceptions are wrapped as "unknown error".
     */
    public CVD(String clusterConfigFileName, String configFileName, int localNodeId, 
            Properties config, ManagerContainer container) throws ClusterConfigurationException
    {
        if(container == null)
        {
            throw new NullPointerException("illagal null container");
        }
        
        this.config = config;
        bootstrapManager = (BootstrapManager)container.getManager(BootstrapManager.class);
        if(bootstrapManager == null)
        {
            throw new ClusterConfigurationException("Cannot get bootstrap manager reference");
        }
        RegistryProvider.setServices(container.getService());

        log = Log.getLog("CVD");
        com.cisco.cluster.impl.cvd.log.Log.init(log);
        
        // The optional config file only tunes logging under the "cvd" prefix; any load error is
        // swallowed and logged at debug, so startup continues with the default log setup.
        if(configFileName != null)
        {
            try
            {
                prop = new ConfigurationPropertiesImpl(configFileName);

                com.cisco.cluster.impl.cvd.log.Log.init(" - ", prop, BASE_LOG_CONFIG_PREFIX);
            }
            catch(Exception e)
            {
                if(com.cisco.cluster.impl.cvd.log.Log.isEnabled(BaseLogLevels.DEBUG))
                {
                    com.cisco.cluster.impl.cvd.log.Log.debug("configFileName=" + configFileName, e);
                }
            }
        }

        com.cisco.cluster.impl.cvd.log.Log.getLog().log("CVD_INITIALIZING", new Object[]{Integer.valueOf(localNodeId)});
        
        try
        {
            clusterConfiguration = new ClusterConfigurationImpl(config);
            
            // Published statically so other classes, such as CVDMasterEngineImpl, can read it
            // through ClusterConfigurationProvider.
            ClusterConfigurationProvider.setClusterConfiguration(clusterConfiguration);
        }
        catch(Exception e)
        {
            com.cisco.cluster.impl.cvd.log.Log.getLog().log("CLUSTER_CONFIG_ERROR", new Object[]{e});
            
            if(e instanceof ClusterConfigurationException)
            {
                throw (ClusterConfigurationException)e;
            }
           
            throw new ClusterConfigurationException("unknown error", e);
        }
        // Set after publishing, on the same object, so readers of the provider also see the local
        // node id.
        clusterConfiguration.setLocalNodeId(localNodeId);
        
        if(com.cisco.cluster.impl.cvd.log.Log.isEnabled(BaseLogLevels.DEBUG))
        {
            com.cisco.cluster.impl.cvd.log.Log.debug(clusterConfiguration.toString());
        }
    }
    
    /**
     * Must be called before startCVD, which dereferences the manager created here.
     */
    public RemoteClusterManagerPublisher initCVD() throws Exception
    {
        manager = new ClusterViewManager();
        
        return manager.getRemoteClusterManagerPublisherImpl();
    }
        

    public void startCVD() throws Exception
    {
        BootstrapListenerImpl bootstrapListener = new BootstrapListenerImpl("cvd", manager);
        getBootstrapManager().addListener(bootstrapListener);
        
        if(Platform.isWindows())
        {
            NTPBootstrapListener ntpListener = new NTPBootstrapListener();
            getBootstrapManager().addListener(ntpListener);            
        }
        
        ClusterBuilder builder = manager.getClusterBuilder();
        builder.updateTimeZoneConfig();
        
        if(com.cisco.cluster.impl.cvd.log.Log.isEnabled(BaseLogLevels.DEBUG))
        {
            com.cisco.cluster.impl.cvd.log.Log.debug("Initial Cluster view: " + 
                    manager.getCluster().toString());
        }

        // The node count is read after joining, so it reflects the cluster view that the join
        // produced.
        manager.joinCluster();
        int clusterNodeCnt = manager.getCluster().getNodeCnt();
        // check if we're alone in a cluster
        if(clusterNodeCnt == 1)
        {
            // With a single node, true means a background task now owns adding to the cluster and
            // the node manager is not started here, while false starts it directly. With more
            // nodes, nothing is started here.
            if(!checkAddToCluster())//try to automatically add to cluster
            {
                //don't add to cluster
                manager.startNodeManager(); 
            }
            // else automatically adding to cluster in separate thread. do not start manager right now. 
        }
        else
        {
            if (com.cisco.cluster.impl.cvd.log.Log.isEnabled(BaseLogLevels.DEBUG))
            {
                com.cisco.cluster.impl.cvd.log.Log.debug("startCVD, clusterNodeCnt=" + clusterNodeCnt + ", wait for heartbeatConvergencePeriodCompleted");
            }
        }

        com.cisco.cluster.impl.cvd.log.Log.getLog().log("CVD_INITIALIZING_COMPLETED");
    }
    
    /**
     * Returns false when the property is unset or the named file does not exist. Otherwise it
     * starts AutoAddToClusterTask with the manager and file on a new executor thread and returns
     * true without waiting for it.
     */
    private boolean checkAddToCluster()
    {
        String filename = this.config.getProperty(ADD_TO_CLUSTER_FILENAME);

        if(com.cisco.cluster.impl.cvd.log.Log.isEnabled(BaseLogLevels.DEBUG))
        {
            com.cisco.cluster.impl.cvd.log.Log.debug("Add to cluster fileneme is " + filename);
        }
        
        if(filename == null)
        {
            return false;
        }
                
        File file = new File(filename);
        if(!file.exists())
        {
            if(com.cisco.cluster.impl.cvd.log.Log.isEnabled(BaseLogLevels.DEBUG))
            {
                com.cisco.cluster.impl.cvd.log.Log.debug("Add to cluster fileneme "+file+" does not exists");
            }            
            return false;
        }

        AutoAddToClusterTask task = new AutoAddToClusterTask(manager, file);
        com.cisco.executor.Thread thread = new com.cisco.executor.Thread(task.getClass().getName(),
                                                            "WORKING_THREAD",
                                                            "CVD",
                                                            task);
        thread.start();
        
        return true;
    }

    /**
     * Does nothing before initCVD has run.
     */
    public void keepAliveImpl() throws WFKeepAliveException
    {
        if(manager != null)
        {
            manager.keepAlive();
        }
    }
    
    /**
     * Closes the manager only if initCVD ran; the completion message is logged either way.
     */
    public void stopImpl()
    {
        if(manager != null)
        {
            manager.close();
        }

        com.cisco.cluster.impl.cvd.log.Log.getLog().log("CVD_COMPLETED");
    }
}
