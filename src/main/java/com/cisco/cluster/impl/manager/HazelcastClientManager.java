package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.services.Services;
import com.hazelcast.client.HazelcastClient;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.config.FileSystemXmlConfig;
import com.hazelcast.config.GroupConfig;
import com.hazelcast.core.HazelcastInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A logical client connection to a node.
 * Provides one separate hazelcast client for each node.
 */
public class HazelcastClientManager
{
	private static final String HAZELCAST_CONFIG = "properties" + File.separator
			+ "hazelcast.xml";
	/**
	 * Single process-wide instance; all static entry points delegate to it so every caller shares
	 * one client map.
	 */
	private static final HazelcastClientManager instance = new HazelcastClientManager();

	/**
	 * Keyed by member IP only, so a later request for the same IP with a different cluster id
	 * reuses the cached client. Guarded by the synchronized instance methods.
	 */
	private Map<String, HazelcastInstance> hzClientMap;

	private HazelcastClientManager()
	{
		hzClientMap = new HashMap<String, HazelcastInstance>(2);
	}

	/**
	 * Get the HazelcastClient instance for member node specified by memberIp param
	 * and defined cluster id
	 * 
	 * @param memberIp - Ip of member node to which client connects to
	 * @param clusterId - Id of cluster
	 * @return <code>com.hazelcast.core.HazelcastInstance</code>
	 */
	public static HazelcastInstance getHazelcastClient(String memberIp,
			String clusterId)
	{
		return instance.getClient(memberIp, clusterId);
	}

	/**
	 * Get the HazelcastClient instance connected to a specific member
	 * using the autodetected cluster id.
	 * 
	 * @param memberIp The address of the member to connect to.
	 * 
	 * @return The client instance.
	 */
	public static HazelcastInstance getHazelcastClient(String memberIp)
	{
		return instance.getClient(memberIp, null);
	}

	/**
	 * Shutdowns all HazelcastClients
	 */
	public static void shutdownHazelcastClients()
	{
		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("HazelcastClientManager.shutdownClients() invoked");
		}
		instance.shutdownClients();
	}

	/**
	 * Shutdowns a HazelcastClient for a member node specified by memberIp
	 */
	public static void shutdownHazelcastClient(String memberIp)
	{
		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("HazelcastClientManager.shutdownClient() connected to member="
					+ memberIp);
		}
		instance.shutdownClient(memberIp);
	}

	private synchronized HazelcastInstance getClient(String memberIp,
			String clusterId)
	{
		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("HazelcastClientManager.getHazelcastClient() invoked - memberIp="
					+ memberIp + ", groupId=" + clusterId);
		}
		// A cached client that has been shut down is replaced rather than returned, so callers
		// never receive a stopped instance.
		HazelcastInstance hzClient = hzClientMap.get(memberIp);
		if (hzClient == null || !hzClient.getLifecycleService().isRunning())
		{
			hzClient = createHazelcastClient(memberIp, clusterId);
			hzClientMap.put(memberIp, hzClient);
		}
		return hzClient;
	}

	private HazelcastInstance createHazelcastClient(String memberIp,
			String clusterId)
	{
		FileSystemXmlConfig hzConfig = createHazelcastConfig(clusterId);
		ClientConfig clientConfig = new ClientConfig();
		// The client must join the same group name as the member, including the cluster-id suffix
		// added in createHazelcastConfig.
		clientConfig.setGroupConfig(hzConfig.getGroupConfig());
		// the member port is taken from the hazelcast.xml configuration
		int port = hzConfig.getNetworkConfig().getPort();
		clientConfig.addAddress(memberIp + ':' + port);
		clientConfig.setConnectionTimeout(30000);

		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("HazelcastClientManager.createHazelcastClient() creating client with config="
					+ clientConfig.getGroupConfig().toString()
					+ ", address="
					+ Arrays.toString(clientConfig.getAddresses().toArray()));
		}

		return HazelcastClient.newHazelcastClient(clientConfig);
	}

	/**
	 * Stops every Hazelcast client in this JVM, not only those held in the map, then forgets the
	 * cached entries.
	 */
	private synchronized void shutdownClients()
	{
		HazelcastClient.shutdownAll();
		hzClientMap.clear();
	}

	/**
	 * Does nothing when no client is cached for the IP; otherwise the entry is dropped after
	 * shutdown so the next getClient creates a new one.
	 */
	private synchronized void shutdownClient(String memberIp)
	{
		HazelcastInstance client = hzClientMap.get(memberIp);
		if (client != null)
		{
			client.getLifecycleService().shutdown();
			hzClientMap.remove(memberIp);
		}
	}

	/**
	 * Re-reads hazelcast.xml from the services root on every call; a missing file becomes an
	 * IllegalStateException.
	 */
	private FileSystemXmlConfig createHazelcastConfig(String groupId)
	{
		FileSystemXmlConfig hzConfig;
		try
		{
			File hzConfigFile = new File(Services.getServices().getRoot(),
					HAZELCAST_CONFIG);
			hzConfig = new FileSystemXmlConfig(hzConfigFile);
		} catch (FileNotFoundException e)
		{
			throw new IllegalStateException(
					"Hazelcast conf file not present: " + HAZELCAST_CONFIG);
		}
		GroupConfig groupConfig = hzConfig.getGroupConfig();
		// A null group id falls back to the cluster install time in milliseconds, e.g. an install
		// time of 1234567890000 gives "1234567890000".
		if (groupId == null)
		{
			try
			{
				// use the cluster install time as identifier of the cluster
				ClusterSpecificConfig csc = ClusterSpecificConfig.getClusterSpecificConfig();
				groupId = Long.toString(csc.getInstallId().getTime());
			} catch (Exception ex)
			{
				throw new IllegalStateException(
						"Failed to get clusterId from ClusterSpecificConfig", ex);
			}
		}
		// Appends the id to the configured group name, e.g. "dev" and "42" give "dev-42", so
		// clients only join members of the same cluster.
		groupConfig.setName(groupConfig.getName() + '-' + groupId);

		return hzConfig;
	}

}
