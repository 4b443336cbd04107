/*
 * Reports a change of a node's membership or configuration, with the node as source and a date.
 * The id is one of six constants; idToString names it for logs and getListenerMethodName maps it
 * to the NodeListener method, except NODE_ID_CHANGED, whose events are built by NodeIdChangedEvent
 * with the old id.
 */
package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that a node joined, left, was added to or removed from the cluster, or its
 * configuration changed.
 */
public class NodeEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    public static final int NODE_JOINING = 1;
    public static final int NODE_LEAVING = 2;
    public static final int NODE_REMOVED = 3;
    public static final int NODE_ADDED = 4;
    /**
     * Used by NodeIdChangedEvent, which passes it to this constructor and overrides
     * getListenerMethodName.
     */
    public static final int NODE_ID_CHANGED = 5;
    public static final int NODE_CONFIGURATION_CHANGED = 6;

    private final Node node;
    private final int id;
    private final Date date;

    public NodeEvent(Node node, int id, Date date) {
        super(node);
        this.node = node;
        this.id = id;
        this.date = date;
    }

    public Node getNode() {
        return node;
    }

    public int getID() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public static String idToString(int id) {
        switch (id) {
        case NODE_JOINING:
            return "NODE_JOINING";
        case NODE_LEAVING:
            return "NODE_LEAVING";
        case NODE_REMOVED:
            return "NODE_REMOVED";
        case NODE_ADDED:
            return "NODE_ADDED";
        case NODE_ID_CHANGED:
            return "NODE_ID_CHANGED";
        case NODE_CONFIGURATION_CHANGED:
            return "NODE_CONFIGURATION_CHANGED";
        default:
            return "UNKNOWN(" + id + ")";
        }
    }

    /**
     * The method of the listener that receives this event, from its id.
     */
    protected String getListenerMethodName() {
        switch (id) {
        case NODE_JOINING:
            return "nodeJoining";
        case NODE_LEAVING:
            return "nodeLeaving";
        case NODE_REMOVED:
            return "nodeRemoved";
        case NODE_ADDED:
            return "nodeAdded";
        // NODE_ID_CHANGED has no case here and falls to the default; NodeIdChangedEvent returns
        // "nodeIdChanged" instead.
        case NODE_CONFIGURATION_CHANGED:
            return "nodeConfigurationChanged";
        default:
            return null;
        }
    }

    /**
     * Prints the id by name, e.g. NODE_ADDED (4) shows as "NodeEvent[NODE_ADDED, ...]", with the
     * node and date after it.
     */
    public String toString() {
        return "NodeEvent[" + idToString(id) + ", " + node + ", " + date + "]";
    }
}
