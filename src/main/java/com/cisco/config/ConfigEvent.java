package com.cisco.config;

import com.cisco.event.EventListener;

import java.io.IOException;

/**
 * Tells the listeners that a configuration was created, modified, deleted or refreshed (its
 * header is the source), or that all configurations of a query must be refreshed (the query is
 * the source).
 */
public class ConfigEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    /**
     * Ids 1 to 4 go with a record header; 5 goes only with a query.
     */
    public static final int CONFIG_CREATED = 1;

    public static final int CONFIG_MODIFIED = 2;

    public static final int CONFIG_DELETED = 3;

    public static final int CONFIG_REFRESH = 4;

    public static final int CONFIG_REFRESH_ALL = 5;

    private final int id;

    private final ConfigRecordHeader header;

    private final ConfigQuery query;

    public ConfigEvent(ConfigRecordHeader header, int id) {
        super(header);
        // The header constructor takes only ids 1 to 4; CONFIG_REFRESH_ALL has its own
        // constructor.
        if ((id < CONFIG_CREATED) || (id > CONFIG_REFRESH)) {
            throw new IllegalArgumentException("invalid event id " + id);
        }
        this.header = header;
        this.id = id;
        this.query = null;
    }

    public ConfigEvent(ConfigQuery query) {
        super(query);
        this.header = null;
        this.id = CONFIG_REFRESH_ALL;
        this.query = query;
    }

    public int getID() {
        return id;
    }

    /** The header of the changed configuration, or null for a refresh of all. */
    public ConfigRecordHeader getHeader() {
        return header;
    }

    /** The query to refresh, or null for a change of one configuration. */
    public ConfigQuery getQuery() {
        return query;
    }

    /** The header of the changed configuration, or the query to refresh. */
    public Object getSource() {
        return (header != null) ? header : query;
    }

    /**
     * Reads the changed configuration from its repository (a deleted one is no longer found).
     */
    public Config getConfig() throws ConfigException, IOException, ClassNotFoundException {
        // A refresh-all event names no single configuration.
        if (header == null) {
            throw new ConfigNotFoundException("no single configuration for " + idToString(id));
        }
        Config[] configs = Config.getAll(header.createQuery("event query"));
        if (configs.length == 0) {
            throw new ConfigNotFoundException("configuration not found for " + header);
        }
        // With several matches, only the first is returned.
        return configs[0];
    }

    /** Tells whether a listener added with the query is concerned. */
    public boolean matches(ConfigQuery q) {
        if (q == null) {
            return false;
        }
        if (header != null) {
            return header.matches(q);
        }
        // Matches when either class is assignable to the other, so listeners on a base class and
        // on a subclass both hear the refresh.
        return query.getSchema().getConfigClass().isAssignableFrom(q.getSchema().getConfigClass())
            || q.getSchema().getConfigClass().isAssignableFrom(query.getSchema().getConfigClass());
    }

    /** Calls the listener method of this event's kind. */
    public void dispatch(EventListener listener) {
        // Other kinds of listener are skipped without error.
        if (!(listener instanceof ConfigListener)) {
            return;
        }
        ConfigListener l = (ConfigListener) listener;
        switch (id) {
        case CONFIG_CREATED:
            l.configCreated(this);
            break;
        case CONFIG_MODIFIED:
            l.configModified(this);
            break;
        case CONFIG_DELETED:
            l.configDeleted(this);
            break;
        case CONFIG_REFRESH:
            l.configRefresh(this);
            break;
        // Reached only by CONFIG_REFRESH_ALL, since the constructors allow no other id.
        default:
            l.configRefreshAll(this);
            break;
        }
    }

    public static String idToString(int id) {
        switch (id) {
        case CONFIG_CREATED:
            return "CONFIG_CREATED";
        case CONFIG_MODIFIED:
            return "CONFIG_MODIFIED";
        case CONFIG_DELETED:
            return "CONFIG_DELETED";
        case CONFIG_REFRESH:
            return "CONFIG_REFRESH";
        case CONFIG_REFRESH_ALL:
            return "CONFIG_REFRESH_ALL";
        default:
            return "UNKNOWN_" + id;
        }
    }

    public String paramString() {
        return idToString(id) + ',' + getSource();
    }

    public String toString() {
        return "ConfigEvent[" + paramString() + ']';
    }
}
