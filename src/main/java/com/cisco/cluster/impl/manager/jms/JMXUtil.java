/*
 * Connects through JMX over RMI to the MBean server on the local host. It finds the ActiveMQ topic
 * MBeans whose broker name equals this host's address and writes every attribute of each to the
 * debug log. printJMXCounters is the only public method: connect returns the cached connection or
 * opens one, queryForTopic finds the topic names, and listAllMBeanAttrs reads and formats them.
 * The one piece of shared state is the static connection, which is cleared when an IOException
 * passes through printJMXCounters.
 */
package com.cisco.cluster.impl.manager.jms;

import com.cisco.cluster.impl.manager.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class JMXUtil {
    
    /**
     * Cached after the first successful connect and reused for later dumps until an I/O failure
     * drops it; volatile so the
     * printing thread sees the value set by another thread.
     */
    private static volatile MBeanServerConnection connection = null;
    
    /**
     * This is sampled once, at class load, so debug output here follows the level set at that
     * moment.
     */
    private static boolean logEnabled = Log.isEnabled(Log.DEBUG);
    
    private static String getJmxUrl() throws UnknownHostException{
        // The URL is rebuilt on each call by putting the host address between the JNDI RMI prefix
        // and the fixed port.
        return "service:jmx:rmi:///jndi/rmi://" + getHostIP() + ":12350/jmxrmi";
    }

    private static String getHostIP() throws UnknownHostException {
        try {
         // queryForTopic uses this same string as the broker name, so the two always agree within
         // one run.
         return (InetAddress.getLocalHost()).getHostAddress();
        } catch (UnknownHostException e) {
            if(logEnabled)
             Log.debug("Exception in getting IP Address ", e);
         // The exception is rethrown after logging so the caller sees the failure; there is no
         // fallback address.
         throw e;
        }
    }
    
    private static MBeanServerConnection connect()
            throws MalformedURLException, IOException {
        // The early return lets one connection serve every dump; without it, each interval would
        // open a new connector.
        if (connection != null)
            return connection;

        // minimum credentials
        String userName = "";
        String password = "";

        Map<String, String[]> env = new HashMap<String, String[]>();
        String[] credentials = new String[] { userName, password };
        // "jmx.remote.credentials" is the standard JMXConnector environment key for credentials;
        // here its value is a two-element user/password array.
        env.put("jmx.remote.credentials", credentials);

        //establish a JMX connector connection
        JMXConnector connector = JMXConnectorFactory.newJMXConnector(
                new JMXServiceURL(getJmxUrl()), env);
        connector.connect();

        // The connection is stored only after connect() succeeds, so a failed attempt leaves the
        // cache empty and the next call tries again.
        connection = connector.getMBeanServerConnection();
        return connection;
    }

    private static Set<ObjectName> queryForTopic(
            MBeanServerConnection conn)
            throws MalformedObjectNameException, IOException {
        
        // The trailing "*" makes this a pattern: it matches topic MBeans with any further key
        // properties, as long as BrokerName and Type match exactly.
        String topicsQuery = "org.apache.activemq:BrokerName="+getHostIP()+",Type=Topic,*";
        ObjectName objName = new ObjectName(topicsQuery);
        // A null query expression adds no filter. An empty result means only the heading line is
        // logged.
        Set<ObjectName> mbeans = conn.queryNames(objName, null);
        return mbeans;
    }

    private static void listAllMBeanAttrs(MBeanServerConnection conn,
            Set<ObjectName> names) throws InstanceNotFoundException,
            IntrospectionException, ReflectionException, IOException,
            AttributeNotFoundException, MBeanException {
        
        
        for (ObjectName objectName : names) {
            // Each MBean produces one line: its name, then "attr = value , " pairs. For example,
            // attributes A=1 and B=2 give "name: A = 1 , B = 2 , ", trailing separator included.
            StringBuffer sb = new StringBuffer();
            sb.append(objectName + ": ");
            
            //get the MBeanInfo object that corresponds to the ObjectName
            MBeanInfo info = conn.getMBeanInfo(objectName);

            //get a list of all attributes that belong to the MBeanInfo object
            MBeanAttributeInfo[] attrs = info.getAttributes();
            // An MBean with no attribute array is skipped entirely; not even its name is logged.
            if (attrs == null)
                continue;

            //check and print out all attributes
            for (MBeanAttributeInfo mBeanAttributeInfo : attrs) {
                // This is one remote call per attribute. Any exception stops the whole dump, but
                // lines already logged stay.
                Object obj = conn.getAttribute(objectName,
                        mBeanAttributeInfo.getName());
                sb.append(mBeanAttributeInfo.getName()+" = "+obj + " , ");
            }        
            if(logEnabled)
              Log.debug(sb.toString());
        }
        
    }

    public static void printJMXCounters() throws MalformedURLException,
            IOException, MalformedObjectNameException,
            InstanceNotFoundException, IntrospectionException,
            AttributeNotFoundException, ReflectionException, MBeanException {


        // connect runs outside the try, so a failed connect never reaches the cache-clearing
        // handler.
        MBeanServerConnection conn = connect();
        try {
            Set<ObjectName> topics = queryForTopic(conn);
            if(logEnabled)
               Log.debug("Printing JMX Counters: ");
            listAllMBeanAttrs(conn, topics);
        } catch (IOException e) {
            // The cache is cleared only if it still holds this connection, so one stored meanwhile
            // by another caller is kept. Only IOException clears it; other JMX exceptions leave
            // the connection cached.
            if (connection == conn)
                connection = null;
            throw e;
        }

    }
   
    
}
