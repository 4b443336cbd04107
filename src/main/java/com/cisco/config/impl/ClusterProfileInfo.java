package com.cisco.config.impl;

import com.cisco.ccm.admin.utilities.CCMConnector;
import com.cisco.cluster.Cluster;
import com.cisco.config.ConfigException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class will parse the profile.ini file to get information about the cluster. It is responsible for providing
 * access to cluster bootstrap setup information
 */
public class ClusterProfileInfo
{
    /**
     * String constants to represent the various keys in the key-value pair of the properties file.
     */
    public static final String CLUSTER_PROFILE_KEY = "clusterProfile";

    public static final String IP_ADDR_KEY = "ipAddress";

    public static final String PORT_KEY = "port";

    public static final String BOOTSTRAP_FILE = "profile.ini";

    public static final String LATEST_UPDATE_TIMESTAMP = "latestUpdateTimeStamp";

    public static final String CLUSTER_DATA_FOLDER_NAME = "ClusterData";

    /**
     * Attribute used to indicate that the initial setup and load of the cluster for bootstrap of this node with the
     * cluster information was completed successfully.
     */
    public static final String COMPLETELY_LOADED = "Completed";

    /**
     * Static string that represents just the "Completed" attribute key value pair
     */
    public static final String PROFILE_INI_UPDATE_COMPLETED = COMPLETELY_LOADED + "=true";

    public static final String IPV6_ADDR_KEY = "ipv6Address";

    /**
     * The cluster bootstrap or profile information properties object
     */
    Properties prop = null;

    /**
     * The profile.ini file path
     */
    File path = null;

    /**
     * The cluster data path under the root folder
     */
    File clusterPath = null;

    /**
     * The logger for this class
     */
    private static final Log log = Log.getLog("BOOTSTRAP_MGR");

    /**
     * single instance of this class
     */
    private static ClusterProfileInfo instance = null;

    /**
     * Protected constructor of this singleton class
     * 
     * @throws ConfigException
     */
    protected ClusterProfileInfo()
        throws ConfigException
    {
        // Outside the "MARC" log facility the data folder sits under the services root; otherwise
        // it is a fixed absolute path.
        if (!"MARC".equals(Log.getDefaultFacility())) {
            clusterPath = new File(Services.getServices().getRoot(), CLUSTER_DATA_FOLDER_NAME);
        } else {
            clusterPath = new File("/common/crs", CLUSTER_DATA_FOLDER_NAME);
        }
        path = new File(clusterPath, BOOTSTRAP_FILE);
        // Construction fails with ConfigException if the file cannot be loaded, so no instance
        // exists without loaded properties.
        init(path);
    }

    /**
     * Loads the config information from the profile.ini properties file. If an exception occurs, it is thrown as a
     * ConfigException.
     * 
     * @param path -
     *            File representing the cluster bootstrap or profile information properties object
     * @throws ConfigException
     *             Connection or itnitialisation exception
     */
    private void init(File path)
        throws ConfigException
    {

        FileInputStream input = null;

        BufferedWriter writer = null;

        try
        {

            // Restore the file from backup if it is missing, then load the properties
            prop = new Properties();
            // A missing profile.ini is restored from profile.ini.bak before loading; if the backup
            // is also missing, the copy fails with ConfigException.
            if (!path.exists())
            {
                if (log.isEnabled(LogLevels.DEBUG))
                {
                    log.debug("ClusterProfileInfo - profile.ini file is not present. Restoring from backup : "
                        + path.getAbsolutePath() + ".bak");
                }
                copyFile(path.getAbsolutePath() + ".bak", path.getAbsolutePath());
            }
            prop.load(input = new FileInputStream(path.getAbsolutePath()));

            input.close();

            // Every full write appends "Completed=true" last, so a missing marker means the file
            // was cut off or never finished.
            if (prop.getProperty(COMPLETELY_LOADED) == null)
            {
                // Occurence of this condition means
                // profile.ini is either corrupt or is not updated with the recent changes.
                // Check if we have a back up for profile.ini, if not capture the in-memory values to disk.
                // If we have a back up file, then it might have the latest info.

                File bakFile = new File(path.getAbsolutePath() + ".bak");

                // With no backup, the current contents are accepted as they are and the marker is
                // appended so the next start does not take this branch.
                if (!bakFile.exists())
                {
                    writer = new BufferedWriter(new FileWriter(path.getAbsolutePath(), true));
                    writer.write(PROFILE_INI_UPDATE_COMPLETED, 0, PROFILE_INI_UPDATE_COMPLETED.length());
                    writer.close();
                } else {
                    // Restoring Completed=true indicator from back up file.
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log
                            .debug("ClusterProfileInfo - Completed=true is not found in profile.ini. Might be it got corrupt."
                                + " Restoring from backup "
                                + path.getAbsolutePath() + ".bak");
                    }

                    copyFile(path.getAbsolutePath() + ".bak", path.getAbsolutePath());

                    prop.clear();

                    prop.load(input = new FileInputStream(path.getAbsolutePath()));

                    input.close();

                    // The corrupt-backup error is raised whenever the backup also lacks the marker;
                    // it is logged only when debug logging is enabled.
                    if (prop.getProperty(COMPLETELY_LOADED) == null)
                    {
                        if (log.isEnabled(LogLevels.DEBUG))
                        {
                            log.debug("ClusterProfileInfo - Both profile.ini and its backup are corrupt");
                        }
                        throw new ConfigException("Both profile.ini and its backup are corrupt");
                    }
                }
            }
            try {
                // A fresh backup is taken on every start; failing to take one is logged but does
                // not stop start-up.
                copyFile(path.getAbsolutePath(), path.getAbsolutePath() + ".bak");
            } catch (ConfigException ce) {
                if (log.isEnabled(LogLevels.DEBUG))
                {
                    log.debug("ClusterProfileInfo - Failed to backup profile.ini during startup", ce);
                }
            }
            // The completion marker is only needed on disk, so drop it from the in-memory properties.

            prop.remove(COMPLETELY_LOADED);

        }
        catch (IOException io)
        {
            throw new ConfigException("Cannot retrieve cluster boostrap info", io);
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException ioe)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing FileInputStream", ioe);
                    }
                }
            }
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException ioe)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing BufferedWriter", ioe);
                    }
                }
            }
        }
    }

    /**
     * Returns a singleton instance of this class
     * 
     * @return singleton instance of this class
     * @throws ConfigException
     *             Connection or itnitialisation exception
     */
    public static synchronized ClusterProfileInfo getClusterProfileInfo()
        throws ConfigException
    {

        // Lazily created under the class lock; if the constructor throws, instance stays null and
        // the next call tries again.
        if (instance == null)
        {
            instance = new ClusterProfileInfo();
        }
        return instance;
    }

    /**
     * Returns the path where profile.ini is stored.
     * 
     * @return profile.ini path.
     */
    public String getClusterDataPath()
    {
        String myPath = null;
        if (clusterPath != null)
            myPath = clusterPath.getAbsolutePath();
        return myPath;
    }

    /**
     * Get the cluster profile.
     * 
     * @return the cluster profile of this node
     */
    public String getProfile()
    {
        return prop.getProperty(CLUSTER_PROFILE_KEY);
    }

    /**
     * Returns the local host if it is one of the ip addresses of this node, otherwise the first ip address.
     * 
     * @return the ip address for this node.
     * @throws UnknownHostException
     *             if the given host cannot be resolved
     */
    public InetAddress getIpAddress()
        throws UnknownHostException
    {
        String[] addrs = getIpAddresses();
        String localHostIP = InetAddress.getLocalHost().getHostAddress();
        // The local host address is preferred when it is listed; otherwise the first listed
        // address is used.
        for (int i = 0; i < addrs.length; i++) {
            if (localHostIP.equalsIgnoreCase(addrs[i]))
                return InetAddress.getLocalHost();
        }
        // With no addresses configured, addrs is empty and this throws UnknownHostException.
        if (addrs.length == 0)
            throw new UnknownHostException("ClusterProfileInfo::No ip address for this node");
        return InetAddress.getByName(addrs[0]);
    }

    /**
     * Returns the ip addresses for this node as an array of address
     * strings. Array is guaranteed to be non-null but may be empty.
     */
    public String[] getIpAddresses()
    {
        // First read the ipaddr field from the ini file
        String addrs = prop.getProperty(IP_ADDR_KEY);
        if (addrs == null) {
            return new String[0];
        }
        // Addresses may be split by whitespace, commas or semicolons; the empty tokens left by
        // adjacent separators are dropped below. For example "a, b" gives ["a", "b"].
        String[] temp = addrs.split("[\\s,;]");
        List tempList = new ArrayList(1);
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null && temp[i].length() != 0)
                tempList.add(temp[i]);
        }
        return (String[]) tempList.toArray(new String[tempList.size()]);
    }

    /**
     * Returns the ipv6 addresses for this node as an array of ipv6 address strings. Array is guaranteed to be
     * non-null but may be empty.
     */
    public String[] getIpv6Addresses()
    {
        // Read the ipv6 addresses from the database
        String addrs = queryIPv6Addres();

        // Unlike the IPv4 list, these addresses come from the database on every call, not from
        // profile.ini.
        if (addrs == null || addrs.trim().isEmpty()) {
            return new String[0];
        }
        String[] temp = addrs.split("[\\s,;]");
        List tempList = new ArrayList(1);
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null && temp[i].length() != 0)
                tempList.add(temp[i]);
        }
        return (String[]) tempList.toArray(new String[tempList.size()]);
    }

    /**
     * Returns the ipAddress string for this node
     * 
     * @return the ipAddress string for this node.
     */
    public String getIpAddressesString()
    {
        // First read the ipaddr field from the ini file
        String addrs = prop.getProperty(IP_ADDR_KEY);
        return addrs;
    }

    /**
     * Reset the ip address assigned to this node.
     * 
     * @throws ConfigException
     *             if the ip address cannot be set
     */
    public void resetIpAddress()
        throws ConfigException
    {
        prop.setProperty(IP_ADDR_KEY, "");
        updateProfileIni();
    }

    /**
     * Reset the ipv6 address assigned to this node. 
     * 
     * @throws ConfigException
     *             if the ipv6 address cannot be set
     */
    public void resetIpv6Address()
        throws ConfigException
    {
        prop.setProperty(IPV6_ADDR_KEY, "");
        updateProfileIni();
    }

    /**
     * Drops every case-insensitive match of addr and rewrites the rest with ';' separators, then
     * saves the file.
     */
    public void removeIpAddress(String addr)
        throws ConfigException
    {
        if (addr == null || addr.length() == 0)
            return;
        String addrs = prop.getProperty(IP_ADDR_KEY);
        if (addrs == null || addrs.length() == 0)
            return;
        String[] vals = addrs.split("[\\s,;]");
        boolean appended = false;
        StringBuffer result = new StringBuffer(16);
        for (int i = 0; i < vals.length; i++) {
            if (!addr.equalsIgnoreCase(vals[i])) {
                // The appended flag stops a leading ';' when the first entries were removed. For
                // example "a;b" with addr "a" gives "b".
                if (i > 0 && appended)
                    result.append(";");

                result.append(vals[i]);
                appended = true;
            }
        }
        prop.setProperty(IP_ADDR_KEY, result.toString());
        updateProfileIni();
    }

    /**
     * Returns the list with newAddress moved to the end and any earlier copy removed, so an
     * address never appears twice. For example "a;b" plus "A" gives "b;A".
     */
    private String addNewIpAddress(String addrs, String newAddress)
    {
        if (addrs == null || addrs.length() == 0) {
            return newAddress;
        }
        if (newAddress == null || newAddress.length() == 0) {
            return addrs;
        }

        String[] vals = addrs.split("[\\s,;]");
        boolean appended = false;
        StringBuffer result = new StringBuffer(16);

        for (int i = 0; i < vals.length; i++) {
            if (!newAddress.equalsIgnoreCase(vals[i])) {
                if (i > 0 && appended)
                    result.append(";");

                result.append(vals[i]);
                appended = true;
            }
        }
        // appended is false only when every existing entry matched newAddress, in which case the
        // result is just newAddress.
        if (appended)
            result.append(";");
        result.append(newAddress);
        return result.toString();
    }

    /**
     * Set the ip address assigned to this node.
     * 
     * @param address -
     *            ip address of this node
     * @throws ConfigException
     *             if the ip address cannot be set
     */
    public void setIpAddress(String address)
        throws ConfigException
    {
        String addrs = prop.getProperty(IP_ADDR_KEY);
        String newaddrs = addNewIpAddress(addrs, address);
        prop.setProperty(IP_ADDR_KEY, newaddrs);
        updateProfileIni();
    }

    /**
     * Set the set of ip addresses in the node
     * 
     * @param addresses
     * @throws ConfigException
     */
    public void setIpAddresses(String[] addresses)
        throws ConfigException
    {
        if (addresses == null)
            return;

        String vals = prop.getProperty(IP_ADDR_KEY);

        for (int i = 0; i < addresses.length; i++) {
            vals = addNewIpAddress(vals, addresses[i]);
        }
        prop.setProperty(IP_ADDR_KEY, vals);
        updateProfileIni();
    }
    
    public void setIpv6Address(String address)
            throws ConfigException
        {
        String addrs = prop.getProperty(IPV6_ADDR_KEY);
        String newaddrs = addNewIpAddress(addrs, address);
        prop.setProperty(IPV6_ADDR_KEY, newaddrs);
            updateProfileIni();
        }

    /**
     * Set the set of ipv6 addresses in the node
     * 
     * @param addresses
     * @throws ConfigException
     */
    public void setIpv6Addresses(String[] addresses)
        throws ConfigException
    {
        if (addresses == null)
            return;

        String vals = prop.getProperty(IPV6_ADDR_KEY);

        for (int i = 0; i < addresses.length; i++) {
            vals = addNewIpAddress(vals, addresses[i]);
        }
        prop.setProperty(IPV6_ADDR_KEY, vals);
            updateProfileIni();
    }

    /**
     * Get the port assigned to this node for RMI use.
     * 
     * @return the rmi port assigned to this node as an integer
     * @throws NumberFormatException
     *             if the port could not be parsed
     * @throws ConfigException
     *             if the RMI port is negative
     */
    public int getPort()
        throws NumberFormatException, ConfigException
    {
        // A missing port key makes parseInt throw NumberFormatException.
        int num = Integer.parseInt(prop.getProperty(PORT_KEY));

        // Zero is accepted; only negative values are rejected.
        if (num < 0) { throw new ConfigException("RMI Port is negative number!"); }

        return num;
    }

    /**
     * Set the port assigned to this node for RMI use.
     * 
     * @param port -
     *            the rmi port assigned to this node as an integer
     * @throws ConfigException
     *             if the port cannot be set
     */
    public void setPort(int port)
        throws ConfigException
    {
        prop.setProperty(PORT_KEY, String.valueOf(port));
        updateProfileIni();
    }

    /**
     * Get the latest update time
     * 
     * @return latestUpdate time
     */
    public synchronized long getLatestUpdateTime()
    {
        String strVal = prop.getProperty(LATEST_UPDATE_TIMESTAMP);
        // Throws NumberFormatException if the timestamp has never been set.
        return Long.parseLong(strVal);
    }

    /**
     * Set the latest update time
     * 
     * @param timestamp
     *            latestUpdate time
     */
    public synchronized void setLatestUpdateTime(long timestamp)
        throws ConfigException
    {
        prop.setProperty(LATEST_UPDATE_TIMESTAMP, String.valueOf(timestamp));
        updateProfileIni();
    }

    /**
     * The properties are written first and the marker appended afterwards, so a write interrupted
     * before the marker is caught by init on the next start.
     */
    public void updateProfileIni()
        throws ConfigException
    {
        FileOutputStream output = null;
        BufferedWriter writer = null;
        try
        {
            if (log.isEnabled(LogLevels.XDEBUG5))
            {
                log.debug("ClusterProfileInfo - updateProfileIni called");
            }
            output = new FileOutputStream(path.getAbsolutePath());
            prop.store(output, null);
            output.close();
            // Write the Completed=true value to the file
            writer = new BufferedWriter(new FileWriter(path.getAbsolutePath(), true));
            writer.write(PROFILE_INI_UPDATE_COMPLETED, 0, PROFILE_INI_UPDATE_COMPLETED.length());
            writer.close();
            if (log.isEnabled(LogLevels.XDEBUG5))
            {
                log.debug("ClusterProfileInfo - Successfully updated profile.ini");
            }
            // The backup is refreshed only after the marked file is complete, so .bak always holds
            // a marked copy.
            copyFile(path.getAbsolutePath(), path.getAbsolutePath() + ".bak");

        }
        catch (IOException e)
        {
            throw new ConfigException("ClusterProfileInfo::Cannot update profile.ini", e);
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException ioe)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing BufferedWriter", ioe);
                    }
                }
            }
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException ioe)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing FileOutputStream", ioe);
                    }
                }
            }
        }
    }

    public void copyFile(String srcFileName, String destFileName)
        throws ConfigException
    {
        if (log.isEnabled(LogLevels.XDEBUG5))
        {
            log.debug("ClusterProfileInfo - Copy the file " + srcFileName + " to " + destFileName);
        }

        File srcFile = new File(srcFileName);
        File destFile = new File(destFileName);
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            // The destination is created if it is missing; an existing destination is truncated by
            // the output stream below.
            if (!destFile.exists()) {
                if (destFile.createNewFile() == false) {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Failed to create file during copy: " + destFile.getName());
                    }
                    throw new ConfigException("ClusterProfileInfo::Failed to create file during copy: "
                        + destFile.getName());
                }
            }
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            in = null;
            out = null;
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug("ClusterProfileInfo::Successfully copied " + srcFile.getName() + " to " + destFile.getName());
            }

        }
        catch (IOException ioe)
        {
            // delete the destination file since the contents may be incorrect
            destFile.delete();
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug("ClusterProfileInfo::Failed to copy Failed to copy from " + srcFile.getName() + " to "
                    + destFile.getName());
            }
            throw new ConfigException("ClusterProfileInfo::Failed to copy from " + srcFile.getName() + " to "
                + destFile.getName(), ioe);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioe)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing FileInputStream", ioe);
                    }
                }
            }
            if (out != null)
            {
                // Close the output stream
                try
                {
                    out.close();
                }
                catch (IOException ioe)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing FileOutputStream", ioe);
                    }
                }
            }
        }
    }

    public String getIPv6AddressString() {
        return queryIPv6Addres();
    }

    private String queryIPv6Addres()  {
        String addrs = null;
        ResultSet rs = null;

        try {
            CCMConnector ccm = new CCMConnector();
            // The query reads every process node; rows whose name does not resolve to a node of
            // this cluster are skipped.
            String SELECT_IPV6NAME_QUERY = "select name, ipv6name from processnode";
        
            rs = ccm.executeQuery(SELECT_IPV6NAME_QUERY);
        Cluster clusterHandle = Cluster.getCluster();

            while (rs.next()) {

            	try {

            		// A node name that cannot be resolved skips that row only.
            		InetAddress ipAddr = InetAddress.getByName(rs.getString(1));
            		if (clusterHandle.getNode(ipAddr) == null)
            		    continue;

            		String tmp = rs.getString(2);
            		if (tmp == null || tmp.trim().isEmpty()){
            			continue;
            		}

            		// Non-empty IPv6 names are joined with ';', the same separator the split in
            		// getIpv6Addresses accepts.
            		if (addrs == null || addrs.isEmpty()){
            			addrs = tmp;
            		} else {
            			addrs = addrs+";"+tmp;
            		}
            	} catch (UnknownHostException e) {
            	}
            }
        } catch (SQLException se) {
            if (log.isEnabled(LogLevels.DEBUG))
                {
                    log.debug("ClusterProfileInfo::Error queryIPv6Addres", se);
        }
            } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                    if (log.isEnabled(LogLevels.DEBUG))
                    {
                        log.debug("ClusterProfileInfo::Error closing ResultSet", se);
                    }
                }
            }
        }
        // Returns null when no row matches or the query fails, and callers treat that as no
        // addresses.
        return addrs;
        }

    public InetAddress getIpv6Address()
            throws UnknownHostException
        {
        String[] addrs = getIpv6Addresses();
        String localHostIP = InetAddress.getLocalHost().getHostAddress();
        for (int i = 0; i < addrs.length; i++) {
            if (localHostIP.equalsIgnoreCase(addrs[i]))
                return InetAddress.getLocalHost();
        }
        // Throws UnknownHostException when no IPv6 address is found.
        if (addrs.length == 0)
            throw new UnknownHostException("ClusterProfileInfo::No ipv6 address for this node");
        return InetAddress.getByName(addrs[0]);
    }

    public void removeIpv6Address(String addr)
            throws ConfigException
        {
        if (addr == null || addr.length() == 0)
            return;
            String addrs = prop.getProperty(IPV6_ADDR_KEY);
        if (addrs == null || addrs.length() == 0)
            return;
        String[] vals = addrs.split("[\\s,;]");
        boolean appended = false;
        StringBuffer result = new StringBuffer(16);
        for (int i = 0; i < vals.length; i++) {
            if (!addr.equalsIgnoreCase(vals[i])) {
                if (i > 0 && appended)
                    result.append(";");

                result.append(vals[i]);
                appended = true;
            }
        }
        prop.setProperty(IPV6_ADDR_KEY, result.toString());
        updateProfileIni();
    }
}
