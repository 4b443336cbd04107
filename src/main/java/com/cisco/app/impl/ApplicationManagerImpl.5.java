package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInitializer;
import com.cisco.app.ApplicationTaskListener;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelBridge;
import com.cisco.contact.ContactBridge;
import com.cisco.event.Event;
import com.cisco.event.EventBridge;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.executor.Executor;
import com.cisco.lang.sync.PermitSet;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.EmptyIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.util.SoftHashMap;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * <b>Class Description: </b>
 * ApplicationManager implementation;
 *   
 * It wraps up given tasks into WFAppTask instances before giving them
 * to the Workflow Engine.
 *
 */
public final class ApplicationManagerImpl extends ApplicationManager 
implements Constants,LogLevels,Mnemonics {
  //  process ID
  private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

  // core properties
  private Executor executor;
  private ConfigProperties config;
  Services services;
  ApplicationBridge bridge;
  // external services
  private ContactBridge contactBridge = null;
  private ChannelBridge channelBridge = null;
  // logger
  Log log = null;
  // contact timeout in millisecs
  private long contactTimeout = 0;
  // currently registered applications
  private final Map applications = new SoftHashMap(25);
  // state variables (protected by stateLock)
  private int numDisabled = 0;
  private int numError = 0;
  private final Object stateLock = new Object();
  private boolean shuttingDown = false;
  private final Set taskInitializers =
    Collections.synchronizedSet(new HashSet(25));
  // current tasks executing
  final Map tasks = Collections.synchronizedMap(new HashMap(25));
  //  threads/ApplicationTask map 
  final Map threads = new HashMap(25);
  // deadlock handling
  private long deadlockTimeout = 300000; // default to 5 minutes
  private long deadlockPeriod = 600000;  // default to 10 minutes
  private int deadlockCount = -1;
  private int deadlockNum = 0;           // number of tasks detected as deadlocked
  private final Object deadlockLock = new Object();
  private WFInvoker invoker;
  // check for Cluster errors
  private Throwable clusterError = null;
  // check for configuration errors
  private Throwable configError = null;

  /**
   * Unwraps AppImpl so the bridge is always given the underlying application, never the wrapper;
   * the listener methods below do the same.
   */
  public ApplicationTask invokeDefault(
    Application application, ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    Stub stub = (Stub)bridge.getStub(application);
    ApplicationTask atask = null;
    // first see if default engine task is provided
    WFTask task = null;
    ApplicationException taskFailure = null;
    // Creation is serialized per application stub so concurrent triggers for the same application
    // do not build default tasks at the same time.
    synchronized (stub) {
      try {
        task = bridge.createDefaultTask(application, trigger);
        if (task != null) {
          // wrap the default task with an app task
          atask = new TaskImpl(task, trigger, stub,
                               new AppImpl(application, stub));
          // From here on the engine receives the wrapper's default task, not the raw task returned
          // by the bridge.
          task = atask.getDefaultTask();
        }
      } catch (WFException ex) {
        if (log.isEnabled(application, DEBUG)) {
          log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG, 
                    new Object[] {application,trigger,ex});
        }
        log.log("UNABLE_CREATE_DFLT_TASK",
                new Object[] {application.getName(),trigger.getType(),ex});
        taskFailure = ex;
      } 
      catch (ThreadDeath ex)       {throw ex;                               }
      catch (OutOfMemoryError ex)  {throw ex;                               } 
      catch (StackOverflowError ex){throw ex;                               } 
      catch (Throwable ex) {
        if (log.isEnabled(application, DEBUG)) {
          log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG, 
                    new Object[] {application,trigger,ex});
        }
        log.log("UNABLE_CREATE_DFLT_TASK",
                new Object[] {application.getName(),trigger.getType(),ex});
        taskFailure = new ApplicationTargetException(ex);
      }
    }
    // Null means either the bridge offered no default task or creating it failed; both fall back
    // to the trivial system default.
    if (task == null) { 
      // fallback to system provided trivial default task
      try {
        return invokeSystemDefault(application, trigger, synch);
      } 
      catch (InterruptedException ex)  {
        // The default task failed to be created and the system default was interrupted; the
        // creation failure is reported instead, so the interrupt flag is restored first to keep
        // the interruption visible to the caller.
        if (taskFailure != null) {
          Thread.currentThread().interrupt();
          throw taskFailure;
        }
        throw ex;
      }
      catch (WFException ex)           {
        // A failure to create the application's own default task takes precedence over a failure
        // of the system fallback, since it is the root cause.
        if (taskFailure != null) throw taskFailure;
        throw ex;
      }
    }
    
    try {
      if (log.isEnabled(atask, XDEBUG)) {
        log.debug(atask, XDEBUG)
          .append("Asking engine to invoke wrapper default task: Application=")
          .append(application).append(",Task id=").append(atask.getId())
          .flush();
      }
      if (synch) invoker.invoke(task, synch);
      else {
        boolean invoked = false;
        try {
          // A zero timeout asks the engine to start the task only if a session is free right now;
          // false means none was available.
          invoked = invoker.invoke(task, 0);
          if (!invoked)
            throw new WFException("no sessions available");
        } 
        catch (ThreadDeath ex)        {throw ex;                             } 
        catch (OutOfMemoryError ex)   {throw ex;                             } 
        catch (StackOverflowError ex) {throw ex;                             }
        catch (Throwable ex) {
          Long tid = atask.getId();
          if (log.isEnabled(application, DEBUG)) {
            log.debug(application, "UNABLE_INVOKE_DFLT_TASK", DEBUG, 
                      new Object[] {application,tid,ex});
          }
          log.log("UNABLE_INVOKE_APP", new Object[] {application.getName(),tid,ex});
        }
        // When no engine session could take the task, it still runs, synchronously, on an executor
        // thread so an asynchronous request is never dropped; engine errors there are discarded.
        if (! invoked) { // execute in separate thread
          final WFTask t = task;
          executor.execute("DFLT_TASK", new Runnable() {
              public void run() {
                try {
                  invoker.invoke(t, true);
                } catch (WFException ex) {/*ignore*/}
              }
            });
        }
      }
      // Clears and honours an interrupt raised while handing off, so the caller sees
      // InterruptedException rather than a returned task.
      if (Thread.interrupted()) throw new InterruptedException();
    }
    catch (InterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("default task. Application Name=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw ex;
    }
    catch (ApplicationInterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("default task. Application Name=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      // The detail of an ApplicationInterruptedException is expected to be the original
      // InterruptedException, which is rethrown as is.
      throw (InterruptedException)ex.detail;
    }
    catch (WFException ex)          {throw ex;                               }
    catch (ThreadDeath ex)          {throw ex;                               }
    catch (OutOfMemoryError ex)     {throw ex;                               }
    catch (StackOverflowError ex)   {throw ex;                               }  
    catch (Throwable ex)            {throw new ApplicationTargetException(ex);}
    finally {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Done asking engine to invoke wrapper default task. Application Name=")
        .append(application).append(",Task id=").append(atask.getId())
        .flush();
    }
    return atask;
  }

  public ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean synch) 
  throws InterruptedException, WFException {
    return invokeSystemDefault(null, trigger, synch);
  }
  
  private ApplicationTask invokeSystemDefault(
    Application application, ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    // A task whose execute does nothing, used only so the wrapper's default-task handling runs.
    WFTask task = new WFAbstractAppTask() {
        public void execute() throws WFRuntimeException{}
      };
    // use trivial task to wrap the default task 
    ApplicationTask atask;
    // A null application, as from the public overload, yields a wrapper with no stub and no
    // application.
    if (application != null) {
      Stub stub = (Stub)bridge.getStub(application);
      atask = new TaskImpl(task, trigger, stub, new AppImpl(application, stub));
    } 
    else 
      atask = new TaskImpl(task, trigger, null, null);
    task = atask.getDefaultTask();
    
    try {
      if (log.isEnabled(atask, XDEBUG)) {
        log.debug(atask, XDEBUG)
          .append("Asking engine to invoke wrapper system default task: Application=")
          .append(application).append(",Task id=").append(atask.getId())
          .flush();
      }
      if (synch) invoker.invoke(task, synch);
      else {
        boolean invoked = false;
        try {
          invoked = invoker.invoke(task, 0);
          if (!invoked)
            throw new WFException("no sessions available");
        } 
        catch (ThreadDeath ex)        {throw ex;                             } 
        catch (OutOfMemoryError ex)   {throw ex;                             } 
        catch (StackOverflowError ex) {throw ex;                             }
        catch (Throwable ex) {
          Long tid = atask.getId();
          if (log.isEnabled(application, DEBUG)) {
            log.debug(application, "UNABLE_INVOKE_DFLT_TASK", DEBUG,
                      new Object[] {application,tid,ex});
          }
          // Here application may be null, so the object itself is logged rather than its name.
          log.log("UNABLE_INVOKE_APP", new Object[] {application,tid,ex});
        }
        if (! invoked) { // execute in separate thread
          final WFTask t = task;
        executor.execute("SYS_DFLT_TASK", new Runnable() {
            public void run() {
              try {
                invoker.invoke(t, true);
              } 
              catch (WFException ex) {/*ignore*/}
            }
          });
        }
      }
      if (Thread.interrupted()) throw new InterruptedException();
    }
    catch (InterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("system default task. Application=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw ex;
    }
    catch (ApplicationInterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("system default task. Application=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw (InterruptedException)ex.detail;
    }
    catch (WFException ex)          {throw ex;                               }
    catch (ThreadDeath ex)          {throw ex;                               }
    catch (OutOfMemoryError ex)     {throw ex;                               }
    catch (StackOverflowError ex)   {throw ex;                               }  
    catch (Throwable ex)            {throw new ApplicationTargetException(ex);}
    finally {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Done asking engine to invoke wrapper system default task. Application=")
        .append(application).append(",Task id=").append(atask.getId())
        .flush();
    }
    return atask;
  }

  public long getDefaultContactTimeout() {
    // don't sync
    return contactTimeout;
  }

  // TASKS
  public ApplicationTask currentTask() {
    // don't sync on this manager (to prevent deadlock)
    ApplicationTask task;
    // Reads of threads are guarded by the tasks map's monitor rather than this manager, so this
    // lookup cannot deadlock with synchronized manager methods.
    synchronized (tasks) { // sync on tasks to synch on logical thread state too
      task = (ApplicationTask)threads.get(Thread.currentThread());
    }
    return task;
  }

  public void sleep(long timeout) 
  throws InterruptedException, ApplicationException, ApplicationInterruption {
    // The deadline is fixed before the task lookup so time spent waiting for the lock counts
    // against the requested timeout. A zero or negative timeout returns without sleeping.
    long end = System.currentTimeMillis() + timeout;
    // don't sync on this manager (to prevent deadlock)
    TaskImpl task;
    synchronized (tasks) { // sync on tasks to synch on logical thread state too
      task = (TaskImpl)threads.get(Thread.currentThread());
    }
    if (task == null) {
      long t = end - System.currentTimeMillis();
      if (t > 0) Thread.sleep(t);
    }
    else {
      long t = end - System.currentTimeMillis();
      sleep(task, t);
    }
  }

  void sleep(final TaskImpl task, final long timeout)
    throws InterruptedException, ApplicationException, ApplicationInterruption {
    // Default tasks and tasks already aborting sleep plainly and cannot be interrupted by an
    // application interruption.
    if (task.isDefault || task.aborting) {
      if (timeout > 0) Thread.sleep(timeout);
    }
    else {
      // The absolute end is captured once so that, if doInterruptible delays running the action,
      // the remaining wait shrinks accordingly.
      final long end = System.currentTimeMillis() + timeout;
      try {
        task.doInterruptible(new InterruptibleAction() {
            ApplicationInterruption i = null;
            public void interrupt(ApplicationInterruption i) {
              // Stores the interruption and wakes the waiting run under the same monitor, so the
              // check after wait cannot miss it.
              synchronized (this) {
                this.i = i;
                if (log.isEnabled(task, XDEBUG))
                  log.debug(task, XDEBUG, "sleep interrupted");
                notify();
              }
            }
            public Object run() throws ApplicationException {
              synchronized (this) {
                long timeout = end - System.currentTimeMillis();
                if (timeout > 0) {
                  try {
                    // A spurious or early wakeup without an interruption simply ends the sleep
                    // early; the loop does not retry.
                    wait(timeout);
                    // check if at end of sleep we were interrupted
                    if (i != null) {
                      if (log.isEnabled(task, XDEBUG))
                        log.debug(task, XDEBUG, "sleep was interrupted");
                      throw i;
                    }
                  }
                  catch (InterruptedException e) {throw new AppInterruptedException(e);}
                }
              }
              return null;
            }
            public String toString() {
              return "SleepAction[timeout=" + timeout + "]";
            }
          });
      }
      catch (AppInterruptedException e) {
        if (log.isEnabled(task, DEBUG))
          log.debug(task, "TASK_INTERRUPTED", 
                    new Object[]{task.application.getName(),new Long(task.getId()),
                                 e.detail});
        e.throwException();
      }
      catch (ApplicationException e) {throw e;}
    }
  }

  public Iterator getTasks() {
    // don't sync on this manager (to prevent deadlock), 
    // instead sync on tasks map before calling its iterator
    SerializableIterator iterator;
    // The iterator snapshot is taken while holding the map's own lock, as a synchronized map
    // requires for iteration.
    synchronized (tasks) {
      iterator = new SerializableIterator(tasks.values().iterator());
    }
    return iterator;
  }

  public ApplicationTask getTask(long id) {
    // don't sync on this manager (to prevent deadlock)
    return (ApplicationTask)tasks.get(id);
  }

  // APPLICATION LISTENER/EVENTS
  
  public void addApplicationListener(EventListener l, Class clazz) {
    services.getEventQueue().addEventListener(l,clazz);
  }

  public void addApplicationListener(EventListener l, Class clazz, Application application) {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    services.getEventQueue().addEventListener(l,clazz,application);
  }

  public boolean removeApplicationListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }

  public boolean removeApplicationListener(EventListener l, Class clazz, Application application) {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    return services.getEventQueue().removeEventListener(l,clazz,application);
  }

  public void addApplicationTaskListener(EventListener l, Class clazz) {
    services.getEventQueue().addEventListener(l,clazz);
  }

  public void addApplicationTaskListener(EventListener l, Class clazz, ApplicationTask task) {
    services.getEventQueue().addEventListener(l,clazz,task);
  }

  public boolean removeApplicationTaskListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }

  public boolean removeApplicationTaskListener(EventListener l, Class clazz, ApplicationTask task) {
    return services.getEventQueue().removeEventListener(l,clazz,task);
  }

  // EXTERNAL CONTEXT BRIDGES

  public synchronized void setBridge(ContactBridge bridge) {
    // Only the first bridge of each kind is accepted; later calls are ignored and do not reset
    // state.
    if (contactBridge == null) {
      contactBridge = bridge;
      resetState();
    }
  }

  public synchronized void setBridge(ChannelBridge bridge) {
    if (channelBridge == null) {
      channelBridge = bridge;
      resetState();
    }
  }

  // INITIALIZATION/STATE HANDLING/CONFIG HANDLING
  
  protected void initConfig() {
    // contact timeout
    contactTimeout = config.getLongProperty("com.cisco.contact.timeout");
    if (log.isEnabled(DEBUG))
      log.debug()
        .append("New contact handled timeout of ")
        .append(contactTimeout).append(" msecs").flush();
    // deadlock handling
    deadlockTimeout = config.getLongProperty("com.cisco.app.deadlock.timeout");
    deadlockPeriod = config.getLongProperty("com.cisco.app.deadlock.period");
    // Wakes any thread waiting on deadlockLock so it picks up the new timeout and period at once.
    synchronized (deadlockLock) {
      deadlockLock.notifyAll(); // notify of a timeout/period change
    }
    deadlockCount = config.getIntProperty("com.cisco.app.deadlock.count");
  }

  /**
   * State codes used here: 1 initializing, 2 in service, 3 out of service, 4 shutting down, 5
   * shutdown, 6 partial service.
   */
  private void resetState() {
    synchronized (stateLock) {
      int old = getState();
      int newState = old;
      if (shuttingDown) newState = 4; // shutting down
      else if (old == 5) return;      // shutdown
      else if (applications.isEmpty()) {
        numDisabled = numError = 0;
        newState = 2; // in service
      } 
      else          
        newState =
          (numDisabled < applications.size() && numDisabled + numError < applications.size()) ?
          // at least 1 app is in service (partial service if any app is in error)
          (numError > 0) ? 6 : 2 :
          // all configured apps are out of service or in error
          3;
      // if a bridge is missing or a cluster/config error exists show partial service
      if (newState == 2 && 
          (contactBridge == null || channelBridge == null ||
           clusterError != null || configError != null)) 
        newState = 6;
      if (newState == 2 && deadlockNum > 0)
        // make sure we show partial service during deadlock
        newState = 6;
      resetState(newState);
    }
  }

  private void resetState(int newState) {
    synchronized (stateLock) {
      int old = getState();
      // don't allow change out of shuttingdown
      if (old == 4 && newState != 5) return;
      // don't allow change out of shutdown
      if (old == 5) return;
      if (old != newState) { 
        // log may still be null during early initialization, so it is checked before debug output.
        if (log != null && log.isEnabled(DEBUG))
          log.debug()
            .append("Application Manager: ")
            .append(Manager.State.toString(old))
            .append(" -> ")
            .append(Manager.State.toString(newState))
            .flush();
        // The state is logged before being published by setState so the messages precede any
        // listener reaction.
        switch(newState) {
          case 1:
            log.log("ModuleStart", 
                    new Object[]{getName() + '-' + procId});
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
            log.log("ModuleStop", new Object[]{getName() + '-' + procId});
            break;
          case 6:  
            log.log("MGR_PARTIAL_SERVICE");     
            break;
        }
        super.setState(newState);
      }
    }
  }

  public void clear(ApplicationTask task, ApplicationInterruption interruption) {
    if (task instanceof TaskImpl) 
      ((TaskImpl)task).clear(interruption);
  }
  
  public void addInitializer(ApplicationTaskInitializer initializer) {
    taskInitializers.add(initializer);
  }

  public boolean removeInitializer(ApplicationTaskInitializer initializer) {
    return taskInitializers.remove(initializer);
  }

  private Iterator getTaskInitializers() {
    // don't sync on this manager (to prevent deadlock), 
    // instead sync on task initializer set before calling its iterator
    SerializableIterator iterator;
    // Iterating a synchronized set also requires holding its monitor, hence the snapshot under
    // that lock.
    synchronized (taskInitializers) {
      iterator = new SerializableIterator(taskInitializers.iterator());
    }
    return iterator;
  }

  /*    -------------------------- inner/utility classes -----------------------------       */

  static class Stub {
    public int active = 0;
    public ApplicationException error = null;
  }

  class TaskImpl extends ApplicationTask {
    private Thread thread = null;
    final Application application;
    TaskImpl parentTask = null;
    final Stub stub;
    final ApplicationTrigger trigger;
    private final WFTask otask;
    private final WFAppTask task;
    private final WFTask defaultTask;
    private final Object defaultLock  = new Object();
    private boolean defaultDone = false;
    private final LinkedList wftasks  = new LinkedList();
    private final Object joinLock = new Object();
    private final boolean isDefault;
    private ApplicationTask.State state = null;
    private boolean aborting = false;
    private ApplicationException abortingError = null;
    private boolean aborted = false;
    // interruption values
    private final LinkedList actions = new LinkedList();
    private final LinkedList observers = new LinkedList();
    private final PriorityMutex lock = new PriorityMutex();
    private final LinkedList pendingExceptions = new LinkedList();
    private ApplicationInterruption pending = null;
    private boolean pendingSent = false;
    private volatile int readyToInterrupt = 0;
    private int disabled = 0;
    private final Map contacts = Collections.synchronizedMap(new WeakHashMap(12));
    private final Map channels = new HashMap(8);
    private final PermitSet permitSet = new PermitSet();
    private final Object channelLock = new Object();
    private final Set syncListeners = Collections.synchronizedSet(new HashSet(8));
    private final EventBridge eventBridge = new EventBridge();
    private Iterator syncListenersIterator = null;
    private ApplicationTaskListener listener = null;
    // event map which just removes syncListeners entries
    private final EventListenerMap eventMap = new EventListenerMap() {
        public void add(EventListener l, Class event) {}
        public void add(EventListener l, Class event, Object source) {}
        public boolean remove(EventListener l) {
          synchronized (syncListeners) {
            if (syncListenersIterator != null && l == listener) {
              // remove listener (within the synchronized block)
              syncListenersIterator.remove();
              return true;
            }
          }
          return false;
        }
        public boolean remove(EventListener l, Class event) {return remove(l);}
        public boolean remove(EventListener l, Class event, Object source) {return remove(l);}
        // The source is not checked; whichever entry the iterator currently points at is removed.
        public boolean removeAll(Object source) {
          synchronized (syncListeners) {
            // source is not used here
            if (syncListenersIterator != null) {
              // remove listeners (within the synchronized block)
              syncListenersIterator.remove();
              return true;
            }
          }
          return false;
        }
        public boolean removeAll(Class event, Object source) {return removeAll(source);}
        // Never dispatches events by itself.
        protected Iterator get(Event event) {return EmptyIterator.iterator;}
      };  
    
    final Long tid;

    // deadlock info
    private boolean deadlocked = false;
    private String deadlockInfo = null;
    private final Object deadlockTLock = new Object();

    /**
     * Blocks construction without a wrapped task.
     */
    private TaskImpl() {
      throw new IllegalStateException("invalid constructor");
    }

    /**
     * This constructor always builds a default-style task: it has no default task of its own, so
     * defaultDone is set true from the start.
     */
    public TaskImpl(WFTask task, ApplicationTrigger trigger, Stub stub, Application application) {
      this.application = application;
      this.stub = stub;
      this.trigger = trigger;
      isDefault = true;
      defaultDone = true; // no default task for a default task
      otask = task;
      this.task  = createWrapperTask(task, true);
      defaultTask = null;
      // The task id is taken from the engine wrapper task, so it matches the id the engine
      // reports.
      tid = this.task.getID();
      if (log.isEnabled(DEBUG))
        log.debug(this,"DFLT_TASK_CREATED",
                  new Object[]{application,trigger,tid,task.getClass().getName(),
                               this.task.getClass().getName()});
    }

  } // end inner class TaskImpl
}
