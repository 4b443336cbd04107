/*
 * Tracks the contacts defined through this manager and watches them for threads stuck on their
 * monitors. Each contact's stub is kept in lookup tables by integer id and by the pair (type,
 * implementation id). defineStub puts a stub in the temporary tables, and addContactStub moves it
 * into the permanent tables. changeImplIdCache rekeys a stub, and removeContactStub drops it from
 * all four tables; the public lookups read only the permanent tables. The lifecycle runs init,
 * then start, which needs the session, channel and application managers and wires their bridges,
 * then destroy. A background detector periodically tries to lock the objects of idle contacts and
 * moves the manager state and the keepAlive result according to what it finds.
 */
package com.cisco.contact.impl;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactInitializer;
import com.cisco.contact.ContactLoader;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventListener;
import com.cisco.event.EventQueue;
import com.cisco.executor.ClockDaemon;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.session.SessionBridge;
import com.cisco.session.SessionManager;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.util.MultiLevelWeakHashMap;
import com.cisco.util.SerializableIterator;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFKeepAliveException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * This is an implementation of the {@link ContactManager}.
 * 
 */
public class ContactManagerImpl
   extends ContactManager

   implements Constants, Mnemonics, LogLevels
{
   /**
    * Shared by all instances; each new detector thread takes the next value for its thread name
    * and its log lines.
    */
   private static int deadlockId = 0; /* unique id for deadlocker detector */
   /**
    * Appended to the manager name in the ModuleStart and ModuleStop log entries so they identify
    * the process.
    */
   private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();
   /**
    * The detector currently in charge. A detector thread retires as soon as it sees this field no
    * longer points at itself, so assigning a new thread or null is how old detectors are stopped.
    */
   private Thread deadlockThread = null; /* the deadlock detector */
   private final Object deadlockLock = new Object(); /* notified when deadlockPeriod changes */
   /**
    * Per-object wait budget in milliseconds. The total timer for one contact is this value times
    * the number of objects collected for it. initConfig replaces the default.
    */
   private long deadlockTimeout = 20000L; /* timeout for each object/channel */
   /**
    * A contact whose stub time is older than now minus this many milliseconds counts as idle and
    * gets checked.
    */
   private long deadlockDuration = 600000L; /* inactivity before a contact is checked */
   /**
    * Sleep between detection passes in milliseconds. A negative value makes the detector wait on
    * deadlockLock until initConfig sets a non-negative one.
    */
   private long deadlockPeriod = 600000L; /* period between detections */
   /**
    * When the number of contacts flagged as deadlocked reaches this value, the detector records a
    * keepAlive error.
    */
   private int deadlockCount = 10; /* max number of contacts in deadlock */
   /**
    * Contacts currently flagged as deadlocked. It goes up when a timer fires and down when the
    * stuck lock is finally obtained.
    */
   private int deadlockNum = 0; /* number of contacts in deadlock */
   /**
    * The permanent tables: contactStubsById maps id to stub, and contactStubsByImplId maps (type,
    * implId) to stub. Only these are read by getContact, getContacts and the detector.
    */
   private final Map contactStubsById;
   /**
    * Tables filled by defineStub before a stub is added permanently. They are also used to find a
    * free id, so an id stays reserved while its stub is held here.
    */
   private final Map tempContactStubsById;
   private final MultiLevelMap contactStubsByImplId;
   private final MultiLevelMap tempContactStubsByImplId;
   private final Set contactInitializers;
   private final Map contactLoaders;
   private Services services;
   private EventQueue eventQueue;
   private Log log = null;
   private ConfigProperties config;
   private ContactBridge contactBridge = null;
   private ChannelBridge channelBridge = null;
   private SessionBridge sessionBridge = null;
   private ApplicationBridge applicationBridge = null;
   /**
    * Next candidate id for defineStub, always kept within 0..65535 by the modulo step.
    */
   private int nextContactId = 0;
   /**
    * Counting semaphore sized in start from the licensed IVR port count.
    */
   Semaphore ivrPorts;
   ClockDaemon clockDaemon;
   ManagerContainer container;
   /**
    * Set by the detector when the deadlock count is exceeded; once set, every keepAlive call fails
    * with it as the cause.
    */
   private Throwable keepAliveError = null;

   public ContactManagerImpl()
   {
      super();
      // All tables are wrapped as synchronized, and code that iterates them or makes compound
      // updates also locks the wrapper itself.
      contactStubsById = Collections.synchronizedMap(new HashMap(25));
      tempContactStubsById = Collections.synchronizedMap(new WeakHashMap(25));
      contactStubsByImplId = Collections.synchronizedMultiLevelMap(
         new MultiLevelHashMap(25));
      tempContactStubsByImplId = Collections.synchronizedMultiLevelMap(
         new MultiLevelWeakHashMap(25));
      contactInitializers = Collections.synchronizedSet(new HashSet(25));
      contactLoaders = Collections.synchronizedMap(new HashMap(25));
   }

   protected void init(ManagerContainer container)
      throws ManagerException
   {
      // The log is fetched before resetState(1) because resetState writes log entries in every
      // state change.
      this.container = container;
      try {
         log = Log.getLog("CONTACT_MGR");
         resetState(1);
         config = this.container.getConfig();
         services = this.container.getService();
         eventQueue = services.getEventQueue();

         // The clock daemon runs the deadlock timers. It must exist before start launches the
         // detector.
         clockDaemon = new ClockDaemon("CLOCK", log);
         clockDaemon.setKeepAliveTime(-1);
         // initConfig needs config, which was read two lines earlier, so these steps keep their
         // order.
         initConfig();
         // Registering this manager returns the contact bridge used by createContact.
         contactBridge = ContactManager.setManager(this);
      } catch (SecurityException myExcept) {
         // A security failure during setup moves the manager to the state logged as
         // MGR_OUT_OF_SERVICE before the error is wrapped.
         resetState(3);
         throw new ManagerException("Cannot initialize " + getName(), myExcept);
      }
   }

   protected void keepAlive()
      throws WFKeepAliveException
   {
      // The error comes from the detector thread. Once set, it is never cleared in the code shown,
      // so the manager keeps failing keepAlive.
      if (keepAliveError != null) {
         throw new WFKeepAliveException(
            "KeepAlive Exception in ContactManagerImpl",
            keepAliveError);
      }
   }

   protected void start()
      throws ManagerException
   {
      try {
         SessionManager sessionMgr = null;
         ChannelManager channelMgr = null;
         ApplicationManager appMgr = null;
         Manager myManager = null;
         
         /*  Initialize # of IVR Ports available */
         License license = Cluster.getCluster().getLicense();
         // A negative licensed count is clamped to 0, giving a semaphore with no permits instead
         // of a negative count. For example, -1 becomes 0.
         int ivrnum = license.get( "IVR_PORTS" );
         if( ivrnum < 0 ) {
            ivrnum = 0;
         }
         ivrPorts = new Semaphore( ivrnum );
         
         if (log.isEnabled(DEBUG)) {
            log.debug("Licensed number of IVR ports = " + ivrnum );
            log.debug("ContactManagerImpl is constructed");
         }

         // Each required manager is looked up in turn. The first missing one aborts start with a
         // ManagerException, which the catch below turns into the out-of-service state.
         myManager = container.getManager(SessionManager.class);
         if (myManager == null) {
            throw new ManagerException("Cannot start Contact Manager due to session manager = null");
         } else {
            sessionMgr = (SessionManager)myManager;
         }

         myManager = container.getManager(ChannelManager.class);
         if (myManager == null) {
            throw new ManagerException("Cannot start Contact Manager due to channel manager = null");
         } else {
            channelMgr = (ChannelManager)myManager;
         }

         myManager = container.getManager(ApplicationManager.class);
         if (myManager == null) {
            throw new ManagerException("Cannot start Contact Manager due to application manager = null");
         } else {
            appMgr = (ApplicationManager)myManager;
         }

         // bridge init
         setChannelBridge(channelMgr.getChannelBridge());
         // Each bridge setter recomputes the state from the other two bridges. After the channel
         // and session bridges are set, the state is partial service (6); setting the application
         // bridge last makes it in service (2) when the other two are non-null.
         setSessionBridge(sessionMgr.getSessionBridge());
         setApplicationBridge(appMgr.getApplicationBridge());
         // The detector starts only after the channel bridge is in place, because a detection pass
         // calls channelBridge.getStub for every channel of a contact.
         newDeadlockThread();
      } catch (ManagerException e) {
         // Only ManagerException is caught here, so other failures propagate with the state
         // unchanged.
         resetState(3);
         throw e;
      }
   }

   protected void destroy()
   {
      // State 5 is final: resetState ignores every later request once it is reached.
      resetState(5);
      // The detector started by start() sees it is no longer current and retires.
      deadlockThread = null;
      container = null;
      config = null;
      super.destroy();
   }

   /**
    * Creates a detector thread, makes it current and starts it. The timer callback calls this
    * again after a timeout, so a detector blocked on a monitor is replaced while it stays stuck.
    */
   private void newDeadlockThread()
   {
      // Coordinates the detector with the timer it schedules for each contact. It guards the done
      // flag and the current object shared by both.
      final Object lock = new Object();
      Thread thread = new Thread() {

            // Per-thread fields. stub and current are read by the timer callback to report which
            // contact and which object the wait was on. done records whether the timer or the
            // detector finished the check first.
            private int id;
            private ContactStubImpl stub = null;
            private boolean done = false;
            private Object current = null;

            {
               // deadlockId is a static counter, so ids rise across every detector this class
               // creates.
               id = deadlockId++;
               setName("ContactManagerImpl.deadlock.detector-" + id);
            }

            public void run() {
               while (true) {
                  // Checked at the top of each pass and again before each contact, so an obsolete
                  // detector stops at the next check point.
                  if (deadlockThread != this) {
                     if (log.isEnabled(DEBUG)) {
                        log.debug("Deadlock detector #" + id + " obsoleted");
                     }
                     return;
                  }
                  // Used only for debug log lines; it stays 0 when XDEBUG logging is off.
                  long timeD = 0;
                  try {
                  try {
                     // A negative period disables detection. The wait ends when initConfig calls
                     // notifyAll, and the loop condition is then checked again. An interrupt
                     // simply ends the wait early.
                     while (deadlockPeriod < 0) {
                        synchronized (deadlockLock) {
                           deadlockLock.wait();
                        }
                     }
                  } catch (InterruptedException ie) {}
                  if (log.isEnabled(XDEBUG)) {
                     timeD = System.currentTimeMillis();
                     log.debug(XDEBUG, "Running deadlock detection #" + id +
                        "." + timeD);
                  }
                  // Cutoff for idleness. With deadlockDuration 600000, a contact whose stub time
                  // is more than ten minutes in the past is examined.
                  long time = System.currentTimeMillis() - deadlockDuration;
                  Iterator i;
                  // The iterator is built while holding the map's lock so it is created against a
                  // stable map.
                  synchronized (contactStubsById) {
                     i = new SerializableIterator(
                        contactStubsById.values().iterator());
                  }
                  while (i.hasNext()) {
                     Object timerId = null;
                     try {
                        if (deadlockThread != this) {
                           if (log.isEnabled(XDEBUG)) {
                              log.debug(XDEBUG, "Deadlock detector #" + id + "." + timeD + " obsoleted");
                           }
                           break;
                        }
                        stub = (ContactStubImpl)i.next();
                        // A contact already flagged is skipped until its stuck lock is obtained,
                        // so it is not counted twice.
                        if (stub.isDeadlocked()) {
                           continue; /* already in deadlock */
                        }
                        if (stub.getTime() > time) {
                           continue; /* active recently */
                        }
                        // Collects every object whose monitor the check will try to take, in
                        // order: the stub, the contact, the stub's deadlock objects, then for each
                        // channel its stub, the channel and the channel stub's deadlock objects.
                        List list = new LinkedList();
                        list.add(stub);
                        list.add(stub.getContact());
                        Iterator j = stub.getDeadlockObjects();
                        while (j.hasNext()) {
                           list.add(j.next());
                        }
                        // channelBridge must be set, since every channel is looked up through it.
                        j = stub.getChannels();
                        while (j.hasNext()) {
                           Channel c = (Channel)j.next();
                           ChannelStub cstub = channelBridge.getStub(c);
                           list.add(cstub);
                           list.add(c);
                           Iterator k = cstub.getDeadlockObjects();
                           while (k.hasNext()) {
                              list.add(k.next());
                           }
                        }
                        // done is reset under the lock for each contact, so a result from the
                        // previous contact cannot affect this one.
                        synchronized (lock) {
                           done = false;
                        }
                        // The timeout grows with the number of objects. For example, a stub, its
                        // contact, no extra objects and one channel with a channel stub and two
                        // deadlock objects give 6 objects, and with deadlockTimeout 20000 the
                        // timer waits 120000 ms.
                        timerId = clockDaemon.executeAfterDelay(
                           "DEADLOCK",
                           deadlockTimeout * list.size(),
                           new Runnable() {
                              // Runs on the clock daemon only if the detector has not finished
                              // within the timeout. The done check under the lock makes sure
                              // either the timer or the detector's cleanup claims the result,
                              // never both.
                              public void run() {
                                 synchronized (lock) {
                                    if (done) {
                                       return;
                                    }
                                    done = true;
                                    // The flag makes later passes skip this contact and tells the
                                    // detector's finally block that a timeout was reported.
                                    stub.setDeadlocked(true);
                                    new DeadlockError(
                                       "potential deadlock detected");
                                    log.log(
                                       "DEADLOCK_DETECTED",
                                       new Object[] { 
                                          Integer.valueOf(stub.getId()),
                                          stub.getImplId(),
                                          stub.getContactClass().getName(),
                                          stub.getType(),
                                          current });
                                    deadlockNum++;
                                 }
                                 // With at least one contact flagged, the manager moves to partial
                                 // service.
                                 if (deadlockNum > 0) {
                                    resetState(6);
                                 }
                                 // Example: with deadlockCount 10, the tenth flagged contact sets
                                 // keepAliveError and throws, and no replacement detector is
                                 // started from this callback.
                                 if (deadlockNum >= deadlockCount) {
                                    String msg = "lost " + deadlockNum +" contacts";
                                    log.log(
                                       "DEADLOCK_COUNT_EXCEEDED",
                                       new Object[] { msg });
                                    DeadlockError countError = new DeadlockError(
                                       "deadlock count exceeded: " + msg);
                                    keepAliveError = countError;
                                    throw countError;
                                 }
                                 // The current detector is still blocked on a monitor, so a fresh
                                 // one takes over. The blocked one retires at its next check once
                                 // it gets free.
                                 newDeadlockThread();
                              }
                           });
                        // Takes each monitor in list order and releases it at once. Entering a
                        // monitor held forever by another thread blocks here, and then the timer
                        // fires. current is set under the lock so the timer reports the object
                        // being waited on.
                        Iterator j2 = list.iterator();
                        while (j2.hasNext()) {
                           int k = 0;
                           synchronized (lock) {
                              if (done) {
                                 break;
                              }
                              current = j2.next();
                           }
                           synchronized (current) {
                              k++;
                           }
                        }
                     } finally {
                        // Runs whether the contact was skipped, checked or failed. It runs only if
                        // a timer was scheduled, because timerId stays null for skipped contacts.
                        if (timerId != null) {
                           // The timer is cancelled and done is set, so a timer that has not yet
                           // fired cannot flag a contact that is already checked.
                           clockDaemon.cancel(timerId);
                           synchronized (lock) {
                              if (!done) {
                                 done = true;
                              }
                           }
                           // The contact was flagged by the timer but the monitor was eventually
                           // obtained. The count is lowered, the recovery is logged, and the
                           // manager returns to in service when no flagged contacts remain.
                           if (stub.isDeadlocked()) {
                              deadlockNum--;
                              log.log(
                                 "DEADLOCK_AVOIDED",
                                 new Object[] {
                                    Integer.valueOf(stub.getId()),
                                    stub.getImplId(),
                                    stub.getContactClass().getName(),
                                    stub.getType(),
                                    current});
                              if (deadlockNum == 0) {
                                 resetState(2);
                              }
                              stub.setDeadlocked(false);
                           }
                        }
                     }
                  }
                  // The period is read again on every pass, so a new value from initConfig takes
                  // effect after the current sleep.
                  try {
                     Thread.sleep(deadlockPeriod);
                  } catch (InterruptedException ie) {}
                  } catch (OutOfMemoryError e) {
                     // Out-of-memory, stack overflow and thread death end the detector. Any other
                     // throwable is logged or stored, and the loop continues with the next pass.
                     throw e;
                  } catch (StackOverflowError e) {
                     throw e;
                  } catch (ThreadDeath e) {
                     throw e;
                  } catch (DeadlockError deadlockError) {
                     // A DeadlockError reaching this loop becomes the keepAlive failure but does
                     // not stop detection.
                     keepAliveError = deadlockError;
                  } catch (Throwable t) {
                     log.log("DETECTION_ERROR", new Object[] { t });
                  } finally {
                     if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "Deadlock detection #" + id + "." + timeD + " done.");
                     }
                  }
               }
            }
        };
      // As a daemon, the detector does not keep the JVM alive, and it becomes current before it
      // starts, so its first check passes.
      thread.setPriority(Thread.NORM_PRIORITY);
      thread.setDaemon(true);
      deadlockThread = thread;
      thread.start();
      if (log.isEnabled(DEBUG)) {
        log.debug("Creating new thread: Thread=" +thread.getName());
      }
   }

   /**
    * Moves the manager to a new state and logs the change. The numbers follow the log keys in the
    * switch: 1 initializing, 2 in service, 3 out of service, 4 shutting down, 5 shutdown, 6
    * partial service.
    */
   private synchronized void resetState(int newState)
   {
      int old = getState();
      // While shutting down (4), only the move to shutdown (5) is accepted, and after shutdown
      // every request is ignored. For example, a detector asking for 6 during shutdown changes
      // nothing.
      if (old == 4 && newState != 5 ||
          old == 5) {
         return;
      }
      // Asking for the current state logs nothing and does not call setState.
      if ( old != newState ) {
         if( log != null && log.isEnabled(DEBUG) ) {
            log.debug()
               .append("Contact Manager: ")
               .append(Manager.State.toString(old))
               .append(" -> ")
               .append(Manager.State.toString(newState))
               .flush();
         }
         // The switch writes the log entries with log without a null check, while the debug line
         // above checks for null. The first call, from init, comes after the log is created.
         switch (newState) {
            case 1:
               log.log( "ModuleStart", new Object[] { getName() + '-' + procId } );
               log.log( "MGR_INITIALIZING");
               break;
            case 2:
               log.log( "MGR_IN_SERVICE");
               break;
            case 3:
               log.log( "MGR_OUT_OF_SERVICE");
               break;
            case 5:
               log.log( "MGR_SHUTDOWN");
               log.log( "ModuleStop", new Object[] { getName() + '-' + procId } );
               break;
            case 4:
               log.log( "MGR_SHUTTING_DOWN");
               break;
            case 6:
               log.log( "MGR_PARTIAL_SERVICE");
               break;
         }
         super.setState(newState);
      }
   }

   /**
    * Initialize configuration data members.
    */
   protected void initConfig()
   {
      // Every property is read without a default, so initConfig needs config to be set, as init
      // does before calling it.
      deadlockTimeout =
         config.getLongProperty("com.cisco.contact.deadlock.timeout");
      if (log.isEnabled(DEBUG)) {
         log.debug("New contact deadlock timeout of " +
            deadlockTimeout + " msecs");
      }
      deadlockPeriod =
         config.getLongProperty("com.cisco.contact.deadlock.period");
      if (log.isEnabled(DEBUG)) {
         log.debug("New contact deadlock period of " +
            deadlockPeriod + " msecs");
      }
      // Wakes a detector waiting on a negative period so it rechecks deadlockPeriod. The notify
      // comes after the new period is stored.
      synchronized (deadlockLock) { deadlockLock.notifyAll(); }
      deadlockDuration =
         config.getLongProperty("com.cisco.contact.deadlock.duration");
      if (log.isEnabled(DEBUG)) {
         log.debug("New contact deadlock duration of " +
            deadlockDuration + " msecs");
      }
      // deadlockCount is compared against deadlockNum with >=, so a value of 1 reports the error
      // on the first flagged contact.
      deadlockCount =
         config.getIntProperty("com.cisco.contact.deadlock.count");
      if (log.isEnabled(DEBUG)) {
         log.debug("New contact deadlock count of " +
            deadlockCount);
      }
   }

   /**
    * {@inheritDoc}
    */
   public final Services getServices()
   {
      return services;
   }

   /**
    * {@inheritDoc}
    */
   public final String getName()
   {
      return "Contact Manager";
   }

   /**
    * {@inheritDoc}
    */
   public final ContactBridge getContactBridge()
   {
      return contactBridge;
   }

   /**
    * Set Channel bridge.
    * 
    * @param aChannelBridge the Channel Bridge
    */
   public final void setChannelBridge(ChannelBridge aChannelBridge) {
      channelBridge = aChannelBridge;
      // Only the other two bridges are checked: in service needs both of them non-null, otherwise
      // the state becomes partial service. The same rule is used by the session and application
      // setters below.
      if (sessionBridge == null || applicationBridge == null) {
         resetState(6);
      } else {
         resetState(2);
      }
   }

   /**
    * Set Session bridge.
    * 
    * @param aSessionBridge the Session Bridge
    */
   public final void setSessionBridge(SessionBridge aSessionBridge)  {
      sessionBridge = aSessionBridge;
      if (channelBridge == null || applicationBridge == null) {
         resetState(6);
      } else {
         resetState(2);
      }
   }

   /**
    * Set Application bridge.
    * 
    * @param anApplicationBridge the Application Bridge
    */
   public final void setApplicationBridge(ApplicationBridge anApplicationBridge)  {
      applicationBridge = anApplicationBridge;
      if (sessionBridge == null || channelBridge == null) {
         resetState(6);
      } else {
         resetState(2);
      }
   }

   /**
    * Exposed to the other classes of this package so stubs can reach the channel, session and
    * application bridges.
    */
   protected final ChannelBridge getChannelBridge()  {
      return channelBridge;
   }

   protected final SessionBridge getSessionBridge()  {
      return sessionBridge;
   }

   protected final ApplicationBridge getApplicationBridge()  {
      return applicationBridge;
   }

   /**
    * {@inheritDoc}
    */
   public ContactStub defineStub(
      Contact contact,
      String type,
      Object implId,
      Application application,
      long time)
      throws IllegalArgumentException
   {
      // Creates a stub with the next free id and registers it only in the temporary tables.
      // addContactStub must be called later to make it visible to the getContact lookups.
      ContactStub newContactStub = null;

      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter defineStub() for a Contact, type=" +
            type + "" + ", implId=" + (implId == null ? "null"
            : implId.toString()));
      }
      // Both temporary tables are locked for the whole search and insert, so two callers cannot
      // pick the same id.
      synchronized (tempContactStubsByImplId) {
         int loopCount = 0;
         boolean foundit = false;
         synchronized (tempContactStubsById) {
            // looking for unique id in hash map
            for (; loopCount < 65536; loopCount++) {
               // Probes ids starting at nextContactId, wrapping modulo 65536, at most 65536 times.
               // For example, if 65535 and 0 are taken and 1 is free, the stub gets id 1.
               if (! tempContactStubsById.containsKey(nextContactId)) {
                  foundit = true;
                  break;
               }
               else {
                   nextContactId = (nextContactId + 1) % 65536;
               }
            }
            // Fails only when all 65536 ids are held by stubs in the temporary id table. The
            // failure is logged and thrown as IllegalArgumentException.
            if (! foundit) {
               log.log(
                  "CONTACT_CREATION_ERROR",
                  new Object[] {
                     type,
                     Integer.valueOf(nextContactId),
                     implId,
                     "Maximun number of Contact ("
                        + 65535
                        + ") has been exceed"});
               throw new IllegalArgumentException(
                  "Maximun number of Contact ("
                     + 65535
                     + ") has been exceed");
            }
            else {
               // No task is passed here; the task-based overload below supplies one.
               newContactStub = new ContactStubImpl(
                  contact,
                  this,
                  nextContactId,
                  implId,
                  type,
                  time,
                  eventQueue,
                  application,
                  null,
                  log);
               // A stub without an implId is stored by id only, so it cannot be found by (type,
               // implId) until changeImplIdCache sets one.
               tempContactStubsById.put(nextContactId, newContactStub);
               if (implId != null) {
                  tempContactStubsByImplId.put(
                     type,
                     implId,
                     newContactStub);
               }
               // Moving past the id just used spreads new ids around the range instead of reusing
               // the lowest free one.
               nextContactId = (nextContactId + 1) % 65536;
            }
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave defineStub(), a ContactStub has" +
            " been created, type=" +
            type + "" + ", implId=" + (implId == null ? "null"
            : implId.toString()) + ", id=" + newContactStub.getId());
      }
      return newContactStub;
   }
   
   // This is addendum to defineStub(), and passes the parent
   // Task so that the Application is known.
   public ContactStub defineStub(
      Contact contact,
      String type,
      Object implId,
      ApplicationTask task,
      long time)
   {
      // Works like the overload above, including the id search and the temporary registration, but
      // takes the application from the given task and stores the task in the stub. A null task
      // throws when the stub is built, after the id is picked.
      ContactStub newContactStub = null;

      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter defineStub() for a Contact, type=" +
            type + "" + ", implId=" + (implId == null ? "null"
            : implId.toString()));
      }
      synchronized (tempContactStubsByImplId) {
         int loopCount = 0;
         boolean foundit = false;
         synchronized (tempContactStubsById) {
            // looking for unique id in hash map
            for (; loopCount < 65536; loopCount++) {
               if (! tempContactStubsById.containsKey(nextContactId)) {
                  foundit = true;
                  break;
               }
               else {
                   nextContactId = (nextContactId + 1) % 65536;
               }
            }
            if (! foundit) {
               log.log(
                  "CONTACT_CREATION_ERROR",
                  new Object[] {
                     type,
                     Integer.valueOf(nextContactId),
                     implId,
                     "Maximun number of Contact ("
                        + 65535
                        + ") has been exceed"});
               throw new IllegalArgumentException(
                  "Maximun number of Contact ("
                     + 65535
                     + ") has been exceed");
            }
            else {
               newContactStub = new ContactStubImpl(
                  contact,
                  this,
                  nextContactId,
                  implId,
                  type,
                  time,
                  eventQueue,
                  task.getApplication(),
                  task,
                  log);
               tempContactStubsById.put(nextContactId, newContactStub);
               if (implId != null) {
                  tempContactStubsByImplId.put(
                     type,
                     implId,
                     newContactStub);
               }
               nextContactId = (nextContactId + 1) % 65536;
            }
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave defineStub(), a ContactStub has" +
            " been created, type=" +
            type + "" + ", implId=" + (implId == null ? "null"
            : implId.toString()) + ", id=" + newContactStub.getId());
      }
      return newContactStub;
   }
   /**
    * {@inheritDoc}
    */
   public Contact createContact(
      ContactControlGroup group,
      Group[] groups,
      long timeout)
      throws InterruptedException,
         ApplicationException
   {
      // The deadline is fixed before any work, so time spent creating the contact and its state
      // counts against the channel wait below.
      long end = System.currentTimeMillis() + timeout;

      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter createContact()");
      }
      Contact aContact = null;
      try {
         // Out-of-memory, stack overflow, thread death and ApplicationException pass through
         // unchanged. Every other failure is logged and wrapped in ChannelExecutionException.
         aContact = contactBridge.createContactObject(group);
      } catch (OutOfMemoryError e) {
         throw e;
      } catch (StackOverflowError e) {
         throw e;
      } catch (ThreadDeath e) {
         throw e;
      } catch (ApplicationException e) {
         throw e;
      } catch (Throwable t) {
         log.log(
            "CONTACT_CREATION_ERROR",
            new Object[] { null, null, null, t});
         throw new ChannelExecutionException(
            "Create contact object failed", t);
      }
      // The control group always comes first. For example, groups [g1, g2] become [group, g1, g2],
      // and a null groups array becomes [group].
      if (groups == null) {
         groups = new Group[] { group };
      } else {
         Group[] newGrps = new Group[groups.length + 1];
         System.arraycopy(groups, 0, newGrps, 1, groups.length);
         newGrps[0] = group;
         groups = newGrps;
      }
      ContactStub aContactStub = contactBridge.getStub(aContact);
      Contact.State cState;
      try {
         // The bridge may supply its own initial state. If it fails, the failure is logged and the
         // plain INITIATED state is used, so the contact always has a state.
         cState = contactBridge.createState(aContact, Contact.INITIATED);
      } catch (OutOfMemoryError e) {
         throw e;
      } catch (StackOverflowError e) {
         throw e;
      } catch (ThreadDeath e) {
         throw e;
      } catch (Throwable t) {
         log.log(
            "CONTACT_CREATE_STATE_ERROR",
            new Object[] {
               aContact,
               aContact.getContactClass().getName(),
               aContact.getType(),
               Integer.valueOf(aContact.getId()),
               aContact.getImplId(),
               t});
         cState = Contact.INITIATED;
      }
      aContactStub.setState(cState);
      aContactStub.setTask(ApplicationTask.currentTask());
      // Example: a timeout of 5000 ms with 1200 ms already spent leaves 3800 ms for getting the
      // channels.
      timeout = end -System.currentTimeMillis();
      try {
         // Each failure sets a rejected state on the stub, built through the bridge when possible.
         // The reason code depends on the failure: 6 for duplicate or missing channels, 4 for
         // interruption and 8 for anything else.
         Group.getIdleChannels(aContact, groups, timeout);
      } catch (DuplicateChannelException e) {
         // A duplicate channel is logged, but the contact is still returned, in its rejected
         // state, instead of throwing.
         cState = new Contact.RejectedImpl(6);
         try {
            cState = contactBridge.createState(aContact, cState);
         } catch (OutOfMemoryError ex) {
            throw ex;
         } catch (StackOverflowError ex) {
            throw ex;
         } catch (ThreadDeath ex) {
            throw ex;
         } catch (Throwable t) {
            log.log(
               "CONTACT_CREATE_STATE_ERROR",
               new Object[] {
                  aContact,
                  aContact.getContactClass().getName(),
                  aContact.getType(),
                  Integer.valueOf(aContact.getId()),
                  aContact.getImplId(),
                  t});
         }
         aContactStub.setState(cState);
         log.log(
            "CONTACT_CREATION_ERROR",
            new Object[] {
               aContact.getType(),
               Integer.valueOf(aContact.getId()),
               aContact.getImplId(),
               e});
      } catch (MissingChannelException e) {
         // A missing channel is rethrown after the rejected state is set, so callers see both the
         // exception and the rejected contact state.
         cState = new Contact.RejectedImpl(6);
         try {
            cState = contactBridge.createState(aContact, cState);
         } catch (OutOfMemoryError ex) {
            throw ex;
         } catch (StackOverflowError ex) {
            throw ex;
         } catch (ThreadDeath ex) {
            throw ex;
         } catch (Throwable t) {
            log.log(
               "CONTACT_CREATE_STATE_ERROR",
               new Object[] {
                  aContact,
                  aContact.getContactClass().getName(),
                  aContact.getType(),
                  Integer.valueOf(aContact.getId()),
                  aContact.getImplId(),
                  t});
         }
         aContactStub.setState(cState);
         log.log(
            "CONTACT_CREATION_ERROR",
            new Object[] {
               aContact.getType(),
               Integer.valueOf(aContact.getId()),
               aContact.getImplId(),
               e});
         throw e;
      } catch (InterruptedException e) {
         // Interruption is reported with reason 4 and rethrown as the same InterruptedException.
         cState = new Contact.RejectedImpl(4);
         try {
            cState = contactBridge.createState(aContact, cState);
         } catch (OutOfMemoryError ex) {
            throw ex;
         } catch (StackOverflowError ex) {
            throw ex;
         } catch (ThreadDeath ex) {
            throw ex;
         } catch (Throwable t) {
            log.log(
               "CONTACT_CREATE_STATE_ERROR",
               new Object[] {
                  aContact,
                  aContact.getContactClass().getName(),
                  aContact.getType(),
                  Integer.valueOf(aContact.getId()),
                  aContact.getImplId(),
                  t});
         }
         aContactStub.setState(cState);
         throw e;
      } catch (Throwable t) {
         // Any other failure gets reason 8 and is rethrown as MissingChannelException with the
         // original cause.
         cState = new Contact.RejectedImpl(8);
         try {
            cState = contactBridge.createState(aContact, cState);
         } catch (OutOfMemoryError ex) {
            throw ex;
         } catch (StackOverflowError ex) {
            throw ex;
         } catch (ThreadDeath ex) {
            throw ex;
         } catch (Throwable tt) {
            log.log(
               "CONTACT_CREATE_STATE_ERROR",
               new Object[] {
                  aContact,
                  aContact.getContactClass().getName(),
                  aContact.getType(),
                  Integer.valueOf(aContact.getId()),
                  aContact.getImplId(),
                  tt});
            // After a failed bridge call, the bridge is called once more with a fresh reason-8
            // state. This second call is not guarded, so a failure here propagates out of the
            // catch.
            cState =
               contactBridge.createState(
                  aContact,
                  new Contact.RejectedImpl(8));
         }
         aContactStub.setState(cState);
         log.log(
            "CONTACT_CREATION_ERROR",
            new Object[] {
               aContact.getType(),
               Integer.valueOf(aContact.getId()),
               aContact.getImplId(),
               t});
         throw new MissingChannelException("unable to get channels", t);
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave createContact(), Id=" +
            aContact.getId()+ ", type=" +
            aContact.getType() + "" + ", implId=" + (aContact.getImplId() == null ? "null"
            : aContact.getImplId().toString()));
      }
      // The contact is returned for success and for the duplicate-channel case; only the stub
      // state tells them apart.
      return aContact;
   }

   /**
    * {@inheritDoc}
    */
   public Iterator getContacts()
   {
      SerializableIterator iterator;
      synchronized(contactStubsById) {
         // Each element is the contact of a permanent stub. Stubs only defined through defineStub
         // are not listed. The iterator is built inside the map's lock.
         iterator = new SerializableIterator (new FilterIterator(
            contactStubsById.values().iterator(), new Filter() {
               public Object filter(Object o)
               {
                   return ((ContactStubImpl)o).getContact();
               }
            }));
      }
      return iterator;
   }

   /**
    * {@inheritDoc}
    */
   public Contact getContact(int id)
   {
      // Only the permanent table is consulted, so an id known only to the temporary table gives
      // null.
      ContactStubImpl stub = (ContactStubImpl)contactStubsById.get(id);
      return (stub == null ? null : stub.getContact());
   }

   /**
    * {@inheritDoc}
    */
   public Contact getContact(String type, Object implId)
   {
      Contact aContact = null;
      ContactLoader aContactLoader = null;

      // Null for either key means no lookup is made.
      if (type == null || implId == null) {

         if (log.isEnabled(DEBUG)) {
            log.debug("getContactByImplId(): Contact type or " +
               "impl id is null");
         }
         return null;
      }
      // Only stubs added permanently with a non-null implId are found here.
      ContactStubImpl aContactStub = (ContactStubImpl)
         contactStubsByImplId.get(type, implId);
      if (aContactStub != null) {
         aContact = aContactStub.getContact();
      }
      return aContact;
   }

   /**
    * Add ContactStub into ContactManagerImpl
    */
   protected void addContactStub(ContactStub aContactStub)
   {
      // A null stub is rejected with IllegalArgumentException before anything is stored.
      if (aContactStub == null) {
         if (log.isEnabled(DEBUG)) {
            log.debug("addContactStub(): ContactStub is null");
         }
         throw new IllegalArgumentException("ContactStub is null");
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter addContactStub(), id=" +
            aContactStub.getId()+ ", type=" +
            aContactStub.getType() + "" + ", implId=" + (aContactStub.getImplId() == null ? "null"
            : aContactStub.getImplId().toString()));
      }
      Integer id = aContactStub.getId();
      String type = aContactStub.getType();
      Object implId = aContactStub.getImplId();
      // The stub is stored by id and, when it has an implId, by (type, implId). A stub already
      // stored under the same key is replaced. The temporary entries stay until removeContactStub.
      contactStubsById.put(id, aContactStub);
      if (implId != null) {
         contactStubsByImplId.put(type, implId, aContactStub);
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave addContactStub(), id=" +
            aContactStub.getId()+ ", type=" +
            aContactStub.getType() + "" + ", implId=" + (aContactStub.getImplId() == null ? "null"
            : aContactStub.getImplId().toString()));
      }
   }

   /**
    * Remove ContactStub from ContactManagerImpl
    */
   protected void removeContactStub(ContactStub aContactStub)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter removeContactStub(), id=" +
            aContactStub.getId()+ ", type=" +
            aContactStub.getType() + "" + ", implId=" + (aContactStub.getImplId() == null ? "null"
            : aContactStub.getImplId().toString()));
      }
      Integer id = aContactStub.getId();
      String type = aContactStub.getType();
      Object implId = aContactStub.getImplId();
      // Removes the stub from both permanent tables and both temporary tables. Removing an absent
      // key does nothing, so the call works at any point after defineStub.
      contactStubsById.remove(id);
      if (implId != null) {
         contactStubsByImplId.remove(type, implId);
      }
      // Temp map might not have it, remove anyway.
      tempContactStubsById.remove(id);
      if (implId != null) {
         tempContactStubsByImplId.remove(type, implId);
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave removeContactStub(), id=" +
            aContactStub.getId()+ ", type=" +
            aContactStub.getType() + "" + ", implId=" + (aContactStub.getImplId() == null ? "null"
            : aContactStub.getImplId().toString()));
      }
   }

   /**
    * Called each time a ContactStub's ImplId changes.
    * If permanent maps have entry, update with new key.
    * Update temp maps
    */
   protected void changeImplIdCache(
      ContactStub aContactStub,
      Object newImplId)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter changeImplIdCache(), id=" +
            aContactStub.getId()+ ", type=" +
            aContactStub.getType() + "" +
            ", old implId=" + (aContactStub.getImplId() == null ?
            "null" : aContactStub.getImplId().toString()) +
            ", new implId=" + (newImplId == null ? "null"
            : newImplId.toString()));
      }
      String type = aContactStub.getType();
      Object oldImplId = aContactStub.getImplId();
      // Same key, including null to null, means nothing to change.
      if (oldImplId == null ? newImplId == null
         : oldImplId.equals(newImplId)) {

         return;
      }
      // Locks the temporary implId table, the same first lock defineStub takes, and then the
      // permanent id table around the rekeying. Together they keep the remove and the put from
      // interleaving with other rekeys.
      synchronized (tempContactStubsByImplId) {
         synchronized (contactStubsById) {
            // first remove old key from temp map and real map
            boolean inPermMap = false;
            // Whether the old key was in the permanent table decides whether the new key goes
            // there. A stub not yet added permanently stays only in the temporary table.
            if (oldImplId != null) {
               // remember whether the old key was in the real map
               inPermMap = contactStubsByImplId.remove(type, oldImplId) != null;
               tempContactStubsByImplId.remove(type, oldImplId);
            }
            // add new entry into temp map and real map (if necessary)
            if (newImplId != null) {
               // Example: a stub stored permanently under (T, a) and changed to b ends under (T,
               // b) in both tables. A stub known only to the temporary table is rekeyed there
               // only. A null new key leaves the stub with no implId entry.
               if (inPermMap) {
                  // if old key existed, then put new one to permanent map
                  contactStubsByImplId.put(type, newImplId, aContactStub);
               }
                  // The temporary table always gets the new key, so later defineStub callers and
                  // removeContactStub can find it there.
                  tempContactStubsByImplId.put(type, newImplId, aContactStub);
            }
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave changeImplIdCache(), id=" +
            aContactStub.getId()+ ", type=" +
            aContactStub.getType() + "" +
            ", old implId=" + (aContactStub.getImplId() == null ?
            "null" : aContactStub.getImplId().toString()) +
            ", new implId=" + (newImplId == null ? "null"
            : newImplId.toString()));
      }
   }

   /**
    * {@inheritDoc}
    */
   public final void addListener(EventListener l, Class clazz)
   {
      // Listener registration is handed to the shared event queue taken from the services in init.
      eventQueue.addEventListener(l, clazz);
   }

   /**
    * {@inheritDoc}
    */
   public final void addListener(EventListener l, Class clazz,
      Contact contact)
   {
      eventQueue.addEventListener(l, clazz, contact);
   }

   /**
    * {@inheritDoc}
    */
   public final boolean removeListener(
      EventListener l,
      Class clazz)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"removeListener(), " +
            "Contact Class=" + clazz.getName());
      }
      // The result is whatever the event queue reports for the removal.
      return eventQueue.removeEventListener(l, clazz);
   }

   /**
    * {@inheritDoc}
    */
   public final boolean removeListener(
      EventListener l,
      Class clazz,
      Contact contact)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"removeListener(), " +
            "Contact Class=" + clazz.getName());
      }
      return eventQueue.removeEventListener(l, clazz, contact);
   }

   /**
    * {@inheritDoc}
    */
   public void addInitializer(ContactInitializer initializer)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter addInitializer()");
      }
      // The set ignores a second add of the same initializer; the duplicate is only logged.
      if (! contactInitializers.add(initializer)) {
         if (log.isEnabled(DEBUG)) {
            log.debug("addInitializer(): " +
                     "ContactInitializer is already in ContactManager");
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave addInitializer()");
      }
   }

   /** {@inheritDoc} */
   public boolean removeInitializer(ContactInitializer initializer)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter removeInitializer()");
      }
      boolean result = true;
      // Returns false and logs when the initializer was not registered.
      if (! (result = contactInitializers.remove(initializer))) {
         if (log.isEnabled(DEBUG)) {
            log.debug("removeInitializer(): " +
                     "ContactInitializer is not in ContactManager");
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave removeInitializer()");
      }
      return result;
   }

   protected Iterator getContactInitializers()
   {
      SerializableIterator iterator;
      // The iterator is built under the set's lock so it starts from a consistent set.
      synchronized(contactInitializers) {
         iterator = new SerializableIterator(contactInitializers.iterator());
      }
      return iterator;
   }

   /**
    * {@inheritDoc}
    */
   public void addLoader(String type, ContactLoader loader)
   {
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter addLoader()");
      }
      // One loader per type: a second loader for the same type replaces the first, and the
      // replacement is logged.
      if (contactLoaders.put(type, loader) != null) {
         if (log.isEnabled(DEBUG)) {
            log.debug("addLoader(): An previously installed " +
               "contact loader, type=" + type + ",  has be replaced.");
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave addLoader()");
      }
   }

   /**
    * {@inheritDoc}
    */
   public boolean removeLoader(ContactLoader loader)
   {
      boolean result = false;

      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Enter removeLoader()");
      }
      // Removes every type mapped to this loader, not only the first. For example, a loader
      // registered for types A and B loses both entries, and the result is true if at least one
      // was removed.
      for (Iterator i = contactLoaders.values().iterator(); i.hasNext();) {
         if (i.next().equals(loader)) {
            i.remove();
            result = true;
         }
      }
      if (log.isEnabled(XDEBUG)) {
         log.debug(XDEBUG,"Leave removeLoader()");
      }
      return result;
   }

}
