package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationConfig;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.SerializableIterator;
import com.cisco.util.SoftHashMap;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class ApplicationManagerImpl extends ApplicationManager
    implements Constants, LogLevels, Mnemonics {

    Services services;
    ApplicationBridge bridge;
    Log log = null;
    /**
     * Soft maps may drop entries under memory pressure, after which lookups fall back to loading
     * the configuration again.
     */
    private final Map applications = new SoftHashMap(25); // keyed by name
    private final Map apps_int = new SoftHashMap(25); // keyed by configuration id
    private int numDisabled = 0;
    private int numError = 0;
    private WFInvoker invoker;

    /**
     * Per-application state kept by the bridge: the number of running sessions and the error that
     * blocks invocation. Its monitor guards both and is what invokers wait on.
     */
    static class Stub {
        public int active = 0;
        public ApplicationException error = null;
    }

    /**
     * Reapplies a newly loaded configuration to an application that may or may not be cached yet.
     * The disabled and error counters must stay consistent: a cached application is counted in
     * numError when its stub holds an error, otherwise in numDisabled when disabled, so each
     * branch first takes it out of its old bucket before the new state is counted.
     */
    private synchronized void reload(Application application,
            ApplicationCfg cfg) throws InvalidApplicationException {

        String name = application.getName();
        boolean cached = applications.containsKey(name);
        Stub stub = (Stub) bridge.getStub(application);

        synchronized (stub) {
            ApplicationCfg ocfg = application.getCfg();

            String otype = ocfg.getType();
            String type = cfg.getType();

            // A change of type cannot be applied in place; the application is disabled with the
            // error and the old configuration stays attached.
            if (!type.equals(otype)) {
                InvalidApplicationException e =
                    new InvalidApplicationException("incompatible types: '"
                                                    + type + "' and '" + otype + "'");

                log.log("INCOMPATIBLE_APP_TYPES",
                        new Object []{cfg.getName(), otype, type});

                // Only a cached, previously valid application moves to the error bucket; an
                // invalid one is already counted there.
                if (cached && isValid(application)) {
                    if (application.isEnabled()) {
                        numDisabled--;
                    }
                    numError++;
                }

                disable(application, e);

                resetState();

                if (cached) {
                    if (log.isEnabled(application, DEBUG)) {
                        log.debug(application, "APP_RELOADED", DEBUG,
                                  new Object []{application});
                    }

                    log.log("APP_RELOADED", new Object []{application.
                                                        getName()
                                                  });

                    services.getEventQueue().
                    postEvent(new ApplicationEvent(new AppImpl(application,
                            stub), ocfg));

                }

                throw e;
            }

            int oid = ocfg.getId();
            int id = cfg.getId();

            // A newly seen application is cached under its name and its old id before
            // initialization, so it is cached even if initialization then fails.
            if (!cached) {
                applications.put(name, application);

                if (oid != -1) {
                    apps_int.put(oid, application);
                }

                services.getEventQueue().postEvent(new ApplicationEvent(
                                                       new AppImpl(application, stub),
                                                       1));
            } else if (!isValid(application)) {
                numError--;
            } else if (!application.isEnabled()) {
                numDisabled--;
            }

            // The error is cleared before the new configuration is set so isValid reports true
            // while initCfg runs.
            stub.error = null;

            // update id to application map
            if ((oid != -1) && (oid != id)) {
                apps_int.remove(Integer.valueOf(oid));
            }

            bridge.setCfg(application, cfg);

            if ((id != -1) && (oid != id)) {
                apps_int.put(id, application);
            }

            try { // init
                bridge.initCfg(application);

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "APP_RELOADED", DEBUG,
                              new Object []{application});
                }

                log.log("APP_RELOADED", new Object []{application.
                                                    getName()});

                services.getEventQueue().
                postEvent(new ApplicationEvent(new AppImpl(application,
                        stub), ocfg));

                // This lowers numDisabled by one more when the new configuration is disabled.
                if (!cfg.isEnabled()) {
                    numDisabled--;

                }

                resetState();
            } catch (OutOfMemoryError e) {
                // Fatal; rethrow immediately.
                //
                throw e;
            } catch (StackOverflowError e) {
                // Fatal; rethrow immediately.
                //
                throw e;
            } catch (ThreadDeath t) {
                // Fatal; rethrow immediately.
                //
                throw t;
            } catch (Throwable t) {
                InvalidApplicationException ee =
                    new InvalidApplicationException("failed to initialize configuration", t);

                log.log("UNABLE_INIT_APP",
                        new Object []{cfg.getName(), type, t});

                // A workflow exception is stored as the application's error as is; anything else
                // is wrapped, while the wrapped form is always the one thrown.
                disable(application,
                        ((t instanceof WFException)
                         ? ((WFException) t)
                         : ee));

                numError++;

                resetState();

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "APP_RELOADED", DEBUG,
                              new Object []{application});
                }

                log.log("APP_RELOADED", new Object []{application.
                                                    getName()});

                services.getEventQueue().
                postEvent(new ApplicationEvent(new AppImpl(application,
                        stub), ocfg));

                // report error
                throw ee;
            }
        }
    }

    private synchronized ApplicationCfg loadCfg(String name)
        throws ConfigException, IOException, ClassNotFoundException {
        try {
            // A missing configuration gives null rather than an exception, so callers can tell not
            // found apart from load failure.
            return bridge.getCfg(ApplicationConfig.getApp(name));
        } catch (ConfigNotFoundException e) {
            return null;
        }
    }

    public final String getName() {
        return "Application Manager";
    }

    @Override
    public ApplicationBridge getApplicationBridge() {
        return bridge;
    }

    public Services getServices() {
        return services;
    }

    public synchronized Iterator getApplications() {
        return new SerializableIterator(applications.values().iterator());
    }

    /**
     * On a cache miss the configuration is loaded and passed to instantiate.
     */
    public synchronized Application getApplication(String name)
        throws ApplicationNotFoundException,
    InvalidApplicationException {

        Application app = (Application) applications.get(name);

        if (app == null) {
            if (log.isEnabled(DEBUG)) {
                log.debug("APP_CACHE_MISS", new Object[] {name});
            }

            ApplicationCfg cfg;

            try {
                // Errors that leave the VM unusable are rethrown untouched; every other failure
                // becomes an InvalidApplicationException carrying the cause.
                cfg = loadCfg(name);
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (ThreadDeath t) {
                throw t;
            } catch (Throwable t) {
                InvalidApplicationException ee =
                    new InvalidApplicationException("failed to load configuration",
                            t);

                log.log("UNABLE_LOAD_APP", new Object[] {name, t});
                throw ee;
            }

            if (cfg == null) {
                log.log("APP_NOT_DEFINED", new Object[] {name});
                throw new ApplicationNotFoundException();
            }

            app = instantiate(cfg);
        } else if (log.isEnabled(app, DEBUG)) {
            log.debug(app, "APP_CACHE_HIT", new Object[] {app.getName()});
        }

        return app;
    }

    public synchronized Application getApplication(int id) {
        return (Application) apps_int.get(id);
    }

    public synchronized void reload(Application application)
        throws ApplicationNotFoundException,
    InvalidApplicationException {

        // Callers may pass the wrapper handed out in events and tasks; the state kept here is for
        // the wrapped application.
        if (application instanceof AppImpl) {
            application = ((AppImpl) application).application;
        }

        ApplicationCfg cfg;

        try {
            cfg = loadCfg(application.getName());
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            InvalidApplicationException ee =
                new InvalidApplicationException("failed to load configuration", t);

            log.log("UNABLE_LOAD_APP",
                    new Object []{application.getName(), t});

            // Same bucket move as in the configuration reload: only a cached, previously valid
            // application changes counters.
            if (applications.containsKey(application.getName()) &&
                    isValid(application)) {
                if (!application.isEnabled()) {
                    numDisabled--;
                }

                numError++;
            }

            disable(application,
                    (t instanceof WFException) ? ((WFException) t)
                                               : ee);

            resetState();

            if (log.isEnabled(application, DEBUG)) {
                log.debug(application, "APP_RELOADED", DEBUG,
                          new Object []{application});

            }

            log.log("APP_RELOADED", new Object []{application.getName()});

            services.getEventQueue().
            postEvent(new ApplicationEvent(new AppImpl(application,
                                      (Stub) bridge.getStub(application)),
                                           application.getCfg()));

            // report error
            throw ee;
        }

        if (cfg == null) {
            ApplicationNotFoundException e =
                new ApplicationNotFoundException();
            // Validity is sampled before disable, because disable records an error and would make
            // the application look invalid.
            boolean valid = isValid(application);

            disable(application, e);

            int id = application.getCfg().getId();
            if (id != -1) {
                apps_int.remove(Integer.valueOf(id));
            }

            // Counters, the unload event and state reset happen only if the application was
            // actually cached; the not-found exception is thrown either way.
            if (applications.remove(application.getName()) != null) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "APP_UNLOADED", DEBUG,
                              new Object []{application});

                }

                log.log("APP_UNLOADED", new Object []{application.
                                                    getName()});

                if (!valid) {
                    numError--;
                } else if (!application.isEnabled()) {
                    numDisabled--;
                }

                resetState();

                services.getEventQueue().postEvent(new ApplicationEvent(
                                                       application,
                                                       3));
            }

            throw e;
        }

        // Under this method's monitor, so the private reload runs with both the manager and then
        // the stub locked, in that order.
        reload(application, cfg);
    }

    /**
     * Valid means no error recorded on the application's stub.
     */
    public boolean isValid(Application application) {
        Stub stub = (Stub) bridge.getStub(application);

        return (stub.error == null);
    }

    public void validate(Application application)
        throws ApplicationException {

        Stub stub = (Stub) bridge.getStub(application);
        ApplicationException error = stub.error;

        if (error != null) {
            throw error;
        }
    }

    public void subinvoke(Application application, WFTask task)
        throws WFException, InterruptedException {

        // Both checks require the caller to be inside a running task of this very application,
        // comparing the unwrapped application by identity.
        TaskImpl apptask = (TaskImpl) currentTask();

        if (apptask == null) {
            throw new IllegalStateException(
                "not invoked from within a running application task");
        }

        Application tapp = apptask.getApplication();

        if (tapp instanceof AppImpl) {
            tapp = ((AppImpl) tapp).application;
        }

        if (tapp != application) {
            throw new IllegalStateException(
                "not invoked from within an application task running the specified application");
        }

        apptask.subinvoke(task, apptask.isDefault);
    }

    public void invokeDefault(Application application)
        throws WFException, InterruptedException {

        TaskImpl apptask = (TaskImpl) currentTask();

        if (apptask == null) {
            throw new IllegalStateException(
                "not invoked from within a running application task");
        }

        Application tapp = apptask.getApplication();

        if (tapp instanceof AppImpl) {
            tapp = ((AppImpl) tapp).application;
        }

        if (tapp != application) {
            throw new IllegalStateException(
                "not invoked from within an application task running the specified application");
        }

        // The unsynchronized test is a fast path; the flag is then read and set under defaultLock
        // so the default task runs at most once per task, even if two threads get here together.
        if ((apptask.defaultTask != null) && !apptask.defaultDone) {
            boolean done = false;

            synchronized (apptask.defaultLock) {
                done = apptask.defaultDone;
                apptask.defaultDone = true;
            }

            if (!done) {
                try {
                    if (log.isEnabled(apptask, XDEBUG)) {
                        log.debug(apptask, XDEBUG,
                                  "Invoking default task. Task id=" +
                                  apptask.tid);
                    }

                    bridge.initDefaultTask(apptask.application,
                                           apptask.defaultTask, apptask.otask);
                    apptask.subinvoke(apptask.defaultTask, true);
                } finally {
                    if (log.isEnabled(apptask, XDEBUG)) {
                        log.debug(apptask, XDEBUG,
                                  "Default task invocation done. Task id=" +
                                  apptask.tid);
                    }
                }
            }
        }
    }

    public ApplicationTask invoke(Application application,
            ApplicationTrigger trigger, long timeout, boolean synch)
    throws InterruptedException, WFException {

        if (application instanceof AppImpl) {
            application = ((AppImpl) application).application;
        }

        if (timeout < 0) {
            throw new IllegalArgumentException(
                "invalid negative timeout");
        }

        long end = System.currentTimeMillis() + timeout;
        Stub stub = (Stub) bridge.getStub(application);
        long otimeout = timeout;
        ApplicationTask atask = null;
        WFTask task = null;

        synchronized (stub) {
            ApplicationCfg cfg = application.getCfg();

            if (!application.isEnabled()) {
                ApplicationDisabledException e =
                    new ApplicationDisabledException("application '" +
                                                     application.
                                                     getName() +
                                                     "' is disabled");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                throw e;
            }

            // With no wait allowed yet, a full application returns null instead of throwing; only
            // after the wait loop does the same condition throw ApplicationMaxSessionsException.
            if (stub.active >= cfg.getMaxSessions()) {
                ApplicationMaxSessionsException e =
                    new ApplicationMaxSessionsException("max of " +
                                                        cfg.getMaxSessions() +
                                                        " reached for application '" +
                                                        application.
                                                        getName() + "'");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                return null;
            }

            // A timeout of zero skips the wait entirely, so the checks below then act on the state
            // as it stands.
            while (timeout > 0) {
                if ((stub.error == null) && application.isEnabled() &&
                        (stub.active < cfg.getMaxSessions())) {
                    break;
                }

                // The remaining wait is recomputed from the fixed deadline rather than reduced by
                // a fixed step, so spurious wake-ups never extend the total wait beyond the
                // original timeout.
                timeout = end - System.currentTimeMillis();

                if (timeout > 0) {

                    try {
                        stub.wait(timeout);
                    } catch (InterruptedException e) {
                        if (log.isEnabled(application, DEBUG)) {
                            log.debug(application, "UNABLE_INVOKE_APP",
                                      DEBUG, new Object []{application, e});
                        }

                        log.log("UNABLE_INVOKE_APP",
                                new Object []{application.getName(), e});
                        throw e;
                    }
                } else {
                    break;
                }
            }

            // check again to throw appropriate exceptions
            if (stub.error != null) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, stub.error});
                }

                log.log("UNABLE_INVOKE_APP",
                        new Object []{application.getName(), stub.error});

                throw stub.error;
            }

            if (!application.isEnabled()) {
                ApplicationDisabledException e =
                    new ApplicationDisabledException("application '" +
                                                     application.
                                                     getName() +
                                                     "' is disabled");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                throw e;
            }

            if (stub.active >= cfg.getMaxSessions()) {
                ApplicationMaxSessionsException e =
                    new ApplicationMaxSessionsException("max of " +
                                                        cfg.getMaxSessions() +
                                                        " reached for application '" +
                                                        application.
                                                        getName() + "'");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                throw e;
            }

            try {
                task = bridge.createTask(application, trigger);

                // Safety check.
                //
                if (task == null) {
                    throw new ApplicationException(
                        "invalid null task");
                }
            } catch (WFException e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});

                throw e;
            } catch (ThreadDeath e) {
                throw e;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (Throwable e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});

                throw new ApplicationTargetException(e);
            }

            // create default task
            WFTask defaultTask = null;

            // Failure to build the default task is logged but not fatal; the task then runs with a
            // null default task and invokeDefault does nothing.
            try {
                defaultTask = bridge.createDefaultTask(application,
                        trigger);
            } catch (WFException e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_DFLT_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});
            } catch (ThreadDeath e) {
                throw e;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (Throwable e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_DFLT_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});
            }

            // The remaining time is refreshed only when a timeout was given; a zero timeout stays
            // zero and is passed unchanged to the asynchronous invoke.
            if (timeout > 0) {
                timeout = end - System.currentTimeMillis();
            }

            atask = new TaskImpl(task, defaultTask, trigger, stub,
                                 new AppImpl(application, stub));
            task = atask.getTask();

            // The session count is raised while the stub is still held, so no other invoker can
            // pass the limit check between the check and this increment; every failure path below
            // must lower it again and notify waiters.
            stub.active++;

            if (log.isEnabled(application, DEBUG)) {
                log.debug(application, "APP_SESSION_ACTIVE",
                          new Object []{application,
                                        trigger,
                                        Long.valueOf(atask.getId()),
                                        Integer.valueOf(stub.active),
                                        Integer.valueOf
                                        (application.getCfg().
                                         getMaxSessions())});
            }
        }

        try {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Asking engine to invoke wrapper task: ").append("Application=")
                    .append(application).append(",Task id=").append(atask.getId()).flush();
            }

            // In the synchronous path the count is not lowered here when invoke fails, so its
            // release depends on the task object rather than on this method.
            if (synch) {
                invoker.invoke(task, synch);
            } else {
                try {
                    // A false return with the interrupt flag set is treated as an interrupt, and
                    // Thread.interrupted clears that flag before the InterruptedException is
                    // thrown.
                    if (!invoker.invoke(task, timeout)) {
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        synchronized (stub) {
                            stub.active--;

                            if (log.isEnabled(application, DEBUG)) {
                                log.debug(application, "APP_SESSION_IDLE",
                                          new Object []{application,
                                                        trigger,
                                                        Long.valueOf(atask.getId()),
                                                        Integer.
                                                        valueOf(stub.active),
                                                        Integer.
                                                        valueOf(application.getCfg().
                                                                getMaxSessions())
                                                  });

                            }

                            // Waking all waiters lets threads blocked in the wait loop above
                            // re-check the freed session slot.
                            stub.notifyAll();
                        }

                        ApplicationTimeoutException e =
                            new ApplicationTimeoutException("invocation timeout");
                        // The original timeout is reported, not the remaining one, since the
                        // remaining value may have shrunk toward zero.
                        Long ot = otimeout;

                        if (log.isEnabled(atask, DEBUG)) {
                            log.debug(atask, "INVOKE_APP_TIMEOUT", DEBUG,
                                      new Object []{application, ot, e});
                        }

                        log.log("INVOKE_APP_TIMEOUT",
                                new Object []{application.getName(), ot, e});

                        throw e;
                    }
                } catch (InterruptedException e) {
                    synchronized (stub) {
                        stub.active--;

                        if (log.isEnabled(application, DEBUG)) {
                            log.debug(application, "APP_SESSION_IDLE",
                                      new Object []{application,
                                                    trigger,
                                                    Long.valueOf(atask.getId()),
                                                    Integer.
                                                    valueOf(stub.active),
                                                    Integer.
                                                    valueOf(application.getCfg().
                                                            getMaxSessions())
                                              });
                        }

                        stub.notifyAll();
                    }

                    if (log.isEnabled(application, DEBUG)) {
                        log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                                  new Object []{application, e});
                    }

                    log.log("UNABLE_INVOKE_APP",
                            new Object []{application.getName(), e});

                    throw e;
                } catch (ApplicationTimeoutException e) {
                    throw e;
                } catch (ThreadDeath e) {
                    throw e;
                } catch (OutOfMemoryError e) {
                    throw e;
                } catch (StackOverflowError e) {
                    throw e;
                } catch (Throwable e) {
                    synchronized (stub) {
                        stub.active--;

                        if (log.isEnabled(application, DEBUG)) {
                            log.debug(application, "APP_SESSION_IDLE",
                                      new Object []{application,
                                                    trigger,
                                                    Long.valueOf(atask.getId()),
                                                    Integer.
                                                    valueOf(stub.active),
                                                    Integer.
                                                    valueOf(application.getCfg().
                                                            getMaxSessions())
                                              });
                        }

                        stub.notifyAll();
                    }

                    if (log.isEnabled(application, DEBUG)) {
                        log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                                  new Object []{application, e});
                    }

                    log.log("UNABLE_INVOKE_APP",
                            new Object []{application.getName(), e});

                    throw new ApplicationTargetException(e);
                }
            }
        } catch (InterruptedException e) {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Interrupted while asking engine to invoke wrapper task. ")
                    .append("Application Name=").append(application).append(",Task id=").
                    append(atask.getId()).append(",Reason=").append(e).flush();
            }

            throw e;
        } catch (ApplicationInterruptedException e) {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Interrupted while asking engine to invoke wrapper task. ")
                    .append("Application Name=").append(application).append(",Task id=").
                    append(atask.getId()).append(",Reason=").append(e).flush();
            }

            // The cause carried in detail is cast and rethrown so callers see a plain
            // InterruptedException.
            throw (InterruptedException) e.detail;
        } catch (WFException e) {
            throw e;
        } catch (ThreadDeath e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Done asking engine to invoke wrapper task. ")
                    .append("Application Name=").append(application).append(",Task id=").
                    append(atask.getId()).flush();
            }
        }

        return atask;
    }

}
