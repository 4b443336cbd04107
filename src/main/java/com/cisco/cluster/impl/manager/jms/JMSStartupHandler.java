/*
 * Starts an embedded ActiveMQ broker for this node and links it to the brokers on the other
 * cluster nodes. initJMSBroker reads the node IPs from profile.ini and sets a listening connector
 * on port 6161, per-topic policies, JMX, and usage limits taken from application.MCVD.properties.
 * Before starting the broker, it queues one connector task per other node on a single-thread
 * executor, keeping the futures in a shared list for getNetworkConnectorStatus. Afterwards,
 * addClusterNetworkConnector and removeClusterNetworkConnector adjust connectors as nodes come and
 * go; they need the broker field that initJMSBroker sets.
 */
package com.cisco.cluster.impl.manager.jms;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.region.policy.AbortSlowConsumerStrategy;
import org.apache.activemq.broker.region.policy.OldestMessageEvictionStrategy;
import org.apache.activemq.broker.region.policy.PolicyEntry;
import org.apache.activemq.broker.region.policy.PolicyMap;
import org.apache.activemq.broker.region.policy.PrefetchRatePendingMessageLimitStrategy;
import org.apache.activemq.network.NetworkConnector;
import org.apache.commons.lang.math.NumberUtils;

public final class JMSStartupHandler {

	private static final String IP_DELIM_CHAR = ";";
	/**
	 * Listens on all interfaces at port 6161 with 6000 ms socket read and write timeouts;
	 * initJMSBroker swaps in a configured bind address for 0.0.0.0.
	 */
	private static final String TCP_LOCALHOST_6161 = "tcp://0.0.0.0:6161?transport.soTimeout=6000&transport.soWriteTimeout=6000";
	private static final String PROP_IP_ADDRESS = "ipAddress";
	private static final String HOST_PROP = "/opt/cisco/uccx/ClusterData/profile.ini";
	private static final String APPLICATION_MCVD_PROPERTIES = "application.MCVD.properties";
	private static final String BIND_ADDRESS_PROPERTY = "com.cisco.cluster.bindAddress";
	private static final String MEM_USAGE_LIMIT_PROPERTY = "com.cisco.uccx.activemq.memoryusagelimit.mb";
	private static final String STORE_USAGE_LIMIT_PROPERTY = "com.cisco.uccx.activemq.storeusagelimit.mb";
	/**
	 * Every topic named here gets a policy entry, and only these topics receive slow-consumer
	 * settings when that handling is enabled.
	 */
	private static final String[] LD_TOPICS = { "AgentCSQStats",
			"AgentCallLogDetailStats", "AgentStateDetailStats",
			"ResourceIAQStats", "VoiceCSQDetailsStats", "VoiceIAQStats",
			"ChatAgentStats", "ChatQueueStatistics", "EmailAgentStats",
			"EmailQueueStatistics" };

	private static final int DEFAULT_MEM_USAGE_LIMIT = 128;
	private static final int DEFAULT_STORE_USAGE_LIMIT = 1024;
	/**
	 * 1048576 bytes, so a 128 MB limit becomes 134217728 bytes.
	 */
	private static final long MB = 1024 * 1024;
	private static final String PREFETCH_RATE_PENDING_MESSAGE_LIMIT = "com.cisco.uccx.activemq.prefetchRatePendingMessageLimit";
	private static final String PREFETCH_LIMIT_FOR_LOCAL_NODE_AND_LAN = "com.cisco.uccx.activemq.prefetchLimitForLocalNodeAndLAN";
	private static final String PREFETCH_LIMIT_FOR_WAN = "com.cisco.uccx.activemq.prefetchLimitForWAN";
	private static final String CHECK_PERIOD = "com.cisco.uccx.activemq.slowConsumerCheckPeriod";
	private static final String SLOW_CONSUMER_HANDLING = "com.cisco.uccx.activemq.enableSlowConsumerHandling";
	/**
	 * Multiplied by 1000 before Thread.sleep, giving a five-minute wait between connector
	 * attempts.
	 */
	private static final long RETRY_NET_CON = 300; // seconds

	/**
	 * Set by initProperties from the first address in profile.ini; it also becomes the broker
	 * name.
	 */
	private String hostIp = null;
	/**
	 * Stays null when the profile value has no ";", in which case no connector tasks are queued.
	 */
	private String[] otherNodeIps = null;
	private BrokerService broker = null;
	/**
	 * A value of -1 makes connector tasks retry without limit; initJMSBroker(int) overrides it.
	 */
	private int noOfTries = -1;

	/**
	 * Refilled on each addClusterNetworkConnectors call and read by getNetworkConnectorStatus, so
	 * the status covers only the latest initialisation.
	 */
	private List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();

	private static volatile JMSStartupHandler INSTANCE = new JMSStartupHandler();

	private JMSStartupHandler() {

	}

	public static synchronized JMSStartupHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new JMSStartupHandler();
		}

		return INSTANCE;
	}

	/**
	 * Builds one PolicyEntry per topic. With slow-consumer handling off, which is the default,
	 * each entry carries only its topic name. With it on and no properties set, each entry gets
	 * multiplier 1.2, check period 10000 and topic prefetch 200.
	 */
	private List<PolicyEntry> createPolicyEntries(String[] topics) {
		List<PolicyEntry> entries = new ArrayList<>();
		PolicyEntry policyEntry;
		AbortSlowConsumerStrategy strategy;
		PrefetchRatePendingMessageLimitStrategy pendingMessageLimitStrategy;
		// NumberUtils returns the default when the value is null or not a number, so "abc" gives
		// 1.2.
		float prefetchRatePendingMessageLimit = NumberUtils.toFloat(
				getPropertyValue(PREFETCH_RATE_PENDING_MESSAGE_LIMIT), 1.2f);
		int checkPeriod = NumberUtils.toInt(getPropertyValue(CHECK_PERIOD),
				10000);
		int topicPrefectchLimitForLocalAndLAN = NumberUtils.toInt(
				getPropertyValue(PREFETCH_LIMIT_FOR_LOCAL_NODE_AND_LAN), 200);
		boolean slowConsumerHandlingEnabled = isSlowConsumerHandlingEnabled(
				SLOW_CONSUMER_HANDLING, false);

		try {
			for (String topic : topics) {
				policyEntry = new PolicyEntry();
				policyEntry.setTopic(topic);
				if (slowConsumerHandlingEnabled) {
					pendingMessageLimitStrategy = new PrefetchRatePendingMessageLimitStrategy();
					pendingMessageLimitStrategy
							.setMultiplier(prefetchRatePendingMessageLimit);
					strategy = new AbortSlowConsumerStrategy();
					// With abortConnection false, only the slow consumer is aborted, not the whole
					// connection it uses.
					strategy.setAbortConnection(Boolean.FALSE);
					strategy.setCheckPeriod(checkPeriod);
					policyEntry.setSlowConsumerStrategy(strategy);
					policyEntry
							.setPendingMessageLimitStrategy(pendingMessageLimitStrategy);
					policyEntry.setProducerFlowControl(Boolean.TRUE);
					policyEntry
							.setMessageEvictionStrategy(new OldestMessageEvictionStrategy());
					policyEntry.setTopicPrefetch(topicPrefectchLimitForLocalAndLAN);
				}
				entries.add(policyEntry);
			}
		} catch (Exception e) {
			// On an exception, the entries built up to that point are still returned.
			if (Log.isEnabled(Log.DEBUG))
				Log.debug("JMS broker init failed", e);
		}
		return entries;
	}

	/**
	 * Boolean.valueOf yields true only for "true", ignoring case, so "yes" reads as false. Any
	 * failure to read the file keeps defaultValue.
	 */
	private boolean isSlowConsumerHandlingEnabled(String propName,
			boolean defaultValue) {
		boolean slowConsumerHandlingEnabled = defaultValue;

		try {
			String propertyValueFromFile = Config.getProperties(
					APPLICATION_MCVD_PROPERTIES).getProperty(propName);
			if (propertyValueFromFile != null) {
				slowConsumerHandlingEnabled = Boolean
						.valueOf(propertyValueFromFile);
			}
		} catch (Exception e) {
			if (Log.isEnabled(Log.DEBUG))
				Log.debug("Defaulting value for property: " + propName, e);
		}

		return slowConsumerHandlingEnabled;
	}

	/**
	 * Returns false if any setup step or broker.start throws; otherwise it returns the value from
	 * addClusterNetworkConnectors. Connector outcomes are known only later, through
	 * getNetworkConnectorStatus.
	 */
	public boolean initJMSBroker() {
		final boolean debugEnabled = Log.isEnabled(Log.DEBUG);
		initProperties();

		boolean allNodesConencted = true;
		broker = new BrokerService();

		try {
			// Bind to 0.0.0.0 so that we can receive from any connection, unless the setting
			// com.cisco.cluster.bindAddress names the one address to listen on.
			String bindAddress = getPropertyValue(BIND_ADDRESS_PROPERTY);
			broker.addConnector(bindAddress == null ? TCP_LOCALHOST_6161
					: TCP_LOCALHOST_6161.replace("0.0.0.0", bindAddress));
			broker.setBrokerName(hostIp);

			// The JVM shutdown does not stop this broker by itself, so stopping it rests with
			// whoever holds the handler.
			broker.setUseShutdownHook(false);

			PolicyMap policyMap = new PolicyMap();
			List<PolicyEntry> entries = createPolicyEntries(LD_TOPICS);
			policyMap.setPolicyEntries(entries);
			broker.setDestinationPolicy(policyMap);

			if (debugEnabled)
				Log.debug("broker.isdefaultUseJmx()" + broker.isUseJmx());
			broker.setUseJmx(true);

			// Non-persistent, so messages live in memory only and are lost when the broker stops.
			broker.setPersistent(false);
			broker.getManagementContext().setConnectorPort(12350);

			if (debugEnabled)
				Log.debug("isnewUseJmx" + broker.isUseJmx());

			try {
				// A missing config falls back to broker defaults. A non-numeric limit, however,
				// throws NumberFormatException, which reaches the outer catch and makes this
				// method return false.
				setSystemUsageLimits();
			} catch (ConfigNotFoundException e) {
				Log.debug(
						"Failed to read memory usage limit property. Not setting it",
						e);
			}

			// The tasks run asynchronously, so some connectors may be added before broker.start
			// and some after.
			allNodesConencted = addClusterNetworkConnectors(broker);

			broker.start();
			// The listener is registered only after a successful start, so node additions reach a
			// running broker.
			Node.addAllNodeListener(new JMSNodeListener(this));
		} catch (Exception e) {
			if (debugEnabled)
				Log.debug("JMS broker init failed", e);
			return false;
		}

		return allNodesConencted;
	}

	/**
	 * Reads the memory limit (default 128 MB) and the store limit (default 1024 MB) and converts
	 * each to bytes with MB. For example, a store value of 2048 gives 2147483648 bytes. A
	 * ConfigNotFoundException from Config.getProperties propagates to initJMSBroker.
	 */
	private void setSystemUsageLimits() throws ConfigNotFoundException {
		int usageLimitMB;
		String memLimit = Config.getProperties(APPLICATION_MCVD_PROPERTIES)
				.getProperty(MEM_USAGE_LIMIT_PROPERTY);

		if (memLimit != null) {
			usageLimitMB = Integer.valueOf(memLimit);
		} else {
			usageLimitMB = DEFAULT_MEM_USAGE_LIMIT;
		}

		Log.debug("Setting the MemoryUsage limit for ActiveMQ limitInMB="
				+ usageLimitMB);
		broker.getSystemUsage().getMemoryUsage()
				.setLimit(MB * usageLimitMB);

		// Producers get an error instead of blocking when the memory limit is reached.
		broker.getSystemUsage().setSendFailIfNoSpace(true);

		String storeLimit = Config.getProperties(APPLICATION_MCVD_PROPERTIES)
				.getProperty(STORE_USAGE_LIMIT_PROPERTY);

		if (storeLimit != null) {
			usageLimitMB = Integer.valueOf(storeLimit);
		} else {
			usageLimitMB = DEFAULT_STORE_USAGE_LIMIT;
		}

		Log.debug("Setting the StoreUsage limit for ActiveMQ limitInMB="
				+ usageLimitMB);
		broker.getSystemUsage().getStoreUsage()
				.setLimit(MB * usageLimitMB);

		// usageLimitMB still holds the store figure here, so the temp limit equals the store
		// limit.
		Log.debug("Setting the TempUsage limit for ActiveMQ limitInMB="
				+ usageLimitMB);

		broker.getSystemUsage().getTempUsage()
				.setLimit(MB * usageLimitMB);
	}

	/**
	 * The retry count is stored before initialisation because addClusterNetworkConnectors passes
	 * it to every connector task.
	 */
	public boolean initJMSBroker(int noOfTries) {
		this.noOfTries = noOfTries;
		return initJMSBroker();
	}

	/**
	 * The thread runs on its own, and the method returns true once it is started.
	 */
	public boolean startJMXCounterPrintThread() {
		boolean logEnabled = Log.isEnabled(Log.DEBUG);
		if (logEnabled)
			Log.debug("starting JMXCounterPrintingThread");

		JMXCounterPrintingThread jMXCounterPrintingThread = new JMXCounterPrintingThread();
		jMXCounterPrintingThread.start();

		return true;
	}

	private void initProperties() {
		FileInputStream propFileInputStream = null;

		try {
			propFileInputStream = new FileInputStream(HOST_PROP);
			Properties properties = new Properties();
			properties.load(propFileInputStream);

			String ipAddress = properties.getProperty(PROP_IP_ADDRESS);
			// A single address without ";" leaves both fields unset, so this node runs with no
			// peers and hostIp falls back in the finally block.
			if (ipAddress != null && ipAddress.indexOf(IP_DELIM_CHAR) > -1) {
				String[] ips = ipAddress.split(IP_DELIM_CHAR);
				if (ips.length > 0) {
					hostIp = ips[0];
					otherNodeIps = Arrays.copyOfRange(ips, 1, ips.length);
				}
			}
		} catch (FileNotFoundException e) {
			Log.debug("ClusterData cannot be read JMS startup will happen only for local node", e);
		} catch (IOException e) {
			Log.debug("ClusterData cannot be read JMS startup will happen only for local node", e);
		} finally {
			// The fallback chain runs from the profile's first address to the local host address,
			// then to the literal "localhost", so hostIp is never left null.
			if (hostIp == null) {
				try {
					hostIp = InetAddress.getLocalHost().getHostAddress();
				} catch (UnknownHostException e) {
					hostIp = "localhost";
				}
			}
			if (propFileInputStream != null) {
				try {
					propFileInputStream.close();
				} catch (IOException e) {
					Log.debug("Failed to close profile.ini", e);
				}
			}
		}
	}

	/**
	 * The single-thread executor runs the tasks one after another. A node retrying with noOfTries
	 * -1 therefore keeps the nodes behind it waiting. shutdown lets queued tasks finish but
	 * refuses new ones.
	 */
	private boolean addClusterNetworkConnectors(BrokerService broker) {
		final boolean logEnabled = Log.isEnabled(Log.DEBUG);

		futures.clear();
		ExecutorService executor = Executors.newSingleThreadExecutor();

		if (otherNodeIps != null) {
			for (String otherNodeIp : otherNodeIps) {
				try {
					NetworkConnectorCallable callable = new NetworkConnectorCallable(
							broker, otherNodeIp, noOfTries);
					Future<Boolean> future = executor.submit(callable);
					// Saving the futures now to handle the execution
					// status later.Saves unnecessary wait instead
					futures.add(future);
					if (logEnabled)
						Log.debug(String.format(
								"Add network connector for node %s called",
								otherNodeIp));
				} catch (RejectedExecutionException e) {
					if (logEnabled)
						Log.debug(String.format(
								"Add network connector for node %s failed",
								otherNodeIp), e);
				}
			}
		}

		try {
			executor.shutdown();
		} catch (SecurityException e) {
			Log.debug("Add network connections thread executor shutdown failed",
					e);
		}

		// Returns true whatever happens to the tasks.
		return true;
	}

	// Return the overall status of all the nodes that we are trying to connect
	public boolean getNetworkConnectorStatus() throws InterruptedException,
			ExecutionException {
		// Blocks on each future in order. Each task that finishes returns true, so a false result
		// never arises from the tasks; a task that throws instead surfaces here as
		// ExecutionException.
		boolean overallAtatus = true;

		for (Future<Boolean> future : futures) {
			Boolean status = future.get();
			overallAtatus = overallAtatus & status;
		}

		return overallAtatus;
	}

	/**
	 * Callable that handles adding a network connector for a given node. If
	 * network connector addition fails and if no of tries is not exhausted
	 * yet then the connector addition will be tried after time period set by
	 * {@link JMSStartupHandler#RETRY_NET_CON}.
	 */
	private static class NetworkConnectorCallable implements Callable<Boolean> {

		private BrokerService brokerService = null;
		private String otherNodeIp = null;
		private int noOfTries = -1;

		/**
		 * noOfTries follows the same rule as the handler field, where -1 means retry without
		 * limit.
		 */
		public NetworkConnectorCallable(BrokerService brokerService,
				String otherNodeIp, int noOfTries) {
			this.brokerService = brokerService;
			this.otherNodeIp = otherNodeIp;
			this.noOfTries = noOfTries;
		}

		@Override
		public Boolean call() throws Exception {
			final boolean logEnabled = Log.isEnabled(Log.DEBUG);
			boolean connectionSuccess = false;
			int tries = 0;

			// A null or blank address skips all attempts, and the task still returns true.
			if (otherNodeIp != null && !otherNodeIp.trim().isEmpty()) {
				do {
					try {
						++tries;

						connectionSuccess = addNetworkConnectorWithVersionCheck();
					} catch (Exception e) {
						Log.debug("addClusterJMSNetworkConnector failed for node : "
								+ otherNodeIp, e);
					}

					if (!connectionSuccess) {
						// Sleep and try again after sleep
						Log.debug(String
								.format("Retrying connecting to the remote JMS netwrok connector in [%d] seconds for node [%s]",
										RETRY_NET_CON, otherNodeIp));
						// The sleep also follows the last failed attempt, so the task ends only
						// after that extra wait.
						Thread.sleep(RETRY_NET_CON * 1000);
					}

					// If added successfully then no need to repeat the loop
					// If noOfTries.equals(-1) then this loop runs forever
				} while (!connectionSuccess
						&& (this.noOfTries == -1 || tries < this.noOfTries));
			}

			if (logEnabled)
				Log.debug("addClusterNetworkConnector done for node : "
						+ otherNodeIp);

			return true;
		}

		/**
		 * Adds a connector only when the cluster knows a node at that address. A missing, inactive
		 * or pre-9 node returns false, so the caller retries.
		 */
		private boolean addNetworkConnectorWithVersionCheck() throws Exception {
			boolean connectionSuccess = false;
			NetworkConnector connector;
			final int topicPrefectchLimitForLANOrWAN = getPrefectchLimitForWANorLAN();

			Node node = Cluster.getCluster().getNode(
					InetAddress.getByName(otherNodeIp));

			if (node != null) {
				String version = node.getVersion();
				// Only active nodes with major version 9 or later get a
				// connector; a version that cannot be parsed counts as 8
				int majorVersion = 8;

				// "9.0.1" gives 9 and "12.5" gives 12. A version with no dot makes substring
				// throw, and a null version throws NullPointerException, so both leave
				// majorVersion at 8.
				try {
					String majorVersionString = version.substring(0,
							version.indexOf("."));
					majorVersion = Integer.parseInt(majorVersionString);
				} catch (RuntimeException e) {
					// Ignore
				}

				if (node.isActive() && majorVersion >= 9) {
					connector = brokerService.addNetworkConnector(String
							.format("static://tcp://%s:6161", otherNodeIp));
					connector.setName(otherNodeIp);
					// Duplex lets messages flow both ways over this one connection.
					connector.setDuplex(true);
					connector.setPrefetchSize(topicPrefectchLimitForLANOrWAN);

					// Start the newly added network connector explicitly
					connector.start();

					// Log only if successfully added
					connectionSuccess = true;
					Log.debug("addClusterJMSNetworkConnector succeded for node : "
							+ otherNodeIp);
				}
			}

			return connectionSuccess;
		}
	}

	/**
	 * Uses the WAN property (default 50) when the cluster's deployment type is exactly "WAN", and
	 * the LAN property (default 225) for every other type.
	 */
	private static int getPrefectchLimitForWANorLAN() {
		int topicPrefectchLimitForLANOrWAN;

		if ("WAN".equals(ClusterConfigurationProvider.getClusterConfiguration()
				.getNetworkDeploymentType())) {
			topicPrefectchLimitForLANOrWAN = NumberUtils.toInt(
					getPropertyValue(PREFETCH_LIMIT_FOR_WAN), 50);
		} else {
			topicPrefectchLimitForLANOrWAN = NumberUtils
					.toInt(getPropertyValue(PREFETCH_LIMIT_FOR_LOCAL_NODE_AND_LAN),
							225);
		}
		return topicPrefectchLimitForLANOrWAN;
	}

	/**
	 * Returns null on any failure to read the file, so callers fall back to their own defaults.
	 */
	private static String getPropertyValue(String propName) {
		String propValue = null;

		try {
			propValue = Config.getProperties(APPLICATION_MCVD_PROPERTIES)
					.getProperty(propName);
		} catch (Exception e) {
			if (Log.isEnabled(Log.DEBUG))
				Log.debug("Missing property: " + propName, e);
		}

		return propValue;
	}

	// Add the newly added node to the network connector
	public boolean addClusterNetworkConnector(String otherNodeIp)
			throws Exception {
		// Unlike the startup tasks, this path neither checks version or activity nor retries. A
		// blank address adds nothing, yet the method still returns true.
		NetworkConnector connector;
		int topicPrefectchLimitForLANOrWAN = getPrefectchLimitForWANorLAN();

		if (otherNodeIp != null && !otherNodeIp.trim().isEmpty()) {
			connector = broker.addNetworkConnector(String.format(
					"static://tcp://%s:6161", otherNodeIp));
			connector.setName(otherNodeIp);
			connector.setDuplex(true);
			connector.setPrefetchSize(topicPrefectchLimitForLANOrWAN);
			connector.start();
		}
		Log.debug("addClusterNetworkConnector done for node : " + otherNodeIp);
		return true;
	}

	// Delete the recently removed node from the network connector
	public boolean removeClusterNetworkConnector(String otherNodeName)
			throws Exception {
		// Returns false for a null or blank name; otherwise it returns the broker's result for
		// removing the connector it finds under that name.
		boolean success = false;
		NetworkConnector networkConnector;
		if (otherNodeName != null && !otherNodeName.trim().isEmpty()) {
			networkConnector = broker.getNetworkConnectorByName(otherNodeName);
			networkConnector.stop();
			success = broker.removeNetworkConnector(networkConnector);
		}
		return success;
	}

}
