package com.cisco.license.impl;

import com.cisco.crs.cluster.CRSLicense;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * License reporting and checkout logic: listing license information, looking
 * up counts, MAC addresses and expiry dates, creating async semaphores, and
 * checking whether a component is granted.
 */
public class LicenseImpl implements CRSLicense, LogLevels, Mnemonics {
	// indexed by licensedPackage
	private static final String[] PACKAGE_STRINGS = { "None", "SDK Only",
			"Extended Services", "Cisco Unified IP Queue Manager",
			"Cisco Unified IP IVR", "Cisco Unified CCX Standard",
			"Cisco Unified CCX Enhance", "Cisco Unified CCX Premium" };
	// indexed by licensedHRC
	private static final String[] HRC_STRINGS = { "None",
			"Cisco Unified IP IVR Only", "Cisco Unified CCX Standard",
			"Cisco Unified CCX Enhanced", "Cisco Unified CCX Premium" };

	private static Hashtable licenseTable = null;
	private static Hashtable licenseCounts = null;
	private static Hashtable noneLicenseTable = null;
	private static Hashtable licenseMacAddrs = null;
	private static Hashtable licenseExpDate = null;
	private static Map licenseAsyncs = null;

	private static Vector logs = null; // informative/error log used to build
										// up report of license

	private static int licensedPackage = 0;
	private static int licensedHRC = 0;
	private static boolean licensedSDK = false;
	private static boolean licensedEM = false;
	private static boolean cmCollocated = false;
	private static boolean licensedDEV = false;
	static boolean licensedQM = false;
	private static int ivrPorts = 0;
	private static int CRS_Engine_Count = 1;
	private static int stdSeatCount = 0;
	private static int enhSeatCount = 0;
	private static int preSeatCount = 0;
	private static int outboundIVRPortCount = 0;
	private static int recordingPortCount = 0;
	private static int emailSeatCount = 0;
	private static int advEmailSeatCount = 0;
	private static int webSeatCount = 0;
	private static int advWebSeatCount = 0;
	private static int qualityManagerSeatCount = 0;
	private static int advQualityManagerSeatCount = 0;
	private static int workForceManagerSeatCount = 0;
	private static int complianceRecordingSeatCount = 0;
	private static int icdMaxAgents = 400;

	private Log log = null;

	/**
	 * Return an enumeration of error strings generated while loading the
	 * license.
	 * <p>
	 * The distinction between an informative and an error message is not
	 * otherwise evident.
	 * 
	 * @return enumeration of Strings listing errors in the license
	 */
	public Enumeration errors() {
		// Returns a live enumeration over the shared log vector, which includes informative
		// messages as well as errors.
		return logs.elements();
	}

	/**
	 * Return the info strings describing the installed license.
	 * 
	 * @return iterator of Strings describing the license
	 */
	public Iterator info() {
		Vector info = new Vector();
		info.addElement(cmCollocated ? "Unified CCX collocated with CUCM"
				: "Unified CCX ");
		// licensedPackage indexes PACKAGE_STRINGS and PORTS_STRINGS, so it must stay within 0 to 7
		// or this throws.
		info.addElement("Package: " + PACKAGE_STRINGS[licensedPackage]);
		if (licensedQM) {
			info.addElement("Cisco Queue-Manager Feature Enabled");
		}
		if (ivrPorts > 0) {
			info.addElement(PORTS_STRINGS[licensedPackage] + ": " + ivrPorts);
		}

		// CCX Premium, Enhance or Standard
		if ((licensedPackage == 7)
				|| (licensedPackage == 6)
				|| (licensedPackage == 5)) {
			info.addElement("Recording Feature : Enabled");
			info.addElement("Recording Ports: " + recordingPortCount);
		}
		// Packages 5 to 7 are the CCX Standard, Enhance and Premium tiers; seat counts are
		// reported only for them.
		if (licensedPackage >= 5) {
			info.addElement("Max ICD Agents: " + icdMaxAgents);
			info.addElement("ICD Standard Seats: " + stdSeatCount);
			info.addElement("ICD Enhanced Seats: " + enhSeatCount);
			info.addElement("ICD Premium  Seats: " + preSeatCount);
			info.addElement("Compliance Recording Seats: "
					+ complianceRecordingSeatCount);

		}
		// EIM, Quality Manager and Workforce Manager seats appear only for Enhance (6) and Premium
		// (7), and preview outbound only for Premium.
		if (licensedPackage >= 6) {
			if (licensedPackage == 7) {
				info.addElement("Preview Outbound Feature : Enabled");
				info.addElement("Outbound IVR Ports: " + outboundIVRPortCount);
			} else {
				info.addElement("Preview Outbound Feature : Disabled.");
			}
			info.addElement("EIM Email Seats: " + emailSeatCount);
			info.addElement("EIM Advanced Email Seats: " + advEmailSeatCount);
			info.addElement("EIM Web Seats: " + webSeatCount);
			info.addElement("EIM Advanced Web Seats: " + advWebSeatCount);
			info.addElement("Quality Manager Seats: "
					+ qualityManagerSeatCount);
			info.addElement("Advanced Quality Manager Seats: "
					+ advQualityManagerSeatCount);
			info.addElement("Workforce Manager Seats: "
					+ workForceManagerSeatCount);
		}

		// One engine is the base server; each extra engine counts as a High Availability server,
		// e.g. a count of 3 reports "High Availability Server: 2".
		if (CRS_Engine_Count > 1) {
			String wsInfo = Integer.toString(CRS_Engine_Count - 1);
			info
					.addElement("High Availability Server: "
							+ wsInfo);
		} else {
			info
					.addElement("No High Availability license");
		}
		// licensedHRC indexes HRC_STRINGS and must stay within 0 to 4.
		if (licensedHRC != 0) {
			info.addElement("Historical Reporting Client: "
					+ HRC_STRINGS[licensedHRC]);
		}
		if (licensedSDK) {
			info.addElement("SDK Enabled");
		}
		if (licensedEM) {
			info.addElement("Extension Mobility Enabled");
		}
		if (licensedDEV) {
			info.addElement("Cisco Development Features Enabled");
		}
		return info.iterator();
	}

	/**
	 * Return the number of licensed units of the given feature.
	 * 
	 * @param key
	 *            name of the feature of interest
	 * @return the number of units of that feature that are licensed, or -1 if
	 *         no package is licensed or no count is recorded for the feature
	 */
	@Override
	public int get(String key) {
		// With no package licensed, every count reads as -1 whatever licenseCounts holds, so
		// callers cannot tell "no license" from "feature absent".
		if (licensedPackage == 0) {
			return -1;
		}

		Integer count = (Integer) licenseCounts.get(key);
		return count == null ? -1 : count.intValue();
	}

	// Retruns MAC address assosiated with a license feature.
	public String getMAC(String key) {
		// If no license is installed, return null
		if (licensedPackage == 0)
			return null;

		String mac = (String) licenseMacAddrs.get(key);
		return mac;
	}

	// Retruns expiration date of license feature.
	public String getExpDate(String key) {
		// If no license is installed, return null
		if (licensedPackage == 0)
			return null;

		String exp_date = (String) licenseExpDate.get(key);
		return exp_date;
	}

	/**
	 * Return an asynchronous semaphore sized to the licensed count of a
	 * resource.
	 * 
	 * @param key
	 *            a string which identifies the resource being allocated (e.g.
	 *            "IVR_PORTS")
	 * 
	 * @param id
	 *            an identifier of the requestor of the resource
	 * 
	 * @return the semaphore kept for the given key and id, or null if the
	 *         licensed count of the resource is -1
	 */
	@Override
	public Async getAsync(String key, String id) {
		// Locking on licenseCounts keeps lookup and creation of a semaphore atomic, so concurrent
		// callers with the same key and id share one instance instead of each creating its own.
		synchronized (licenseCounts) {
			int count = get(key);

			// A count of -1 means no package is licensed or the key has no recorded count; no
			// semaphore is created or cached in that case.
			if (count == -1) {
				return null;
			}

			Map asyncs = (Map) licenseAsyncs.get(key);

			// Semaphores are kept per key, then per requestor id, so each id gets its own permit
			// pool sized to the full licensed count rather than sharing one.
			if (asyncs == null) {
				asyncs = new HashMap(8);
				licenseAsyncs.put(key, asyncs);
			}

			Async async = (Async) asyncs
					.get(id);

			// Once cached, a semaphore keeps the count it was built with; a later change in
			// licenseCounts does not resize it.
			if (async == null) {

				String name;
				// Keys containing a space are quoted in the semaphore name, as are the three known
				// keys given readable names here.
				if (key.equals("IVR_PORTS")) {
					name = "'" + PORTS_STRINGS[licensedPackage] + "'";
				} else if (key.equals("ASR_PORTS")) {
					name = "'ASR Ports'";
				} else if (key.equals("ASYNC_PROMPTS")) {
					name = "'Asynchronous Prompt Requests'";
				} else if (key.indexOf(' ') != -1) {
					name = "'" + key + "'";
				} else {
					name = key;
				}

				async = new AsyncSemaphore(count, name);
				asyncs.put(id, async);
			}

			return async;
		}
	}

	/**
	 * Return whether the given component is licensed, treating a component
	 * the license says nothing about as granted.
	 * 
	 * @param component
	 *            name of the licensed component whose status is being checked
	 * @return true if the component is licensed
	 * 
	 */
	@Override
	public boolean checkout(String component) {
		return this.checkout(component, true);
	}

	@Override
	public boolean checkout(String component, boolean granted) {
		Boolean val;

		// With no package licensed, consult the table for the None license
		if (licensedPackage == 0) {
			// Under the None package, components are looked up in noneLicenseTable instead of
			// licenseTable.
			val = (Boolean) noneLicenseTable.get(component);
			// The debug line shows the value actually returned: the table entry if present,
			// otherwise the caller's default.
			if (log.isEnabled(DEBUG)) {
				if (val != null)
					log.debug("LicenseImpl: None pkg, checkout for component: "
							+ component + " license status: " + val.toString());
				else
					log.debug("LicenseImpl: None pkg, checkout for component: "
							+ component + " license status: " + granted);
			}
		} else {
			val = (Boolean) licenseTable.get(component);
		}
		// A component missing from the consulted table falls back to the caller's default, so
		// checkout(component) grants anything the license does not mention.
		return val == null ? granted : val.booleanValue();
	}

}
