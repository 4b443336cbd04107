/*
 * Runs the configuration manager of a managed process: it hands out cached properties objects read
 * from files under the service root or from a registry, keeps config schemas, and routes config
 * queries and bulk writes to repository accessors chosen by config class. init must run before
 * postStart. init reads the accessor list from the container config, loads the cluster-info
 * schemas with retries, and reads the merge, notify and registry flags. postStart then starts
 * background schema loading for the other accessors, creates the notification queue and binds the
 * remote objects. When the notify flag is set, events queued by refreshAll are sent to the remote
 * object of every running config manager service in the cluster, whose processEvent hands them to
 * local listeners with matching queries.
 */
package com.cisco.config.impl;

import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.config.Config;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigIterator;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigStub;
import com.cisco.config.impl.bsaccessor.BootstrapAccessor;
import com.cisco.config.impl.remote.rmi.RMIConfigManager;
import com.cisco.config.impl.remote.rmi.RMIConfigManagerImpl;
import com.cisco.event.Event;
import com.cisco.event.EventBridge;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.executor.QueuedExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.ServiceUnsupportedException;
import com.cisco.services.Services;
import com.cisco.text.NumberFormat;
import com.cisco.util.ConfigProperties;
import com.cisco.util.EmptyIterator;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;
import com.cisco.util.SerializableIterator;
import com.cisco.util.WeakHashMap;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One instance is expected per process: the constructor stores itself in cmMgr, and init passes
 * that static reference, not this, to ConfigManager.setManager to get the bridge. Every read and
 * write converts between Config objects and import or export records through that bridge, so none
 * of the query or update methods work before init has set it.
 */
public final class ConfigManagerImpl extends ConfigManager implements
		LogLevels, Mnemonics, Constants, ConfigManagerConstants, LogRealTimeFailures {

	/**
	 * Process id captured once at class load; resetState appends it to the ModuleStart and
	 * ModuleStop log entries after the manager name and a dash.
	 */
	private static Integer procId = com.cisco.lang.Runtime
			.getCurrentProcessId();

	/**
	 * Cache of properties objects keyed by the exact name given to getProperties. Both the lookup
	 * and the create-on-miss run while locked on this map, so two threads asking for the same name
	 * get the same object. destroy calls destroy on every entry and then clears the map.
	 */
	private final Map propertiesObjects = (Map) new WeakHashMap(32);

	/**
	 * Named in-memory properties from getTempProperties, kept in a plain HashMap until destroy;
	 * this class never ties them to a file.
	 */
	private final Map tempPropertiesObjects = (Map) new HashMap(12);

	/**
	 * Root directory of the container's service, set in init; relative property names resolve to
	 * its properties subdirectory.
	 */
	private File serviceRoot = null;

	/**
	 * True when the service offered a root registry in readProperties; getProperties then builds
	 * through generateRegProperties instead of generateFileProperties.
	 */
	private boolean regFlag = false;

	/**
	 * Set from the merge.flag config property in readProperties, defaulting to true; when true,
	 * known property names get their synchronizing wrapper classes. destroy sets it back to false.
	 */
	private boolean mergeFlag = false;

	/**
	 * Set from the notify.flag config property, defaulting to false; without it notifyEvent and
	 * registerConfigManagerService do no cluster work, and a missing cluster is not reported as an
	 * error.
	 */
	private boolean notifyFlag = false;

	/**
	 * Root registry node; generateRegProperties looks up keys below it named Properties\ followed
	 * by the properties name.
	 */
	private RegistryProperties regroot = null;

	/**
	 * Static so the inner classes and the schema-loading threads can log; it stays null until init
	 * runs, which is why resetState checks it before logging.
	 */
	static Log log = null;

	/**
	 * Bridge returned by ConfigManager.setManager in init; it completes queries, imports and
	 * exports records, builds record headers, and is handed to every accessor.
	 */
	private ConfigBridge bridge = null;

	/**
	 * Newest schema per config class, filled only by register(); getSchema(Class) and
	 * getAllSchemas read this map, so schemas that arrived only through loadSchema are not found
	 * here.
	 */
	private final Map latestConfigSchemasMap = (Map) new HashMap(20);

	/**
	 * Schemas keyed by config class and version, filled both by register() and by loadSchema() for
	 * schemas read from accessors; getSchema(Class, int) reads it.
	 */
	private final MultiLevelMap allConfigSchemasMap = (MultiLevelMap) new MultiLevelHashMap(
			40);

	/**
	 * Most recently constructed manager; instance() returns it and init hands it to
	 * ConfigManager.setManager.
	 */
	private static ConfigManagerImpl cmMgr = null;

	/**
	 * Container passed to init; supplies the config properties, the service root and other
	 * managers, and destroy clears it.
	 */
	private ManagerContainer container = null;

	/**
	 * ListenerInfo entries added by addConfigListener. The wrapper synchronizes single calls only,
	 * so every loop over this list also holds the list's lock while building its iterator.
	 */
	private final List listeners = Collections
			.synchronizedList(new ArrayList(8));

	/**
	 * Used by processEvent to deliver a matched event to one listener.
	 */
	private final EventBridge eventBridge = new EventBridge();

	/**
	 * Map passed to eventBridge.dispatchEvent: adds are ignored, removes report false and lookups
	 * give an empty iterator, so it never holds listeners; which listener receives an event is
	 * decided by the ListenerInfo matching in processEvent.
	 */
	private final EventListenerMap eventMap = new EventListenerMap() {
		public void add(EventListener l, Class event) {
		}

		public void add(EventListener l, Class event, Object source) {
		}

		public boolean remove(EventListener l) {
			return false;
		}

		public boolean remove(EventListener l, Class event) {
			return false;
		}

		public boolean remove(EventListener l, Class event, Object source) {
			return false;
		}

		public boolean removeAll(Object source) {
			return false;
		}

		public boolean removeAll(Class event, Object source) {
			return false;
		}

		protected Iterator get(Event event) {
			return EmptyIterator.iterator;
		}

	};

	private final Map repAccessorsState = new HashMap(2);

	/**
	 * Accessors keyed by the config type class they serve, read from the RepositoryAccessors
	 * config property in init. Lookups pick the first key that is the config class or a supertype
	 * of it, falling back to the DEFAULT_CONFIG_CLASS entry; the underlying HashMap gives no
	 * defined key order.
	 */
	private final Map repAcccessorsList = com.cisco.util.Collections
			.synchronizedMap(new HashMap(2));

	private static final int MAX_ATTEMPTS_TO_READ_CLUSTER = 10;

	/**
	 * Milliseconds, read from the dba.initWaitPeriod config property; 60000 when the value is
	 * absent or not a number.
	 */
	private long initWaitPeriod = 60000L;

	/**
	 * Set once the remote InterConfigManagerCommunication object is bound into the cluster
	 * context; while false, updateRepAccessorsState never moves the manager to IN_SERVICE.
	 */
	private boolean bRegistered = false;

	/**
	 * Created in postStart; until then addForNotification drops every event.
	 */
	private QueuedExecutor notifyExecutor = null;

	/**
	 * Operation codes; bulkUpdate's switch acts on the values 1, 3 and 4, and the store operation
	 * is done by store() itself.
	 */
	private static final int CREATE = 1;

	private static final int STORE = 2;

	private static final int REPLACE = 3;

	private static final int DELETE = 4;

	/**
	 * Records itself as the process-wide instance; the last instance constructed wins.
	 */
	public ConfigManagerImpl() {
		cmMgr = this;
	}

	/**
	 * Throws IllegalStateException when no manager has been constructed yet.
	 */
	public static ConfigManagerImpl instance() {
		if (cmMgr != null)
			return cmMgr;
		log.log("CFG_MGR_INSTANCE_NULL");
		throw new IllegalStateException("ConfigManager instance-null");
	}

	public final String getName() {
		return "Config Manager";
	}

	/**
	 * Returns the cached object for name, building it on the first request from the registry or
	 * from a file depending on regFlag. The build runs inside the cache lock, so other
	 * getProperties callers wait for it. A failed build is not cached: the exception is logged and
	 * rethrown as ConfigNotFoundException, and the next call tries again.
	 */
	public Properties getProperties(final String name)
			throws ConfigNotFoundException {
		try {
			synchronized (this.propertiesObjects) {
				Properties retProp = (Properties) this.propertiesObjects
						.get(name);
				if (null == retProp) {
					if (this.regFlag) {
						retProp = generateRegProperties(name);
					} else
						retProp = generateFileProperties(name);
					this.propertiesObjects.put(name, retProp);
				}
				return retProp;
			}
		} catch (Exception e) {
			log.log("CONFIG_MGR_GENERAL_ERROR", new Object[] {
					"getProperties() has exception", e });
			throw new ConfigNotFoundException(
					"Retrieving a properties with name: " + name
							+ " is unsuccessful", e);
		}
	}

	/**
	 * Returns one ObservableProperties per name, creating an empty one on first use whose getName
	 * and getPropertiesName both report that name.
	 */
	public Properties getTempProperties(final String name) {
		synchronized (this.tempPropertiesObjects) {
			Properties p = (Properties) this.tempPropertiesObjects.get(name);
			if (p == null) {
				p = new ObservableProperties() {
					public String getName() {
						return name;
					}

					protected String getPropertiesName() {
						return name;
					}
				};
				this.tempPropertiesObjects.put(name, p);
			}
			return p;
		}
	}

	/**
	 * Wraps the config, schema and record time in a ConfigStubImpl; store, create, replace and
	 * delete later cast their stubs back to that class.
	 */
	public ConfigStub defineStub(Config config, ConfigSchema schema,
			Date record_time) {
		if (log.isEnabled(XDEBUG2))
			log.debug(XDEBUG2, "ConfigManagerImpl-defineStub()");
		return (ConfigStub) new ConfigStubImpl(config, schema, record_time);
	}

	public ConfigStub defineStub(Config config, ConfigImportRecord cir) {
		if (log.isEnabled(XDEBUG2))
			log.debug(XDEBUG2, "ConfigManagerImpl-defineStub() import");
		return (ConfigStub) new ConfigStubImpl(config, cir);
	}

	/**
	 * Registers a schema once per config class. A second call for the same class must carry the
	 * same version and an equal definition, otherwise a SecurityException is logged and thrown and
	 * both maps keep the first schema. Example: with version 2 registered, registering version 3
	 * throws, while registering an equal version 2 again changes nothing.
	 */
	public synchronized void register(ConfigSchema schema) {
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG, "ConfigManagerImpl-register():" + schema.toString());
		ConfigSchema oldSchema = (ConfigSchema) this.latestConfigSchemasMap
				.get(schema.getConfigClass());
		if (oldSchema != null) {
			if (oldSchema.getVersion() != schema.getVersion()) {
				SecurityException e = new SecurityException(
						"Failed to register this ConfigSchema (Ver:"
								+ schema.getVersion() + " ) for "
								+ schema.getConfigClass().getName()
								+ "  as this is already registered with ver: "
								+ oldSchema.getVersion());

				log.log("SCHEMA_EXISTS", new Object[] { e });
				throw e;
			}
			if (!oldSchema.equals(schema)) {
				SecurityException e = new SecurityException(
						"Failed to register ConfigSchema for "
								+ schema.getConfigClass().getName()
								+ " as this is registered with a different definition ");

				log.log("SCHEMA_EXISTS", new Object[] { e });
				throw e;
			}
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG,
						"ConfigManagerImpl-register():schema exists for "
								+ schema.getConfigClass().getName());
		} else {
			this.latestConfigSchemasMap.put(schema.getConfigClass(), schema);

			this.allConfigSchemasMap.put(schema.getConfigClass(), schema
					.getVersion(), schema);

			if (log.isEnabled(DEBUG))
				log.debug(DEBUG,
						"ConfigManagerImpl-register(): ConfigSchema registered.");
		}
	}

	/**
	 * Only schemas that came through register() are visible here.
	 */
	public synchronized ConfigSchema getSchema(Class clazz) {
		return (ConfigSchema) this.latestConfigSchemasMap.get(clazz);
	}

	/**
	 * Sees both registered schemas and those loaded from accessors, looked up by class and exact
	 * version.
	 */
	public synchronized ConfigSchema getSchema(Class clazz, int version) {
		return (ConfigSchema) this.allConfigSchemasMap.get(clazz, version);
	}

	/**
	 * Runs the query through getCIRecords and imports each record; no match surfaces as
	 * ConfigNotFoundException rather than an empty array.
	 */
	public Config[] getAll(ConfigQuery query) throws ConfigException,
			IOException, ClassNotFoundException {
		return convertCIR(getCIRecords(query));
	}

	public ConfigIterator iterator(ConfigQuery query) throws ConfigException,
			IOException, ClassNotFoundException {
		if (query == null)
			throw new NullPointerException("ConfigQuery is null");
		if (log.isEnabled(XDEBUG))
			log.debug(XDEBUG, "ConfigManagerImpl-iterator(): given query : "
					+ query.toString());
		ConfigQuery[] queries = (ConfigQuery[]) null;
		try {
			// complete expands the caller's query into the array the accessor consumes; any
			// failure here becomes ConfigException with the READ_ERROR key.
			queries = this.bridge.complete(query);
		} catch (Exception e) {
			ConfigException ce = new ConfigException("READ_ERROR", e);

			log.log("READ_ERROR", new Object[] { "Error in reading data", ce });

			throw ce;
		}
		if (log.isEnabled(XDEBUG))
			for (int i = 0; i < queries.length; i++)
				log.debug(XDEBUG, "ConfigManagerImpl-iterator(): query[" + i + "]: "
						+ queries[i].toString());
		// The accessor is chosen from the original query's schema class, not from the completed
		// queries.
		RepositoryAccessor accessor = getAccessor(query);
		if (accessor == null) {
			ConfigException cs = new ConfigException(
					"Null RepositoryAccessor");

			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG,
						"ConfigManagerImpl-iterator(): failed as accessor is null",
						cs);

			throw cs;
		}
		try {
			return accessor.iterator(queries);
		} catch (ConfigIOException e) {
			throw new ConfigIOException("Error in reading data", e);
		} catch (Exception e) {
			throw new ConfigException("Error in reading data", e);
		}
	}

	public int size(ConfigQuery query) throws ConfigException {
		if (query == null)
			throw new NullPointerException("ConfigQuery is null");
		if (log.isEnabled(XDEBUG))
			log.debug(XDEBUG, "ConfigManagerImpl-size(): given query : "
					+ query.toString());
		ConfigQuery[] queries = (ConfigQuery[]) null;
		try {
			queries = this.bridge.complete(query);
		} catch (Exception e) {
			ConfigException ce = new ConfigException("READ_ERROR", e);

			log.log("READ_ERROR", new Object[] { "Error in getting the size",
					ce });

			throw ce;
		}
		if (log.isEnabled(XDEBUG))
			for (int i = 0; i < queries.length; i++)
				log.debug(XDEBUG, "ConfigManagerImpl-size(): query[" + i + "]: "
						+ queries[i].toString());
		// As in iterator, the accessor follows the original query's schema class.
		RepositoryAccessor accessor = getAccessor(query);
		if (accessor == null) {
			ConfigException cs = new ConfigException(
					"Null RepositoryAccessor");

			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG,
						"ConfigManagerImpl-size(): failed as accessor is null",
						cs);

			throw cs;
		}
		try {
			return accessor.size(queries);
		} catch (ConfigNotFoundException e) {
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG, "ConfigManagerImpl-size(): size 0", e);
			return 0;
		} catch (ConfigIOException e) {
			throw new ConfigIOException("Error in reading size", e);
		} catch (Exception e) {
			throw new ConfigException("Error in reading size", e);
		}
	}

	/**
	 * Code 1 makes bulkUpdate call accessor.create for each group.
	 */
	public void create(ConfigStub[] cfgs) throws IOException, ConfigException {
		bulkUpdate(cfgs, 1);
	}

	/**
	 * Groups the stubs by accessor, exports each stub's config through the bridge and pairs it
	 * with the stub's base record, then lets the accessor store both arrays and imports the
	 * records it returns as Config objects.
	 */
	public Config[] store(ConfigStub[] cfgs) throws IOException,
			ClassNotFoundException, ConfigException {
		Config[] ncfgs = new Config[cfgs.length];
		if ((cfgs != null) && (cfgs.length > 0)) {
			Map map = groupConfigs(cfgs);
			Iterator itr = map.keySet().iterator();
			RepositoryAccessor accessor = null;
			if (itr.hasNext()) {
				accessor = (RepositoryAccessor) itr.next();
				ConfigStub[] stubs = (ConfigStub[]) (ConfigStub[]) map
						.get(accessor);
				ConfigExportRecord[] cers = new ConfigExportRecord[stubs.length];

				// Index i of cers and of baseCRs belongs to the same stub.
				ConfigRecord[] baseCRs = new ConfigRecord[stubs.length];
				for (int i = 0; i < stubs.length; i++) {
					ConfigExportRecord cer = new ConfigExportRecord();
					this.bridge.exportObject(((ConfigStubImpl) stubs[i])
							.getConfig(), cer);
					cers[i] = cer;
					baseCRs[i] = ((ConfigStubImpl) stubs[i]).getBaseRecord();
				}
				// Instance type 0 marks an accessor copied for each operation: a BootstrapAccessor
				// makes its copy through newInstance(), any other class through its no-arg
				// constructor, and the copy gets the bridge. If the copy cannot be created, the
				// error is logged and the registered accessor is used.
				if (accessor.getInstanceType() == 0) {
					if (log.isEnabled(XDEBUG))
						log.debug(XDEBUG,
								"bulk update(store): RA is of type MULTIPLE");
					try {
						if (BootstrapAccessor.class.isAssignableFrom(accessor
								.getClass())) {
							accessor = ((BootstrapAccessor) accessor)
									.newInstance();
						} else {
							accessor = (RepositoryAccessor) accessor.getClass()
									.newInstance();
						}
						accessor.setConfigBridge(this.bridge);
						if (log.isEnabled(XDEBUG))
							log.debug(XDEBUG,
									"bulk update(store): created accessor");
					} catch (Exception ce) {
						log.log("GET_ACCESSOR_ERR", new Object[] {
								accessor.getClass().getName(), ce });
					}
				}
				try {
					return convertCIR(accessor.store(baseCRs, cers));
				} catch (ClassNotFoundException e) {
					throw new ConfigException("error in bulk-update(store)", e);
				}
			}
		}

		// Reached for an empty array, giving an empty result, or when groupConfigs assigned no
		// stub to an accessor, giving an array of nulls.
		return ncfgs;
	}

	/**
	 * Code 3 makes bulkUpdate call accessor.replace for each group.
	 */
	public void replace(ConfigStub[] cfgs) throws IOException, ConfigException {
		bulkUpdate(cfgs, 3);
	}

	/**
	 * Code 4 makes bulkUpdate call accessor.delete for each group.
	 */
	public void delete(ConfigStub[] cfgs) throws IOException, ConfigException {
		bulkUpdate(cfgs, 4);
	}

	/**
	 * Queues a ConfigEvent built from the query for asynchronous delivery; the call returns
	 * without waiting for any listener, and errors raised during delivery are only logged by the
	 * queued task.
	 */
	public void refreshAll(ConfigQuery query) throws ConfigException {
		if (query == null)
			throw new NullPointerException("invalid null ConfigQuery");
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG, "ConfigManagerImpl-refreshAll(): given query : "
					+ query.toString());
		try {
			addForNotification(new ConfigEvent(query));
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG, "ConfigManagerImpl-refreshAll(): notified "
						+ query.toString());
		} catch (Exception e) {
			ConfigException ce = new ConfigException("NOTIFICATION_ERROR", e);

			log.log("NOTIFICATION_ERROR", new Object[] { "refreshAll", ce });

			throw ce;
		}
	}

	/**
	 * Iterates the registered schemas only; schemas loaded from accessors in the background are
	 * not included.
	 */
	public synchronized Iterator getAllSchemas() {
		if (this.latestConfigSchemasMap == null) {
			return EmptyIterator.iterator;
		}
		return new SerializableIterator(this.latestConfigSchemasMap.values()
				.iterator());
	}

	public ConfigBridge getConfigBridge() {
		return this.bridge;
	}

	public ManagerContainer getManagerContainer() {
		return this.container;
	}

	/**
	 * Reads every matching object and deletes them one at a time through Config.delete. The first
	 * failure stops the loop and is thrown, so objects deleted before it stay deleted; a query
	 * matching nothing throws ConfigNotFoundException.
	 */
	public void delete(ConfigQuery query) throws ConfigException {
		if (query == null)
			throw new NullPointerException("invalid null ConfigQuery");
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG, "ConfigManagerImpl-delete(): given query : "
					+ query.toString());
		Config[] configObjects = null;
		try {
			configObjects = getAll(query);
			if (log.isEnabled(XDEBUG2))
				log.debug(XDEBUG2, "ConfigManagerImpl-delete(): objects read.");
		} catch (ConfigNotFoundException e) {
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG, "No records to delete", e);

			throw e;
		} catch (ConfigIOException e) {
			log.log("DELETE_ERROR", new Object[] { e });
			throw e;
		} catch (ConfigException e) {
			log.log("DELETE_ERROR", new Object[] { e });
			throw e;
		} catch (Exception e) {
			ConfigException ce = new ConfigException("DELETE_ERROR", e);

			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG, "delete()-DELETE_ERROR", ce);
			}
			throw ce;
		}
		ConfigException ce = null;
		for (int i = 0; i < configObjects.length; i++) {
			if (log.isEnabled(XDEBUG2))
				log.debug(XDEBUG2, "ConfigManagerImpl-delete(): deleting configObjects["
						+ i + "] " + configObjects[i].toString());
			try {
				configObjects[i].delete();
				if (log.isEnabled(XDEBUG2))
					log.debug(XDEBUG2, "ConfigManagerImpl-delete(): deleted configObjects["
							+ i + ']');
			} catch (ConfigIOException e) {
				log.log("DELETE_ERROR", new Object[] { e });
				throw e;
			} catch (ConfigException e) {
				log.log("DELETE_ERROR", new Object[] { e });
				throw e;
			} catch (Exception e) {
				ce = new ConfigException("DELETE_ERROR", e);

				if (log.isEnabled(XDEBUG)) {
					log.debug(XDEBUG, "delete()-DELETE_ERROR", ce);
				}
				throw ce;
			}
		}
	}

	/**
	 * Reads the profile from ClusterProfileInfo; on ConfigException the error is logged and null
	 * is returned.
	 */
	public String getProfileName() {
		ClusterProfileInfo clusterProfileInfo = null;
		String profileName = null;
		try {
			clusterProfileInfo = ClusterProfileInfo.getClusterProfileInfo();

			profileName = clusterProfileInfo.getProfile();
		} catch (ConfigException ce) {
			log.log("CONFIG_MGR_GENERAL_ERROR", new Object[] {
					"Error in reading Profile name", ce });
		}

		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "ConfigManagerImpl-getProfileName() " + profileName);
		}
		return profileName;
	}

	/**
	 * Appends the pair even when the same listener and query are already present, so processEvent
	 * would then deliver one change to that listener twice. A null listener or query makes the
	 * ListenerInfo constructor throw NullPointerException, which is caught here, logged, and turns
	 * the call into a no-op.
	 */
	public void addConfigListener(ConfigQuery query, ConfigListener l) {
		synchronized (this.listeners) {
			try {
				this.listeners.add(new ListenerInfo(l, query));
			} catch (NullPointerException ex) {
				if (query == null) {
					log.log(
							"NULL_CONFIG_QUERY_ERROR",
							new Object[] { "ConfigManagerImpl.addConfigListener(): null query, listener not added." });
				}

				if (l == null) {
					log.log(
							"NULL_CONFIG_LISTENER_ERROR",
							new Object[] { "ConfigManagerImpl.addConfigListener(): null listener, not added." });
				}

				return;
			}
		}
		// Debug-only dump of every registered pair; the iterator is built under the list lock.
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "ConfigManagerImpl.addConfigListener(): added query = "
					+ query.toString()
					+ ", number of listeners = " + this.listeners.size());

			Iterator it;
			synchronized (this.listeners) {
				it = new SerializableIterator(this.listeners.iterator());
			}
			while (it.hasNext()) {
				ListenerInfo li = (ListenerInfo) it.next();
				log.debug(DEBUG,
						"ConfigManagerImpl.addConfigListener(): listener info = "
								+ li.toString());
			}
		}
	}

	/**
	 * Removes every ListenerInfo whose listener equals l, whatever its query, and returns true if
	 * at least one was removed. Removal goes through the list's own iterator while holding the
	 * list lock, which keeps the loop valid as entries disappear.
	 */
	public boolean removeConfigListener(ConfigListener l) {
		boolean bResult = false;
		if (l != null) {
			synchronized (this.listeners) {
				for (Iterator it = this.listeners.iterator(); it.hasNext();) {
					ListenerInfo li = (ListenerInfo) it.next();
					if (li.l.equals(l)) {
						it.remove();
						if (log.isEnabled(XDEBUG)) {
							log 
									.debug(
											XDEBUG,
											"ConfigManagerImpl.removeConfigListener(): removed listener = "
													+ li.toString());
						}
						if (!bResult) {
							bResult = true;
						}
					}
				}
			}
		} else if (log.isEnabled(DEBUG)) {
			log.debug(DEBUG,
					"ConfigManagerImpl.removeConfigListener(): null listener parameter.");
		}
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "ConfigManagerImpl.removeConfigListener(): result = "
					+ bResult);
		}
		return bResult;
	}

	/**
	 * Hands the event to notifyExecutor, which runs notifyEvent later on its own thread. Before
	 * postStart creates the executor the event is dropped without a trace; an interrupt while
	 * queuing is only debug-logged.
	 */
	public void addForNotification(ConfigEvent ce) {
		if (this.notifyExecutor != null) {
			final ConfigEvent event = ce;
			try {
				this.notifyExecutor.execute("INVOKE_NOTIFY", new Runnable() {
					public void run() {
						try {
							notifyEvent(event);
						} catch (ConfigException x) {
							log.log("NOTIFICATION_ERROR", new Object[] {
									"notifyEvent", x });
						}
					}
				});
			} catch (InterruptedException e) {
				if (log.isEnabled(XDEBUG))
					log
							.debug(XDEBUG,
									"ConfigManagerImpl-addForNotification(): Interrupted");
			}
		}
	}

	/**
	 * Walks every node and service the cluster lists. For each running service that has a Manager
	 * Manager child with a Config Manager child, it fetches the remote object bound as Config
	 * Manager in that child's context and calls processEvent on it. A RemoteException from one
	 * node is logged and the walk moves on; an InterruptedException ends the walk with a
	 * ConfigException.
	 */
	private void notifyEvent(ConfigEvent configEvent) throws ConfigException {
		if (log.isEnabled(DEBUG)) {
			log.debug(DEBUG,
					"ConfigManagerImpl.notify(): config event = "
							+ configEvent.paramString());
		}
		Cluster cluster = null;
		try {
			cluster = Cluster.getCluster();
		} catch (IllegalStateException e) {
			// Without a cluster, the failure matters only when notifyFlag says this process should
			// notify; otherwise the method does nothing.
			if (this.notifyFlag) {
				log.log("NOTIFICATION_ERROR", new Object[] {
						"ConfigManagerImpl.notify(): cannot get cluster", e });

				throw new ConfigException(
						"ConfigManagerImpl.notify(): Failed to notify, cannot get cluster",
						e);
			}

			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG,
						"ConfigManagerImpl.notify(): this process does not support notification, OK.",
						e);
			}
		}
		if ((cluster != null) && (this.notifyFlag)) {
			Iterator nodeIt = cluster.getNodes();
			while (nodeIt.hasNext()) {
				Node node = (Node) nodeIt.next();
				Iterator serviceIt = node.getServices();
				while (serviceIt.hasNext()) {
					Service service = (Service) serviceIt.next();
					Service managerManagerService = service
							.getChild("Manager Manager");
					if ((managerManagerService != null)
							&& (service.isRunning())) {
						Service configManagerService = managerManagerService
								.getChild("Config Manager");
						if (configManagerService != null) {
							if (log.isEnabled(DEBUG)) {
								log
										.debug(
												DEBUG,
												"ConfigManagerImpl.notify(): node id = "
														+ node.getId()
														+ " , service name = "
														+ service.getName());
							}

							ClusterContext context = configManagerService
									.getContext();
							if (context != null) {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG,
											"ConfigManagerImpl.notify(): trying to get remote config manager object");
								}

								RMIConfigManager remoteConfigManager = (RMIConfigManager) context
										.get("Config Manager");

								if (remoteConfigManager != null)
									try {
										if (log.isEnabled(XDEBUG)) {
											log.debug(XDEBUG,
													"ConfigManagerImpl.notify(): got remote config manager object, before processing event");
										}

										remoteConfigManager
												.processEvent(configEvent);

										if (log.isEnabled(DEBUG)) {
											log.debug(DEBUG,
													"ConfigManagerImpl.notify(): processed event, node id = "
															+ node.getId()
															+ " , service name = "
															+ service
																	.getName());
										}

									} catch (RemoteException ex) {
										log.log("RMI_EVENT_DISPATCHING_FAIL",
												new Object[] { ex });

										if (log.isEnabled(DEBUG)) {
											log.debug(DEBUG,
													"ConfigManagerImpl.notify()  node id = "
															+ node.getId()
															+ " , service name = "
															+ service.getName(),
													ex);
										}
									} catch (InterruptedException ex) {
										log.log("RMI_EVENT_DISPATCHING_FAIL",
												new Object[] { ex });

										if (log.isEnabled(DEBUG)) {
											log.debug(DEBUG,
													"ConfigManagerImpl.notify() node id = "
															+ node.getId()
															+ " , service name = "
															+ service.getName(),
													ex);
										}
										throw new ConfigException(
												"ConfigManagerImpl.notify()", ex);
									}
								else if (log.isEnabled(DEBUG)) {
									log.debug(DEBUG,
											"ConfigManagerImpl.notify(): could not get remote config manager object on node id "

													+ node.getId()
													+ " , service name = "
													+ service.getName());
								}
							} else {
								log.log(
										"NULL_CONFIG_MANAGER_CONTEXT_ERROR",
										new Object[] { "ConfigManagerImpl.notify(): could not get config manager service context on node id "

												+ node.getId()
												+ " , service name = "
												+ service.getName() });
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves to state 4 first; from then on resetState accepts only 5, and the schema-loading
	 * threads, which check for 4 or 5, start no further retries. Property objects are destroyed
	 * before the accessors, and the container is cleared only after the final state change.
	 */
	protected void destroy() {
		resetState(4, "");

		Iterator accessorItr;
		if (this.propertiesObjects != null) {
			for (Iterator it = this.propertiesObjects.values().iterator(); it
					.hasNext();) {
				Properties prop = (Properties) it.next();
				prop.destroy();
			}
			this.propertiesObjects.clear();
		}
		if (this.tempPropertiesObjects != null) {
			for (Iterator it = this.tempPropertiesObjects.values().iterator(); it
					.hasNext();) {
				Properties prop = (Properties) it.next();
				prop.destroy();
			}
			this.tempPropertiesObjects.clear();
		}

		this.mergeFlag = false;

		accessorItr = this.repAcccessorsList.values().iterator();
		while (accessorItr.hasNext()) {
			RepositoryAccessor acc = (RepositoryAccessor) accessorItr.next();
			acc.destroy();
		}

		resetState(5, "");

		if (log.isEnabled(LogLevels.DEBUG)) {
			log.debug(DEBUG, "Config Manager destroyed");
		}

		this.container = null;
		super.destroy();
	}

	/**
	 * Startup order matters: log and bridge first, then the service root, then the accessor list,
	 * which loadClusterInfoConfigSchemas needs for CLUSTER_CONFIG_CLASS, then the flags from
	 * readProperties, which getProperties and postStart depend on. A missing BootstrapManager or
	 * service root fails the start; any other exception becomes ManagerException with the message
	 * Init failure.
	 */
	protected void init(ManagerContainer container) throws ManagerException {
		log = Log.getLog("CFG_MGR");
		setState(1);

		BootstrapManager bootstrapMgr = (BootstrapManager) container
				.getManager(BootstrapManager.class);

		if (bootstrapMgr == null) {
			throw new ManagerException(
					"Cannot start ConfigManager due to BootstrapManager = null");
		}
		try {
			super.init(container);

			this.bridge = ConfigManager.setManager(cmMgr);

			if (log.isEnabled(LogLevels.DEBUG)) {
				log.debug("Config Manager initializing");
			}
			this.container = container;

			this.serviceRoot = container.getService().getRoot();
			if (null == this.serviceRoot) {
				log.log("ModuleRunTimeFailure", new Object[] {
						"CFG_MGR",
						INIT_FAILURE,
						"service root is null"
				});

				throw new ManagerException("ServiceRoot null");
			}

			readRepositoryAccessors();

			// bRegistered is still false here, so this can at best set partial service (6).
			updateRepAccessorsState();

			loadClusterInfoConfigSchemas();

			readProperties();

			// The bootstrap repository sync starts only after accessors, schemas and flags are in
			// place, and is given the same bridge.
			bootstrapMgr.startInitSync(this.bridge);
			if (log.isEnabled(LogLevels.DEBUG))
				log.debug("Bootstrap Repository synchronized.");
		} catch (ManagerException e) {
			throw e;
		} catch (Exception e) {
			log.log("CONFIG_MGR_OUT_OF_SERVICE", new Object[] { e });

			throw new ManagerException("Init failure", e);
		}
	}

	/**
	 * Runs after init. Schema loading for the non-cluster accessors starts on background threads
	 * and may finish after this method returns. Only when the default log facility is MCVD is the
	 * RMI port saved and the intra-manager object bound in the registry. The notification executor
	 * is then created, the cross-node object registered and the state recomputed.
	 */
	protected void postStart() throws ManagerException {
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG, "ConfigManagerImpl-postStart()");
		loadConfigSchemasOfAccessors();

		if ("MCVD".equals(Log.getDefaultFacility())) {
			String rmiPortS = null;
			try {
				rmiPortS = this.container.getConfig().getProperty(
						"com.cisco.manager.rmi.port");
				if (log.isEnabled(XDEBUG))
					log.debug(XDEBUG, "ConfigManagerImpl-postStart() RmiPort="
							+ rmiPortS);

				// A missing or non-numeric port makes parseInt throw; the error is logged and the
				// intra-manager binding below still runs.
				int rmiPort = Integer.parseInt(rmiPortS);
				ClusterProfileInfo.getClusterProfileInfo()
						.setPort(rmiPort);
			} catch (Exception e) {
				log.log("CLUSTER_INFO_PORT_SAVE_ERR", new Object[] {
						rmiPortS, e });
			}

			registerIntraConfigManager();
		}

		this.notifyExecutor = new QueuedExecutor("INVOKE_NOTIFICATION", log);
		registerConfigManagerService();

		((BootstrapAccessor) BootstrapAccessor.getInstance()).resetCurrAccessor();

		// Recomputes the state now that bRegistered is known; any accessor not yet reporting state
		// 2 keeps the manager at partial service.
		updateRepAccessorsState();
	}

	/**
	 * Completes the query through the bridge, picks the accessor for the query's schema class and
	 * returns its records unconverted. ConfigException and its not-found case pass through as
	 * thrown; any other failure is logged and wrapped with the READ_ERROR key.
	 */
	protected ConfigImportRecord[] getCIRecords(ConfigQuery query)
			throws ConfigException {
		if (query == null) {
			throw new NullPointerException("invalid ConfigQuery(null)");
		}
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "ConfigManagerImpl-getAll(): given query : "
					+ query.toString());
		}
		ConfigQuery[] queries = (ConfigQuery[]) null;
		try {
			queries = this.bridge.complete(query);
		} catch (Exception e) {
			ConfigException ce = new ConfigException("READ_ERROR", e);

			log.log("READ_ERROR", new Object[] { "Error", ce });

			throw ce;
		}

		if (log.isEnabled(XDEBUG)) {
			for (int i = 0; i < queries.length; i++) {
				log.debug(XDEBUG, "ConfigManagerImpl-getAll(): query[" + i + "]: "
						+ queries[i].toString());
			}
		}
		RepositoryAccessor accessor = getAccessor(query);
		if (accessor == null) {
			ConfigException cs = new ConfigException(
					"Null RepositoryAccessor");

			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG,
						"ConfigManagerImpl-getAll(): failed as accessor is null",
						cs);
			}

			throw cs;
		}
		ConfigImportRecord[] configImportRecs = null;
		try {
			configImportRecs = accessor.get(queries);
			return configImportRecs;
		} catch (ConfigNotFoundException e) {
			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG, "No objects found", e);
			}
			throw e;
		} catch (ConfigException e) {
			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG, "getCIRecords():READ_ERROR", e);
			}
			throw e;
		} catch (Exception e) {
			ConfigException ce = new ConfigException("READ_ERROR", e);

			log.log("READ_ERROR", new Object[] { "Error", e });

			throw ce;
		}
	}

	/**
	 * Imports each record through the bridge into a Config in order, so result index i comes from
	 * record i. The first failing record aborts the whole conversion. EOFException is caught ahead
	 * of IOException so a truncated record is logged as a corrupted object before being rethrown.
	 * An empty array throws ConfigNotFoundException.
	 */
	protected Config[] convertCIR(final ConfigImportRecord[] configImportRecs)
			throws ConfigException, IOException, ClassNotFoundException {
		if (configImportRecs.length != 0) {
			Config[] configObjs = new Config[configImportRecs.length];

			ConfigException ce = null;
			for (int i = 0; i < configImportRecs.length; i++) {
				try {
					if (log.isEnabled(XDEBUG)) {
						log.debug(XDEBUG, "ConfigManagerImpl-getAll():CIR[" + i
								+ "]=" + configImportRecs[i].toString());
					}
					configObjs[i] = this.bridge
							.importObject(configImportRecs[i]);
					if (log.isEnabled(XDEBUG)) {
						log.debug(XDEBUG, "ConfigManagerImpl-getAll():configObjs["
								+ i + "]=" + configObjs[i].toString());
					}
				} catch (EOFException e) {
					log.log("CONFIG_OBJECT_CORRUPTED", new Object[] {
							configImportRecs[i].getConfigImplClass(), e });

					throw e;
				} catch (IOException e) {
					log.log("READ_ERROR", new Object[] {
							"ConfigManagerImpl-convertCIR()", e });

					throw e;
				} catch (ClassNotFoundException e) {
					log.log("READ_ERROR", new Object[] {
							"ConfigManagerImpl-convertCIR()", e });

					throw e;
				} catch (Exception e) {
					ce = new ConfigException("READ_ERROR", e);

					log.log("READ_ERROR", new Object[] {
							"ConfigManagerImpl-convertCIR()", ce });

					throw ce;
				}
			}

			return configObjs;
		}

		ConfigNotFoundException e = new ConfigNotFoundException(
				"No ConfigObjects found ");
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG, "ConfigManagerImpl-convertCIR()", e);
		throw e;
	}

	/**
	 * Binds an InterConfigManagerCommunication for the local node under Config Manager in the
	 * local Config Manager service's cluster context, where notifyEvent on any node looks it up.
	 * Success sets bRegistered. When it stays false the manager moves to partial service, and the
	 * failure is logged as an error only when notifyFlag is set.
	 */
	private void registerConfigManagerService() {
		Cluster cluster = null;
		Service localService = null;
		Service configManagerService = null;
		ClusterContext context = null;
		try {
			cluster = Cluster.getCluster();
		} catch (IllegalStateException e) {
			if (this.notifyFlag) {
				log.log("CLUSTER_DOWN_ERROR", new Object[] {
						"ConfigManagerImpl.registerConfigManagerService(): cannot get cluster",
						e });
			} else if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG,
						"ConfigManagerImpl.registerConfigManagerService(): this process does not support notification, OK.",
						e);
			}
		}
		if ((cluster != null) && (this.notifyFlag)) {
			localService = cluster.getLocalService();
			if (localService != null) {
				if (log.isEnabled(DEBUG)) {
					log
							.debug(
									DEBUG,
									"ConfigManagerImpl.registerConfigManagerService(): local service = "
											+ localService.getName());
				}

				configManagerService = localService.getChild(
						"Manager Manager").getChild("Config Manager");
				if (configManagerService != null) {
					if (log.isEnabled(XDEBUG)) {
						log
								.debug(
										XDEBUG,
										"ConfigManagerImpl.registerConfigManagerService(): config manager service name = "
												+ configManagerService.getName());
					}
					try {
						context = configManagerService.getContext();
						if (context != null) {
							if (log.isEnabled(XDEBUG)) {
								log
										.debug(
												XDEBUG,
												"ConfigManagerImpl.registerConfigManagerService: trying to register Config Manager on node "
														+ configManagerService
																.getNode()
																.getId());
							}
							// The constructor accepts node ids 0 to 255 only; an id outside that
							// range throws InstantiationException, caught below as a failed
							// registration.
							context
									.put(
											"Config Manager",
											new InterConfigManagerCommunication(
													configManagerService
															.getNode().getId()));

							this.bRegistered = true;

							if (log.isEnabled(DEBUG)) {
								log
										.debug(
												DEBUG,
												"ConfigManagerImpl.registerConfigManagerService(): Cluster context successfully registered.");
							}
						} else if (log.isEnabled(DEBUG)) {
							log
									.debug(
											DEBUG,
											"ConfigManagerImpl.registerConfigManagerService(): Null config manager service context.");
						}
					} catch (RemoteException e) {
						log
								.log(
										"CLUSTER_RMI_REBIND_FAILED",
										new Object[] { "ConfigManagerImpl.registerConfigManagerService(): Could not create remote object, remote exception.",
												e });
					} catch (Exception e) {
						log
								.log(
										"CLUSTER_RMI_REBIND_FAILED",
										new Object[] { "ConfigManagerImpl.registerConfigManagerService(): Could not create remote object, exception.",
												e });
					}
				} else if (log.isEnabled(DEBUG)) {
					log
							.debug(
									DEBUG,
									"ConfigManagerImpl.registerConfigManagerService(): Null config manager service.");
				}
			} else if (log.isEnabled(DEBUG)) {
				log
						.debug(
								DEBUG,
								"ConfigManagerImpl.registerConfigManagerService(): Null cluster local service.");
			}
		} else if (log.isEnabled(DEBUG))
			log
					.debug(
							DEBUG,
							"ConfigManagerImpl.registerConfigManagerService(): Null cluster.");
		if (!this.bRegistered) {
			resetState(6, "RMI registration Failed");
			if (this.notifyFlag) {
				ManagerException me = new ManagerException(
						"ConfigManagerImpl.registerConfigManagerService(): registration failed.");

				log.log("CLUSTER_RMI_REBIND_FAILED", new Object[] { me });
			}
		}
	}

	/**
	 * Selects by the object's runtime class.
	 */
	public RepositoryAccessor getAccessor(Config config)
			throws ConfigException {
		return getAccessor(config.getClass());
	}

	/**
	 * Returns the accessor of the first key that is the class itself or a supertype of it, else
	 * the DEFAULT_CONFIG_CLASS entry, else null. Example: with keys Object and X, a config of
	 * class X may get either accessor, since HashMap key order decides. An accessor of instance
	 * type 0 is replaced by a fresh copy wired to the bridge; if the copy cannot be made, the
	 * registered one is returned.
	 */
	public RepositoryAccessor getAccessor(final Class configClass)
			throws ConfigException {
		if (log.isEnabled(XDEBUG)) {
			log
					.debug(
							XDEBUG,
							"getAccessor(Config)RepositoryAccessors in list = "
									+ this.repAcccessorsList.size());
		}
		RepositoryAccessor accessor = null;
		for (Iterator itr = this.repAcccessorsList.keySet().iterator(); itr
				.hasNext();) {
			Class type = (Class) itr.next();
			if (log.isEnabled(XDEBUG)) {
				log
						.debug(
								XDEBUG,
								"getAccessor(ConfigQuery): RepositoryAccessor type = "
										+ type.getName());
			}
			if (type.isAssignableFrom(configClass)) {
				accessor = (RepositoryAccessor) this.repAcccessorsList.get(type);
				if (log.isEnabled(DEBUG))
					log
							.debug(
									DEBUG,
									"getAccessor(ConfigQuery):found a repositoryAccessor : "
											+ accessor.getClass().getName());
				break;
			}
		}
		if (accessor == null) {
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG, "getAccessor(Config):Try to get the default accessor");

			accessor = (RepositoryAccessor) this.repAcccessorsList
					.get(DEFAULT_CONFIG_CLASS);

			if ((accessor == null) && (log.isEnabled(DEBUG)))
				log.debug(DEBUG,
						"getAccessor(Config):can not load the default RepositoryAccessor for"
								+ DEFAULT_CONFIG_CLASS);
		}
		if (accessor != null) {
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG,
						"getAccessor(Config):found a RepositoryAccessor");

			if (accessor.getInstanceType() == 0) {
				if (log.isEnabled(XDEBUG))
					log.debug(XDEBUG,
							"getAccessor(Config): RA is of type MULTIPLE");
				try {
					if (BootstrapAccessor.class.isAssignableFrom(accessor
							.getClass())) {
						accessor = ((BootstrapAccessor) accessor).newInstance();
					} else {
						accessor = (RepositoryAccessor) accessor.getClass()
								.newInstance();
					}
					accessor.setConfigBridge(this.bridge);
					if (log.isEnabled(XDEBUG))
						log.debug(XDEBUG,
								"getAccessor(Config)): created accesor");
				} catch (Exception ce) {
					log.log("GET_ACCESSOR_ERR", new Object[] {
							accessor.getClass().getName(), ce });
				}
			}
		}

		return accessor;
	}

	/**
	 * Commits each accessor's group with its own call, in map order, so a failure in a later group
	 * leaves earlier groups written. methodName selects the operation: 1 create, 3 replace, 4
	 * delete; any other value exports the configs and calls no accessor method.
	 */
	private void bulkUpdate(ConfigStub[] cfgs, int methodName)
			throws IOException, ConfigException {
		if ((cfgs != null) && (cfgs.length > 0)) {
			Map map = groupConfigs(cfgs);
			Iterator itr = map.keySet().iterator();
			RepositoryAccessor accessor = null;
			while (itr.hasNext()) {
				accessor = (RepositoryAccessor) itr.next();
				ConfigStub[] stubs = (ConfigStub[]) (ConfigStub[]) map
						.get(accessor);
				ConfigExportRecord[] cers = new ConfigExportRecord[stubs.length];

				// Every stub must be a ConfigStubImpl, as defineStub makes; its config is exported
				// through the bridge into a fresh record.
				for (int i = 0; i < stubs.length; i++) {
					ConfigExportRecord cer = new ConfigExportRecord();
					this.bridge.exportObject(((ConfigStubImpl) stubs[i]).getConfig(),
							cer);
					cers[i] = cer;
				}
				// Same per-operation copy rule as in store().
				if (accessor.getInstanceType() == 0) {
					if (log.isEnabled(XDEBUG))
						log.debug(XDEBUG, "bulk update: RA is of type MULTIPLE");
					try {
						if (BootstrapAccessor.class.isAssignableFrom(accessor
								.getClass())) {
							accessor = ((BootstrapAccessor) accessor)
									.newInstance();
						} else {
							accessor = (RepositoryAccessor) accessor.getClass()
									.newInstance();
						}
						accessor.setConfigBridge(this.bridge);
						if (log.isEnabled(XDEBUG))
							log.debug(XDEBUG,
									"bulk update: created accessor");
					} catch (Exception ce) {
						log.log("GET_ACCESSOR_ERR", new Object[] {
								accessor.getClass().getName(), ce });
					}
				}
				try {
					switch (methodName) {
					case 1:
						accessor.create(cers);
						break;
					case 3:
						accessor.replace(cers);
						break;
					case 4:
						accessor.delete(cers);
						break;
					}
				} catch (ClassNotFoundException e) {
					// ClassNotFoundException from the accessor becomes ConfigException with the
					// operation code in its message; ConfigException and IOException pass through
					// unchanged.
					throw new ConfigException("error in bulk update-"
							+ methodName, e);
				}
			}
		}
	}

	/**
	 * Partitions the stubs into arrays keyed by accessor instance. Each accessor key, in map
	 * order, claims every still-unassigned stub whose schema class it is a supertype of, and a key
	 * that is itself a supertype of DEFAULT_CONFIG_CLASS claims all remaining stubs. Claimed
	 * indices are removed after each key, so no stub lands in two groups.
	 */
	private HashMap groupConfigs(ConfigStub[] cfgs) throws IOException,
			ConfigException {
		RepositoryAccessor accessor = null;
		Iterator itr = this.repAcccessorsList.entrySet().iterator();
		HashMap acessorConfigMap = new HashMap(3);
		// indices of the stubs not yet assigned to an accessor
		List<Integer> tempConfigs = new ArrayList(cfgs.length);

		// Example: keys A and B, stub s0 of a subclass of A and s1 of B. If A is visited first it
		// claims s0 and index 0 is removed, leaving [1] for B, which claims s1. A stub that no key
		// claims appears in no group.
		for (int index = 0; index < cfgs.length; index++) {
			tempConfigs.add(Integer.valueOf(index));
		}
		List<Integer> removeConfigIndices = null;
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();

			Class type = (Class) entry.getKey();

			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG, "groupConfigs(): RepositoryAccessor type = "
						+ type.getName());
			}
			List<ConfigStub> grpCers = new ArrayList();

			removeConfigIndices = new ArrayList();
			for (int i = 0; i < tempConfigs.size(); i++) {
				if ((type
						.isAssignableFrom(
                                cfgs[tempConfigs.get(i).intValue()]
										.getSchema().getConfigClass()))
						|| (type.isAssignableFrom(DEFAULT_CONFIG_CLASS))) {
					grpCers.add(cfgs[tempConfigs.get(i).intValue()]);

					removeConfigIndices.add(tempConfigs.get(i));
					if (log.isEnabled(XDEBUG)) {
						log.debug(XDEBUG,
								"added for groupConfigs(): RepositoryAccessor type = "
										+ type.getName());
					}
				}

			}

			// type is a key of this same map, so the default lookup below only matters when the
			// stored accessor is null.
			accessor = (RepositoryAccessor) this.repAcccessorsList.get(type);

			if (accessor == null) {
				if (log.isEnabled(DEBUG))
					log.debug(DEBUG, "groupConfigs:Try to get the default accessor");

				accessor = (RepositoryAccessor) this.repAcccessorsList
						.get(DEFAULT_CONFIG_CLASS);

				if ((accessor == null) && (log.isEnabled(DEBUG))) {
					log
							.debug(DEBUG,
									"groupConfigs:can not load the default RepositoryAccessor for"
											+ DEFAULT_CONFIG_CLASS);
				}

			}

			// A group is stored only when this key claimed at least one stub.
			if ((accessor != null) && (removeConfigIndices.size() > 0)) {
				ConfigStub[] temp = new ConfigStub[grpCers.size()];
				grpCers.toArray(temp);
				if (log.isEnabled(DEBUG)) {
					log.debug(DEBUG, "added in map in groupConfigs(): RepositoryAccessor type = "
									+ type.getName());
				}

				acessorConfigMap.put(accessor, temp);
			}

			for (Iterator removeItr = removeConfigIndices.listIterator(); removeItr
					.hasNext();) {
				// next() yields an Integer typed as Object, so this calls List.remove(Object) and
				// removes that stub index by value; remove(int) would remove by position and drop
				// the wrong entries.
				tempConfigs.remove(removeItr.next());
			}

		}

		return acessorConfigMap;
	}

	/**
	 * Same selection as getAccessor(Class), keyed by the query's schema class instead of an
	 * object's runtime class.
	 */
	private RepositoryAccessor getAccessor(final ConfigQuery query)
			throws ConfigException {
		if (log.isEnabled(XDEBUG))
			log.debug(XDEBUG,
					"getAccessor(ConfigQuery) RepositoryAccessors in list = "
							+ this.repAcccessorsList.size());
		Class configClass = query.getSchema().getConfigClass();
		RepositoryAccessor accessor = null;
		for (Iterator itr = this.repAcccessorsList.keySet().iterator(); itr
				.hasNext();) {
			Class type = (Class) itr.next();
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG,
						"getAccessor(ConfigQuery): RepositoryAccessor type = "
								+ type.getName());
			if (type.isAssignableFrom(configClass)) {
				accessor = (RepositoryAccessor) this.repAcccessorsList.get(type);
				if (log.isEnabled(DEBUG)) {
					log.debug(DEBUG,
							"getAccessor(ConfigQuery):found a repositoryAccessor : "

									+ accessor.getClass().getName());
				}
				break;
			}

		}

		if (accessor == null) {
			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG,
						"getAccessor(ConfigQuery):Try to get the default accessor");
			}

			accessor = (RepositoryAccessor) this.repAcccessorsList
					.get(DEFAULT_CONFIG_CLASS);

			if ((accessor == null) && (log.isEnabled(DEBUG))) {
				log.debug(DEBUG,
						"getAccessor(Config):can not load the default RepositoryAccessor for"
								+ DEFAULT_CONFIG_CLASS);
			}
		}

		if (accessor != null) {
			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG,
						"getAccessor(ConfigQuery)::found a RepositoryAccessor");
			}
			if (accessor.getInstanceType() == 0) {
				if (log.isEnabled(XDEBUG)) {
					log
							.debug(XDEBUG,
									"getAccessor(ConfigQuery): RA is of type MULTIPLE");
				}
				try {
					if (BootstrapAccessor.class.isAssignableFrom(accessor
							.getClass())) {
						accessor = ((BootstrapAccessor) accessor).newInstance();
					} else {
						accessor = (RepositoryAccessor) accessor.getClass()
								.newInstance();
					}
					accessor.setConfigBridge(this.bridge);
					if (log.isEnabled(XDEBUG))
						log.debug(XDEBUG,
								"getAccessor(ConfigQuery): created accessor");
				} catch (Exception ce) {
					log.log("GET_ACCESSOR_ERR", new Object[] {
							accessor.getClass().getName(), ce });
				}
			}
		}

		return accessor;
	}

	/**
	 * A relative name resolves to serviceRoot/properties/<last path component>. For example,
	 * "conf/locale.properties" becomes serviceRoot/properties/locale.properties, while an absolute
	 * name is used as given. A relative name that the root lacks is read from properties/ on the
	 * class path when it ships there, as settings that every root shares do. When merging is on,
	 * known names get their synchronized wrapper, matched case-insensitively; every other name
	 * gets plain FileProperties.
	 */
	private Properties generateFileProperties(String name) throws IOException,
			MonitoringNotSupportedException {
		try {
			if (log.isEnabled(LogLevels.DEBUG)) {
				log.debug("ConfigManagerImpl.generateFileProperties(). Properties name is "
						+ name);
			}
			File propFile = new File(name);

			File filePath = null;
			// A name starting with the separator counts as absolute even where File.isAbsolute
			// says no, such as a rooted path without a drive letter on Windows.
			if ((propFile.isAbsolute())
					|| (name.startsWith(File.separator))) {
				filePath = propFile;
			} else {
				filePath = new File(this.serviceRoot, "properties"
						+ File.separator + propFile.getName());
				if (log.isEnabled(LogLevels.DEBUG)) {
					log
							.debug("ConfigManagerImpl.generateFileProperties(). filePath is "
									+ filePath);
				}
				// The class path copy is tried only when the file under the service root is
				// missing. It comes back as a loaded ObservableProperties whatever the merge flag,
				// so it never gets a synchronizing wrapper; the stream is closed even when loading
				// fails.
				InputStream shipped = filePath.exists() ? null : ConfigManagerImpl.class
						.getClassLoader().getResourceAsStream("properties/" + propFile.getName());
				if (shipped != null) {
					ObservableProperties props = new ObservableProperties();
					try {
						props.load(shipped);
					} finally {
						shipped.close();
					}
					return props;
				}
			}

			// With merging off every name, known or not, becomes a plain FileProperties on
			// filePath.
			if (!this.mergeFlag) {
				log .debug("ConfigManagerImpl.generateFileProperties(). not need to merge from repository");

				return new FileProperties(filePath);
			}
			// Names are compared whole, not by last component: conf/locale.properties loads
			// serviceRoot/properties/locale.properties but gets plain FileProperties, while
			// locale.properties gets SynchronizedLocaleProperties.
			if (name.equalsIgnoreCase("application.MIVR.properties")) {
				return new SynchronizedApplicationMIVRProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("application.MEDT.properties")) {
				return new SynchronizedApplicationMEDTProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("application.MCVD.properties")) {
				return new SynchronizedApplicationMCVDProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("application.MADM.properties")) {
				return new SynchronizedApplicationMADMProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("currency.properties")) {
				return new SynchronizedCurrencyProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("locale.properties")) {
				return new SynchronizedLocaleProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("timezone.properties")) {
				return new SynchronizedTimeZoneProperties(filePath)
						.getProperties();
			}
			// All six system names share SynchronizeSystemProperties; only the file passed in
			// differs.
			if (name.equalsIgnoreCase("system.properties")) {
				return new SynchronizeSystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("system.MCVD.properties")) {
				return new SynchronizeSystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("system.MADM.properties")) {
				return new SynchronizeSystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("system.MIVR.properties")) {
				return new SynchronizeSystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("system.MEDT.properties")) {
				return new SynchronizeSystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("system.MARC.properties")) {
				return new SynchronizeSystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("TTSProvider.properties")) {
				return new SynchronizeTTSProviderProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("SubsystemRmCm.properties")) {
				return new SynchronizedSubsystemRmCmProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("SubsystemEDBS.properties")) {
				return new SynchronizedSubsystemEDBSProperties(filePath)
						.getProperties();
			}

			if (name.equalsIgnoreCase("CustomStep.properties")) {
				return new SyncCustomStepProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("CustomSubsystem.properties")) {
				return new SyncCustomSubsystemProperties(filePath)
						.getProperties();
			}
			if (name.equalsIgnoreCase("CustomFileClasspath.properties")) {
				return new SyncCustomFileClasspathProperties(filePath)
						.getProperties();
			}

			if (name.equalsIgnoreCase("AlarmService.properties")) {
				return new SyncAlarmServiceProperties(filePath).getProperties();
			}
			return new FileProperties(filePath);
		} catch (IOException e) {
			log .log("CONFIG_MGR_GENERAL_ERROR", new Object[] {
					"generarating Properties with name " + name

							+ " has caused an error", e });

			throw e;
		} catch (MonitoringNotSupportedException f) {
			log .log("CONFIG_MGR_GENERAL_ERROR", new Object[] {
					"generarating Properties with name " + name

							+ " has caused an error", f });

			throw f;
		}
	}

	/**
	 * Applies a state change unless the manager is shutting down or shut down: from 4 only 5 is
	 * accepted, and from 5 nothing. Example: in state 4 a resetState(6, ...) from
	 * updateRepAccessorsState is ignored, while destroy's resetState(5, "") goes through. A change
	 * to the current state does nothing; otherwise the matching log key is written, the reason
	 * only for partial service (6), and Manager.setState receives the new value.
	 */
	private synchronized void resetState(int newState, String reason) {
		int old = getState();
		if (((old == 4) && (newState != 5))
				|| (old == 5)) {
			return;
		}
		if (old != newState) {
			if ((log != null) && (log.isEnabled(DEBUG))) {
				log.debug().append("Config Manager: ").append(
						Manager.State.toString(old)).append(" -> ").append(

						Manager.State.toString(newState)).flush();
			}

			switch (newState) {
			case 1:
				log.log("ModuleStart", new Object[] { getName() + '-'
						+ procId });

				log.log("MGR_INITIALIZING");
				break;
			case 2:
				log.log("MGR_IN_SERVICE");
				break;
			case 3:
				log.log("MGR_OUT_OF_SERVICE");
				break;
			case 4:
				log.log("MGR_SHUTTING_DOWN");
				break;
			case 5:
				log.log("MGR_SHUTDOWN");

				log.log("ModuleStop", new Object[] { getName() + '-'
						+ procId });

				break;
			case 6:
				log.log("MGR_PARTIAL_SERVICE", new Object[] { reason });
			}

			super.setState(newState);
		}
	}

	/**
	 * Looks for a registry key first; any lookup failure counts as no key. Without a key the name
	 * resolves to a file exactly as in generateFileProperties, with a wrapper only for
	 * AlarmService.properties when merging. With a key, known names return the registry
	 * properties, wrapped when merging is on, and wfengine.properties returns them unwrapped
	 * whatever the flag.
	 */
	private Properties generateRegProperties(String name) throws IOException,
			MonitoringNotSupportedException {
		if (name == null)
			throw new NullPointerException(
					"ConfigManager.generateRegProperties(), property name is null");

		if (log.isEnabled(LogLevels.DEBUG)) {
			log.debug("ConfigManagerImpl.generateRegProperties(). Properties name is "
					+ name);
		}
		RegistryProperties regProp = null;
		try {
			regProp = this.regroot
					.getPropertyKey("Properties\\" + name);
		} catch (Exception ee) {
			regProp = null;
			if (log.isEnabled(LogLevels.DEBUG)) {
				log .debug("generarating Properties with name "

								+ name
								+ " has error in calling getPropertyKey(),"
								+ " This might not be an error because the property is not a regsitry property.",
								ee);
			}

		}

		try {
			if (regProp == null) {
				File propFile = new File(name);

				File filePath = null;
				if ((propFile.isAbsolute())
						|| (name.startsWith(File.separator))) {
					filePath = propFile;
				} else {
					filePath = new File(this.serviceRoot, "properties"
							+ File.separator + propFile.getName());
				}
				if (log.isEnabled(LogLevels.DEBUG)) {
					log .debug("ConfigManagerImpl.generateRegProperties(). Properties file is "

									+ filePath.getAbsolutePath());
				}
				if (name.equalsIgnoreCase("AlarmService.properties")) {
					if (this.mergeFlag) {
						return new SyncAlarmServiceProperties(filePath)
								.getProperties();
					}
					return new FileProperties(filePath);
				}

				return new FileProperties(filePath);
			}
			if (name.equalsIgnoreCase("application.MIVR.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedApplicationMIVRProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("application.MEDT.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedApplicationMEDTProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("application.MCVD.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedApplicationMCVDProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("application.MADM.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedApplicationMADMProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("currency.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedCurrencyProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("locale.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedLocaleProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("timezone.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedTimeZoneProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("system.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeSystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("system.MCVD.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeSystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("system.MADM.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeSystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("system.MIVR.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeSystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("system.MEDT.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeSystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("system.MARC.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeSystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("TTSProvider.properties")) {
				if (this.mergeFlag) {
					return new SynchronizeTTSProviderProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("SubsystemRmCm.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedSubsystemRmCmProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("SubsystemEDBS.properties")) {
				if (this.mergeFlag) {
					return new SynchronizedSubsystemEDBSProperties(regProp)
							.getProperties();
				}
				return regProp;
			}

			if (name.equalsIgnoreCase("CustomStep.properties")) {
				if (this.mergeFlag) {
					return new SyncCustomStepProperties(regProp).getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("CustomSubsystem.properties")) {
				if (this.mergeFlag) {
					return new SyncCustomSubsystemProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("CustomFileClasspath.properties")) {
				if (this.mergeFlag) {
					return new SyncCustomFileClasspathProperties(regProp)
							.getProperties();
				}
				return regProp;
			}
			if (name.equalsIgnoreCase("wfengine.properties")) {
				return regProp;
			}

			// A name that has a registry key but matches no case above still reads the file under
			// the service root; the registry key is not used.
			File propFile = new File(name);

			File filePath = null;
			if ((propFile.isAbsolute())
					|| (name.startsWith(File.separator))) {
				filePath = propFile;
			} else {
				filePath = new File(this.serviceRoot, "properties"
						+ File.separator + propFile.getName());
			}
			if (log.isEnabled(LogLevels.DEBUG)) {
				log.debug("ConfigManagerImpl.generateRegProperties(). Properties file is "
								+ filePath.getAbsolutePath());
			}
			return new FileProperties(filePath);
		} catch (IOException e) {
			log.log("CONFIG_MGR_GENERAL_ERROR", new Object[] {
					"generating Properties with name " + name

					+ " has caused an error", e });

			throw e;
		} catch (MonitoringNotSupportedException f) {
			log.log("CONFIG_MGR_GENERAL_ERROR", new Object[] {
					"generating Properties with name " + name

					+ " has caused an error", f });
			throw f;
		}
	}

	/**
	 * Reads schemas from the cluster-config accessor during init, at most ten times with 300 ms
	 * between tries; the tenth failure aborts init with ManagerException. In the worst case the
	 * sleeps add 2.7 s, nine gaps of 300 ms, to the attempts themselves. The accessor is
	 * initialized once before the loop, and a failure there is not retried.
	 */
	private void loadClusterInfoConfigSchemas() throws ManagerException {
		RepositoryAccessor clusterConfigAccessor = (RepositoryAccessor) this.repAcccessorsList
				.get(CLUSTER_CONFIG_CLASS);

		clusterConfigAccessor.init();

		int attemptCnt = 1;
		while (attemptCnt <= 10) {
			try {
				Iterator schemasItr = clusterConfigAccessor.getAllSchemas();
				while (schemasItr.hasNext()) {
					loadSchema((ConfigSchema) schemasItr.next());
				}

				// Success still means partial service, since the other accessors load their
				// schemas only after postStart.
				resetState(6, "All Repository accessors are not yet loaded");
				break;
			} catch (Exception ex) {
				log
						.log(
								"CONFIG_MGR_GENERAL_ERROR",
								new Object[] { "error in loading config schemas from cluster info Repository Accessor "
										+ " in "
										+ attemptCnt
										+ " try. Will be retired after 300Ms sleep",
										ex });

				if (attemptCnt == 10) {
					throw new ManagerException(
							"Unable to load configSchemas in 10 retrys from cluster info Repository Accessor",
							ex);
				}
				// An interrupt only cuts the sleep short; the next attempt follows at once.
				try {
					com.cisco.executor.Thread.sleep(300L);
				} catch (InterruptedException f) {
				}
				attemptCnt++;
			}
		}
	}

	/**
	 * IN_SERVICE (2) needs every accessor to report state 2 and the remote registration to have
	 * succeeded. The first accessor in any other state sets partial service (6), with its class
	 * name in the reason, and ends the check. resetState ignores both outcomes once shutdown has
	 * begun.
	 */
	public synchronized void updateRepAccessorsState() {
		Iterator accessorStatesItr = this.repAcccessorsList.values().iterator();
		RepositoryAccessor acc = null;
		while (accessorStatesItr.hasNext()) {
			acc = (RepositoryAccessor) accessorStatesItr.next();
			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG, "updateRepAccessorsState() "
								+ acc.getClass().getName()
								+ "'s state= "

								+ Manager.State.toString(acc.getState()));
			}

			if (acc.getState() != 2) {
				resetState(6,
						acc.getClass().getName() + "-Not IN_SERVICE");
				if (log.isEnabled(XDEBUG))
					log.debug(XDEBUG,
							"updateRepAccessorsState() CFG_MGR -> PARTIAL_SERVICE");
				return;
			}
		}
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "updateRepAccessorsState()- RMI CM register status "

					+ this.bRegistered);
		}
		if (this.bRegistered) {
			resetState(2, "");
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG,
						"updateRepAccessorsState() CFG_MGR -> IN_SERVICE");
		} else {
			resetState(6, "Failed to register RMI");
			if (log.isEnabled(XDEBUG))
				log.debug(XDEBUG,
						"updateRepAccessorsState() CFG_MGR -> PARTIAL_SERVICE");
		}
	}

	public long getInitWaitPeriod() {
		return this.initWaitPeriod;
	}

	/**
	 * Starts one thread per accessor except the cluster-config one, whose schemas init already
	 * loaded. Each thread retries acc.init() every 3 s, then retries reading and loading that
	 * accessor's schemas every 3 s, and returns once they are loaded. Both loops test the manager
	 * state before each try and stop when it is 4 or 5.
	 */
	private void loadConfigSchemasOfAccessors() {
		Map loadSchemaAccessorList = new HashMap(3);
		loadSchemaAccessorList.putAll(this.repAcccessorsList);
		if (log.isEnabled(DEBUG)) {
			log.debug(DEBUG, "loadConfigSchemasOfAccessors() repAcccessorsList "
							+ this.repAcccessorsList.size() + " & "

							+ "loadSchemaAccessorList "
							+ loadSchemaAccessorList.size());
		}
		loadSchemaAccessorList.remove(CLUSTER_CONFIG_CLASS);
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG,
					"loadConfigSchemasOfAccessors() loadSchemaAccessorList "
							+ loadSchemaAccessorList.size());
		Iterator accessorItr = loadSchemaAccessorList.values().iterator();

		while (accessorItr.hasNext()) {
			final RepositoryAccessor acc = (RepositoryAccessor) accessorItr
					.next();

			String accName = acc.getClass().getName();
			String temp = null;

			// Thread names use the simple class name; a class without a package gives -1 here and
			// the placeholder name instead.
			int i = accName.lastIndexOf('.');
			if (i != -1) {
				temp = accName.substring(i + 1);
			}
			if (temp == null) {
				if (log.isEnabled(XDEBUG)) {
					log.debug(XDEBUG,
							"loadConfigSchemasOfAccessors() accessor name is null");
				}

				temp = "Accessor_Name ";
			}
			final String accessorName = temp;

			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG, "loadConfigSchemasOfAccessors() accessor = "

								+ accessorName + "for class " + accName);
			}

			com.cisco.executor.Thread initAccessorThread = new com.cisco.executor.Thread(
					"LOAD_CONFIG_SCHEMAS", "LOAD_CONFIG_SCHEMAS_"
							+ accessorName, log, new Runnable() {
						public void run() {
							if (ConfigManagerImpl.log.isEnabled(LogLevels.XDEBUG)) {
								ConfigManagerImpl.log.debug(LogLevels.XDEBUG,
										"loadConfigSchemasOfAccessors() Starting "
												+ accessorName);
							}

							int logCnt = 0;
							boolean bLogged = false;
							while ((4 != ConfigManagerImpl.this.getState())
									&& (5 != ConfigManagerImpl.this.getState())) {
								bLogged = false;
								try {
									acc.init();
								} catch (Exception e) {
									// Failures are logged when logCnt is a multiple of 100, which
									// at one try per 3 s is about every 300 s: counts 0, 100 and
									// 200 log, 1 to 99 stay silent.
									if (logCnt % 100 == 0) {
										ConfigManagerImpl.log
												.log(
														"REPOSITORY_ACCESSOR_INIT_ERROR",
														new Object[] { "error in initializing Accessor-"

																+ accessorName + ". Will be retried after 3Secs",

																e });
									}

									bLogged = true;

									if ((logCnt % 100 == 0) && (bLogged)) {
										ConfigManagerImpl.log
												.log(
														"REPOSITORY_ACCESSOR_INIT_ERROR",
														new Object[] { "error in initializing Accessor-" + accessorName

																+ ". Will be retried after 3Secs" });
									}
									try {
										com.cisco.executor.Thread.sleep(3000L);
									} catch (InterruptedException ex) {
										ConfigManagerImpl.log
												.log(
														"REPOSITORY_ACCESSOR_INIT_ERROR",
														new Object[] { accessorName,

																ex });
									}
									logCnt++;
									continue;
								}
								// Reached only after acc.init() succeeded.
								break;
							}

							// The count restarts for the schema loop, whose general errors log at
							// the same rate of one per 100 tries; IllegalStateException is only
							// debug-logged, once per 50 tries.
							logCnt = 0;
							Iterator schemasItr = null;
							while ((4 != ConfigManagerImpl.this.getState())
									&& (5 != ConfigManagerImpl.this.getState())) {
								try {
									schemasItr = acc.getAllSchemas();
									while ((schemasItr != null)
											&& (schemasItr.hasNext())) {
										// Loaded schemas go only into allConfigSchemasMap, not
										// into the latest-schema map that getSchema(Class) reads.
										ConfigManagerImpl.this
												.loadSchema((ConfigSchema) schemasItr
														.next());
									}
									if (ConfigManagerImpl.log
											.isEnabled(LogLevels.DEBUG)) {
										ConfigManagerImpl.log.debug(
										LogLevels.DEBUG,
												"loadConfigSchemasOfAccessors() done-"
														+ accessorName);
									}
									return;
								} catch (IllegalStateException ex) {
									if ((logCnt % 50 == 0)
											&& (ConfigManagerImpl.log
													.isEnabled(LogLevels.XDEBUG))) {
										ConfigManagerImpl.log.debug(LogLevels.XDEBUG,
												"loadConfigSchemasOfAccessors() "

														+ accessorName, ex);
									}
								} catch (Exception e) {
									if (logCnt % 100 == 0) {
										ConfigManagerImpl.log
												.log(
														"CONFIG_MGR_GENERAL_ERROR",
														new Object[] { "error in loading ConfigSchemas from Accessor-"

																+ accessorName + ". Will be retried after 3Secs",

																e });
									}

								}

								try {
									com.cisco.executor.Thread.sleep(3000L);
								} catch (InterruptedException ex) {
									ConfigManagerImpl.log
											.log(
													"CONFIG_SCHEMAS_LOAD_ERROR",
													new Object[] { accessorName,

															ex });
								}
								logCnt++;

							}
						}
					});
			initAccessorThread.start();
		}
	}

	/**
	 * Merging is on when the merge.flag property is absent or equals true ignoring case, so any
	 * other value, such as no, turns it off; notification is on only for an explicit true. A root
	 * registry from the service enables registry mode, and ServiceUnsupportedException falls back
	 * to files. An absent wait period reaches parseLong(null), which throws NumberFormatException
	 * and so also yields 60000.
	 */
	private void readProperties() {
		String mFlag = this.container.getConfig().getProperty(
				"com.cisco.config.merge.flag");

		if ((mFlag == null)
				|| ("true".compareToIgnoreCase(mFlag) == 0)) {
			this.mergeFlag = true;
		} else {
			this.mergeFlag = false;
		}

		String nFlag = this.container.getConfig().getProperty(
				"com.cisco.config.notify.flag");

		if ((nFlag != null) && ("true".compareToIgnoreCase(nFlag) == 0))
			this.notifyFlag = true;
		else {
			this.notifyFlag = false;
		}

		try {
			this.regroot = ((RegistryProperties) this.container.getService()
					.getRootRegistry());

			this.regFlag = true;
		} catch (ServiceUnsupportedException e) {
			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG,
						"ConfigManagerImpl, Regroot is not available. Use the FileProperties",
						e);
			}
			this.regFlag = false;
		}

		String waitPeriod = null;
		try {
			waitPeriod = this.container.getConfig().getProperty(
					"com.cisco.config.dba.initWaitPeriod");
			this.initWaitPeriod = Long.parseLong(waitPeriod);
		} catch (NumberFormatException e) {
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG,
						"readProperties() unable to read com.cisco.config.dba.initWaitPeriod property's value "

								+ waitPeriod
								+ ". Defaulting to 60000Ms, due to "
								+ e.getMessage());
			this.initWaitPeriod = 60000L;
		}
	}

	/**
	 * Parses the RepositoryAccessors property as type:accessorClass entries separated by commas,
	 * spaces, tabs, form feeds or the platform line separator. Example: p.A:q.B, p.C:q.D maps p.A
	 * to a new q.B and p.C to a new q.D. Entries without a colon are skipped, load or
	 * instantiation failures are logged per entry, and a later entry for the same type replaces an
	 * earlier one.
	 */
	private void readRepositoryAccessors() throws ManagerException {
		ConfigProperties prop = null;
		prop = this.container.getConfig();
		String accessorKeys = prop .getProperty("com.cisco.config.RepositoryAccessors");

		StringTokenizer token = null;

		if (accessorKeys != null) {
			token = new StringTokenizer(accessorKeys, ", \t\f"

							+ System.getProperty("line.separator"));
			if (token != null) {
				while (token.hasMoreTokens()) {
					String className = null;
					String type = null;
					try {
						String s = token.nextToken();
						if (log.isEnabled(DEBUG)) {
							log.debug(DEBUG,
									"readRepositoryAccessors read from the properties:"
											+ s);
						}
						int position = s.indexOf(':');

						if (position == -1) {
							if (log.isEnabled(DEBUG)) {
								log.debug(DEBUG,
										"readRepositoryAccessors: incorrect format");
							}
						} else {
							type = s.substring(0, position);
							className = s.substring(position + 1);
							if (log.isEnabled(DEBUG)) {
								log.debug(DEBUG, "readRepositoryAccessors config type="

												+ type + " & accessor class=" + className);
							}

							Class accessorClass = Class.forName(className);

							Class typeClass = Class.forName(type);
							if (log.isEnabled(DEBUG)) {
								log.debug(DEBUG,
										"readRepositoryAccessors create Accessor Object for "

												+ className);
							}

							Object accessorObject = null;
							// BootstrapAccessor subclasses share the object from getInstance();
							// any other accessor class gets a new instance from its no-arg
							// constructor.
							if (BootstrapAccessor.class.isAssignableFrom(accessorClass)) {
								accessorObject = BootstrapAccessor.getInstance();
							} else {
								accessorObject = accessorClass.newInstance();
							}
							// A class that is not a RepositoryAccessor is instantiated but never
							// added to the list.
							if ((accessorObject != null)
									&& (RepositoryAccessor.class.isAssignableFrom(accessorClass))) {

								((RepositoryAccessor) accessorObject)
										.setConfigBridge(this.bridge);

								this.repAcccessorsList.put(typeClass,
										(RepositoryAccessor) accessorObject);

								if (log.isEnabled(DEBUG))

									log.debug(DEBUG, "readRepositoryAccessors added accessor "

													+ className + " for " + type);
							} else if (log.isEnabled(DEBUG)) {
								log.debug(DEBUG, "readRepositoryAccessors unabe to add accessor "

												+ className + " for " + type);
							}

						}

					} catch (InstantiationException e) {
						log
								.log(
										"READ_REAPOSIOTRY_ACCCESSORS",
										new Object[] { "InstantiationErr-" + className

												+ '-' + type, e });
					} catch (IllegalAccessException e) {
						log.log("READ_REAPOSIOTRY_ACCCESSORS",
								new Object[] { "IllegalAccessErr-"
										+ className + '-' + type, e });
					} catch (ClassNotFoundException e) {
						log
								.log(
										"READ_REAPOSIOTRY_ACCCESSORS",
										new Object[] { "ClassNotFoundErr-" + className

												+ '-' + type, e });
					} catch (SecurityException e) {
						log .log("READ_REAPOSIOTRY_ACCCESSORS",
										new Object[] { "SecurityErr-"
												+ className + '-' + type, e });
					}

				}

			} else if (log.isEnabled(DEBUG))
				log.debug(DEBUG,
						"RepositoryAccessors not defined in  application properties");
		}
		else if (log.isEnabled(DEBUG)) {
			log .debug(DEBUG,
							"Repository Accessors not defined in the application properties");
		}

		// Only when no entry was loaded is an XMLAccessor put under CLUSTER_CONFIG_CLASS; a
		// failure here aborts init.
		if (this.repAcccessorsList.size() < 1) {
			try {
				if (this.repAcccessorsList
						.get(CLUSTER_CONFIG_CLASS) == null) {
					if (log.isEnabled(DEBUG))
						log.debug(DEBUG,
								"Repository Accessors preload for CLUSTER_CONFIG_CLASS");
    				Class accessorClass = Class
							.forName("com.cisco.config.impl.xmlaccessor.XMLAccessor");

					Object accessorObject = null;
					if (BootstrapAccessor.class.isAssignableFrom(accessorClass)) {
						accessorObject = BootstrapAccessor.getInstance();
					} else {
						accessorObject = accessorClass.newInstance();
					}
					RepositoryAccessor accessor = (RepositoryAccessor) accessorObject;
					if (accessor != null) {
						accessor.setConfigBridge(this.bridge);
					}
					this.repAcccessorsList.put(CLUSTER_CONFIG_CLASS, accessor);
				}
			} catch (Exception e) {
				if (log.isEnabled(DEBUG)) {
					log.debug(DEBUG, "readRepositoryAccessors", e);
				}
				throw new ManagerException(
						"Unable to load default repository accessors", e);
			}
		}

		if (log.isEnabled(XDEBUG)) {
			for (Iterator itr = this.repAcccessorsList.keySet().iterator(); itr
					.hasNext();) {
				Class type = (Class) itr.next();
				RepositoryAccessor accessor = (RepositoryAccessor) this.repAcccessorsList
						.get(type);
				log.debug(XDEBUG,
						"readRepositoryAccessors() Accessor type=" + type.getName()

								+ " & class=" + accessor.getClass().getName());
			}
		}
	}

	/**
	 * Shares the manager's lock with register and getSchema, and stores the schema by class and
	 * version without the version and definition checks register applies.
	 */
	private synchronized void loadSchema(ConfigSchema schema) {
		if (log.isEnabled(DEBUG))
			log.debug(DEBUG, "ConfigManagerImpl-loadSchema():" + schema.toString());

		this.allConfigSchemasMap.put(schema.getConfigClass(), schema.getVersion(),
				schema);

		if (log.isEnabled(DEBUG))
			log.debug(DEBUG,
					"ConfigManagerImpl-register(): ConfigSchema registered.");
	}

	/**
	 * Binds an IntraConfigManagerImpl under the RMIIntraConfigManager name in the Services
	 * registry; any failure becomes ManagerException, which postStart passes on.
	 */
	protected void registerIntraConfigManager() throws ManagerException {
		try {
			Services.getServices()
					.getRegistry()
					.rebind(
							"com.cisco.config.impl.RMIIntraConfigManager",
							new IntraConfigManagerImpl());
		} catch (Exception e) {
			throw new ManagerException("Error in registering remote config manager", e);
		}
	}

	/**
	 * Remote facade that lets other processes read through this manager; every call runs against
	 * the enclosing instance.
	 */
	class IntraConfigManagerImpl extends RMIIntraConfigManagerImpl {
		private static final long serialVersionUID = 1111111111111111121L;

		public IntraConfigManagerImpl() throws RemoteException {
		}

		/**
		 * Returns raw import records so the caller imports them with its own bridge; not-found and
		 * read errors arrive as getCIRecords throws them.
		 */
		public ConfigImportRecord[] getAll(ConfigQuery query)
				throws ConfigException, IOException, RemoteException,
				ClassNotFoundException {
			return ConfigManagerImpl.this.getCIRecords(query);
		}

		public int size(ConfigQuery query) throws ConfigException,
				RemoteException {
			return ConfigManagerImpl.this.size(query);
		}

		/**
		 * Refuses names that are absolute or start with the separator, throwing IOException. Other
		 * names, null included, go to getProperties, whose ConfigNotFoundException is rethrown as
		 * an IOException carrying the same message.
		 */
		public Properties getRemoteProperties(String name) throws IOException,
				RemoteException {
			if ((name != null)
					&& ((new File(name).isAbsolute()) || (name
							.startsWith(File.separator)))) {
				ConfigManagerImpl.log.log("unable to find properties: " + name,
						new Object[] {});
				throw new IOException("unable to find properties: " + name);
			}
			try {
				return ConfigManagerImpl.this.getProperties(name);
			} catch (ConfigNotFoundException e) {
				ConfigManagerImpl.log.log("unable to find properties: " + name,
						new Object[] { e });
				throw new com.cisco.io.IOException(e .getMessage(), e);
			}
		}

		public String getProfileName() throws RemoteException {
			return ConfigManagerImpl.this.getProfileName();
		}

		/**
		 * Finds the accessor for the record's implementation class, builds the record's header
		 * through the bridge and asks the accessor for the repository's current time for it.
		 * Example: base time T1 and repository time T2 give true unless the two compare equal. No
		 * accessor, no repository time or any exception gives false.
		 */
		public Boolean hasChanged(ConfigRecord baseConfigRecord)
				throws RemoteException {
			boolean bHasChanged = false;
			Date curDate = null;
			try {
				RepositoryAccessor accessor = ConfigManagerImpl.this
						.getAccessor(baseConfigRecord.getConfigImplClass());
				if (accessor == null) {
					return Boolean.FALSE;
				}
				ConfigRecordHeader baseConfigRecordHeader = null;
				// Header building and the repository lookup run one caller at a time per remote
				// object.
				synchronized (this) {
					baseConfigRecordHeader = ConfigManagerImpl.instance().getConfigBridge()
							.getHeader(baseConfigRecord);

					if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
						ConfigManagerImpl.log.debug("StubImpl-hasChanged(): baseRrecord time= "

										+ baseConfigRecord.getTime().toString()
										+ " and RecordHeader="

										+ baseConfigRecordHeader.toString());
					}
					curDate = accessor.get(baseConfigRecordHeader);
				}
				if (curDate != null) {
					if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
						ConfigManagerImpl.log.debug("StubImpl-hasChanged(): Repository time= "

										+ curDate.toString());
					}

					bHasChanged = baseConfigRecord.getTime().compareTo(curDate) != 0;
				} else if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
					ConfigManagerImpl.log.debug("StubImpl-hasChanged(): no repositoryRecord");
				}
			} catch (Exception e) {
				ConfigManagerImpl.log.log("STUB_HASCHANGED",
						new Object[] { e });
			}
			if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
				ConfigManagerImpl.log .debug("StubImpl-hasChanged(): returns "

								+ bHasChanged);
			}
			return bHasChanged ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/**
	 * Remote object that other nodes call to deliver change events to this node's listeners;
	 * registerConfigManagerService binds it into the cluster context.
	 */
	class InterConfigManagerCommunication extends RMIConfigManagerImpl {
		private static final long serialVersionUID = 1111111111111111111L;
		private String m_sNodeID = null;

		private QueuedExecutor executor = null;

		/**
		 * Never usable: a node id is required.
		 */
		private InterConfigManagerCommunication() throws RemoteException {
			throw new IllegalStateException(
					"InterConfigManagerCommunication invalid constructor");
		}

		/**
		 * Node ids outside 0 to 255 are refused with InstantiationException. Each object owns its
		 * own executor, and every incoming event is dispatched through that executor's queue.
		 */
		public InterConfigManagerCommunication(int nodeID)
				throws RemoteException, InstantiationException {
			if ((nodeID >= 0) && (nodeID <= 255)) {
				this.m_sNodeID = NumberFormat.toString(nodeID, 3);

				if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
					ConfigManagerImpl.log
							.debug(LogLevels.DEBUG,
									"InterConfigManagerCommnication node ID = "

											+ this.m_sNodeID);
				}

				this.executor = new QueuedExecutor("CFG_MGR_COMM",
						ConfigManagerImpl.log);
			} else {
				throw new InstantiationException(
						"InterConfigManagerCommunication invalid node ID = "

								+ nodeID);
			}
		}

		/**
		 * Hands the dispatch to this object's executor; the listener loop runs inside that
		 * executor task rather than directly in this call, and an InterruptedException from
		 * queuing goes back to the caller.
		 */
		public void processEvent(ConfigEvent configEvent)
				throws RemoteException, InterruptedException {
			final ConfigEvent ce = configEvent;
			if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
				ConfigManagerImpl.log
						.debug(LogLevels.DEBUG,
								"InterConfigManagerCommunication.processEvent(): config event = "

										+ configEvent.paramString());
			}

			this.executor.execute("PROCESS_EVENT", new Runnable() {
				public void run() {
					Iterator i;
					// The iterator is built under the list lock; a listener that throws is
					// debug-logged and the remaining listeners still get the event.
					synchronized (ConfigManagerImpl.this.listeners) {
						i = new SerializableIterator(ConfigManagerImpl.this.listeners
								.iterator());
					}

					while (i.hasNext()) {
						ListenerInfo li = (ListenerInfo) i.next();

						if (ConfigManagerImpl.log.isEnabled(LogLevels.XDEBUG)) {
							ConfigManagerImpl.log
									.debug(LogLevels.XDEBUG,
											"InterConfigManagerCommunication.processEvent(): listener info = "

													+ li.toString());
						}

						try {
							// Only listeners whose query the event matches receive it, through
							// eventBridge with the inert eventMap.
							if (ce.matches(li.q)) {
								if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG)) {
									ConfigManagerImpl.log
											.debug(LogLevels.DEBUG,
													"InterConfigManagerCommunication.processEvent(): event matched query "

															+ li.toString());
								}

								ConfigManagerImpl.this.eventBridge
										.dispatchEvent(ce, li.l,
												ConfigManagerImpl.this.eventMap);

								if (ConfigManagerImpl.log.isEnabled(LogLevels.XDEBUG)) {
									ConfigManagerImpl.log
											.debug(LogLevels.XDEBUG,
													"InterConfigManagerCommunication.processEvent(): dispatched event ");
								}
							}
							else if (ConfigManagerImpl.log.isEnabled(LogLevels.XDEBUG)) {
								ConfigManagerImpl.log
										.debug(LogLevels.XDEBUG,
												"InterConfigManagerCommunication.processEvent(): event didn't match query");
							}
						}
						catch (Exception e)
						{
							if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG))
								ConfigManagerImpl.log
										.debug(LogLevels.DEBUG,
												"InterConfigManagerCommunication.processEvent(): exception ",

												e);
						}
					}
				}
			});
			if (ConfigManagerImpl.log.isEnabled(LogLevels.DEBUG))
				ConfigManagerImpl.log.debug(LogLevels.DEBUG, "InterConfigManagerCommunication.processEvent(): out of executor thread");
		}
	}

	/**
	 * Pairs a listener with the query its events must match; both are required, and the no-arg
	 * constructor always throws.
	 */
	class ListenerInfo {
		private ConfigListener l = null;

		private ConfigQuery q = null;

		public ListenerInfo() {
			throw new IllegalStateException("ListenerInfo invalid constructor");
		}

		public ListenerInfo(ConfigListener l, ConfigQuery q) {
			if (l == null) {
				throw new NullPointerException(
						"ListenerInfo constructor: invalid null config listener");
			}

			if (q == null) {
				throw new NullPointerException(
						"ListenerInfo constructor: invalid null config query");
			}

			this.l = l;

			this.q = q;
		}

		public String toString() {
			return "ListenerInfo: listenerName = " + this.l.getClass().getName()
					+ ", ConfigQuery = " + this.q.toString();
		}
	}
}
