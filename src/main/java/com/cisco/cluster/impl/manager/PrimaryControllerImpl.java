/*
 * Controller for a Primary element that offers one operation, setPrimary. That operation checks
 * the requested component matches the primary's type, runs on a running node, is enabled and is
 * not already primary. It then sends a SetPrimaryRequestCmdImpl through the manager and waits for
 * it. The wait comes from getTimeout, which reads a seconds value from the wfengine properties and
 * falls back to two hours on any failure.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.Node;
import com.cisco.cluster.Primary;
import com.cisco.cluster.impl.api.cmd.SetPrimaryRequestCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.config.Config;

import java.util.Properties;

class PrimaryControllerImpl implements Primary.Controller {
    /**
     * Equals 7,200,000 ms and is used whenever the configured value cannot be read or parsed.
     */
    public static final long DEFAULT_TIMEOUT = 2 * 60 * 60 * 1000;  // 2 hours
    public static final String TIMEOUT_REGISTRY_PROPERTY = "wfengine.properties";
    /**
     * Key read from that property set; its value is in seconds, written either as decimal or as
     * dword: followed by hex digits.
     */
    public static final String TIMEOUT_REGISTRY_NAME = "com.cisco.wfframework.REPLICATION_QUERY_TIMEOUT";

    private final AbstractClusterManager manager;
    private final AbstractPrimaryImpl    primary;

    PrimaryControllerImpl(AbstractClusterManager manager, AbstractPrimaryImpl primary)
    {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        
        if (primary == null) {
            throw new NullPointerException("illegal null primary");
        }
        this.primary = primary;
    }

    public Element getElement()
    {
        return primary;
    }

    public boolean supports(String name)
    {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        // setPrimary is the only operation reported as supported.
        if (name.equals("setPrimary")) {
            return true;
        }

        return false;
    }

    public Primary getPrimary()
    {
        return primary;
    }

    public void setPrimary(Component component) throws ClusterException
    {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        
        if (!component.getType().equals(primary.getType())) {
            throw new IllegalArgumentException("component.getType() " + component.getType()
                    + ",  but primary.getType() " + primary.getType());
        }

        Node node = component.getNode();
        // A node in state 0 counts as not running and is refused.
        if (node.getState() == 0) {
            throw new ClusterException("node " + node.getId() + " is not running");
        }
        
        if (!component.isEnabled()) {
            throw new ClusterException("component " + component.getType() + " on node "
                    + node.getId() + " is disabled");
        }

        if (component.isPrimary()) {
            throw new ClusterException("component " + component.getType() + " on node "
                    + node.getId() + " already primary");
        }

        // The request carries the local service name, the target node id and the component's
        // unique id; the component must be a GeneralComponent for the cast.
        SetPrimaryRequestCmdImpl request = new SetPrimaryRequestCmdImpl(
                manager.getLocalServiceName(), node.getId(), ((GeneralComponent) component)
                        .getUniqueId());

        // Blocks in sendAndWait, with the timeout re-read from configuration on every call.
        manager.sendAndWait(request, getTimeout(), "Primary Controller for " + component.getType());
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
	public static long getTimeout()
    {
        // Any exception is logged and yields DEFAULT_TIMEOUT, including a missing key, which
        // leaves value null.
        try {
            Properties prop = Config.getProperties(TIMEOUT_REGISTRY_PROPERTY);
            String value = prop.getProperty(TIMEOUT_REGISTRY_NAME);
            
            long timeoutSec;
            // dword:1c20 parses hex 1c20 as 7200 seconds, while a plain 300 parses as 300 seconds.
            // A space before dword: sends the value to the decimal branch, where parsing fails and
            // the default is used.
            if (value.startsWith("dword:")) {
                timeoutSec = Long.parseLong(value.substring(6).trim(), 16);  // hex in seconds
            }
            else {
                timeoutSec = Long.parseLong(value.trim());  // decimal in seconds
            }

            // Converts seconds to milliseconds, so 7200 becomes 7,200,000.
            long timeout = timeoutSec * 1000;    // mili-second

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("PrimaryController get timeout="+timeout);
            }
            return timeout;
        }
        catch (Exception e) {
            Log.getLog().log("GET_PUBLISHER_TIMEOUT_ERROR", new Object[] { e});
        }
        
        return DEFAULT_TIMEOUT;
     }
}
