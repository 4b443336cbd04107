/*
 * Serves configuration reads from the XML reader and sends every write through the BSTxnManager
 * singleton as a transaction across the cluster members. init must run after the config bridge is
 * set, because it hands that bridge to the transaction manager, and the remote write tasks read it
 * back from there. create, replace and store stamp the export record with the current time and an
 * id derived from it before the transaction starts; delete leaves the record's stamp as it is.
 */
package com.cisco.config.impl.bsaccessor;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.config.impl.ConfigRecordIterator;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.config.impl.xmlaccessor.XMLConfigReader;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Repository accessor used by the bootstrap ConfigManager.
 * Reads go through the XMLConfigReader; writes are applied
 * transactionally on the cluster members through BSTxnManager.
 */
public class BSAccessor extends RepositoryAccessor implements LogLevels,
		Mnemonics {
	protected static final Log log = Log.getLog("CFG_MGR");

	/**
	 * Shared debug helper, also used by BootstrapAccessor. It does nothing when the log is missing
	 * or the level is off, so callers may build messages without checking first.
	 */
	protected static void debug(DebugLevel level, String message,
			Throwable nested) {
		if (log != null && log.isEnabled(level)) {
			log.debug(level, message, nested);
		}
	}

	private final XMLConfigReader reader;

	public BSAccessor() {
		this.instanceType = 1;
		this.reader = XMLConfigReader.getInstance();
		if (log.isEnabled(DEBUG)) {
			log.debug("BSAccessor instantiated");
		}
	}

	/*
	 * Hands the config bridge to the transaction manager.
	 */
	public void init() {
		debug(LogLevels.DEBUG, "BSAccessor.init() called", null);
		BSTxnManager.getInstance().setConfigBridge(
				confBridge);
	}

	public void destroy() {
		debug(LogLevels.DEBUG, "BSAccessor destroyed", null);
	}

	public void create(ConfigExportRecord cer) throws ConfigException {
		setTimestamp(cer);
		BSTxnManager.getInstance().performTxBsCfgOperation(
				BSTxnManager.OP_CREATE, null, cer);
	}

	/**
	 * The time and the id come from the same Date, so they agree. The id is the millisecond time
	 * narrowed to an int, so only its low 32 bits are kept.
	 */
	private void setTimestamp(ConfigRecord cer) {
		Date timestamp = new Date();
		confBridge.setTime(cer, timestamp);
		confBridge.setRecordId(cer, Long.valueOf(timestamp.getTime()).intValue());
	}

	public void replace(ConfigRecord baseRecord, ConfigExportRecord cer)
			throws ConfigException {
		ConfigRecord cfgRec = null;
		// The base record is copied through the bridge only when one is given; a null base reaches
		// the transaction manager as null.
		if (baseRecord != null) {
			cfgRec = confBridge.newInstance(baseRecord);
		}
		setTimestamp(cer);
		BSTxnManager.getInstance().performTxBsCfgOperation(
				BSTxnManager.OP_REPLACE, cfgRec, cer);
	}

	public void delete(ConfigRecord baseRecord, ConfigExportRecord cer)
			throws ConfigException {
		ConfigRecord cfgRec = null;
		if (baseRecord != null) {
			cfgRec = confBridge.newInstance(baseRecord);
		}
		// No timestamp is set here, so the export record keeps whatever time and id it already
		// had.
		BSTxnManager.getInstance().performTxBsCfgOperation(
				BSTxnManager.OP_DELETE, cfgRec, cer);
	}

	public ConfigImportRecord[] get(ConfigQuery[] query)
			throws ConfigException {
		// Reads go straight to the reader with this accessor's bridge, taking no cluster lock and
		// making no remote call.
		return reader.get(confBridge, query);
	}

	public Iterator getAllSchemas() throws ConfigException {
		return reader.getAllSchemas();
	}

	public String getProfileName() throws ConfigException {
		return ClusterProfileInfo.getClusterProfileInfo().getProfile();
	}

	public Date get(ConfigRecordHeader crh) throws ConfigException {
		 return reader.get(confBridge, crh);
	}

	public void store(ConfigRecord baseRecord, ConfigExportRecord cer)
			throws ConfigException {
		ConfigRecord cfgRec = confBridge.newInstance(baseRecord);
		setTimestamp(cer);
		BSTxnManager.getInstance().performTxBsCfgOperation(
				BSTxnManager.OP_STORE, cfgRec, cer);
	}

	/**
	 * The query runs once, right here, and the iterator walks that fixed result array, so records
	 * written after this call are not seen.
	 */
	public ConfigRecordIterator iterator(final ConfigQuery[] query)
			throws ConfigException {
		final ConfigImportRecord[] records = get(query);
		return new ConfigRecordIterator() {
			final List list = Arrays.asList(records);
			final Iterator iter = list.iterator();

			public boolean hasNext() throws ConfigException {
				return iter.hasNext();
			}

			public Object next() {
				return iter.next();
			}
		};
	}
}
