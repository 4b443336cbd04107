package com.cisco.cluster.impl.api.data;

import com.cisco.cluster.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents the cluster information in a serializable manner.
 * 
 */
public class CVDCluster extends CVDElement implements Serializable {

    // Fields

    /**
     * The cluster name
     */
    private final String name;

    /**
     * The cluster id.
     * 
     * Note: CVD objects, except CVDCluster, are implemented 
     *       with the final modifier to prevent modification 
     *       after construction. Unfortunately CVDCluster.id
     *       can not be final because we need to be able to 
     *       make it unique. It's value depends what clusters 
     *       are instantiated before it and what clusters are
     *       instantiated after it. It needs to be modifiable 
     *       until fully constructed to make sure it is unique. 
     */
    private long id;

    /**
     * the local node, this field is only correct in local cluster
     * 
     */
    private CVDNode localNode = null;

    /**
     * a map of nodes <id, node>
     */
    private Map/* <Integer, CVDNode> */nodes = new HashMap/* <Integer, CVDNode> */(7);

    /**
     * an aggregator used to calculate cluster's state based on the states of
     * nodes
     */
    private StateAggregator stateAggregator = new StateAggregator();

    /**
     * primary types
     */
    private final String[] primaryTypes;

    /**
     * convergences supported in the cluster
     */
    private Map convergences;

    // Constructor

    /**
     * constructor
     * 
     * @param id
     *            cluster id
     * @param name
     *            cluster name
     * @param primaryTypes
     *            primary types supported
     * @param convergences
     *            convergences supported
     */
    public CVDCluster(long id, String name, String[] primaryTypes,
            Map convergences) {
        // CVDElement receives 0 here; the cluster's real state is set later by aggregateState from
        // its nodes.
        super(0);
        this.id = id;
        // name, primaryTypes and convergences are rejected when null, so getInfo, getPrimaryTypes
        // and getConvergence can use them without null checks.
        if (name == null)
            throw new NullPointerException("invalid null name");
        this.name = name;

        if (primaryTypes == null)
            throw new NullPointerException("invalid null primaryTypes");
        // The array is stored as given and getPrimaryTypes returns this same array, so changes
        // made by the caller or by a reader show up here.
        this.primaryTypes = primaryTypes;

        if (convergences == null)
            throw new NullPointerException("invalid null convergences");
        this.convergences = convergences;
    }

    // Get Accessors

    /**
     * get cluster's name
     * 
     * @return cluster's name
     */
    public final String getName() {
        return name;
    }

    /**
     * get cluster's id
     * 
     * @return cluster's id
     */
    public final long getId() {
        return id;
    }

    /**
     * get local node
     * 
     * @return CVDNode object that represents the local node
     */
    public CVDNode getLocalNode() {
        return localNode;
    }

    /**
     * set local node
     * 
     * @param localNode reference to the local node
     */
    public void setLocalNode(CVDNode localNode) {
        this.localNode = localNode;
    }

    /**
     * get a node by node id
     * 
     * @param id
     *            node id
     * @return the node if it exists, <code>null</code> otherwise (if null,
     *         cluster doesn't have this node)
     */
    public CVDNode getNode(int id) {
        // Keys are the Integer ids put by addNode; the int argument is autoboxed so it matches
        // them. An unknown id gives null.
        return (CVDNode) nodes.get(id);
    }

    /**
     * get all nodes in this cluster
     * 
     * @return an iterator on all nodes
     */
    public Iterator/* <CVDNode> */getNodes() {
        return nodes.values().iterator();
    }

    /**
     * add a node to the cluster
     * if the node is already into the cluster, it is replaced
     * @param node the node to add
     */
    public void addNode(CVDNode node) {
        if (node == null)
            throw new NullPointerException("invalid null node");
        // The map is keyed by node id, so a second node with the same id replaces the first and
        // the cluster holds at most one node per id.
        nodes.put(node.getId(), node);
    }

    /**
     * remove a node from the cluster
     * 
     * @param id the node id
     * @return the removed node or null if the node doesn't exit
     */
    public CVDNode removeNode(int id) {
        return (CVDNode) nodes.remove(Integer.valueOf(id));
    }
    
    /**
     * get all information of the cluster
     * 
     * @param sb output string buffer
     * @param indent indent length
     */
    @Override
    void getInfo(StringBuffer sb, int indent) {
        for (int i = 0; i < indent; i++)
            sb.append(' ');
        // Each node's lines follow, indented two spaces deeper than the cluster line.
        sb.append("Cluster" + getId()).append(": name=").append(name).append(
                ", state=").append(Element.State.toString(getState())).append(
                LINE_SEPARATOR);

        // nodes
        Iterator i = getNodes();
        while (i.hasNext()) {
            CVDNode node = (CVDNode) i.next();
            node.getInfo(sb, indent + 2);
        }

        // primaryTypes
        sb.append("Primaries={");
        // The separator goes only between entries: {"A", "B"} prints "Primaries={A, B}" and an
        // empty array prints "Primaries={}".
        for (int i1 = 0; i1 < primaryTypes.length; i1++) {
            sb.append(primaryTypes[i1]);
            if (i1 != primaryTypes.length - 1)
                sb.append(", ");
        }
        sb.append('}');
        sb.append(LINE_SEPARATOR);

        // convergences
        sb.append("Convergences={");
        Iterator i1 = getConvergences();
        while (i1.hasNext()) {
            CVDConvergence convergence = (CVDConvergence) i1.next();
            sb.append(convergence.getName());
            if (convergence.isConverging())
                sb.append("<converging>");
            // hasNext is checked after next(), so ", " falls only between convergences; their
            // order is the map's iteration order.
            if (i1.hasNext())
                sb.append(", ");
        }
        sb.append('}');
        sb.append(LINE_SEPARATOR);

    }

    /**
     * aggregate the state bits
     * 
     */
    public void aggregateState() {
        // clean up the aggregator
        stateAggregator.init();

        // aggregate the nodes' states
        Iterator i = getNodes();
        // With no nodes nothing is added, and the cluster gets whatever the freshly initialised
        // aggregator yields.
        while (i.hasNext()) {
            CVDNode node = (CVDNode) i.next();
            stateAggregator.addChildState(node.getState());
        }

        // the cluster's state is updated with an updateTick of 0
        updateState(stateAggregator.getAggregatedState(), 0);
    }

    // the cluster has no ticks of its own, always 0
    @Override
    protected int nextReplaceTick() {
        return 0;
    }

    @Override
    protected int nextUpdateTick() {
        return 0;
    }

    /**
     * clone convergences
     * 
     * @return an Map of convergences
     */
    public Map cloneConvergences() {
        // Each entry is a serializableClone keyed by the clone's name, put into a new map; this
        // cluster's own map is not returned.
        Map cloneConvergences = new HashMap(7);
        Iterator i = getConvergences();
        while (i.hasNext()) {
            CVDConvergence convergence = (CVDConvergence) i.next();
            CVDConvergence tmp = convergence.serializableClone();
            cloneConvergences.put(tmp.getName(), tmp);
        }
        return cloneConvergences;
    }

    /**
     * clone convergences as an array
     * 
     * @return an array of CVDConvergence
     */
    public CVDConvergence[] cloneConvergenceAsArray() {
        List tmp = new ArrayList(7);
        Iterator i = getConvergences();
        while (i.hasNext()) {
            CVDConvergence c = (CVDConvergence) i.next();
            tmp.add(c.serializableClone());
        }

        // Passing a presized typed array gives back a CVDConvergence[]; no convergences yield a
        // zero-length array.
        return (CVDConvergence[]) tmp.toArray(new CVDConvergence[tmp.size()]);
    }

    /**
     * get primary types
     * 
     * @return primary types
     */
    public String[] getPrimaryTypes() {
        return primaryTypes;
    }

    /**
     * get convergence by type.
     * 
     * @param name
     *            convergence's type
     * 
     * @return the convergence if it exists, null otherwise
     */
    public CVDConvergence getConvergence(String name) {
        if (name == null)
            throw new NullPointerException("invalid null name");
        return (CVDConvergence) convergences.get(name);
    }

    /**
     * iterate over all convergences.
     * 
     * @return an iterator on convergences
     */
    public Iterator getConvergences() {
        return convergences.values().iterator();
    }

    /**
     * @return the installTime
     */
    public long getInstallTime() {
        // the cluster doesn't have this attribute
        return -1;
    }

    /**
     * @return the upgradeTime
     */
    public long getUpgradeTime() {
        // the cluster doesn't have this attribute
        return -1;
    }

    /**
     * is cluster version consistency
     * 
     * @return true if cluster version is consistency, false, otherwise
     */
    public boolean isVersionConsistent() {
        // Every node is compared with the first one iterated. The comparison ignores case and
        // treats null as equal only to null, so matching the base is enough. Zero or one node
        // gives true.
        CVDNode baseNode = null;
        Iterator i = nodes.values().iterator();
        while (i.hasNext()) {
            CVDNode node = (CVDNode) i.next();
            if (baseNode == null) {
                baseNode = node;
                continue;
            }

            // Only Release and ServiceRelease are checked here; getInconsistencyReason also checks
            // EngineeringSpecial, engine and database values, so it can report differences while
            // this returns true.
            if (!compareStrings(baseNode.getVersionInfo().getCRSRelease(),
                    node.getVersionInfo().getCRSRelease()))
                return false;
            
            if(!compareStrings(baseNode.getVersionInfo().getCRSServiceRelease(),
                    node.getVersionInfo().getCRSServiceRelease()))
                return false;

        }

        return true;
    }

    /**
     * get the reason why the cluster's version is not consistent
     * 
     * @return the reason why the cluster's version is not consistent
     */
    public String getInconsistencyReason() {
        StringBuffer sb = null;
        // One node returns null at once; with zero nodes the loop does not run and null is also
        // returned.
        if (nodes.size() == 1) 
            return null;

        CVDNode baseNode = null;
        
        CVDNode engineNode = null;
        CVDNode dbNode = null;
        
        Iterator i = nodes.values().iterator();
        while (i.hasNext()) {
            CVDNode node = (CVDNode) i.next();
            if (baseNode == null) {
                baseNode = node;
            } else {
                // Version fields of each later node are compared with the first node iterated, not
                // with its predecessor.
                sb = compareStrings(sb, "Release", baseNode, baseNode
                        .getVersionInfo().getCRSRelease(), node, node
                        .getVersionInfo().getCRSRelease());
                
                sb = compareStrings(sb, "ServiceRelease", baseNode, baseNode
                        .getVersionInfo().getCRSServiceRelease(), node, node
                        .getVersionInfo().getCRSServiceRelease());
                
                sb = compareStrings(sb, "EngineeringSpecial", baseNode, baseNode
                        .getVersionInfo().getCRSEngineeringSpecial(), node,
                         node.getVersionInfo().getCRSEngineeringSpecial());
            }
            
            // check that engine nodes have the same jtapi client version
            CVDComponent engine = node.getTopLevelComponent("CRS Engine");
            if (engine != null && engine.isEnabled()) {
                // engineNode is set only on the first enabled engine node and never reassigned, so
                // every later engine node is compared with that first one.
                if (engineNode == null) {
                    // this is the first engine node
                    engineNode = node;
                } else {
                    // this is not the first engine node, compare the jtapi client versions with the previous node
                    sb = compareStrings(sb, "JtapiClientVersion", engineNode, (String) engineNode.getProperty("jtapi.version"), 
                             node, (String) node.getProperty("jtapi.version"));
                    sb = compareStrings(sb, "icdLang", engineNode, (String) engineNode.getProperty("icd.language"), 
                            node, (String) node.getProperty("icd.language"));
                }
            }
            
            // check that db nodes have common dbEdition and dbVersion
            // we calculate that the node has a db if one of the 3 db components CDS/HDS/RDS is installed and enabled
            CVDComponent cds = node.getTopLevelComponent("CRS Config Datastore");
            CVDComponent hds = node.getTopLevelComponent("CRS Historical Datastore");
            CVDComponent rds = node.getTopLevelComponent("CRS Repository Datastore");
            if ((cds != null && cds.isEnabled()) || (hds != null && hds.isEnabled())
                    || (rds != null && rds.isEnabled())) {
                // As with engineNode, dbNode stays the first node with an enabled CDS, HDS or RDS
                // component, and later database nodes are compared with it.
                if (dbNode == null) {
                    // this is the first db node
                    dbNode = node;
                } else {
                    // this is not the first db node, compare the db versions with the previous value
                    sb = compareStrings(sb, "DBEdition", dbNode, dbNode.getVersionInfo()
                            .getDBEdition(), node, node.getVersionInfo().getDBEdition());
                    sb = compareStrings(sb, "DBVersion", dbNode, dbNode.getVersionInfo()
                            .getDBVersion(), node, node.getVersionInfo().getDBVersion());
                }
            }

        }

        // Null means no mismatch was found; otherwise the mismatches are joined by "*@".
        return sb == null ? null : sb.toString();
    }

    private static StringBuffer compareStrings(StringBuffer sb, String name,
            CVDNode node1, String value1, CVDNode node2, String value2) {
        // Equal values append nothing and the buffer is returned unchanged, so it may still be
        // null.
        if (compareStrings(value1, value2)) {
            return sb;
        }
        // The buffer is created on the first mismatch, and each later mismatch is preceded by
        // "*@", e.g. "Release: Node1(a)=x and Node2(b)=y*@DBVersion: ...".
        if (sb == null) {
            sb = new StringBuffer(1024);
        } else {
            sb.append("*@");
        }
        sb.append(name).append(": ").append("Node").append(node1.getId()).append(
                '(').append(node1.getComputerName()).append(")=").append(value1)
                .append(" and ").append("Node").append(node2.getId()).append('(')
                .append(node2.getComputerName()).append(")=").append(value2);

        return sb;
    }

    /**
     * compares two strings ignoring case
     * 
     * @param value1
     * @param value2
     * @return  true if the strings represent the same string, false otherwise
     */
    public static boolean compareStrings(String value1, String value2) {
        // null matches only null; otherwise case is ignored, so "abc" and "ABC" are equal.
        if (value1 == null)
            return value2 == null;

        if (value2 == null) {
            return false;
        }
        return value1.compareToIgnoreCase(value2) == 0;
    }
    
    /**
     * set cluster id
     * 
     * Note: CVD objects, except CVDCluster, are implemented
     *       with the final modifier to prevent modification
     *       after construction. Unfortunately CVDCluster.id
     *       can not be final because we need to be able to
     *       make it unique. It's value depends what clusters
     *       are instantiated before it and what clusters are
     *       instantiated after it. It needs to be modifiable
     *       until fully constructed to make sure it is unique.
     */
    public void setId(long id) {
        // The id is overwritten as given; nothing here checks that it is unique.
        this.id = id;
    }

    /**
     * Returns the number of nodes
     * 
     * @return int The number of nodes in the map.
     */
    public int getNodeCnt() {
        return nodes.size();
    }

    /**
     * Returns the DB publisher node
     * 
     * There should only be one so this one is returned
     * 
     * @return CVDNode The DB Publisher node, null if not found.
     */
    public CVDNode getDBPublisherNode() {
        // Returns the first match in HashMap iteration order; if several nodes report true, which
        // one is returned is not fixed.
        Iterator i = getNodes();
        while (i.hasNext()) {
            CVDNode node = (CVDNode) i.next();
            if (node.isDBPublisherNode()) {
                return node;
            }
        }
        return null;
    }
    
    /**
     * Returns the VOS publisher node.
     * 
     * There should only be one so this one is returned
     * 
     * @return CVDNode The VOS Publisher node, null if not found.
     */
    public CVDNode getVosPublisherNode() {
        // Same rule as getDBPublisherNode: the first match in iteration order, or null.
        Iterator i = getNodes();
        while (i.hasNext()) {
            CVDNode node = (CVDNode) i.next();
            if (node.isVosPublisherNode()) {
                return node;
            }
        }
        return null;
    }
}
