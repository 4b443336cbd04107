package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.UninterruptibleAction;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.util.ArrayIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Manages applications and their associated tasks.
 */
public final class ApplicationManagerImpl extends ApplicationManager implements Constants, LogLevels, Mnemonics {

	/**
	 * Holds an active count and the last error; the fields are public and have no synchronization
	 * of their own.
	 */
	static class Stub {
		public int active = 0;
		public ApplicationException error = null;
	}

	/**
	 * A task of an application, running interruptible and uninterruptible
	 * actions.
	 */
	class TaskImpl extends ApplicationTask {
		/**
		 * An interruptible action being run by the task.
		 */
		private class ActionImpl {

			/**
			 * The interruptible action wrapped by this object
			 */
			private final InterruptibleAction a;

			/**
			 * The interruption last thrown back by the wrapped action
			 */
			private ApplicationInterruption i = null;

			/**
			 * A flag to indicate the action is 'done'
			 */
			private boolean done = false;

			/**
			 * Blocks construction without a wrapped action.
			 */
			private ActionImpl() {
				throw new IllegalStateException("invalid constructor");
			}

			/**
			 * @param a
			 */
			public ActionImpl(final InterruptibleAction a) {
				this.a = a;
			}

			/**
			 * Runs the wrapped action, remembering any interruption it throws
			 * back.
			 *
			 * @return the result of the wrapped action
			 */
			public Object run() throws ApplicationException, ApplicationInterruption {
				try {
					return a.run();
				} catch (final ApplicationInterruption e) {
					if (log.isEnabled(TaskImpl.this, XDEBUG)) {
						log.debug(TaskImpl.this, XDEBUG,
								"interruptible action is throwing back an interruption from run() for Task id=" + getId(),
								e);
					}
					// Kept so interrupt() can tell whether this particular interruption came back
					// out of the action.
					i = e;
					throw e;
				}
			}

			public void done() {
				if (log.isEnabled(TaskImpl.this, XDEBUG)) {
					log.debug(TaskImpl.this, XDEBUG, "interruptible action is entering done() for Task id=" + getId());
				}
				// The unlocked read lets repeated calls skip the monitor; the second check under
				// the lock makes sure notify() is sent at most once.
				if (!done) {
					synchronized (this) {
						if (!done) {
							if (log.isEnabled(TaskImpl.this, XDEBUG)) {
								log.debug(TaskImpl.this, XDEBUG,
										"interruptible action is marking itself has done for Task id=" + getId());
							}
							done = true;
							notify();
						}
					}
					if (log.isEnabled(TaskImpl.this, XDEBUG)) {
						log.debug(TaskImpl.this, XDEBUG, "interruptible action is exiting done() for Task id=" + getId());
					}
				}
			}

			/**
			 * Signal the action that it should stop processing, then wait until
			 * it is done or the interruption is cleared.
			 */
			public boolean interrupt(final ApplicationInterruption i) throws InterruptedException {
				if (log.isEnabled(TaskImpl.this, XDEBUG)) {
					log.debug(TaskImpl.this, XDEBUG, "interruptible action is entering interrupt() for Task id=" + getId(), i);
				}
				// Double-checked: the unlocked read of done skips the bridge lock when the action
				// has already finished, and the re-check inside the monitor catches a done() that
				// ran in between.
				if (!done) {
					if (log.isEnabled(TaskImpl.this, XDEBUG)) {
						log.debug(TaskImpl.this, XDEBUG, "interruptible action is not yet done so interrupting for Task id=" + getId());
					}
					try {
						// The bridge lock is taken before this monitor is entered and is released
						// in the finally below on every path, including early returns and
						// InterruptedException from wait().
						bridge.setLock(i, this);
						synchronized (this) {
							if (i.isCleared() || done) {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "interruptible is already cleared or action is already done for Task id=" + getId());
								}
								// Reports success only if the interruption was cleared or this
								// very interruption was thrown back out of run(); an action that
								// simply finished does not count.
								return i.isCleared() || this.i == i;
							}
							try {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "interrupting real action for Task id=" + getId());
									log.debug(TaskImpl.this, XDEBUG, "interruptible action is: " + a + " for Task id=" + getId());
								}
								// a.interrupt() is called while holding this monitor, so done()
								// from the running thread blocks until the request is delivered
								// and the wait below has released the monitor.
								a.interrupt(i);
							} catch (final ThreadDeath t) {
								throw t;
							} catch (final OutOfMemoryError t) {
								throw t;
							} catch (final StackOverflowError t) {
								throw t;
							} catch (final Throwable t) {
								if (log.isEnabled(TaskImpl.this, DEBUG)) {
									log.debug(TaskImpl.this, "interruptible action throws exception for Task id=" + getId(), t);
								}
							} finally {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "done interrupting real action for Task id=" + getId());
								}
							}
							// Loops on the condition because wait() can wake without a notify;
							// only done() on this object calls notify() in this class.
							do {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "waiting for the task to be done or the interruption to be cleared for Task id=" + getId());
								}
								wait();
							} while (!i.isCleared() && !done);
							if (log.isEnabled(TaskImpl.this, XDEBUG)) {
								log.debug(TaskImpl.this, XDEBUG,
										"action is now done or interruption is now cleared for Task id=" + getId());
							}
							return i.isCleared() || this.i == i;
						}
					} finally {
						bridge.clearLock(i);
					}
				}
				if (log.isEnabled(TaskImpl.this, XDEBUG)) {
					log.debug(TaskImpl.this, XDEBUG, "interruptible action is already done so cannot interrupt for Task id=" + getId());
				}
				return false;
			}

		}

		/**
		 * The Application this task belongs to
		 */
		final Application application;

		/**
		 * A private object lock that join() waits on
		 */
		private final Object joinLock = new Object();

		/**
		 * a flag that indicates that this is a default task
		 */
		private final boolean isDefault;

		/**
		 * set while the task is aborting; actions are then run directly
		 */
		private boolean aborting = false;

		/**
		 * the interruptible actions in progress, most recent first
		 */
		private final LinkedList actions = new LinkedList();

		/**
		 * A private lock to control access to the above list of actions
		 */
		private final PriorityMutex lock = new PriorityMutex();

		/**
		 * the number of times that interruptions have been disabled
		 */
		private int disabled = 0;

		/**
		 * the TID associated with this task
		 */
		final Long tid;

		/**
		 * Runs an interruptible action. For a regular task that is not
		 * aborting, the action is pushed on the action list while it runs so
		 * that it can be interrupted, and pending interruptions are checked
		 * before and after it runs.
		 *
		 * @param action
		 * @return the result of the action
		 * @throws InterruptedException
		 */
		public Object doInterruptible(final InterruptibleAction action) throws ApplicationException,
				ApplicationInterruption, InterruptedException {

			if (!isDefault && !aborting) {

				TaskImpl.ActionImpl a;

				synchronized (lock) {

					// Re-checked under the lock because the unlocked test above can race with the
					// task starting to abort; once aborting, the action runs directly without
					// being tracked.
					if (aborting) {
						return action.run();
					}

					// Checked before pushing so a pending interruption is raised without starting
					// the action.
					isInterrupting();

					if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
						log.debug(TaskImpl.this, "PUSHING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Interruptible action" });
					}

					// Added at the head so the list stays ordered most recent first.
					actions.addFirst(a = new ActionImpl(action));

					lock.notifyAll();

				}

				try {
					final Object ret = a.run();
					synchronized (lock) {
						if (log.isEnabled(TaskImpl.this, LogLevels.XDEBUG)) {
							log.debug(TaskImpl.this, LogLevels.XDEBUG, "action terminated sucessfully for Task id=" + tid);
						}
						if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
							log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Interruptible action" });
						}
						actions.remove(a);
						a.done();
						// Clearing the reference tells the finally block that the action was
						// already removed and marked done.
						a = null;
						// Checked again after popping so an interruption that arrived while the
						// action ran is raised now.
						isInterrupting();
						return ret;
					}

				} catch (final ExceptionInterruption i) {
					// An ExceptionInterruption only wraps an exception to carry it out of the
					// action; it is cleared and the wrapped exception is rethrown in its place.
					i.clear();
					if (log.isEnabled(TaskImpl.this, LogLevels.XDEBUG)) {
						log.debug(TaskImpl.this, LogLevels.XDEBUG,
								"unwrapping exception interruption from doInterruptible() for Task id=" + tid);
					}
					throw i.getException();
				} finally {
					// Reached only when run() threw or the post-run check raised; the action must
					// still leave the list and wake any thread blocked in interrupt().
					if (a != null) {
						if (log.isEnabled(TaskImpl.this, LogLevels.XDEBUG)) {
							log.debug(TaskImpl.this, LogLevels.XDEBUG, "action terminated with an exception for Task id=" + tid);
						}
						synchronized (lock) {
							if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
								log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Interruptible action" });
							}
							actions.remove(a);
							a.done();
						}
					}
				}
			} else {
				return action.run();
			}

		}

		public Object doUninterruptible(final UninterruptibleAction action)
				throws ApplicationException, ApplicationInterruption, InterruptedException {

			if (!isDefault && !aborting) {

				// Tracks whether the finally block still owes an enableInterruptions() call, so
				// disable and enable stay paired even when the action throws.
				boolean disabled = false;

				try {

					if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
						log.debug(TaskImpl.this, "PUSHING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Uninterruptible action" });
					}

					disableInterruptions();

					disabled = true;

					final Object ret = action.run();

					if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
						log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Uninterrutible action" });
					}

					// Re-enabling and the pending-interruption check happen under the list lock so
					// no interruption can slip in between them.
					synchronized (lock) {
						enableInterruptions();
						disabled = false;
						// Raises any interruption that was held back while interruptions were
						// disabled.
						isInterrupting();
					}

					return ret;

				} finally {
					if (disabled) {
						if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
							log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Uninterrutible action" });
						}

						enableInterruptions();
					}
				}
			} else {
				return action.run();
			}

		}

		public void join(final long timeout) throws InterruptedException {
			synchronized (joinLock) {
				// Waits only while the task is active; a timeout of zero waits with no limit, as
				// with Object.wait.
				if (isActive()) {
					joinLock.wait(timeout);
				}
			}
		}
	}

	/**
	 * A class for the application object
	 */
	class AppImpl extends Application {
		/**
		 * The actual application instance
		 */
		final Application application;

		private final Object[] workflows;

		private final String toString;

		protected AppImpl() {
			throw new IllegalStateException("invalid constructor");
		}

		/**
		 * Construct a new AppImpl given an application instance
		 *
		 * @param application
		 * @param stub
		 */
		public AppImpl(final Application application, final Stub stub) {
			this.application = application;
			bridge.setCfg(this, application.getCfg());
			bridge.setApplicationClass(this, application.getApplicationClass());
			bridge.setStub(this, stub);
			final Iterator i = application.getWorkflows();
			// A null or empty iterator leaves workflows null, and getWorkflows() then wraps null.
			if (i != null && i.hasNext()) {
				// 5 is only the initial capacity; the list grows as needed.
				final ArrayList objects = new ArrayList(5);
				while (i.hasNext()) {
					objects.add(i.next());
				}
				workflows = objects.toArray();
			} else {
				workflows = null;
			}
			// The string is captured once here, so later changes to the application's toString()
			// are not seen.
			toString = application.toString();
		}

		/**
		 * Tasks are not created through this wrapper; both create methods always throw.
		 */
		protected final WFTask createTask(final ApplicationTrigger kt) throws WFException {
			throw new WFException("invalid call to createTask()");
		}

		protected final WFTask createDefaultTask(final ApplicationTrigger trigger) throws WFException {
			throw new WFException("invalid call to createDefaultTask()");
		}

		@Override
		protected final void initCfg() throws ApplicationException {
			throw new ApplicationException("invalid call to initCfg()");
		}

		protected void initDefaultTask(final WFTask defaultTask, final WFTask task) throws WFException {
			bridge.initDefaultTask(application, defaultTask, task);
		}

		protected long getContactTimeout() {
			return bridge.getContactTimeout(application);
		}

		@Override
		public final Iterator getWorkflows() {
			return new ArrayIterator(workflows);
		}

		/**
		 * Equality and hashing delegate to the wrapped application, so a wrapper compares equal to
		 * the object it wraps, though not the other way round unless that class allows it.
		 */
		@Override
		public final boolean equals(final Object object) {
			return application.equals(object);
		}

		@Override
		public final int hashCode() {
			return application.hashCode();
		}

		@Override
		public String toString() {
			return toString;
		}

	}

	ApplicationBridge bridge;

	Log log = null;

}
