package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTaskInitializer;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelStub;
import com.cisco.cluster.Service;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactBridge;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.util.Collections;
import com.cisco.util.SerializableIterator;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.obj.WFWorkflowContext;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class ApplicationManagerImpl extends ApplicationManager
         implements
            Constants, LogLevels, Mnemonics
{
   // instance variables
   ApplicationBridge bridge;
   private ContactBridge contactBridge = null;
   private ChannelBridge channelBridge = null;
   Log log = null;
   private int state;// the current state of the application manager
   private boolean shuttingDown = false; // indicates whether the cluster is
                        // shutting down
   final Map tasks = Collections.synchronizedMap(new HashMap(25)); // maps task
                        // id
                        // to
                        // task
                        // object
   final Map threads = new HashMap(25); // maps calling thread to application
                        // task
   private Service localSvc = null; // local service reference

   /**
    * An "application" task contains relevant application state coupled with the
    * Workflow task state.
    */
   class TaskImpl extends ApplicationTask
   {
      private Thread thread = null; // the thread running this task
      final Application application; // application associated with this task
      TaskImpl parentTask = null; // Parent task
      final Stub stub; // application stub
      final ApplicationTrigger trigger; // application trigger
      private final WFTask otask; // original workflow task
      private final WFAppTask task; // actual Workflow Application task
      private final WFTask defaultTask; // default task
      private final Object defaultLock = new Object();
      private boolean defaultDone = false;
      private final LinkedList wftasks = new LinkedList();
      private final Object joinLock = new Object(); // lock for task joiners
      private final boolean isDefault; // whether this is a default task
      private ApplicationTask.State state = null; // the current task state
      private boolean aborting = false; // indicates whether the task is
                     // aborting
      private ApplicationException abortingError = null; // cause of task
                     // abort
      private final PriorityMutex lock = new PriorityMutex(); // interruption
                     // lock
      private final LinkedList pendingExceptions = new LinkedList(); // interruptions
                     // waiting
                     // to be
                     // posted
      private ApplicationInterruption pending = null; // pending interruption
      private final Map contacts = Collections.synchronizedMap(new WeakHashMap(12)); // contacts
                     // associated
                     // with
                     // this
                     // task
      private final Map channels = new HashMap(8);
                     // channels associated with this task
      private final Object channelLock = new Object();
                     // channels lock
      private final Set syncListeners = Collections.synchronizedSet(new HashSet(8));
      // synchronous listeners
      final Long tid; // task id


      /**
       * Every call pushes a workflow task; only the call whose id equals this task's own id
       * registers the task, records the parent task running on this thread, runs the initializers
       * and binds the triggering contact.
       */
      void init(Long tid, WFAppTask task)
      {
         if (log.isEnabled( this, XDEBUG))
         {
            log.debug( this, XDEBUG).append("Initializing up app task. Task id=").append(tid).append(" for AppTask id=").append(this.tid).flush();
         }
         clearDeadlock();
         wftasks.addFirst( task);
         boolean main = tid.equals( this.tid);
         if (main)
         {
            state = STARTED;
            // The task map and the thread map are updated together under the tasks lock so they
            // never disagree about which task owns a thread.
            synchronized (tasks)
            {
               tasks.put( tid, this);
               thread = Thread.currentThread();
               parentTask = (TaskImpl) threads.get( thread);
               if (parentTask != null && log.isEnabled( this, XDEBUG5))
               {
                  log.debug( this, XDEBUG5, "Current Task id=" + this.tid
                                             + "  Saving the parent task. Task id="
                                             + parentTask.getId());
               }
               threads.put( thread, this);
            }
            postEvent( new ApplicationTaskEvent( this, 1));
            // invoke initializers
            for (Iterator i = getTaskInitializers(); i.hasNext();)
            {
               ApplicationTaskInitializer ti = (ApplicationTaskInitializer) i.next();
               try
               {
                  ti.init( this);
               }
               catch (ThreadDeath e)
               {
                  throw e;
               }
               catch (OutOfMemoryError e)
               {
                  throw e;
               }
               catch (StackOverflowError e)
               {
                  throw e;
               }
               catch (Throwable t)
               {
                  log.log( "TASK_INITIALIZER_ERROR", new Object[] {
                     application == null ? null : application.getName(), trigger, tid, t});
               }
            }
            // associate the triggering contact with this task
            if ((Object) trigger instanceof ContactApplicationTrigger)
            {
               Contact contact = ((ContactApplicationTrigger) (Object) trigger).getContact();
               addContact( contact);
               contactBridge.getStub( contact).setTask( this);
            }
            // react to a cluster shutdown or to the local service not being master
            if (shuttingDown)
            {
               shutdown();
            }
            else if (localSvc != null && !localSvc.isMaster())
            {
               failover();
            }
         }
      } /* init */


      /**
       * Undoes init for the given id; only the main id performs the full teardown of contacts,
       * trigger, channels and thread mappings. Every failure except fatal VM errors is logged, so
       * cleanup never throws to its caller.
       */
      void cleanup(Long tid, ApplicationTask.State state, ApplicationTaskEvent event)
      {
         if (log.isEnabled( this, XDEBUG))
         {
            log.debug( this, XDEBUG).append("Cleaning up app task. Task id=").append(tid).append(" for AppTask id=").append(this.tid).flush();
         }
         try
         {
            boolean main = tid.equals( this.tid);
            // Built before any branching so every contact and trigger callback below shares one
            // exception; a non-ENDED state must be an ApplicationTask.Aborted or this cast throws
            // ClassCastException, which the outer catch turns into TASK_CLEANING_FAILURE and skips
            // all remaining cleanup.
            ApplicationTaskInactiveException atie = new ApplicationTaskInactiveException(this, null, "task no longer running", (state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException());
            // check if the parent task aborted
            if (main && !isDefault && state != ENDED)
            {
               // task aborted
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Marking app task as aborting. Task id=" + tid);
               }
               aborting = true;
               abortingError = ((ApplicationTask.Aborted) state).getException();

               postEvent( new ApplicationTaskEvent( this, 4096, abortingError));
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Notifying task contacts that they are being aborted. Task id=" + tid);
               }
               // notify all the task's contacts
               Iterator i;
               // A snapshot is taken under the map lock and iterated outside it, so contact
               // callbacks never run while that lock is held.
               synchronized (contacts)
               {
                  // copy list to avoid synchronization when calling out to
                  // user code
                  i = new SerializableIterator(contacts.values().iterator());
               }
               while (i.hasNext())
               {
                  Contact contact = (Contact) i.next();
                  if (contact != null && contact.isActive())
                  {
                     Integer cid = contact.getId();
                     // A handled contact is terminated; an unhandled one only receives the
                     // aborting notice here, and the final abort comes in the main-task loop
                     // below.
                     if (contact.getContext().isHandled())
                     {
                        if (log.isEnabled( this, DEBUG))
                        {
                           log.debug( this, "TERMINATING_CONTACT", DEBUG, new Object[] {
                              application, tid, cid, contact.getImplId(),
                              contact.getContactClass().getName(), contact.getType(), abortingError});
                        }
                        try
                        {
                           contactBridge.terminate( contact, this);
                        }
                        catch (ThreadDeath ee)
                        {
                           throw ee;
                        }
                        catch (OutOfMemoryError ee)
                        {
                           throw ee;
                        }
                        catch (StackOverflowError ee)
                        {
                           throw ee;
                        }
                        catch (Throwable ee)
                        {
                           log.log( "TERMINATING_CONTACT_FAILURE", new Object[] {
                              application == null ? null : application.getName(), tid, cid,
                              contact.getImplId(), contact.getContactClass().getName(),
                              contact.getType(), ee});
                        } // try
                     }
                     else
                     {
                        if (log.isEnabled( this, DEBUG))
                        {
                           log.debug( this, "ABORTING_CONTACT", DEBUG, new Object[] {
                              application, tid, cid, contact.getImplId(),
                              contact.getContactClass().getName(), contact.getType(), abortingError});
                        }

                        log.log( "ABORTING_CONTACT", new Object[] {
                           application == null ? null : application.getName(), tid, cid,
                           contact.getImplId(), contact.getContactClass().getName(),
                           contact.getType(), (log.isEnabled( DEBUG)) ? String.valueOf(abortingError) : abortingError});
                        try
                        {
                           contactBridge.aborting( contact, this, atie);
                        }
                        catch (ThreadDeath ee)
                        {
                           throw ee;
                        }
                        catch (OutOfMemoryError ee)
                        {
                           throw ee;
                        }
                        catch (StackOverflowError ee)
                        {
                           throw ee;
                        }
                        catch (Throwable ee)
                        {
                           log.log( "ABORTING_CONTACT_FAILURE", new Object[] {
                              application == null ? null : application.getName(), tid, cid,
                              contact.getImplId(), contact.getContactClass().getName(),
                              contact.getType(), ee});
                        } // try
                     } // else
                  } // if
               } // while
               // The aborting and default-task path runs only for a non-default main task whose
               // final state is not ENDED.
               if (defaultTask != null)
               {
                  // wakeup any interruptors
                  synchronized (lock)
                  {
                     if (log.isEnabled( this, XDEBUG))
                     {
                        log.debug( this, XDEBUG, "Waking up task interruptors. Task id=" + tid);
                     }
                     // Interruptions that are still queued are discarded, because the task is
                     // aborting and will not process them.
                     pendingExceptions.clear();
                     lock.notifyAll();
                  }
                  // Unlocked pre-check that only skips taking defaultLock; the locked read below
                  // decides.
                  if (!defaultDone)
                  {
                     // run the default task only once
                     boolean done = false;
                     // The flag is tested and set under defaultLock so that when two threads reach
                     // this point together, only one of them runs the default task.
                     synchronized (defaultLock)
                     {
                        done = defaultDone;
                        defaultDone = true;
                     }
                     if (!done)
                     {
                        if (log.isEnabled( this, XDEBUG))
                        {
                           log.debug( this, XDEBUG, "Invoking default task. Task id=" + tid);
                        }
                        try
                        {
                           bridge.initDefaultTask( application, defaultTask, otask);
                           subinvoke( defaultTask, true);
                        }
                        catch (ThreadDeath e)
                        {
                           throw e;
                        }
                        catch (OutOfMemoryError e)
                        {
                           throw e;
                        }
                        catch (StackOverflowError e)
                        {
                           throw e;
                        }
                        catch (Throwable e)
                        {
                           if (log.isEnabled( this, DEBUG))
                           {
                              log.debug( this, "default task invoke failed", e);
                           }
                        }
                        if (log.isEnabled( this, XDEBUG))
                        {
                           log.debug( this, XDEBUG, "Default task invocation done. Task id=" + tid);
                        }
                     }
                  }
               }
            }
            // drop the workflow task added by init
            if (!wftasks.isEmpty())
            {
               wftasks.removeFirst();
            }
            if (main)
            {
               // notify all task contacts
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Notifying task contacts. Task id=" + tid);
               }
               // Contacts can be added while callbacks run, so the snapshot is retaken until the
               // map is empty; each pass removes every contact it saw, even inactive or null ones,
               // so the loop ends once no more are added.
               for (;;)
               {
                  Iterator i;
                  synchronized (contacts)
                  {
                     if (contacts.isEmpty()) // repeat until no contacts remain
                        break;
                     // copy list to avoid synchronization when calling out to
                     // user code
                     i = new SerializableIterator(contacts.values().iterator());
                  }
                  while (i.hasNext())
                  {
                     Contact contact = (Contact) i.next();
                     if (contact != null && contact.isActive())
                     {
                        Integer cid = contact.getId();
                        if (contact.getContext().isHandled())
                        {
                           if (log.isEnabled( this, DEBUG))
                           {
                              log.debug( this, "TERMINATING_CONTACT", DEBUG, new Object[] {
                                 application, tid, cid, contact.getImplId(),
                                 contact.getContactClass().getName(), contact.getType(),
                                 (state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException()});
                           }
                           try
                           {
                              contactBridge.terminate( contact, this);
                           }
                           catch (ThreadDeath ee)
                           {
                              throw ee;
                           }
                           catch (OutOfMemoryError ee)
                           {
                              throw ee;
                           }
                           catch (StackOverflowError ee)
                           {
                              throw ee;
                           }
                           catch (Throwable ee)
                           {
                              log.log( "TERMINATING_CONTACT_FAILURE", new Object[] {
                                 application == null ? null : application.getName(), tid, cid,
                                 contact.getImplId(), contact.getContactClass().getName(),
                                 contact.getType(), ee});
                           } // try
                        }
                        else
                        {
                           // Contacts already told they are aborting in the aborting pass are not
                           // logged a second time, but abort is still called on them.
                           if (!contact.isAborting())
                           {
                              if (log.isEnabled( this, DEBUG))
                              {
                                 log.debug( this, "ABORTING_CONTACT", DEBUG, new Object[] {
                                    application, tid, cid, contact.getImplId(),
                                    contact.getContactClass().getName(), contact.getType(),
                                    (state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException()});
                              }
                              log.log( "ABORTING_CONTACT", new Object[] {
                                 application == null ? null : application.getName(), tid, cid,
                                 contact.getImplId(), contact.getContactClass().getName(),
                                 contact.getType(),
                                 String.valueOf((state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException())});
                           }
                           try
                           {
                              contactBridge.abort( contact, this, atie);
                           }
                           catch (ThreadDeath ee)
                           {
                              throw ee;
                           }
                           catch (OutOfMemoryError ee)
                           {
                              throw ee;
                           }
                           catch (StackOverflowError ee)
                           {
                              throw ee;
                           }
                           catch (Throwable ee)
                           {
                              log.log( "ABORTING_CONTACT_FAILURE", new Object[] {
                                 application == null ? null : application.getName(), tid, cid,
                                 contact.getImplId(), contact.getContactClass().getName(),
                                 contact.getType(), ee});
                           } // try
                        } // else
                     } // if
                     removeContact( contact, null, true, false);
                  } // while
               } // for
               // A normal end terminates the trigger; any other final state aborts it using the
               // shared exception.
               if (state == ENDED)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Terminating trigger. Task id=" + tid);
                  }
                  try
                  {
                     bridge.terminate( trigger, this);
                  }
                  catch (ThreadDeath e)
                  {
                     throw e;
                  }
                  catch (OutOfMemoryError e)
                  {
                     throw e;
                  }
                  catch (StackOverflowError e)
                  {
                     throw e;
                  }
                  catch (Throwable e)
                  {
                     if (log.isEnabled( this, DEBUG))
                     {
                        log.debug( this, "Trigger termination failed for Task id=" + tid, e);
                     }
                  }
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Done terminating trigger. Task id=" + tid);
                  }
               }
               else
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Aborting trigger. Task id=" + tid);
                  }
                  try
                  {
                     bridge.abort( trigger, this, atie);
                  }
                  catch (ThreadDeath e)
                  {
                     throw e;
                  }
                  catch (OutOfMemoryError e)
                  {
                     throw e;
                  }
                  catch (StackOverflowError e)
                  {
                     throw e;
                  }
                  catch (Throwable e)
                  {
                     if (log.isEnabled( this, DEBUG))
                     {
                        log.debug( this, "Trigger abort failed for Task id=" + tid, e);
                     }
                  }
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Done aborting trigger. Task id=" + tid);
                  }

               }
               // Guards the one-time teardown: this.state is set to the final state inside, so a
               // second cleanup for the main id finds it no longer STARTED and skips channel
               // reset, listener events and map removal.
               if (this.state == STARTED)
               {
                  // reset all channels still associated with this task
                  synchronized (channelLock)
                  {
                     // The new state is published while holding channelLock, so anything that
                     // checks the state under that lock sees the task as inactive before the
                     // channels are reset.
                     this.state = state;
                     // notify channels if any exists
                     Iterator channelInterator = channels.values().iterator();
                     ApplicationTaskInactiveException ex = null;
                     boolean first = true;
                     while (channelInterator.hasNext())
                     {
                        Channel ch = (Channel) channelInterator.next();
                        // Each channel gets its own clone of the shared exception; only the first
                        // clone is linked back to the original, so with three channels there are
                        // three clones and one link.
                        ex = (ApplicationTaskInactiveException) atie.clone();
                        if (first)
                        {
                           bridge.link( atie, ex);
                           first = false;
                        }
                        bridge.reset( ex, this, ch);
                        ChannelStub chStub = channelBridge.getStub( ch);
                        chStub.notifyIdle( ex, true);
                     }
                     channels.clear();
                  }

                  // notify the listeners
                  postEvent( event);
                  // clear synchronous listeners
                  syncListeners.clear();

                  synchronized (tasks)
                  {
                     if (log.isEnabled( this, XDEBUG))
                     {
                        log.debug( this, XDEBUG, "Removing task thread from list. Task id=" + tid);
                     }
                     tasks.remove( tid);
                     if (parentTask != null)
                     {
                        if (log.isEnabled( this, XDEBUG5))
                        {
                           log.debug( this, XDEBUG5, "Current Task id=" + this.tid + "  Replacing the parent task. Task id=" + parentTask.getId());
                        }
                        // Restores the task that owned this thread before init, so nested tasks on
                        // one thread unwind like a stack; with no parent the thread entry is
                        // dropped so the map does not keep the thread alive.
                        threads.put( Thread.currentThread(), parentTask);
                        parentTask = null;
                     }
                     else
                     {
                        threads.remove( Thread.currentThread());
                     }
                  }
                  // When the cluster is shutting down, the last task to finish drives the manager
                  // into its final state.
                  if (shuttingDown && tasks.isEmpty())
                  {
                     resetState(5);
                  }
               }
               // Interruptors and joiners are woken only after the state and maps have been
               // updated, so threads that wake see the task as finished.
               clearDeadlock();
               // wakeup any interruptors
               synchronized (lock)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Waking up task interruptors. Task id=" + tid);
                  }
                  lock.notifyAll();
               }
               // wakeup any joiners
               synchronized (joinLock)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Waking up task joiners. Task id=" + tid);
                  }
                  joinLock.notifyAll();
               }
               if (!isDefault)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Decrementing active sessions. Task id=" + tid);
                  }
                  // Lowers the application's active-session count and wakes threads waiting on the
                  // stub, which can then start a new session up to the configured maximum.
                  synchronized (stub)
                  {
                     stub.active--;
                     if (log.isEnabled( application, DEBUG))
                     {
                        log.debug( application, "APP_SESSION_IDLE", new Object[] {
                           application, trigger, tid, Integer.valueOf(stub.active),
                           (application == null) ? null : Integer.valueOf(application.getCfg().getMaxSessions())});
                     }
                     stub.notifyAll();
                  }
               }
            }
            // clean up the wf task context
            if (otask instanceof WFWorkflowTask)
            {
               WFWorkflowTask tsk = (WFWorkflowTask) otask;
               WFWorkflowContext ctx = (WFWorkflowContext) tsk.getContext();
               Vector v = ctx.getActualValues();
               v.clear();
            }

         }
         catch (ThreadDeath e)
         {
            throw e;
         }
         catch (OutOfMemoryError e)
         {
            throw e;
         }
         catch (StackOverflowError e)
         {
            throw e;
         }
         catch (Throwable e)
         {
            log.log( "TASK_CLEANING_FAILURE", new Object[] {
               application == null ? null : application.getName(), tid, e});
         } // try
      } /* cleanup */


      /**
       * An interruption is dropped only if it is the one currently pending; waiters are woken
       * either way so they check the state again.
       */
      public void clear(ApplicationInterruption io)
      {
         if (log.isEnabled( this, DEBUG))
         {
            log.debug( this, DEBUG, "Clearing interruption for Task id=" + tid, io);
         }
         synchronized (lock)
         {
            if (io == pending)
            {
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Waking up interrupters because pending interruption was cleared for Task id=" + tid);
               }
               pending = null;
            }
            else if (log.isEnabled( this, XDEBUG))
            {
               log.debug( this, XDEBUG, "Cleared interruption is not pending! for Task id=" + tid);
            }
            lock.notifyAll();
         } // synchronized
      }// clear()

      @Override
      public long getId()
      {
         return task.getID();
      }

      public ApplicationTask.State getState()
      {
         return state;
      }

      public boolean isActive()
      {
         return state == STARTED;
      }

      /**
       * Returns the cause of the abort, or null if the task is not aborting.
       */
      public ApplicationException isAborting()
      {
         return abortingError;
      }

      public long getTime()
      {
         return task.getStartTimeMillis();
      }

      @Override
      public Application getApplication()
      {
         return application;
      }
   } /* TaskImpl */

}
