/*
 * Checks that the encrypted, hex-encoded passwords in the external-users properties file agree
 * between this node and one other active cluster node, and logs the users whose passwords differ.
 * run() loads the local file, then returns early unless the local node is master of the engine
 * service. Otherwise it takes the first other active node and reads the ICD license flag. It then
 * fetches that node's copy of the same path through the RMIAppAdmin object in the node's
 * serviceability service context. usersWithPasswordMismatch decrypts and compares both sets with
 * the Decryptor given at construction, and any failure is only logged at debug level, never thrown
 * out of run().
 */
package com.cisco.database.impl;

import com.cisco.appadmin.remote.rmi.RMIAppAdmin;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.License;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.log.Log;
import com.cisco.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/*
 * Checks that the external users' passwords match between the local node and a remote node
 */
class PasswordCheckerJob implements Runnable {

	private static final String UCCXHRUSER = "uccxhruser";
	private static final String UCCXSCT = "uccxsct";
	private Log log;
	/**
	 * Read once at class initialisation; PROP_FILEPATH below is built from it, which works because
	 * static fields initialise in textual order, so the path never reflects later environment
	 * changes.
	 */
	public static final String UCCX_HOME = envOrElse("UCCX_HOME",
			"/opt/cisco/uccx");
	private static final String PROP_FILEPATH = UCCX_HOME + File.separator
			+ "properties" + File.separator + "extusers.properties";
	private static final String DEFAULT_USR = "default";
	private Decryptor decryptor;

	public PasswordCheckerJob(Log log, Decryptor decryptor) {
		this.log = log;
		this.decryptor = decryptor;
	}

	/**
	 * Only an unset variable, for which System.getenv returns null, falls back to defVal; a set
	 * variable is returned as it is.
	 */
	private static String envOrElse(String envVar, String defVal) {
		String retVal = defVal;
		String envVal = System.getenv(envVar);
		if (envVal != null) {
			retVal = envVal;
		}
		return retVal;
	}

	private Properties loadProperties(String filepath) {
		Properties extUsersProps = new Properties();
		loadProperties(filepath, extUsersProps);
		return extUsersProps;
	}

	/**
	 * Load errors, including a missing file, are only logged, so callers get the instance holding
	 * whatever load added, possibly nothing; a failure to close the stream is ignored.
	 */
	private void loadProperties(String filepath, Properties props) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filepath);
			props.load(fis);
		} catch (Exception e) {
			log.debug("PasswordCheckerJob Error while loading properties from "
					+ filepath, e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Only names in propsCurNode are examined, so a user present only on the remote node is never
	 * reported; a missing entry on either side counts as an empty password, and a decryptor
	 * exception propagates to run(), which logs it.
	 */
	List<String> usersWithPasswordMismatch(Properties propsCurNode,
			Properties propsRemoteNode, boolean isICD) throws Exception {
		List<String> mismatchUsers = new ArrayList<String>(5);
		Enumeration<?> userKeys = propsCurNode.propertyNames();
		String user = "";
		log.debug("PasswordCheckerJob::usersWithPasswordMismatch : The CCX has ICD License: "
				+ isICD);
		while (userKeys.hasMoreElements()) {
			user = (String) userKeys.nextElement();
			String curNodeEncPwd = null;
			String curNodePwd = "";
			String remoteNodeEncPwd = null;
			String remoteNodePwd = "";
			// With an ICD license every user except default is checked, without it only uccxsct
			// and uccxhruser; for example, with isICD false and keys default, uccxsct and foo,
			// only uccxsct is compared.
			if ( (isICD && !DEFAULT_USR.equals(user)   ) || (!isICD && ( UCCXSCT.equals(user) || UCCXHRUSER.equals(user))) ) {
				log.debug("PasswordCheckerJob::usersWithPasswordMismatch  : Checking the password consistency for user :" + user);
				curNodeEncPwd = propsCurNode.getProperty(user);
				remoteNodeEncPwd = propsRemoteNode.getProperty(user);
				if (curNodeEncPwd != null) {
					curNodePwd = decryptor.decrypt(decryptor
							.hexToBytes(curNodeEncPwd));
				}
				if (remoteNodeEncPwd != null) {
					remoteNodePwd = decryptor.decrypt(decryptor
							.hexToBytes(remoteNodeEncPwd));
				}
				// A user whose local password decrypts to secret and who has no remote entry
				// compares secret with the empty string and is reported.
				if (curNodePwd != null && !curNodePwd.equals(remoteNodePwd)) {
					mismatchUsers.add(user);
				}
			}
		}
		return mismatchUsers;
	}

	@Override
	public void run() {
		try {
			log.debug("PasswordCheckerJob Starting the check");
			final Properties propsCurNode = loadProperties(PROP_FILEPATH);
			Properties propsRemoteNode = null;
			final Cluster cluster = Cluster.getCluster();
			final Node localNode = cluster.getLocalNode();
			final int localNodeId = localNode.getId();
			// Don't run the check if the local node is not Master
			if (!localNode.getService("Cisco Unified CCX Engine").isMaster()) {
				log.debug("PasswordCheckerJob Local Node is not CCX Engine master. Not running the check");
				return;
			}

			Node remoteNode = null;
			Iterator<Node> iterator = cluster.getNodes();
			log.debug("PasswordCheckerJob - localNodeId:" + localNodeId);
			// No other active node means nothing to compare, so the check ends silently.
			remoteNode = getRemoteNode(localNode, iterator);
			if (remoteNode == null ) {
				return;
			}
			License license = cluster.getLicense();
			boolean isICD = false;
			isICD = license.checkout("ICD");
			log.debug("PasswordCheckerJob - isICD:" + isICD);

			final int remoteNodeId = remoteNode.getId();
			final Service adminService = remoteNode
					.getService("Cisco Unified CCX Serviceability");
			final ClusterContext clusterContext = adminService.getContext();
			final RMIAppAdmin remoteAdmin = (RMIAppAdmin) clusterContext
					.get(RMIAppAdmin.class.getName());
			// Caught separately so the log names the remote node id; propsRemoteNode stays null
			// and the check below returns early.
			try {
				propsRemoteNode = remoteAdmin
						.getExtUsersProperties(PROP_FILEPATH);
			} catch (final Throwable th) {
				log.debug(
						"PasswordCheckerJob syncCheckPassword()- Error while getting ExtUser contents from remote node:"
								+ remoteNodeId, th);
			}
			if (propsRemoteNode == null) {
				log.debug("PasswordCheckerJob syncCheckPassword()- Cannot get ExtUser contents from remote node:"
						+ remoteNodeId);
				return;
			}
			List<String> userIds = usersWithPasswordMismatch(propsCurNode,
					propsRemoteNode, isICD);
			// Log only if there is a mismatch
			if (!userIds.isEmpty()) {
				// One message lists all names comma-joined, such as uccxsct,uccxhruser.
				log.log("PASSWORD_MISMATCH_ACROSS_NODES",
						new Object[] { StringUtils.join(userIds, ',') });
			}
		} catch (final Throwable th) {
			log.debug(
					"PasswordCheckerJob Failure while checking for user password mismatch across CCX clusters",
					th);
		}
	}


	/**
	 * Returns the first node in iteration order that is active and is not the local node object,
	 * compared by reference; null when there is none.
	 */
	private Node getRemoteNode(Node localNode, Iterator<Node> iterator  ) {
		Node remoteNode = null;
		while (iterator.hasNext()) {
			final Node node  = iterator.next();
			// Skip the local node
			if (node.isActive() && node != localNode) {
				remoteNode  = node;
				break;
			}
		}
		return remoteNode;
	}
}
