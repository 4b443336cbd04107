/*
 * Maps cluster objects to readable description strings using static lookup tables that are filled
 * once in the static initializer and only read afterwards. Every overload except the cluster one
 * rejects null with NullPointerException. Each then returns a fixed text, a property of the
 * object, or the table entry keyed by the object's name or type. When the table has no entry, it
 * falls back to that name or type. Java services are split by their type into manager, subsystem
 * and other lookups. Two subsystems get a JTAPI version suffix, and one of them also gets a text
 * chosen from the cluster license.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.Feature;
import com.cisco.cluster.JavaService;
import com.cisco.cluster.License;
import com.cisco.cluster.Master;
import com.cisco.cluster.Node;
import com.cisco.cluster.Primary;
import com.cisco.cluster.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides descriptive information for Cluster Monitoring related object.
 */
public final class Descriptions {
    /**
     * Description of the cluster.
     */
    public static final String CLUSTER_DESCRIPTION = "Unified CCX Cluster";

    /**
     * Prefix of a node description; the node id is appended.
     */
    public static final String NODE_DESCRIPTION = "Unified CCX Node ";

    /**
     * Feature name to description, read by getDescription(Feature). Names with no entry, such as
     * the "IP-QM" or "None" names FeatureBuilder can assign, are described by the name itself.
     */
    private static final Map<String, String> features = new HashMap<String, String>();
    /**
     * Keyed by component type, not display name, because getDescription(Component) looks up
     * getType().
     */
    private static final Map<String, String> components = new HashMap<String, String>();
    /**
     * Keyed by service name. It is used for plain services and also for Java services whose type
     * is neither "Manager" nor "Subsystem".
     */
    private static final Map<String, String> services = new HashMap<String, String>();
    /**
     * Read only for Java services of type "Manager", keyed by service name.
     */
    private static final Map<String, String> managers = new HashMap<String, String>();
    /**
     * Read for Java services of type "Subsystem". "RmCm Subsystem" has no entry because its text
     * is chosen from the license on each call.
     */
    private static final Map<String, String> subsystems = new HashMap<String, String>();

    /**
     * RmCm subsystem description when the ICD license is available.
     */
    public static final String RMCM_IPCC_EXPRESS = "Provides contact queuing, contact routing, resource state management and historical data generation";

    /**
     * RmCm subsystem description without the ICD license.
     */
    public static final String RMCM_DEFAULT = "Generates historical data";

    static {
        // These keys must match the exact names FeatureBuilder.update() assigns to the dynamic
        // feature, or the lookup falls back to the raw name.
        features.put("IP-IVR", "Provides Interactive Voice Response functionality");
        features.put("Unified Contact Center Express",
                "Provides contact queuing, contact routing and resource state management");
        features.put("Extended Services", "N/A");

        // Keys must equal the type strings reported for components. FactoryImpl.createComponent
        // matches the Repository, Historical and Config datastore strings to pick a component
        // class.
        components.put("CRS Node Manager", "Provides monitoring and controlling functionality");
        components.put("CRS Engine", "Provides execution of the application scripts");
        components.put("CRS Repository Datastore", "Database(s) containing prompts, grammars and document data");
        components.put("CRS Historical Datastore", "Database(s) containing historical records (ex: CDRs)");
        components.put("CRS Config Datastore",
                "Database(s) containing configuration ICD data used in historical reporting");
        components.put("Cisco Unified Intelligence Center Reporting",
                "The Cisco Unified Intelligence Center Reporting component that provides historical reporting capability");

        services.put("Cisco Unified CCX Cluster View Daemon", "Provides monitoring and controlling functionality");
        services.put("Cisco Unified CCX Serviceability", "Provide web access to monitoring and controlling functionality");
        services.put("Cisco Unified CCX Engine", "Provides execution of the application scripts");
        services.put("Cisco Unified CCX Editor", "Provides creation and debugging of the Application Scripts");
        services.put("Cisco Unified Intelligence Center Reporting Service", "Web application for generating historical reports");
        services.put("Cisco Unified Intelligence Center Serviceability Service", "Serviceability service for CUIC");
        services.put("Cisco Unified CCX Database", "Repository Datastore SQL Server, contains prompts, grammars and document data");
        services.put("Cisco Unified CCX Database", "Historical Datastore SQL Server, contains historical records (ex: CDRs)");
        services.put("Cisco Unified CCX Database", "Configuration Datastore SQL Server, contains configuration ICD data used in historical reporting");
        services.put("Microsoft SQL Agent", "Microsoft SQL Agent");
        services.put("Microsoft Distributed Transaction Coordinator", "Microsoft Distributed Transaction Coordinator");

        managers.put("Manager Manager", "Maintains and manages all the managers defined in the system");
        managers.put("Application Manager", "Maintains and manages all Applicatons");
        managers.put("Log Manager", "Maintains and manages all logs");
        managers.put("Config Manager", "Maintains and manages configurations defined in the system");
        managers.put("Executor Manager", "Maintains and manages executors defined in the system");
        managers.put("Cluster Manager", "Maintains and manages cluster information defined in the system");
        managers.put("File Manager", "Maintains and manages files defined in the system");
        managers.put("Prompt Manager", "Maintains and manages prompts defined in the system");
        managers.put("Grammar Manager", "Maintains and manages grammar defined in the system");
        managers.put("Document Manager", "Maintains and manages document information defined in the system");
        managers.put("Resource Manager", "Maintains and manages resources defined in the system");
        managers.put("User Manager", "Maintains and manages all users defined in the system");
        managers.put("Script Manager", "Maintains and manages scripts defined in the system");
        managers.put("Expression Manager", "Maintains and manages expressions defined in the system");
        managers.put("RTP Port Manager", "Maintains and manages RTP ports defined in the system");
        managers.put("Contact Manager", "Maintains and manages all contacts defined in the system");
        managers.put("Channel Manager", "Maintains and manages all channels and groups defined in the system");
        managers.put("Session Manager", "Maintains and manages sessions defined in the system");
        managers.put("Holiday Manager", "Maintains and manages holidays defined in the system");
        managers.put("Node Manager", "Maintains and manages heartbeats");

        subsystems.put("ICM Subsystem", "Manages connections between ICM and Unified CCX Engine");
        // This entry later gets a ", jtapi version" suffix appended in
        // getDescription(JavaService).
        subsystems.put("Unified CM Telephony Subsystem", "Manages JTAPI calls in Unified CCX Engine");
        subsystems.put("CMT Subsystem", "Manages Cisco Media Termination in Unified CCX Engine");
        subsystems.put("MRCP ASR Subsystem", "Provides automatic speech recognition as input source for dialogs");
        subsystems.put("MRCP TTS Subsystem", "Provides speech synthesis from text for prompts");
        subsystems.put("Voice Browser Subsystem", "Manages VoiceXML in Unified CCX Engine");
        subsystems.put("Database Subsystem", "Provides interface with Database");
        subsystems.put("Core RTR Subsystem", "Manages Core Real-Time Reporting in Unified CCX Engine");
        subsystems.put("eMail Subsystem", "Manages Email in Unified CCX Engine");
        subsystems.put("HTTP Subsystem", "Manages HTTP resources/connections in Unified CCX Engine");
    }

    /**
     * Returns the Cluster Description.
     * 
     * @param cluster
     *            The Cluster.
     * @return The Description.
     */
    public static String getDescription(Cluster cluster) {
        // The argument is never read, so the same fixed text is returned for any cluster,
        // including null.
        return CLUSTER_DESCRIPTION;
    }

    /**
     * Returns the Node Description.
     * 
     * @param node
     *            The Node.
     * @return The Description.
     */
    public static String getDescription(Node node) {
        if (node == null)
            throw new NullPointerException("illegal null node");

        // The id is appended by string concatenation. Example: a node with id 2 yields "Unified
        // CCX Node 2".
        return NODE_DESCRIPTION + node.getId();
    }

    /**
     * Returns the Feature Description for IP-IVR, Unified Contact Center Express, etc.
     * 
     * @param feature
     *            The Feature.
     * @return The Feature Description.
     */
    public static String getDescription(Feature feature) {
        if (feature == null)
            throw new NullPointerException("illegal null feature");

        // A null lookup result means there is no table entry, and the feature name is then
        // returned as is. The result is null only if the name itself is null.
        String description = features.get(feature.getName());
        if (description != null)
            return description;
        return feature.getName();
    }

    /**
     * Returns the Description for a Component (CRS Repository Datastore or CRS Config Datastore).
     * 
     * @param component
     *            The Component.
     * @return The Description.
     */
    public static String getDescription(Component component) {
        if (component == null)
            throw new NullPointerException("illegal null component");

        // The lookup uses the component type, so all components of one type share the same
        // description.
        String description = components.get(component.getType());
        if (description != null)
            return description;
        return component.getType();
    }

    /**
     * Returns the Description for a Service - native or Java (Cluster View Daemon or Engine).
     * 
     * @param service
     *            The Service.
     * @return The Description.
     */
    public static String getDescription(Service service) {
        if (service == null)
            throw new NullPointerException("illegal null service");

        // Overloads are chosen by the argument's compile-time type, so whether this method or the
        // JavaService overload runs depends on the caller's declared type.
        String description = services.get(service.getName());
        if (description != null)
            return description;
        return service.getName();
    }

    /**
     * Returns the Description for a JavaService.
     * 
     * @param service
     *            JavaService.
     * @return The Description.
     */
    public static String getDescription(JavaService service) {
        if (service == null)
            throw new NullPointerException("illegal null service");

        // Starts null so that any branch that finds no table entry falls through to the name
        // fallback at the end.
        String description = null;
        String type = service.getType();
        // The service type selects the table: "Manager" reads managers, "Subsystem" reads
        // subsystems (with two special names), and any other type, including null, reads services.
        if ("Manager".equals(type)) {
            description = managers.get(service.getName());
        } else if ("Subsystem".equals(type)) {
            if ("RmCm Subsystem".equals(service.getName())) {
                // The ICD check runs on every call, so the text follows the license as it
                // currently stands. Cluster.getCluster() must already return a cluster with a
                // license here.
                License license = Cluster.getCluster().getLicense();
                if (license.checkout("ICD"))
                    description = "Provides contact queuing, contact routing, resource state management and historical data generation";
                else
                    description = "Generates historical data";

                // Concatenation makes the result non-null, so the name fallback never applies on
                // this path, and a missing property shows as "null". Example: with no ICD license
                // and version "1.2", the result is "Generates historical data, jtapi version 1.2".
                description = description + ", jtapi version " + getJTAPIVersion(service);
            } else if ("Unified CM Telephony Subsystem".equals(service.getName())) {
                description = subsystems.get(service.getName());
                // The same suffix as for RmCm. The result is non-null even if the table lacked
                // this name.
                description = description + ", jtapi version " + getJTAPIVersion(service);
            } else
                description = subsystems.get(service.getName());
        } else {
            // Java services of any other type share the plain services table.
            description = services.get(service.getName());
        }
        if (description != null)
            return description;
        return service.getName();
    }

    // Reads the jtapi version property of the service.
    private static String getJTAPIVersion(JavaService service) {
        // The property value is cast to String, so a non-String value throws ClassCastException.
        // An absent value is returned as null.
        return (String) service.getProperty("jtapi.version");
    }

    /**
     * Returns the Description (the name) for a Convergence.
     * 
     * @param master
     *            The Master.
     * @return The Description.
     */
    public static String getDescription(Master master) {
        if (master == null)
            throw new NullPointerException("illegal null master");

        // Masters are described by their name, with no table lookup.
        return master.getName();
    }

    /**
     * Returns the Description (the type) for a Primary.
     * 
     * @param primary
     *            The Primary.
     * @return The Description.
     */
    public static String getDescription(Primary primary) {
        if (primary == null)
            throw new NullPointerException("illegal null primary");

        // Primaries are described by their type, with no table lookup.
        return primary.getType();
    }

    /* Private constructor. */
    private Descriptions() {
        // Throwing here keeps the class non-instantiable even through reflection, so it is used
        // only through its static members.
        throw new IllegalStateException("invalid constructor");
    }
}
