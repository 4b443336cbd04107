/*
 * Registers one factory per known cluster service in a static map keyed by service display name,
 * and builds the convergence and master objects the cluster view works with. The constructor fills
 * that map, and Platform.isWindows() decides which database and Windows-only entries go in. The
 * static buildService looks up a factory by name and hands the node and component to it; the
 * factory either merges the component into the node's existing top-level service or creates and
 * registers a new one. buildConvergences creates the engine and database convergences, and
 * buildMasters wraps convergences fetched from a ClusterViewManager's cluster in master objects.
 * While doing so, buildMasters records a composite of masters for each dependent service name and
 * the responsible master for each datastore name, which getMasterDependencies and
 * getMasterComponents expose.
 */
package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.CVDMasterCompositeImpl;
import com.cisco.cluster.impl.cvd.CVDMasterConfigImpl;
import com.cisco.cluster.impl.cvd.CVDMasterDatabaseImpl;
import com.cisco.cluster.impl.cvd.CVDMasterEngineImpl;
import com.cisco.cluster.impl.cvd.CVDMasterImpl;
import com.cisco.cluster.impl.cvd.CVDMasterPrimaryImpl;
import com.cisco.cluster.impl.cvd.ClusterViewManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The factory map is static and shared by every builder, while the two master maps belong to one
 * builder object and are filled only by its buildMasters calls.
 */
public class ServiceBuilder {

    // factories
    private static final Map factories = new HashMap(17);

    /**
     * Runs on each construction and puts every entry into the static map again. HashMap.put
     * replaces the value under an existing key, so a second builder still leaves one factory per
     * name. Until one builder has been constructed, the map is empty and the static buildService
     * rejects every name. On Windows the four puts under "Cisco Unified CCX Database" collapse to
     * the last one, leaving one database factory beside the SQL Agent and DTC entries.
     */
    ServiceBuilder() {
        // The JavaServiceFactory entries take a list of manager names, a null or empty array in
        // the slot marked dependencies, and a relative log path joined with File.separator, so the
        // string reads log\MCVD on Windows and log/MCVD elsewhere.
        factories.put("Cisco Unified CCX Cluster View Daemon",
                new JavaServiceFactory("Cisco Unified CCX Cluster View Daemon", 
                                       "System Services", 
                                       (byte) 1, 
                                       new String[] { 
                                               "Log Manager",
                                               "Bootstrap Manager",
                                               "Config Manager",
                                               "Executor Manager",
                                               "Cluster Manager",
                                               "Node Manager",
                                               "Script Manager",
                                               "Prompt Manager",
                                               "Grammar Manager",
                                               "Document Manager",
                                               "File Manager",
                                               "Database Purge Manager",
                                               "User Manager",
                                               "Database Manager",
                                               "Socket Manager"
                                       }, 
                                       null, //dependencies
                                       "log" + File.separator + "MCVD", 
                                       (byte) 10, 
                                       true,
                                       false));

        // Unlike the Cluster View Daemon entry, this one is typed Admin Services and lists
        // Expression Manager and RTP Port Manager, while leaving out Node Manager and Database
        // Purge Manager.
        factories.put("Cisco Unified CCX Serviceability",
                new JavaServiceFactory("Cisco Unified CCX Serviceability", 
                                       "Admin Services", 
                                       (byte) 4, 
                                       new String[] { 
                                               "Log Manager",
                                               "Bootstrap Manager",
                                               "Config Manager",
                                               "Executor Manager",
                                               "Cluster Manager",
                                               "File Manager",
                                               "Prompt Manager",
                                               "Grammar Manager",
                                               "Document Manager",
                                               "User Manager",
                                               "Expression Manager",
                                               "Script Manager",
                                               "Socket Manager",
                                               "Database Manager",
                                               "RTP Port Manager"
                                       },
                                       null, //dependencies 
                                       "log" + File.separator + "MADM", 
                                       (byte) 11, 
                                       true,
                                       false));
        // The Editor's list is shorter than the two above: it has no Database Manager and no
        // Socket Manager.
        factories.put("Cisco Unified CCX Editor",
                new JavaServiceFactory("Cisco Unified CCX Editor", 
                                       "System Services", 
                                       (byte) 1, 
                                       new String[] { 
                                               "Log Manager",
                                               "Bootstrap Manager",
                                               "Config Manager",
                                               "Executor Manager",
                                               "Expression Manager",
                                               "Prompt Manager",
                                               "Grammar Manager",
                                               "Document Manager",
                                               "Script Manager",
                                               "File Manager",
                                               "Cluster Manager",
                                               "User Manager"
                                       }, 
                                       null, //dependencies
                                       "log" + File.separator + "MEDT", 
                                       (byte) 11, 
                                       true,
                                       false));
        // Passes an empty array rather than null in the dependencies slot and false rather than
        // true in the first boolean. Its manager list is the longest, adding Holiday, Security,
        // Contact, Channel, Session and Application managers to the common ones.
        factories.put("Cisco Unified CCX Engine",
                new JavaServiceFactory("Cisco Unified CCX Engine", 
                                       "System Services", 
                                       (byte) 2,
                                       new String[] { 
                                               "Log Manager",
                                               "Bootstrap Manager",
                                               "Config Manager",
                                               "Executor Manager",
                                               "Cluster Manager",
                                               "File Manager",
                                               "Prompt Manager",
                                               "Grammar Manager",
                                               "Document Manager",
                                               "User Manager",
                                               "Expression Manager",
                                               "Holiday Manager",
                                               "Security Manager",
                                               "RTP Port Manager",
                                               "Contact Manager",
                                               "Channel Manager", 
                                               "Session Manager", 
                                               "Application Manager", 
                                               "Script Manager", 
                                               "Database Manager",
                                               "Socket Manager"
                                       }, 
                                       new String[]{},
                                       "log" + File.separator + "MIVR", 
                                       (byte) 10, 
                                       false,
                                       false));

        // appadmin
        factories.put("Cisco Unified CCX Administration", 
                new ServiceFactory("Cisco Unified CCX Administration", 
                                   "Admin Services",
                                   "log", 
                                   (byte) 2, 
                                   true,
                                   false));
        // cvddepwebapp
        factories.put("Cisco Unified CCX CVD Dependent Webapp", 
                new ServiceFactory("Cisco Unified CCX CVD Dependent Webapp", 
                                   "Admin Services", 
                                   "log", 
                                   (byte) 2, 
                                   true,
                                   false));
        // perfmon
        factories.put("Cisco Unified CCX Perfmon Counter Service", 
                new ServiceFactory("Cisco Unified CCX Perfmon Counter Service", 
                                   "System Services", 
                                   "log", 
                                   (byte) 2, 
                                   true,
                                   false));
        // db perfmon
        factories.put("Cisco Unified CCX DB Perfmon Counter Service", 
                new ServiceFactory("Cisco Unified CCX DB Perfmon Counter Service", 
                                   "System Services", 
                                   "log", 
                                   (byte) 2, 
                                   true,
                                   false));
        // snmpjavaadapter
        factories.put("Cisco Unified CCX SNMP Java Adapter", 
                new ServiceFactory("Cisco Unified CCX SNMP Java Adapter", 
                                   "System Services",
                                   "log", 
                                   (byte) 2, 
                                   true,
                                   false));
        // agentVoice
        factories.put("Cisco Unified CCX Voice Subagent", 
                new ServiceFactory("Cisco Unified CCX Voice Subagent", 
                                   "System Services", 
                                   "log", 
                                   (byte) 2, 
                                   true,
                                   false));
        // finesse tomcat
        factories.put("Cisco Finesse Tomcat",
                new ServiceFactory("Cisco Finesse Tomcat", 
                        "Finesse Services", 
                        "/opt/cisco/desktop/logs", 
                        (byte) 2,
                        false,
                        false));
        // web services
        factories.put("Cisco Unified CCX WebServices", 
                new ServiceFactory("Cisco Unified CCX WebServices", 
                                   "Admin Services", 
                                   "log", 
                                   (byte) 2, 
                                   true,//isNetworkService
                                   false));
        // cfgapi
        factories.put("Cisco Unified CCX Configuration API", 
                new ServiceFactory("Cisco Unified CCX Configuration API", 
                                   "Admin Services", 
                                   "log", 
                                   (byte) 2, 
                                   true,//isNetworkService
                                   false));
        // notificationservice
        factories.put("Cisco Unified CCX Notification Service", 
                new ServiceFactory("Cisco Unified CCX Notification Service", 
                                   "System Services", 
                                   "log", 
                                   (byte) 2, 
                                   false,//isNetworkService
                                   false));
        // socketIO
        factories.put("Cisco Unified CCX Socket.IO Service",
                new ServiceFactory("Cisco Unified CCX Socket.IO Service",
                        "System Services",
                        "log",
                        (byte) 2,
                        false,//isNetworkService
                        false));
        // cuic report
        factories.put("Cisco Unified Intelligence Center Reporting Service",
                new ServiceFactory("Cisco Unified Intelligence Center Reporting Service",
                        "System Services",
                        "log" + File.separator + "CUIC",
                        (byte) 2,
                        false,//isNetworkService
                        false));
        // cuic serviceability
        factories.put("Cisco Unified Intelligence Center Serviceability Service",
                new ServiceFactory("Cisco Unified Intelligence Center Serviceability Service",
                        "System Services",
                        "log" + File.separator + "CUIC",
                        (byte) 2,
                        false,//isNetworkService
                        false));
        // identity service
        factories.put("Cisco Identity Service",
                new ServiceFactory("Cisco Identity Service",
                        "System Services",
                        "log",
                        (byte) 2,
                        false,//isNetworkService
                        false));
        // database
        if (Platform.isWindows()) {
            // database (for config)
            factories.put("Cisco Unified CCX Database", 
                    new ServiceFactory("Cisco Unified CCX Database", 
                                       "DB Services", 
                                       Platform.datastoreLogDir, 
                                       (byte) 3, 
                                       false,//isNetworkService
                                       false));

            // database (for historical)
            factories.put("Cisco Unified CCX Database", 
                    new ServiceFactory("Cisco Unified CCX Database", 
                                       "DB Services", 
                                       Platform.datastoreLogDir, 
                                       (byte) 3, 
                                       false,//isNetworkService
                                       false));

            // database (for repository)
            factories.put("Cisco Unified CCX Database", 
                    new ServiceFactory("Cisco Unified CCX Database", 
                                       "DB Services", 
                                       Platform.datastoreLogDir, 
                                       (byte) 3, 
                                       false,//isNetworkService
                                       false));
            
            // agent
            factories.put("Microsoft SQL Agent",
                    new ServiceFactory("Microsoft SQL Agent", 
                                       "DB Services",
                                       Platform.datastoreLogDir, 
                                       (byte) 3, 
                                       false,
                                       false));
            // dtc
            factories.put("Microsoft Distributed Transaction Coordinator", 
                    new ServiceFactory("Microsoft Distributed Transaction Coordinator", 
                                       "DB Services",
                                       Platform.datastoreLogDir, 
                                       (byte) 2, 
                                       false,
                                       false));
           // database (for historical3x dummy)
            factories.put("Cisco Unified CCX Database",
                    new ServiceFactory("Cisco Unified CCX Database",
                                       "DB Services", 
                                       Platform.datastoreLogDir, 
                                       (byte) 3, 
                                       false,
                                       false));
        }// if
        else { // not windows
           // database
            factories.put("Cisco Unified CCX Database", 
                    new ServiceFactory("Cisco Unified CCX Database", 
                                       "DB Services", 
                                       Platform.datastoreLogDir, 
                                       (byte) 3, 
                                       true,//isNetworkService
                                       false));
        }

    }

    /**
     * Static lookup shared by all builders, so it depends on a constructor having filled the map
     * first. A null name throws NullPointerException before the map is read, and an unregistered
     * name throws IllegalArgumentException with the name in its message.
     */
    static CVDService buildService(String serviceName, 
            CVDNode node, CVDComponent component) {
        if (serviceName == null) {
            throw new NullPointerException("illegal null name");
        }
        // The cast expects every stored value to be a ServiceFactory. A name that was never put
        // yields null here, which the next check turns into an exception.
        ServiceFactory factory = (ServiceFactory) factories.get(serviceName);
        if (factory == null) {
            throw new IllegalArgumentException("illegal service name: " + 
                    serviceName);
        }
        // For a ServiceFactory entry, the component's state is read first, then the node is
        // searched for a top-level service of this name. If one exists, the component is added to
        // it and to each child, and their state is updated unless the state is 4096. Otherwise a
        // CVDService is created with the factory's fixed attributes and a log File, or null when
        // no log directory was given, and added to the node. In both cases the component is then
        // linked back to the returned service.
        return factory.buildService(node, component);
    }

    // convergences
    public Map buildConvergences() {
        // A fresh map is built on every call, so results are not shared with earlier calls or with
        // the builder's own fields.
        Map convergencesMap = new HashMap();

        String[] convergenceNames;
        // The Windows list repeats the database name four times, once per datastore (config,
        // repository, historical, historical3x), while other platforms list it once.
        if (Platform.isWindows()) {
            convergenceNames = new String[] { 
                    "Cisco Unified CCX Engine", // engine 
                    "Cisco Unified CCX Database", // database (for config)
                    "Cisco Unified CCX Database",// database (for repository) 
                    "Cisco Unified CCX Database", // database (historical) 
                    "Cisco Unified CCX Database" // database (historical3x) 
            };
        } else {
            convergenceNames = new String[] { 
                    "Cisco Unified CCX Engine", // engine 
                    "Cisco Unified CCX Database" // database 
            };
        }
        // Each name becomes a new CVDConvergence keyed by getName(). Convergences that report the
        // same name overwrite one another, so if getName returns the name given, the Windows list
        // of five names leaves two entries: engine and database.
        for (int i = 0; i < convergenceNames.length; i++) {
            CVDConvergence convergence = new CVDConvergence(convergenceNames[i]);
            convergencesMap.put(convergence.getName(), convergence);
        }

        // buildMasters does not take this map as input; it looks convergences up through the
        // manager's cluster instead.
        return convergencesMap;
    }

    // masters
    Map buildMasters(ClusterViewManager clusterViewManager) {
        // Requires a manager whose cluster returns convergences for both the engine and the
        // database names. A missing manager or a missing convergence throws NullPointerException.
        if (clusterViewManager == null) {
            throw new NullPointerException("illegal null manager");
        }
        // Keyed by convergence name and returned to the caller. The two instance maps, by
        // contrast, keep state across calls.
        Map mastersMap = new HashMap();
        // cluster
        CVDCluster cluster = clusterViewManager.getCluster();
        // The engine lookup runs first on every platform, so a cluster without it fails before any
        // database master or dependency is recorded.
        CVDConvergence convergence = 
            cluster.getConvergence("Cisco Unified CCX Engine");
        if (convergence == null) {
            throw new NullPointerException("illegal null convergence for Cisco Unified CCX Engine");
        }
        // engine
        CVDMasterImpl master = new CVDMasterEngineImpl(clusterViewManager, convergence);
        // The engine master is stored under whatever the convergence's getName() returns, not
        // under a literal.
        mastersMap.put(convergence.getName(), master);
        // Four masters are built on the same database convergence, each with its own dependency
        // list from Platform and its own datastore key in masterComponents.
        if (Platform.isWindows()) {
            
            // database
            // historical
            convergence = cluster.getConvergence("Cisco Unified CCX Database");
            // The first database lookup is checked before any addDependencies call, so a missing
            // database convergence leaves the instance maps untouched.
            if (convergence == null) {
                throw new NullPointerException("illegal null convergence for Cisco Unified CCX Database");
            }
            // The primary master receives the historical dependency list and a datastore label;
            // the same label is then used as its key in masterComponents.
            master = new CVDMasterPrimaryImpl(clusterViewManager, 
                    convergence, Platform.historicalServicesNamesDependencies,
                    "CRS Historical Datastore");

            // All four Windows database masters are put under the database convergence's name.
            // When the lookups return convergences with the same name, each put replaces the
            // previous master, and mastersMap ends with the historical3x master under that key.
            // The other three remain reachable only through masterDependencies and
            // masterComponents.
            mastersMap.put(convergence.getName(), master);
            // Registers this master under each historical dependent service name. A null element
            // in the Platform array makes addDependencies throw, after the earlier names in the
            // array have already been registered.
            for (int i = 0; i < Platform.historicalServicesNamesDependencies.length; i++)
                addDependencies(Platform.historicalServicesNamesDependencies[i], master);
            masterComponents.put("CRS Historical Datastore", master);
          
            // config
            convergence = cluster.getConvergence("Cisco Unified CCX Database");
            if (convergence == null) {
                throw new NullPointerException("illegal null convergence for Cisco Unified CCX Database");
            }
            // Unlike the primary masters, the config master takes no datastore label; it is stored
            // under the config datastore name two lines below.
            master = new CVDMasterConfigImpl(clusterViewManager, convergence,
                    Platform.configServicesNamesDependencies);
            mastersMap.put(convergence.getName(), master);
            // A service name that appears in both the historical and the config lists gains this
            // master in the composite that already holds the historical master.
            for (int i = 0; i < Platform.configServicesNamesDependencies.length; i++)
                addDependencies(Platform.configServicesNamesDependencies[i], master);
            masterComponents.put("CRS Config Datastore", master);

            // repository
            convergence = cluster.getConvergence("Cisco Unified CCX Database");
            if (convergence == null) {
                throw new NullPointerException("illegal null convergence for Cisco Unified CCX Database");
            }
            // The repository master follows the same pattern as the historical one, with its own
            // dependency array and label.
            master = new CVDMasterPrimaryImpl(clusterViewManager, convergence,
                    Platform.repositoryServicesNamesDependencies,
                    "CRS Repository Datastore");
            mastersMap.put(convergence.getName(), master);
            for (int i = 0; i < Platform.repositoryServicesNamesDependencies.length; i++)
                addDependencies(Platform.repositoryServicesNamesDependencies[i], master);
            masterComponents.put("CRS Repository Datastore", master);
            
            // historical3x
            convergence = cluster.getConvergence("Cisco Unified CCX Database");
            if (convergence == null) {
                throw new NullPointerException("illegal null convergence for Cisco Unified CCX Database");
            }
            // The historical3x master is put last, so it is the database entry left in mastersMap
            // on Windows.
            master = new CVDMasterPrimaryImpl(clusterViewManager, 
                    convergence, Platform.historical3XServicesNamesDependencies, 
                    "CRS Historical Datastore 3x");
            mastersMap.put(convergence.getName(), master);
            for (int i = 0; i < Platform.historical3XServicesNamesDependencies.length; i++)
                addDependencies(Platform.historical3XServicesNamesDependencies[i], master);
            masterComponents.put("CRS Historical Datastore 3x", master);
        }// if
        else { // not windows
            // database
            convergence = cluster.getConvergence("Cisco Unified CCX Database");
            if (convergence == null) {
                throw new NullPointerException("illegal null convergence for Cisco Unified CCX Database");
            }
            // Outside Windows, one CVDMasterDatabaseImpl serves the whole database instead of four
            // separate masters.
            master = new CVDMasterDatabaseImpl(clusterViewManager, convergence);
            mastersMap.put(convergence.getName(), master);
            // Only the config dependency list is registered on this path, so service names that
            // appear only in the historical, repository or historical3x arrays get no composite
            // here.
            for (int i = 0; i < Platform.configServicesNamesDependencies.length; i++)
                    addDependencies(Platform.configServicesNamesDependencies[i], master);
                // The same master is stored under all four datastore names, so a lookup by any
                // name used on Windows finds an entry, and it is always this one master.
                masterComponents.put("CRS Config Datastore", master);
                masterComponents.put("CRS Repository Datastore", master);
                masterComponents.put("CRS Historical Datastore", master);
                masterComponents.put("CRS Historical Datastore 3x", master);
        }
        // Only the map built in this call is returned; dependency and component data are read
        // through the two getters.
        return mastersMap;
    }// buildMasters()

    /**
     * Groups masters by dependent service name. The first call for a name creates an empty
     * CVDMasterCompositeImpl and stores it, and later calls add to that same composite. For
     * example, on Windows a name listed in both the historical and the repository arrays ends with
     * a composite holding both masters. Both arguments are checked before the map is read.
     */
    private void addDependencies(String serviceName, CVDMasterImpl master) {
        if (serviceName == null)
            throw new NullPointerException("illegal null name");
         if (master == null)
            throw new NullPointerException("illegal null master");
         // Values in masterDependencies are only ever put by this method, so each one is a
         // CVDMasterCompositeImpl.
         CVDMasterCompositeImpl masterComposite = (CVDMasterCompositeImpl) masterDependencies.get(serviceName);
         if (masterComposite == null) {
            masterComposite = new CVDMasterCompositeImpl();
            masterDependencies.put(serviceName, masterComposite);            
        }
        // A second buildMasters call on the same builder adds its new masters to the composites
        // created by the first call.
        masterComposite.add(master);
    }
      
    /**
     * Returns the field itself, not a copy, so the caller sees entries added by later buildMasters
     * calls, and any change the caller makes alters this builder's map.
     */
    Map getMasterDependencies(){
        return masterDependencies;
    }
    
    /**
     * Returns the live field as well; on non-Windows platforms all four datastore keys map to one
     * master.
     */
    Map getMasterComponents(){
        return masterComponents;
    }

    /**
     * Field initializers run before the constructor body even though they are declared last, so
     * both maps exist before any method runs. They start empty and are filled only through
     * buildMasters.
     */
    private final Map masterDependencies = new HashMap();
    /**
     * Keyed by datastore name, such as "CRS Config Datastore". A later put under the same name,
     * for example from a repeated buildMasters call, replaces the earlier master.
     */
    private final Map masterComponents  = new HashMap();
}// ServiceBuilder
