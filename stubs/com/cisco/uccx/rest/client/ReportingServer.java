package com.cisco.uccx.rest.client;

import com.cisco.ccbu.cuic.rest.beans.datasource.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the reporting server (CUIC) that the REST clients call: one per host, in
 * memory. It keeps what it is given, the collections with the users and supervisors granted
 * each, the permissions of the user groups on collections, value lists, folders and reports,
 * and the data sources, and answers from them.
 */
public final class ReportingServer {

    private static final Map<String, ReportingServer> SERVERS = new HashMap<String, ReportingServer>();

    /** The collections, each with the users granted it. */
    private final Map<String, Set<String>> collectionUsers = new TreeMap<String, Set<String>>();

    /** The supervisors granted each collection. */
    private final Map<String, Set<String>> collectionSupervisors = new TreeMap<String, Set<String>>();

    private final Map<String, String> groupPermissions = new TreeMap<String, String>();

    private final Set<String> users = new TreeSet<String>();

    private final Map<String, DataSource> dataSources = new TreeMap<String, DataSource>();

    private ReportingServer() {
    }

    /** The reporting server at that host. */
    public static synchronized ReportingServer at(String host) {
        ReportingServer server = SERVERS.get(host);
        if (server == null) {
            server = new ReportingServer();
            SERVERS.put(host, server);
        }
        return server;
    }

    private static Set<String> named(Map<String, Set<String>> map, String name) {
        Set<String> set = map.get(name);
        if (set == null) {
            set = new TreeSet<String>();
            map.put(name, set);
        }
        return set;
    }

    public synchronized void addCollection(String name) {
        named(collectionUsers, name);
        named(collectionSupervisors, name);
    }

    public synchronized void grantCollection(String name, List<String> userIds, List<String> supervisorIds) {
        addCollection(name);
        collectionUsers.get(name).addAll(userIds);
        collectionSupervisors.get(name).addAll(supervisorIds);
        users.addAll(userIds);
        users.addAll(supervisorIds);
    }

    /** Takes the collection from those users and supervisors; a collection it lacks is left so. */
    public synchronized void revokeCollection(String name, List<String> userIds, List<String> supervisorIds) {
        if (collectionUsers.containsKey(name)) {
            collectionUsers.get(name).removeAll(userIds);
            collectionSupervisors.get(name).removeAll(supervisorIds);
        }
    }

    /** The users granted the collection, or its supervisors. */
    public synchronized List<String> getCollectionGrants(String name, boolean supervisors) {
        Set<String> set = (supervisors ? collectionSupervisors : collectionUsers).get(name);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }

    /** Sets the group's permission ("execute", "none"...) on the entity of that type and name. */
    public synchronized void setPermission(String groupId, String type, String entity, String permission) {
        groupPermissions.put(groupId + "/" + type + "/" + entity, permission);
    }

    /** The group's permission on the entity, or null when none was set. */
    public synchronized String getPermission(String groupId, String type, String entity) {
        return groupPermissions.get(groupId + "/" + type + "/" + entity);
    }

    /** The users named in the grants so far. */
    public synchronized List<String> getUsers() {
        return new ArrayList<String>(users);
    }

    public synchronized DataSource getDataSource(String id) {
        return dataSources.get(id);
    }

    public synchronized List<DataSource> getDataSources() {
        return new ArrayList<DataSource>(dataSources.values());
    }

    /** The data source of that name, added with a new id when there is none. */
    public synchronized DataSource dataSourceNamed(String name) {
        for (DataSource ds : dataSources.values()) {
            if (name.equals(ds.getName())) {
                return ds;
            }
        }
        DataSource ds = new DataSource();
        ds.setId(String.valueOf(dataSources.size() + 1));
        ds.setName(name);
        dataSources.put(ds.getId(), ds);
        return ds;
    }
}
