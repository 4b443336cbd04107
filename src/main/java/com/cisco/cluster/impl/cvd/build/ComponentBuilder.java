/*
 * Maps each component type name to a ComponentFactory that holds a controller type, the names of
 * the top-level services to build, and a maxEnabled value, and uses that map to build components
 * on nodes. The map is static and filled only by the constructor. buildComponent and
 * getTopLevelServices therefore know no types until a ComponentBuilder has been constructed, and
 * each further construction re-puts the same keys, replacing the earlier factories. The four
 * datastore types get the same controller types and maxEnabled values on every platform. Only
 * their service lists depend on Platform.isWindows(), with the Windows lists naming extra services
 * before the database service.
 */
package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;

import java.util.HashMap;
import java.util.Map;

public class ComponentBuilder {

    /**
     * Keys are exact component type strings and values are ComponentFactory instances, shared by
     * every ComponentBuilder and by the static methods below.
     */
    private static final Map factories = new HashMap(7);
    /**
     * Names of the types ClusterBuilder passes to CVDCluster as primaries. getPrimariesTypes
     * returns this same array, so a caller that changes an element changes it here too.
     */
    private final String[] primariesTypes;

    // registers the component factories for each component type
    ComponentBuilder()
    {
        primariesTypes = new String[]{"CRS Repository Datastore",
                "CRS Historical Datastore",
                "CRS Historical Datastore 3x"};

        factories.put("CRS Node Manager",
                new ComponentFactory(
                        (byte) 10,
                        new String[]{
                                "Cisco Unified CCX Cluster View Daemon",
                                "Cisco Unified CCX Serviceability",
                                "Cisco Unified CCX Administration",
                                "Cisco Unified CCX CVD Dependent Webapp",
                                "Cisco Unified CCX Editor",
                                "Cisco Unified CCX Perfmon Counter Service",
                                "Cisco Unified CCX DB Perfmon Counter Service",
                                "Cisco Unified CCX SNMP Java Adapter",
                                "Cisco Unified CCX Voice Subagent",
                                "Cisco Unified CCX WebServices",
                                "Cisco Unified CCX Configuration API"
                                },
                        0xFF));
        factories.put("CRS Engine",
                new ComponentFactory(
                        (byte) 70,
                        new String[]{
                                "Cisco Unified CCX Engine",
                                "Cisco Unified CCX WebServices",
                                "Cisco Unified CCX Notification Service",
                                "Cisco Unified CCX Socket.IO Service",
                                "Cisco Identity Service",
                                "Cisco Finesse Tomcat"},
                        2));

        // The platform is checked once per constructor call, and the branch decides which service
        // list each datastore factory builds.
        if (Platform.isWindows()) {
            factories.put("CRS Repository Datastore",
                    new ComponentFactory(
                            (byte) 30,
                            new String[]{
                                    "Microsoft SQL Agent",
                                    "Cisco Unified CCX Database"}, 2));
            factories.put("CRS Historical Datastore",
                    new ComponentFactory(
                            (byte) 30,
                            new String[]{
                                    "Microsoft SQL Agent",
                                    "Microsoft Distributed Transaction Coordinator",
                                    "Cisco Unified CCX Database"}, 2));
            factories.put("CRS Config Datastore",
                    new ComponentFactory(
                            (byte) 40,
                            new String[]{
                                    "Microsoft SQL Agent",
                                    "Microsoft Distributed Transaction Coordinator",
                                    "Cisco Unified CCX Database"}, 2));
            factories.put("CRS Historical Datastore 3x",
                    new ComponentFactory(
                            (byte) 50,
                            new String[]{
                                    "Microsoft SQL Agent",
                                    "Microsoft Distributed Transaction Coordinator",
                            "Cisco Unified CCX Database"}, 1));
        } else {
            factories.put("CRS Repository Datastore",
                    new ComponentFactory(
                            (byte) 30,
                            new String[]{
                                    "Cisco Unified CCX Database"}, 2));
            factories.put("CRS Historical Datastore",
                    new ComponentFactory(
                            (byte) 30,
                            new String[]{
                                    "Cisco Unified CCX Database"}, 2));
            factories.put("CRS Config Datastore",
                    new ComponentFactory(
                            (byte) 40,
                                    new String[]{
                                            "Cisco Unified CCX Database"}, 2));
            factories.put("CRS Historical Datastore 3x",
                    new ComponentFactory(
                            (byte) 50,
                            new String[]{"Cisco Unified CCX Database"}, 1));
        }

        factories.put("Cisco Unified Intelligence Center Reporting",
            new ComponentFactory(
                    (byte) 60,
                    new String[]{
                            "Cisco Unified Intelligence Center Reporting Service",
                            "Cisco Unified Intelligence Center Serviceability Service"}, 2));

}

    String[] getPrimariesTypes()
    {
        return primariesTypes;
    }

    static CVDComponent buildComponent(ComponentConfiguration conf, CVDNode node)
    {
        if(conf==null) {
            throw new NullPointerException("illegal null conf");
        }
        // Lookup is by the exact type string. An unknown type raises IllegalArgumentException,
        // which ClusterBuilder.buildNode catches and logs.
        ComponentFactory factory = (ComponentFactory)factories.get(conf.getType());
        if (factory==null) {
            throw new IllegalArgumentException("illegal "+conf.getType()
                +" component type");
        }
        // Components built through this path are top-level, so the parent is null.
        return factory.buildComponent(conf, node, null);
    }


    public static String[] getTopLevelServices(String type)
    {
        if(type==null) {
            throw new NullPointerException("illegal null type");
        }
        ComponentFactory factory = (ComponentFactory)factories.get(type);
        if (factory==null) {
            throw new IllegalArgumentException("illegal "+type
                +" component type");
        }

        // Returns the factory's own array, not a copy.
        return factory.getTopLevelServices();

    }
}
