package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.executor.ClockDaemon;
import com.cisco.executor.ClockDaemonStub;
import com.cisco.executor.DirectExecutor;
import com.cisco.executor.DirectExecutorStub;
import com.cisco.executor.ExecutorBridge;
import com.cisco.executor.ExecutorManager;
import com.cisco.executor.LockedExecutor;
import com.cisco.executor.LockedExecutorStub;
import com.cisco.executor.PooledExecutor;
import com.cisco.executor.PooledExecutorStub;
import com.cisco.executor.QueuedExecutor;
import com.cisco.executor.QueuedExecutorStub;
import com.cisco.executor.SynchronizedVariable;
import com.cisco.executor.SynchronizedVariableStub;
import com.cisco.executor.ThreadStub;
import com.cisco.executor.ThreadedExecutor;
import com.cisco.executor.ThreadedExecutorStub;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.util.ResourceBundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Executor Manager factory.
 *
 */
public class ExecutorManagerImpl extends ExecutorManager
	implements Constants, LogLevels, Mnemonics {

	/**
	 * The process id.
	 */
	private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Convert an integer log level to Log.DebugLevel instance.
	 *
	 * @param level the algorithm log level to convert.
	 * @return the matching debug level.
	 */
	static final DebugLevel toDebugLevel(int level) {
		// Maps an algorithm log level onto a debug level: 1 gives DEBUG, 2 gives XDEBUG4, and any
		// other value, including 0 or negatives, falls through to the most verbose XDEBUG5.
		if (level == 1) {
			return DEBUG;
		} else if (level == 2) {
			return XDEBUG4;
		} else {
			return XDEBUG5;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The log.
	 */
	Log log = null;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The resource bundles.
	 */
	private Map bundles = null;

	/**
	 * Loads the base priority bundle under the empty key and the default facility's bundle under
	 * its own key. The map is published only after both loads succeed, so a partial map is never
	 * visible.
	 */
	private void initBundle() {
		if (bundles == null) {
			try {
				// Room for facilities added later by getPriority, which caches each bundle it
				// loads into this same map.
				Map bs = new HashMap(12);
				bs.put("",
					ResourceBundle.getBundle("com.cisco.executor.impl.ExecutorPriorities",
						new Locale("","")));
				bs.put(Log.getDefaultFacility(),
					ResourceBundle.getBundle("com.cisco.executor.impl.ExecutorPriorities",
					new Locale(Log.getDefaultFacility(),"")));
				bundles = Collections.synchronizedMap(bs);
			} catch (MissingResourceException e) {
				// A missing bundle leaves bundles null. getPriority then always returns the
				// default 5, and resetState reports partial service instead of in service.
				log.log("MISSING_RESOURCE", new Object[] { null, null, null, e });
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The high priority thread pool.
	 */
	private ThreadPoolFactoryImpl hpool = null;

	/**
	 * The normal priority thread pool.
	 */
	private ThreadPoolFactoryImpl pool = null;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Are we constructing.
	 */
	private boolean constructing = true;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The manager container.
	 */
	private ManagerContainer container = null;

	/**
	 * The factory bridge.
	 */
	ExecutorBridge bridge = null;

	/**
	 * The default constructor.
	 */
	public ExecutorManagerImpl() {
	}

	/**
	 * Initialize the manager.
	 *
	 * @param container the container.
	 * @throws ManagerException in case of error.
	 */
	protected void init(ManagerContainer container) throws ManagerException {
		// Kept so destroy can release it. The container is set before anything else that might
		// fail.
		this.container = container;

		// The finally block clears the constructing flag and recomputes the state even when a step
		// throws. A failed start is then reported as out of service or partial service instead of
		// staying in initializing.
		try {
			// Init the log
			log = Log.getLog("EXECUTOR_MGR");

			// Update state
			resetState();

			// Init the resource bundle and configuration
			initBundle();
			// Must follow initBundle. Subclasses may override initConfig, and this order lets them
			// see the loaded bundles.
			initConfig();

			// Init the high priority pool
			hpool = new ThreadPoolFactoryImpl(this,"hpool",10);

			// The high priority pool keeps at least 5 threads and lets idle extras expire after
			// 120000 ms (two minutes). It makes 5 threads up front, so the first requests do not
			// pay for thread creation.
			hpool.setMinimumPoolSize(5);
			hpool.setKeepAliveTime(120000L);
			// When the pool is saturated, callers wait instead of having their work rejected.
			hpool.waitWhenBlocked();
			hpool.createThreads(5);

			// Init the normal priority pool
			pool = new ThreadPoolFactoryImpl(this,"pool",5);

			// Same sizing as the high priority pool. The only difference is the priority 5 passed
			// to the constructor.
			pool.setMinimumPoolSize(5);
			pool.setKeepAliveTime(120000L);
			pool.waitWhenBlocked();
			pool.createThreads(5);

			// Set the factory instance
			bridge = ExecutorManager.setManager(this);
		} finally {
			// Update state
			constructing = false;
			// Must come after constructing is cleared, or the recomputed state would remain 1.
			resetState();
		}
	}

	/**
	 * Destroy the bundled service.
	 */
	@Override
	protected void destroy() {
		// Set the state to shutdown
		resetState(5);

		// Release the container
		container = null;

		// Delegate
		super.destroy();
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Return a thread priority for the specified algorithm name.
	 *
	 * @param facility the overall facility (algorithm engine).
	 * @param subfacility the facility (algorithm).
	 * @param id the algorithm id.
	 * @return a thread priority.
	 */
	int getPriority(String facility, String subfacility, String id) {
		// Resolves a priority from the facility bundle. It tries the exact key first, then
		// wildcard keys made by trimming the id one underscore-separated segment at a time.
		if (bundles != null) {
			// Look for the bundle matching the specified facility
			ResourceBundle b = (ResourceBundle) bundles.get(facility);
			// A bundle for a new facility is loaded once and cached in the shared map. If the load
			// fails, b stays null.
			if (b == null) {
				try {
					b = ResourceBundle.getBundle("com.cisco.executor.impl.ExecutorPriorities",
						new Locale(facility,""));
					// The map is synchronized. Concurrent callers may load the same bundle twice.
					bundles.put(facility,b);
				} catch (MissingResourceException e) {
					log.debug("MISSING_RESOURCE", new Object[] { facility, subfacility, id, e });
				}
			}

			// Look for the facility and name keys
			String sf = subfacility + "_";
			try {
				if (log.isEnabled(XDEBUG5)) {
					log.debug(XDEBUG5,"Attempting: " + sf + id);
				}

				// Example: with subfacility "algo" and id "a_b_c", the key tried here is
				// "algo_a_b_c".
				return Integer.parseInt(b.getString(sf + id));
			} catch (MissingResourceException mre) {
				// Give it another go with wildcards
				String pid = id;
				// Continuing the example, the loop tries "algo_a_b_*" and then "algo_a_*". It
				// stops once no underscore remains, so an id with no underscore gets no wildcard
				// attempt.
				while (true) {
					int i = pid.lastIndexOf('_');
					if (i == -1) {
						break;
					}

					pid = pid.substring(0,i);

					try {
						if (log.isEnabled(XDEBUG5)) {
							log.debug(XDEBUG5,"Attempting: " + sf + pid + "_*");
						}

						return Integer.parseInt(b.getString(sf + pid + "_*"));
					} catch (MissingResourceException e) {
						// A missing wildcard key just moves on to the next shorter prefix.
						;
					} catch (NumberFormatException e) {
						log.debug("MISSING_RESOURCE", new Object[] { facility, subfacility, pid + "_*", e });
						// A wildcard key that is present but not an integer ends the search at
						// once with the default priority.
						return 5;
					}
				}

				// No key matched at any level, so the method falls through to the default 5.
				log.debug("MISSING_RESOURCE", new Object[] { facility, subfacility, id, mre });
			} catch (NumberFormatException e) {
				log.debug("MISSING_RESOURCE", new Object[] { facility, subfacility, id, e });
			}
		} else {
			// The bundles never loaded. This is logged at log level, not debug, on every call.
			log.log("MISSING_RESOURCE", new Object[] { facility, subfacility, id,
				new MissingResourceException("executor priorities resource bundles not available",null,null) });
		}

		// Return default normal priority
		return 5;
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Return the pool factory for the specified priority.
	 *
	 * @param priority the priority.
	 * @return the factory.
	 */
	ThreadFactory getThreadFactory(int priority) {
		// Only an exact priority of 10 uses the high priority pool. Every other value, including
		// out-of-range ones, goes to the normal pool.
		return (priority == 10) ? (ThreadFactory) hpool : (ThreadFactory) pool;
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Init configuration
	 */
	protected void initConfig() {
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Update current state.
	 */
	protected synchronized void resetState() {
		// Query the old state
		int old = getState();

		// Compute the new state
		// (1 initializing, 2 in service, 3 out of service, 6 partial service)
		int newState = old;
		// States: 1 initializing, 2 in service, 3 out of service, 6 partial service. Any state is
		// derived only from the pools, the bundles and the constructing flag.
		if (constructing) {
			newState = 1;
		} else if (hpool == null && pool == null) {
			// Both pools missing means no executor can get threads.
			newState = 3;
		} else if (hpool != null && pool != null && bundles != null) {
			// Full service also needs the bundles, because without them every priority falls back
			// to the default.
			newState = 2;
		} else {
			newState = 6;
		}

		// Reset state path
		resetState(newState);
	}

	/**
	 * Update current state.
	 */
	private synchronized void resetState(int newState) {
		// Query the old state
		int old = getState();

		// Once shutting down (4) only a move to shutdown (5) is allowed
		if ((old == 4 && newState != 5) || old == 5) {
			// Both 4 and 5 are terminal here. Once shutdown (5) is reached, no later call changes
			// the state, and from 4 only a move to 5 is accepted.
			return;
		}

		// Check if state has changed
		if (old != newState) {
			// Trace new state
			if (log != null && log.isEnabled(DEBUG)) {
				// The transition is traced only when the log exists. The switch below calls log
				// directly, so it relies on init having set log before any change of state.
				log.debug().append("Executor Manager: ").append(Manager.State.toString(old))
					.append(" -> ").append(Manager.State.toString(newState)).flush();
			}

			// Log new state
			switch (newState) {
			case 1:
				// The module start and stop messages carry the manager name and process id, which
				// lets them be paired across the logs.
				log.log("ModuleStart", new Object[] { getName() + '-' + procId });
				log.log("MGR_INITIALIZING");
				break;
			case 2:
				log.log("MGR_IN_SERVICE");
				break;
			case 6:
				log.log("MGR_PARTIAL_SERVICE");
				break;
			case 3:
				log.log("MGR_OUT_OF_SERVICE");
				break;
			case 4:
				log.log("MGR_SHUTTING_DOWN");
				break;
			case 5:
				log.log("MGR_SHUTDOWN");
				log.log("ModuleStop", new Object[] { getName() + '-' + procId });
				break;
			}

			// Set new state
			super.setState(newState);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Return the manager name.
	 */
	public final String getName() {
		// Used in the ModuleStart and ModuleStop messages. Changing it changes what those log
		// entries report.
		return "Executor Manager";
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Define a queued executor stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param queue the internal queue.
	 * @return the queued executor stub.
	 */
	public QueuedExecutorStub defineStub(QueuedExecutor executor, String id, Log log, Channel queue) {
		// Each defineStub ties the new stub to this manager, so the stub can reach getPriority and
		// the thread pools.
		return new QueuedExecutorStubImpl(this,executor,id,log,queue);
	}

	/**
	 * Define a pooled executor stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param channel the internal queue.
	 * @param max the max number of threads in the pool.
	 * @return the pooled executor stub.
	 */
	public PooledExecutorStub defineStub(PooledExecutor executor, String id, Log log, Channel channel, int max) {
		return new PooledExecutorStubImpl(this,executor,id,log,channel,max);
	}

	/**
	 * Define a threaded executor stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param max the threading priority for requests.
	 * @return the threaded executor stub.
	 */
	public ThreadedExecutorStub defineStub(ThreadedExecutor executor, String id, Log log, int max) {
		return new ThreadedExecutorStubImpl(this,executor,id,log,max);
	}

	/**
	 * Define a direct executor stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @return the direct executor stub.
	 */
	public DirectExecutorStub defineStub(DirectExecutor executor, String id, Log log) {
		return new DirectExecutorStubImpl(this,executor,id,log);
	}

	/**
	 * Define a clock daemon stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @return the clock daemon stub.
	 */
	public ClockDaemonStub defineStub(ClockDaemon executor, String id, Log log) {
		return new ClockDaemonStubImpl(this,executor,id,log);
	}

	/**
	 * Define a thread stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param mnemonic the algorithm mnemonic.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param max the threading priority for requests.
	 * @return the thread stub.
	 */
	public ThreadStub defineStub(com.cisco.executor.Thread executor, String mnemonic, String id, Log log, int max) {
		return new ThreadStubImpl(this,executor,mnemonic,id,log,max);
	}

	/**
	 * Define a locked executor stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param mutex the mutual-exclusion synchronizer.
	 * @return the locked executor stub.
	 */
	public LockedExecutorStub defineStub(LockedExecutor executor, String id, Log log, Sync mutex) {
		return new LockedExecutorStubImpl(this,executor,id,log,mutex);
	}

	/**
	 * Define a synchronized variable stub.
	 *
	 * @param executor the executor whose stub is to be created.
	 * @param id the algorithm id.
	 * @param log the algorithm logger.
	 * @param lock the synchronization lock.
	 * @return the synchronized variable stub.
	 */
	public SynchronizedVariableStub defineStub(SynchronizedVariable executor, String id, Log log, Object lock) {
		return new SynchronizedVariableStubImpl(this,executor,id,log,lock);
	}

	/**
	 * Define a synchronized variable stub.
	 *
	 * @param stub the base stub.
	 * @param executor the executor referencing the stub.
	 * @param lock the synchronization lock.
	 * @return the synchronized variable stub.
	 */
	public SynchronizedVariableStub cloneStub(SynchronizedVariableStub stub, SynchronizedVariable executor, Object lock) {
		// Builds a new stub from an existing one for a different executor and lock. The base
		// stub's id and log are reached through it rather than passed in.
		return new SynchronizedVariableStubImpl(this,stub,executor,lock);
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Return the specified corresponding stub thread.
	 *
	 * @return the stub thread wrapper.
	 */
	public com.cisco.executor.Thread currentThread() {
		// Threads from the manager's pools carry their own wrapper. Any other thread is wrapped
		// through the direct-executor path.
		Thread t = Thread.currentThread();
		if (t instanceof ThreadPoolFactoryImpl.ExecThreadImpl) {
			return ((ThreadPoolFactoryImpl.ExecThreadImpl) t).wrapThread();
		}

		return DirectExecutorStubImpl.wrapThread(t);
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
}
