package com.cisco.session.impl;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.event.EventListener;
import com.cisco.executor.ClockDaemon;
import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.lang.sync.SynchronizedGroup;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.IncompatibleSessionException;
import com.cisco.session.Session;
import com.cisco.session.SessionBridge;
import com.cisco.session.SessionContext;
import com.cisco.session.SessionEvent;
import com.cisco.session.SessionManager;
import com.cisco.session.SessionStub;
import com.cisco.text.NumberFormat;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.EmptyIterator;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.subsystem.WFSubsystem;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Session manager: keeps the session hierarchy, maps mapping identifiers to sessions, moves
 * contacts between sessions, disposes idle sessions on a timer, and runs a deadlock detector over
 * the locks it takes.
 */
public final class SessionManagerImpl extends SessionManager
  implements Constants, LogLevels, Mnemonics
{
  /**
   * The four state objects are singletons and are compared by identity (==) everywhere, so each
   * state must be built only once.
   */
  private static final Session.State SESSION_CREATED =
    new Session.Created()
    {
      public String getName()
      {
        return "SESSION_CREATED";
      }

      public String toString()
      {
        return getName();
      }
    };

  private static final Session.State SESSION_IDLE =
    new Session.Idle()
    {
      public String getName()
      {
        return "SESSION_IDLE";
      }

      public String toString()
      {
        return getName();
      }
    };

  private static final Session.State SESSION_IN_USE =
    new Session.InUse()
    {
      public String getName()
      {
        return "SESSION_IN_USE";
      }

      public String toString()
      {
        return getName();
      }
    };

  private static final Session.State SESSION_DISPOSED =
    new Session.Disposed()
    {
      public String getName()
      {
        return "SESSION_DISPOSED";
      }

      public String toString()
      {
        return getName();
      }
    };

  /**
   * Timeout and session ids attached to one mapping identifier. Timeout is in msecs, counted from
   * the owning session's startTime. ids holds the ids of every session on the path that shares the
   * mapping.
   */
  static class MappingInfo
  {
    public Long timeout;
    public final List<Long> ids;

    MappingInfo(Long timeout)
    {
      this.timeout = timeout;
      this.ids = Collections.EMPTY_LIST;
    }

    MappingInfo(Long timeout, List<Long> ids)
    {
      this.timeout = timeout;
      this.ids = ids;
    }
  }

  /**
   * Per-session state. Contacts are keyed by sequence number. Mappings are held by the top-level
   * ancestor. A child points to its parent, and its parent lists it in children.
   */
  class SessionStubImpl implements SessionStub
  {
    private final Session session;
    private final long id;
    private final String xid;

    private final int nodeId;
    private final long time;
    private SessionContextImpl context;

    private Session.State state = null;
    private final Map contacts =
      Collections.synchronizedMap(new HashMap(12));
    /**
     * Starts at -1 so the first number handed out is 0.
     */
    private final SynchronizedInt seqNum = new SynchronizedInt(-1);
    private final Map mappings =
      Collections.synchronizedMap(new HashMap(12));
    private boolean willCheckForDispose = false;
    private long startTime = 0;
    private Object timerId = null;

    /**
     * top is volatile because promote() and setTop() rewrite it under the manager lock, while
     * inSameHierarchyAs() reads it without any lock.
     */
    private volatile SessionStubImpl top;
    private volatile SessionStubImpl parent = null;
    private final List children =
      Collections.synchronizedList(new LinkedList());

    /**
     * Only the three-argument constructor may be used; a stub with no session would break every
     * event and lookup.
     */
    private SessionStubImpl()
    {
      throw new IllegalStateException("invalid ctor");
    }

    /**
     * A child stub shares its top and its context with its parent. It registers itself before the
     * parent's state is re-evaluated, so the parent sees at least one child and, being a parent,
     * stays out of disposal.
     */
    public SessionStubImpl(Session session,
                           final int nodeId,
                           final Session parent)
    {
      if (session == null){
        throw new NullPointerException("invalid null session");
      }

      this.session = session;
      this.id = generateSessionId();
      this.nodeId = nodeId;
      this.xid = NumberFormat.toString(nodeId, 3) +
        "-0x" + Long.toHexString(id);
      this.time = System.currentTimeMillis();

      if (parent == null)
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionStub(session,null) - " +
                            "id=" + xid);

        this.parent = null;
        this.top = this;
        this.context = new SessionContextImpl();
      }
      else
      {
        this.parent = (SessionStubImpl)bridge.getStub(parent);

        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionStub(session," + this.parent.xid + ") - " +
                            "id=" + xid);

        // add this session as a child of the parent session
        this.parent.children.add(this);
        // The parent must recompute its state and drop any pending dispose timer now that it has a
        // child. Otherwise the timer could dispose it while the new child is in use.
        this.parent.resetState();
        this.parent.stopTimer();
        this.parent.checkForDispose();

        this.top = this.parent.top;
        this.context = this.parent.context;
      }
    }

    /**
     * Hands out the next sequence number and skips -1, which marks "no session" when a contact is
     * detached. For example, after a wrap from Integer.MAX_VALUE the values run -2, then 0.
     */
    private int newSeqNum()
    {
      int num;
      do {
        num = seqNum.increment();
      } while (num == -1);
      return num;
    }

    /**
     * Rolls the counter back only if no other number was issued after num. If another caller took
     * num+1 in between, the number is simply lost.
     */
    private void reuseSeqNum(int num)
    {
      seqNum.commit(num, num - 1);
    }

    /**
     * Clearing startTime makes the next disposal check restart the timeout clock from zero.
     */
    private void stopTimer()
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.stopTimer() - " +
                          "id=" + xid);

      this.startTime = 0L;

      final Object timerId = this.timerId;
      if (timerId != null)
      {
        this.timerId = null;

        if (log.isEnabled(DEBUG))
          log.debug("Cancelling timer - " +
                    "id=" + xid);

        clockDaemon.cancel(timerId);
      }
    }

    /**
     * State rules. A disposed session never changes state. A leaf is IN_USE while it has contacts.
     * A top-level session with children is always IN_USE. A mid-level session is IN_USE only while
     * it still holds mappings.
     */
    private void resetState()
    {
      if (state != SESSION_DISPOSED)
      {
        if (children.isEmpty())
        {
          if (!contacts.isEmpty())
            setState(SESSION_IN_USE);
          else
            setState(SESSION_IDLE);
        }
        else if (parent == null)
          setState(SESSION_IN_USE);
        else if (!mappings.isEmpty())
          setState(SESSION_IN_USE);
        else
          setState(SESSION_IDLE);
      }
    }

    /**
     * Posts a state-change event only on a real change, so calling this again with the same state
     * is free.
     */
    private void setState(final Session.State state)
    {
      if (state == this.state)
        return;

      if (log.isEnabled(DEBUG))
        log.debug("Changing state to " + state + " - " +
                  "id=" + xid);

      this.state = state;

      postEvent(bridge.createEvent(session, state));
    }

    private void checkForDispose()
    {
      checkForDispose(true);
    }

    /**
     * Coalesces requests. While a check is pending or the timer is armed, further calls do
     * nothing. A top-level session with contacts or children is skipped before any work is queued.
     */
    private void checkForDispose(boolean isAsync)
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.checkForDispose() - " +
                          "id=" + xid);

      if (willCheckForDispose)
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "Request for check already pending - " +
                            "id=" + xid);

        return;
      }

      final Object timerId = this.timerId;
      if (timerId != null)
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "Timer is running - " +
                            "id=" + xid);

        return;
      }

      if (parent == null)
      {
        int size = contacts.size();
        if (size > 0)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "There are still " + size + " contacts - " +
                              "id=" + xid);

          return;
        }

        size = children.size();
        if (size > 0)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "There are still " + size + " children - " +
                              "id=" + xid);

          return;
        }
      }

      // Set before dispatch so that concurrent callers return early. executorRun clears it again.
      this.willCheckForDispose = true;
      if (isAsync)
      {

        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "Dispatching the CHECK_DISPOSE to the " +
                            "executor for asynchronous processing.");

        boolean bDone = false;

        while(!bDone)
        {
          try
          {
            // An interrupted dispatch is retried until it is queued. Any other failure is only
            // logged, and the flag stays set, which blocks later checks for this session.
            executor.execute("CHECK_DISPOSE", executorRun);

            bDone = true;
          }
          catch(InterruptedException ie)
          {
            // retry the dispatch
            bDone = false;
          }
          catch(Exception ex)
          {
            bDone = true;

            log.debug(DEBUG, "Error while scheduling session dispose ", ex);
          }
        }
      }
      else
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "Executing the CHECK_DISPOSE synchronously.");

        executorRun.run();
      }
    }

    /**
     * Runs on the "GC" executor, or inline when synchronous. It re-checks everything because the
     * state may have changed since the request was queued.
     */
    private final Runnable executorRun = new Runnable()
    {
      public void run()
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionStub.executor.run() - " +
                            "id=" + xid);

        // if we no longer need to run, then simply return...
        if (!willCheckForDispose)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "No longer need to check for dispose - " +
                              "id=" + xid);

          return;
        }

        // if the session was already disposed, then simply return...
        if (state == SESSION_DISPOSED)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Session is already disposed - " +
                              "id=" + xid);

          return;
        }

        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "Clearing check for dispose pending flag - " +
                            "id=" + xid);

        // Cleared before the timer test so that a request arriving from now on can queue a fresh
        // check.
        willCheckForDispose = false;

        // if the timer is running, then return...
        final Object timerId = SessionStubImpl.this.timerId;
        if (timerId != null)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Timer is running - " +
                              "id=" + xid);

          return;
        }

        if (parent == null)
          checkingForTopDispose();
        else
          checkingForChildDispose();
      }
    };

    /**
     * Cheap unlocked checks come first. They are repeated under the manager lock and the session
     * lock, because contacts and children can change in between.
     */
    private void checkingForTopDispose()
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.checkingForTopDispose() - " +
                          "id=" + xid);

      // if there are still contacts, then simply return...
      int size = contacts.size();
      if (size > 0)
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "There are still " + size + " contacts - " +
                            "id=" + xid);

        return;
      }

      // if there are still children, then simply return...
      size = children.size();
      if (size > 0)
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "There are still " + size + " children - " +
                            "id=" + xid);

        return;
      }

      // synchronize on the Session Manager
      synchronized(SessionManagerImpl.this)
      {
        // if the session was already disposed, then simply return...
        if (state == SESSION_DISPOSED)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "The session is already disposed - " +
                              "id=" + xid);

          // Leaves the pending flag set on a disposed session, so checkForDispose() never queues
          // work for it again.
          willCheckForDispose = true;
          return;
        }

        // if the timer is running, then return...
        final Object timerId = SessionStubImpl.this.timerId;
        if (timerId != null)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Timer is running - " +
                              "id=" + xid);

          return;
        }

        // if we now have one or more children, then simply return...
        size = children.size();
        if (size > 0)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "There are still " + size + " children - " +
                              "id=" + xid);

          return;
        }

        // now, synchronize on this session
        try
        {
          // Lock order is the manager monitor first, then the session through sync. Other paths
          // take the same order, which avoids a lock cycle.
          sync.acquire(this);

          // if there are still contacts, then simply return...
          size = contacts.size();
          if (size > 0)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "There are still " + size + " contacts - " +
                                "id=" + xid);

            return;
          }

          // startTime is fixed once per idle period. Later checks measure elapsed time from this
          // same moment until stopTimer() resets it.
          if (startTime == 0)
            startTime = System.currentTimeMillis();

          cleanForTopDispose();
        }
        finally
        {
          sync.release(this);
        }
      }
    }

    /**
     * A child with no mappings left is disposed even if it still has contacts or children, which
     * are handed to the parent. With mappings, it must first be empty, since expiring its mappings
     * would also dispose it.
     */
    private void checkingForChildDispose()
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.checkingForChildDispose() - " +
                          "id=" + xid);

      // if we have mappings, then verify that
      // there are no contacts and no children...
      int msize = mappings.size();
      if (msize > 0)
      {
        // if there are still contacts, then simply return...
        int csize = contacts.size();
        if (csize > 0)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "There are still " + csize + " contacts and " +
                              msize + " mapping identifiers - " +
                              "id=" + xid);

          return;
        }

        // if there are still children, then simply return...
        csize = children.size();
        if (csize > 0)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "There are still " + csize + " children and " +
                              msize + " mapping identifiers - " +
                              "id=" + xid);

          return;
        }
      }

      // synchronize on the Session Manager
      synchronized(SessionManagerImpl.this)
      {
        // if the session was already disposed, then simply return...
        if (state == SESSION_DISPOSED)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "The session is already disposed - " +
                              "id=" + xid);

          willCheckForDispose = true;
          return;
        }

        // if the timer is running, then return...
        final Object timerId = SessionStubImpl.this.timerId;
        if (timerId != null)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Timer is running - " +
                              "id=" + xid);

          return;
        }

        // if we still have mappings and now have
        // one or more children, then simply return...
        msize = mappings.size();
        if (msize > 0)
        {
          final int csize = children.size();
          if (csize > 0)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "There are still " + csize + " children and " +
                                msize + " mapping identifiers - " +
                                "id=" + xid);

            return;
          }
        }

        // now, synchronize on this session
        try
        {
          sync.acquire(this);

          // verify that there are no contacts...
          // if there are still contacts, then simply return...
          if (msize > 0)
          {
            final int csize = contacts.size();
            if (csize > 0)
            {
              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "There are still " + csize + " contacts and " +
                                  msize + " mapping identifiers - " +
                                  "id=" + xid);

              return;
            }
          }

          if (startTime == 0)
            startTime = System.currentTimeMillis();

          cleanForChildDispose();
        }
        finally
        {
          sync.release(this);
        }
      }
    }

    /**
     * Removes every mapping whose timeout has elapsed since startTime and returns the smallest
     * remaining timeout, or 0 when none remain. Example: elapsed 10000, timeouts 5000 and 30000
     * leaves one mapping and returns 30000. A null MappingInfo counts as timeout 0 and always
     * expires.
     */
    private long cleanMappings()
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.cleanMappings() - " +
                          "id=" + xid);

      long min = Long.MAX_VALUE;

      // synchronize on the map
      synchronized(mappings)
      {
        // loop through the mapping identifiers
        for (Iterator i = mappings.entrySet().iterator(); i.hasNext();)
        {
          final Map.Entry e = (Map.Entry)i.next();
          final Object mapId = e.getKey();
          final MappingInfo mi = (MappingInfo)e.getValue();
          final long timeout = (mi == null ? 0L : mi.timeout.longValue());

          if (timeout <= System.currentTimeMillis() - startTime)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "SessionStub.cleanMappings().removeMapping(" +
                                mapId + ") - " +
                                "id=" + xid);

            // remove the mapping identifier for this session
            i.remove();

            // remove this mapping identifier from the session manager
            SessionManagerImpl.this.mappings.remove(mapId);

            // reset the state of the session
            resetState();
          }
          else if (timeout < min)
            min = timeout;
        }

        // if there are no mappings remaining, then return 0...
        if (mappings.isEmpty())
          min = 0L;
      }

      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.cleanMappings() == " + min + " msecs - " +
                          "id=" + xid);

      return min;
    }

    /**
     * Disposes a top-level session once all mappings have expired; otherwise arms a one-shot timer
     * for the remainder.
     */
    private void cleanForTopDispose()
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.cleanForTopDispose() - " +
                          "id=" + xid);

      long timeout;
      do {
        // clean out the mappings
        timeout = cleanMappings();

        // if there are no mappings remaining,
        // then mark the session as disposed...
        if (timeout == 0L)
        {
          setState(SESSION_DISPOSED);

          // remove the session...
          sessions.remove(id);
          return;
        }

        // if the timeout is in the future, then start the timer
        // otherwise, continue looping through the mappings....
        timeout -= (System.currentTimeMillis() - startTime);

        if (log.isEnabled(DEBUG))
          log.debug("starting timer - " +
                    "id=" + xid +
                    " with timeout of " + timeout + " msecs; " +
                    "start time at " + new Date(startTime));
      }
      while (timeout <= 0);

      // The timer runs clockDaemonRun, which clears timerId and requests another check.
      timerId = clockDaemon.executeAfterDelay("TOP", timeout, clockDaemonRun);
    }

    /**
     * Child disposal re-parents this session's children and unfrozen contacts to its parent,
     * detaches from the parent, and marks itself disposed.
     */
    private void cleanForChildDispose()
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.cleanForChildDispose() - " +
                          "id=" + xid);

      long timeout;
      do {
        // clean out the mappings
        timeout = cleanMappings();

        // if there are no mappings remaining,
        // then move this session to the parent...
        if (timeout == 0L)
        {
          // synchronize on the list of children
          // and on the parent's list of children
          synchronized(children)
          {
            synchronized(parent.children)
            {
              for (java.util.Iterator i = children.iterator(); i.hasNext();)
              {
                final SessionStubImpl child = (SessionStubImpl)i.next();
                child.parent = parent;
                parent.children.add(child);

                child.postEvent(bridge.createEvent(child.session, 12, null, -1));
              }
            }
            children.clear();

            // now that we are moving children,
            // need to reset the state...
            resetState();
          }

          // now, move the contacts to the parent...
          Object[] locks = null;
          try
          {
            final SynchronizedGroup.Requester requester =new SynchronizedGroup.Requester()
            {
              // The contacts, this session and the parent are locked as a group. Each contact is
              // released on its own once it has been handled; the finally releases what is left.
              public Object[] getObjects()
              {
                synchronized(contacts)
                {
                  if (contacts.isEmpty())	return new Object[]{ SessionStubImpl.this,
                                                                 SessionStubImpl.this.parent };

                  final Object[] objects = new Object[contacts.size()+2];
                  int j = 0;
                  for (java.util.Iterator i = contacts.values().iterator(); i.hasNext();)
                    objects[j++] = i.next();

                  objects[j++] = SessionStubImpl.this;
                  objects[j] = SessionStubImpl.this.parent;
                  return objects;
                }
              }
            };

            locks = sync.acquire(requester);

            for (java.util.Iterator i = contacts.values().iterator(); i.hasNext();)
            {
              final Contact contact = (Contact)i.next();

              final ContactStub stub = contactBridge.getStub(contact);

              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "SessionStub.cleanForChildDispose()" + ".removeContact(" + contact +
                                  ") - " +
                                  "id=" + xid);

              // The iterator is over a synchronized map's view, so removal needs the map's
              // monitor.
              synchronized(contacts) {
                i.remove();
              }

              boolean frozen = stub.isFrozen();
              int oseqNum = contact.getSeqNum();

              // A frozen contact is not handed to the parent; it only leaves this session, with a
              // removal event.
              if (frozen == true)
              {
                if (log.isEnabled(XDEBUG))
                  log.debug(XDEBUG, "The contact is frozen: " + contact + " - " +
                                    "id=" + xid);

                // notify that the contact was removed from this session
                postEvent(bridge.createEvent(session, 11, contact, oseqNum));
                continue;
              }
              else
              {
                // The contact gets a fresh number in the parent's sequence, because numbers are
                // unique only within one session.
                final int seqNum = parent.newSeqNum();
                try
                {
                  if (log.isEnabled(XDEBUG))
                    log.debug(XDEBUG, "SessionStub.cleanForChildDispose()" + ".setSession of " + " - " +
                                      "id=" + parent.xid + " to contact (" + contact + ")");

                  // try to set the contact's session...
                  stub.setSession(parent.session, seqNum, false);

                  if (log.isEnabled(XDEBUG))
                    log.debug(XDEBUG, "SessionStub.cleanForChildDispose()" + ".addContact(" + contact +
                                      ") - " +
                                      "id=" + parent.xid);

                  parent.contacts.put(seqNum, contact);

                  // notify that the contact was removed from this session
                  postEvent(bridge.createEvent(session, 11, contact, oseqNum));

                  if (log.isEnabled(XDEBUG))
                    log.debug(XDEBUG, "Contact added: " + contact + " (" + parent.contacts.size() + " contacts) - " +
                                      "id=" + parent.xid);

                  // set the state of the parent session
                  parent.resetState();
                  parent.postEvent(bridge.createEvent(parent.session, 10, contact, seqNum));
                }
                catch (IllegalContactStateException ex1)
                {
                  // contact is no longer active, give back the sequence number...
                  parent.reuseSeqNum(seqNum);
                }
                finally
                {
                  // release the contact
                  sync.release(contact);
                }
              }
            }
          }
          finally
          {
            sync.release(locks);
          }

          // remove ourself from the parent's list of children
          parent.children.remove(this);

          // set the parent's state
          parent.resetState();

          // now, to prevent race condition with above,
          // call check for dispose again...
          parent.checkForDispose();

          // set the state of ourself to disposed...
          setState(SESSION_DISPOSED);

          // remove ourself from the sessions map...
          sessions.remove(id);
          return;
        }

        // if the timeout is in the future, then start the timer
        // otherwise, continue looping through the mappings....
        timeout -= (System.currentTimeMillis() - startTime);

        if (log.isEnabled(DEBUG))
          log.debug("starting timer - " +
                    "id=" + xid +
                    " with timeout of " + timeout + " msecs; " +
                    "start time at " + new Date(startTime));
      }
      while (timeout <= 0);

      timerId = clockDaemon.executeAfterDelay("CHILD", timeout, clockDaemonRun);
    }

    /**
     * Removes this session's id from a mapping's id list, then repeats for every ancestor up to
     * the top.
     */
    private void cleanIds(MappingInfo mi)
    {
      mi.ids.remove(Long.valueOf(id));

      if (parent != null)
        parent.cleanIds(mi);
    }

    /**
     * Adds this session's id and those of all its ancestors, in the same order cleanIds walks
     * them.
     */
    private void addIds(MappingInfo mi)
    {
      mi.ids.add(Long.valueOf(id));

      if (parent != null)
        parent.addIds(mi);
    }

    /**
     * Timer callback. Clearing timerId first is what lets checkForDispose proceed, since a
     * non-null timerId blocks every check.
     */
    private final Runnable clockDaemonRun = new Runnable()
    {
      public void run()
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionStub.clockDaemon.run() - " +
                            "id=" + xid);

        // set the timer id to null...
        timerId = null;

        // check to see if the session should be disposed...
        checkForDispose();
      }
    };

    public void postEvent(SessionEvent event)
    {
      if (event != null) {
        services.getEventQueue().postEvent(event);
      }
    }

    /*
     * SessionStub methods
     */

    public final long getId()
    {
      return id;
    }

    public final int getNodeId()
    {
      return nodeId;
    }

    public final Session.State getState()
    {
      return state;
    }

    public final long getTime()
    {
      return time;
    }

    public final SessionContext getContext()
    {
      return context;
    }

    /**
     * True when ancestor is the parent or any further ancestor. False for the session itself and
     * for a top-level session.
     */
    private boolean isChildOf(final SessionStubImpl ancestor)
    {
      if (parent == ancestor){
        return(true);
      } else if (parent == null){
        return(false);
      }
      return(parent.isChildOf(ancestor));
    }

    public final Session getParent()
    {
      final SessionStubImpl parent = this.parent;
      return(parent == null ? null : parent.session);
    }

    /**
     * Returns an iterator built while the list is locked, so callers can use it without holding
     * the lock.
     */
    public final Iterator getChildren()
    {
      synchronized(children)
      {
        if (children.isEmpty()) {
          return(EmptyIterator.iterator);
        }

        return new SerializableIterator(
          new FilterIterator(
            children.iterator(),
            new Filter() {
              public Object filter(final Object obj) {
                final SessionStubImpl child = (SessionStubImpl)obj;
                return(child.session);
              }
            }
          )
        );
      }
    }

    /*
     * Session methods
     */

    public boolean inSameHierarchyAs(SessionStub session)
    {
      // Two sessions share a hierarchy exactly when they have the same top-level ancestor.
      return top == ((SessionStubImpl)session).top;
    }

    /**
     * Moves mapId off whatever session holds it, onto a new session that is a child of this
     * session.
     */
    public Session createChild(final Object mapId,
                               Long timeout)
      throws IllegalSessionStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.createChild(" +
                          mapId + "," +
                          timeout + ") - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException...
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(session, "session already disposed");

      final Session session;
      final SessionStubImpl stub;

      // synchronize on the Session Manager
      synchronized(SessionManagerImpl.this)
      {
        // if the session was disposed, then throw illegal session state exception
        if (state == SESSION_DISPOSED)
          throw new IllegalSessionStateException(this.session, "session already disposed");

        // remove this mapping from the session manager
        clearMapping(mapId);

        // create a new session
        session = bridge.newSession(this.session);
        stub = (SessionStubImpl)bridge.getStub(session);

        // set the state to CREATED
        stub.setState(SESSION_CREATED);

        // use the default timeout if the specified
        // timeout is not specified...
        if (timeout == null)
          timeout = defaultTimeout;

        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionStub.createChild().addMapping(" +
                            mapId + "," + timeout + ") - " +
                            "id=" + stub.xid);

        // set the mapping identifier for this session
        stub.mappings.put(mapId, new MappingInfo(timeout));

        // set the state back to IDLE
        stub.setState(SESSION_IDLE);

        // add this session to the sessions map
        sessions.put(stub.id, session);

        // set this mapping identifier for this session
        SessionManagerImpl.this.mappings.put(mapId, stub);
      }

      if (log.isEnabled(DEBUG))
        log.debug("Session created with id=" +
                  stub.xid + " and mapping id: " +
                  mapId);

      // check to see if the session should be disposed...
      stub.checkForDispose();

      return(session);
    }

    /**
     * Detaches this session from its parent and makes it top-level. Every mapping held by the old
     * top that names this session's id moves here. No-op for a session that is already top-level.
     */
    public void promote()
      throws IllegalSessionStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "promote() - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException...
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(session, "session already disposed");

      // synchronize on the Session Manager
      synchronized(SessionManagerImpl.this)
      {
        // if the session was disposed, then throw illegal session state exception
        if (state == SESSION_DISPOSED)
          throw new IllegalSessionStateException(session, "session already disposed");

        // get the reference to the parent...
        final SessionStubImpl parent = this.parent;
        if (parent == null)
          return;

        // set this sessions context; and remove this session as a child of its parent.
        this.context = new SessionContextImpl(top.context);
        this.parent = null;
        parent.children.remove(this);

        // initialize a boolean that will be set to true if a mapping identifier was removed...
        boolean removed = false;

        // synchronize on the map of mapping identifiers in the top level ancestors session
        synchronized(top.mappings)
        {
          for (Iterator i = top.mappings.entrySet().iterator(); i.hasNext();)
          {
            final Map.Entry e = (Map.Entry)i.next();
            final Object mapId = e.getKey();
            final MappingInfo mi = (MappingInfo)e.getValue();

            // if the mapping id refers to this session, then walk up
            // the parent-child hierarchy removing references
            if (mi.ids.contains(id))
            {
              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "SessionStub.promote().removeMapping(" +
                                  mapId + ") - " +
                                  "id=" + top.xid);

              // remove the mapping identifier from the top level ancestor...
              i.remove();

              // set the removed flag...
              removed = true;

              // walk up the tree and clean out the parents mapping ids
              parent.cleanIds(mi);

              // set this mapping identifier for this session
              mappings.put(mapId, mi);

              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "SessionStub.promote().addMapping(" +
                                  mapId + "," + mi.timeout + "," + mi.ids + ") - " +
                                  "id=" + xid);

              // add the new mapping to the session manager
              SessionManagerImpl.this.mappings.put(mapId, this);
            }
          }
        }

        // set the new top level ancestor of this session
        setTop(this);

        // set the state of the parent
        parent.resetState();

        // try to dispose of the parent
        parent.checkForDispose();

        // if something was removed, then we must check for disposal
        // of the top level ancestor if it is not the parent
        if (removed && parent != top)
        {
          // set the state of the top level ancestor
          top.resetState();

          // try to dispose of the top level ancestor
          top.checkForDispose();
        }

        // set the state of ourself
        resetState();

        // check to see if this session should be disposed...
        checkForDispose();
      }
    }

    /**
     * Recursively sets top for the whole subtree. It iterates over a copy of the children, so a
     * concurrent change to the list cannot break the walk.
     */
    private void setTop(final SessionStubImpl top)
    {
      this.top = top;

      for (Iterator i = new SerializableIterator(children.iterator()); i.hasNext();)
      {
        final SessionStubImpl child = (SessionStubImpl)i.next();
        child.setTop(top);
      }
    }

    public Iterator getContacts()
    {
      synchronized(contacts)
      {
        if (contacts.isEmpty())
          return(EmptyIterator.iterator);

        return(new SerializableIterator(contacts.values().iterator()));
      }
    }

    public Iterator getMappings()
    {
      synchronized(mappings)
      {
        if (mappings.isEmpty())
          return(EmptyIterator.iterator);

        return(new SerializableIterator(mappings.keySet().iterator()));
      }
    }

    /**
     * Public entry point. It starts a fresh id list, which is filled with this session's id and,
     * through delegation, each ancestor's.
     */
    public void addMapping(final Object mapId,
                           Long timeout)
      throws IllegalSessionStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.addMapping(" +
                          mapId + "," + timeout + ") - " +
                          "id=" + xid);

      addMapping(mapId, timeout, new LinkedList());
    }

    private void addMapping(final Object mapId,
                            Long timeout,
                            List<Long> ids)
      throws IllegalSessionStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.addMapping(" +
                          mapId + "," + timeout + "," + ids + ") - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException...
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(this.session, "session already disposed");

      // This session's id is added before any delegation to the parent, so the list ends up naming
      // every session from here up to the top.
      ids.add(Long.valueOf(id));

      // synchronize on the session manager
      synchronized(SessionManagerImpl.this)
      {
        // if the session was disposed, then throw illegal session state exception
        if (state == SESSION_DISPOSED)
          throw new IllegalSessionStateException(this.session, "session already disposed");

        // get the current stub for the specified mapping id
        final SessionStubImpl old = (SessionStubImpl)SessionManagerImpl.this.mappings.get(mapId);

        // if this is same session, then update the timeout...
        if (old == this)
        {
          // if a new timeout was specified, then replace the current one
          if (timeout != null)
          {
            // synchronize on the local mappings
            synchronized(mappings)
            {
              final MappingInfo mi = (MappingInfo)mappings.get(mapId);
              if (mi != null) {
                mi.timeout = timeout;
              } else {
                mappings.put(mapId, new MappingInfo(timeout, ids));
              }
            }
          }
        }
        else
        {
          // if we are a child of another session, then have the parent handle the add
          if (this.parent != null)
          {
            this.parent.addMapping(mapId, timeout, ids);
            return;
          }

          // if there was an old mapping identifier, then remove it...
          if (old != null)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "SessionStub.addMapping().removeMapping(" +
                                mapId + ") - " +
                                "id=" + old.xid);

            // now attempt to remove the mapping identifier for the old session
            if (old.mappings.remove(mapId) != null)
              old.checkForDispose();
          }

          // set this mapping identifier for this session
          mappings.put(mapId, new MappingInfo(timeout == null ? defaultTimeout : timeout, ids));

          // add the mapping for this session
          SessionManagerImpl.this.mappings.put(mapId, this);
        }

        // stop our timer...
        stopTimer();

        // check to see if we should be disposed...
        checkForDispose();
      }
    }

    /**
     * Returns true when the identifier was removed from this session or from its top. The global
     * entry is removed first and put back when it belongs to some other session.
     */
    public boolean removeMapping(final Object mapId)
      throws IllegalSessionStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.removeMapping(" +
                          mapId + ") - " +
                          "id=" + xid);

      // synchronize on the session manager
      synchronized(SessionManagerImpl.this)
      {
        // if this session is disposed, try to get the top's stub
        if (state == SESSION_DISPOSED)
        {
          // A disposed child passes the call to its top. A disposed top-level session fails.
          if (parent != null) {
            return top.removeMapping(mapId);
          }

          throw new IllegalSessionStateException(this.session, "session already disposed");
        }

        // get the current stub for the specified mapping id
        final SessionStubImpl olds = (SessionStubImpl)SessionManagerImpl.this.mappings.remove(mapId);

        // if  this is the same stub, then remove it...
        if (olds == this)
        {
          if (mappings.remove(mapId) != null)
          {
            checkForDispose();
          }

          // return true
          return true;
        }
        else if (olds != null)
        {
          if (olds == top)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "SessionStub.removeMapping().removeMapping(" +
                                mapId + ") - " +
                                "id=" + top.xid);

            // now attempt to remove the mapping identifier for the old session
            top.mappings.remove(mapId);

            // return true
            return true;
          }
          else
          {
            SessionManagerImpl.this.mappings.put(mapId, olds);
          }
        }

        return false;
      }
    }

    /**
     * Pulls the contact into this session, merges its old session's context into ours, and moves
     * the old hierarchy's mappings along with it. Returns the contact's sequence number in this
     * session.
     */
    public int mergeContact(final Contact contact)
      throws IllegalSessionStateException,
             IllegalContactStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.mergeContact(" +
                          contact + ") - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException...
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(session, "session already disposed");

      // synchronize on the session manager
      synchronized(SessionManagerImpl.this)
      {
        final ContactStub stub = contactBridge.getStub(contact);

        Object[] locks = null;
        try {
          // now, synchronize on this session
          final SynchronizedGroup.Requester requester = new SynchronizedGroup.Requester() {
            public Object[] getObjects() {
              final Session old = contact.getSession();
              if (old == session) {
                // A null lock set means the contact already belongs to this session; the caller
                // then returns its current sequence number.
                return null;
              }
              if (old == null) {
                return new Object[] { contact, SessionStubImpl.this };
              }
              final SessionStubImpl olds = (SessionStubImpl)bridge.getStub(old);
              return new Object[] { contact, SessionStubImpl.this, olds };
            }
          };

          locks = sync.acquire(requester);

          // if this session is disposed, then throw IllegalSessionStateException...
          if (state == SESSION_DISPOSED)
          {
            throw new IllegalSessionStateException(session, "session already disposed");
          }

          // locks null or empty means the contact already belonged here when the locks were taken.
          if ((locks == null) || (locks.length == 0))
            return(stub.getSeqNum());

          int seqnum;
          try
          {
            seqnum = addContact(contact, stub.isFrozen());
          }
          catch (final IllegalContactStateException ex)
          {
            // If the contact could not be added, its existing number is returned and the context
            // and mapping merge still go ahead.
            seqnum = stub.getSeqNum();
          }

          // if we didn't previously have a session, then bail...
          if (locks.length == 2)
          {
            return(seqnum);
          }

          // get the stub of the other session
          final SessionStubImpl olds = (SessionStubImpl)locks[2];

          // merge the context of the contact's old session into ours
          context.mergeAll(olds.context);

          // determine if we need to migrate any
          // mappings from the old hierarchy...
          boolean removed = false;
          // Mappings move to this top only when the two sessions are in different hierarchies.
          // Within one hierarchy only the id lists are rewritten.
          final boolean newHierarchy = top != olds.top;

          // synchronize on the map of mapping identifiers in the other session
          synchronized(olds.top.mappings)
          {
            // loop through each of the old mapping ids...
            for (Iterator i = olds.top.mappings.entrySet().iterator(); i.hasNext();)
            {
              final Map.Entry e = (Map.Entry)i.next();
              final Object mapId = e.getKey();
              final MappingInfo mi = (MappingInfo)e.getValue();

              // if this needs to be removed from the old mapping
              if (mi.ids.contains(olds.id))
              {
                if (newHierarchy) {
                  if (log.isEnabled(XDEBUG))
                    log.debug(XDEBUG, "SessionStub.mergeContact()" + ".removeMapping(" +
                                      mapId + ") - " +
                                      "id=" + olds.top.xid);

                  // remove the mapping identifier from the top level ancestor...
                  i.remove();

                  // set the removed flag...
                  removed = true;
                }

                // walk up the tree and clean out the parents mapping ids
                olds.cleanIds(mi);

                // walk up the tree and add the mapping ids
                addIds(mi);

                if (newHierarchy) {
                  // set this mapping identifier for this session
                  top.mappings.put(mapId, mi);

                  if (log.isEnabled(XDEBUG))
                    log.debug(XDEBUG, "SessionStub.mergeContact()" + ".addMapping(" +
                                      mapId + "," + mi.timeout + "," + mi.ids + ") - " +
                                      "id=" + top.xid);

                  // add the new mapping to the session manager
                  SessionManagerImpl.this.mappings.put(mapId, top);
                }
              }
            }
          }

          if (removed)
          {
            // set the state of the top level ancestor
            olds.top.resetState();

            // try to dispose of the top level ancestor
            olds.top.checkForDispose();

            // set the state of ourself
            resetState();

            // check to see if this session should be disposed...
            checkForDispose();
          }

          return(seqnum);
        }
        finally {
          sync.release(locks);
        }
      }
    }

    /**
     * Adds the contact to this session, or takes it from its current session, and returns its
     * sequence number here. If the contact already belongs to this session or a descendant, it
     * stays where it is and only its frozen flag may change.
     */
    public int addContact(final Contact contact, boolean freeze)
      throws IllegalSessionStateException,
             IllegalContactStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.addContact(" +
                          contact + "," + freeze + ") - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException...
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(session, "session already disposed");

      final ContactStub stub = contactBridge.getStub(contact);

      Object[] locks = null;
      try
      {
        // now, synchronize on this session
        final SynchronizedGroup.Requester requester = new SynchronizedGroup.Requester()
        {
          public Object[] getObjects()
          {
            final Session old = contact.getSession();
            if ((old == null) || (old == session))
            {
              return new Object[] { contact, SessionStubImpl.this };
            }
            else
            {
              final SessionStubImpl olds = (SessionStubImpl)bridge.getStub(old);
              if (olds.isChildOf(SessionStubImpl.this))
              {
                // The trailing null makes a four-element lock set, which marks the old session as
                // a descendant. Sync is presumed to skip the null when locking.
                return new Object[] { contact, SessionStubImpl.this, olds, null };
              }
              return new Object[] { contact, SessionStubImpl.this, olds };
            }
          }
        };

        locks = sync.acquire(requester);

        // if this session is disposed, then throw IllegalSessionStateException...
        if (state == SESSION_DISPOSED)
        {
          throw new IllegalSessionStateException(session, "session already disposed");
        }

        // stop our timer...
        stopTimer();

        // get the contact's current session and sequence number...
        final Session old = contact.getSession();
        int seqNum = contact.getSeqNum();

        if (old == session)
        {
          // if the contact is no longer active, then throw exception
          if (!contact.isActive())
          {
            // rest will disassociate contact from us...
            checkForDispose();

            throw new IllegalContactStateException(contact, null,
                "contact is no longer active");
          }

          // if we didn't already have a frozen state, then set it
          if (freeze != stub.isFrozen())
          {
            stub.setSession(old, seqNum, freeze);
          }

          // return current sequence number for the contact...
          return(seqNum);
        }
        else if (locks.length == 4)
        {
          // if the contact is no longer active, then throw exception
          if (!contact.isActive())
          {
            // rest will disassociate contact from us...
            checkForDispose();

            throw new IllegalContactStateException(contact, null,
                "contact is no longer active");
          }

          // if we didn't already have a frozen state, then set it
          if (freeze != stub.isFrozen())
          {
            stub.setSession(old, seqNum, freeze);
          }

          // check to see if this session should be disposed...
          checkForDispose();

          // return the current sequence number for the contact...
          return(seqNum);
        }

        if (old != null)
        {
          final SessionStubImpl olds = (SessionStubImpl)bridge.getStub(old);
          final Integer sn = Integer.valueOf(seqNum);
          final int oseqNum = seqNum;

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionStub.addContact()" + ".removeContact(" + contact +
                              ") - " +
                              "id=" + olds.xid);

          // first, try to remove the contact from its old owner...
          if (olds.contacts.remove(sn) != null)
          {
            // create a new sequence number for this contact
            seqNum = newSeqNum();

            // try to set the contact's session...
            try
            {
              stub.setSession(session, seqNum, freeze);
            }
            catch (IllegalContactStateException ex)
            {
              // clear the sequence return
              reuseSeqNum(seqNum);

              // before we throw, check to see if this session should be disposed
              checkForDispose();

              // now throw the exception...
              throw ex;
            }
            finally
            {
              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "Contact removed: " + contact + " (" + olds.contacts.size() + " contacts) - " +
                                  "id=" + olds.xid);

              // now, reset the state for old session
              olds.resetState();

              // send a CONTACT_REMOVED event to the old session
              olds.postEvent(bridge.createEvent(olds.session, 11, contact, oseqNum));

              // now, if we are not already disposing, try to dispose of old...
              olds.checkForDispose();
            }

            // release the old session
            sync.release(olds);

            // make sure the lock array is corrected...
            locks[2] = null;

            // add the contact to our session
            contacts.put(seqNum, contact);

            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "Contact added: " + contact + " (" + contacts.size() + " contacts) - " +
                                "id=" + xid);

            // set the state of the session
            resetState();

            // add the contact
            postEvent(bridge.createEvent(session, 10, contact, seqNum));

            return seqNum;
          }

          // release the old session
          sync.release(olds);

          // make sure the lock array is corrected...
          locks[2] = null;
        }

        // create a new sequence number for this contact
        seqNum = newSeqNum();

        // try to set the contact's session...
        try
        {
          stub.setSession(session, seqNum, freeze);
        }
        catch (IllegalContactStateException ex)
        {
          // clear the sequence return
          reuseSeqNum(seqNum);

          // before we throw, check to see if this session should be disposed
          checkForDispose();

          // now throw the exception...
          throw ex;
        }

        // add the contact to our session
        contacts.put(seqNum, contact);

        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "Contact added: " + contact + " (" + contacts.size() + " contacts) - " +
                            "id=" + xid);

        // set the state of the session
        resetState();

        // add the contact
        postEvent(bridge.createEvent(session, 10, contact, seqNum));

        // return the new sequence number for the contact
        return(seqNum);
      }
      finally
      {
        sync.release(locks);
      }
    }

    /**
     * Puts contact into original's place and reuses original's sequence number. The replacement
     * must have no session, or one in this hierarchy.
     */
    public int replaceContact(final Contact original,
                              final Contact contact,
                              Boolean freeze)
      throws IllegalSessionStateException,
             IllegalContactStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.replaceContact(" +
                          original + "," + contact + "," + freeze + ") - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException...
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(session, "session already disposed");

      Object[] locks = null;
      try
      {
        // now, synchronize on this session
        final SynchronizedGroup.Requester requester =new SynchronizedGroup.Requester()
        {
          public Object[] getObjects()
          {
            final Session old = contact.getSession();

            if ((old == null) || (old == session))
              return new Object[] { original, contact, SessionStubImpl.this };

            // The replacement's current session, if any, is locked too, because the contact may be
            // taken from it.
            return new Object[] { original, contact, SessionStubImpl.this, bridge.getStub(old) };
          }
        };

        locks = sync.acquire(requester);

        // if this session is disposed, then throw IllegalSessionStateException...
        if (state == SESSION_DISPOSED)
          throw new IllegalSessionStateException(session, "session already disposed");

        // stop our timer...
        stopTimer();

        // if the original contact no longer exists in the session the throw an exception...
        Session old = original.getSession();
        if (old != session)
        {
          // before we throw, check to see if this session should be disposed
          checkForDispose();

          // try and fail to replace a contact that does not belong to the session
          throw new IllegalContactStateException("original contact was not associated with session");
        }

        // if the contact is no longer active, then throw exception
        if (!contact.isActive())
        {
          // rest will disassociate contact from us...
          checkForDispose();

          throw new IllegalContactStateException(contact, null, "contact is no longer active");
        }

        // if the contact already has a session...
        SessionStubImpl olds = null;
        old = contact.getSession();
        if (old != null)
        {
          olds = (SessionStubImpl)bridge.getStub(old);

          if (top != olds.top)
          {
            // before we throw, check to see if this session should be disposed
            checkForDispose();

            // A contact cannot be moved in from another hierarchy; the caller would have to merge
            // sessions instead.
            throw new IncompatibleSessionException(old);
          }
        }

        // re-use the same sequence number...
        final int seqNum = original.getSeqNum();
        final Integer sn = Integer.valueOf(seqNum);

        // now remove the original contact and set the new contact
        final ContactStub ostub = contactBridge.getStub(original);
        // A null freeze keeps the original contact's frozen flag.
        final boolean f = freeze == null ? ostub.isFrozen() : freeze.booleanValue();

        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionStub.replaceContact()" + ".removeContact(" + original +
                            ") - " +
                            "id=" + xid);

        // now, reset the session of the old contact
        ostub.setSession(null, -1, false);

        // now, remove the original contact.
        if (contacts.remove(sn) != null)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Contact removed: " + original + " (" + contacts.size() + " contacts) - " +
                              "id=" + xid);

          // now, reset the state for session
          resetState();

          // remove_contact
          postEvent(bridge.createEvent(session, 11, original, seqNum));
        }

        // release the original contact
        sync.release(original);

        // make sure the lock array is corrected...
        locks[0] = null;

        // if we already owned the replacement contact,
        // then try to replace it, otherwise, we try
        // to take it from its previous owner...
        if (old == session)
        {
          // first, try to remove the contact
          final int oldSeqNum = contact.getSeqNum();
          contacts.remove(Integer.valueOf(oldSeqNum));

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Contact removed: " + contact + " (" + contacts.size() + " contacts) - " +
                              "id=" + xid);

          // set it to the new sequence number and new contact
          try
          {
            contactBridge.getStub(contact).setSession(session, seqNum, f);
          }
          catch (IllegalContactStateException ex)
          {
            // before we throw, check to see if this session should be disposed
            checkForDispose();

            throw ex;
          }

          // add the contact to our session
          contacts.put(sn, contact);

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Contact added: " + contact + " (" + contacts.size() + " contacts) - " +
                              "id=" + xid);

          // now, reset the state for session
          resetState();

          // return the same sequence number...
          return(seqNum);
        }
        else
        {
          if (old != null)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "SessionStub.replaceContact()" + ".removeContact(" + contact +
                                ") - " +
                                "id=" + olds.xid);

            // try to remove the contact from its old owner...
            final int oldSeqNum = contact.getSeqNum();
            if (olds.contacts.remove(Integer.valueOf(oldSeqNum)) != null)
            {
              try
              {
                contactBridge.getStub(contact).setSession(session, seqNum, f);
              }
              catch (IllegalContactStateException ex)
              {
                // before we throw, check to see if this session should be disposed
                checkForDispose();

                throw ex;
              }
              finally
              {
                if (log.isEnabled(XDEBUG))
                  log.debug(XDEBUG, "Contact removed " + contact + " (" + olds.contacts.size() + " contacts) - " +
                                    "id=" + olds.xid);

                olds.resetState();
                olds.postEvent(bridge.createEvent(olds.session, 11, contact, oldSeqNum));
                olds.checkForDispose();
              }

              // release the old session
              sync.release(olds);

              // make sure the lock array is corrected...
              locks[3] = null;

              // add the contact
              contacts.put(sn, contact);

              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "Contact added: " + contact + " (" + contacts.size() + " contacts) - " +
                                  "id=" + xid);

              // now, reset the state for session
              resetState();

              // add the contact
              postEvent(bridge.createEvent(session, 10, contact, seqNum));

              // return the same sequence number...
              return(seqNum);
            }

            // release the old session
            sync.release(olds);

            // make sure the lock array is corrected...
            locks[3] = null;
          }

          // try to set the contact's session
          try
          {
            contactBridge.getStub(contact).setSession(session, seqNum, f);
          }
          catch (IllegalContactStateException ex)
          {
            // before we throw, check to see if this session should be disposed
            checkForDispose();

            throw ex;
          }

          // add the contact
          contacts.put(sn, contact);

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Contact added: " + contact + " (" + contacts.size() + " contacts) - " +
                              "id=" + xid);

          // now, reset the state for session
          resetState();

          // add the contact
          postEvent(bridge.createEvent(session, 10, contact, seqNum));

          // return the same sequence number...
          return(seqNum);
        }
      }
      finally
      {
        sync.release(locks);
      }
    }

    /**
     * Detaches a contact this session holds under its current sequence number. Does nothing when
     * the contact names another session.
     */
    public void removeContact(final Contact contact)
      throws IllegalSessionStateException,
             IllegalContactStateException
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionStub.removeContact(" +
                          contact + ") - " +
                          "id=" + xid);

      // if this session is disposed, then throw IllegalSessionStateException
      if (state == SESSION_DISPOSED)
        throw new IllegalSessionStateException(session, "session already disposed");

      // now, synchronize on this session
      final Object[] locks = new Object[] { contact, this };
      try
      {
        sync.acquire(locks);

        // if this session is disposed, then throw IllegalSessionStateException
        if (state == SESSION_DISPOSED)
          throw new IllegalSessionStateException(session, "session already disposed");

        // get the contact's current session
        if (contact.getSession() == session)
        {
          // try to remove the contact
          final int seqNum = contact.getSeqNum();
          final Integer sn = Integer.valueOf(seqNum);
          final Contact old = (Contact)contacts.remove(sn);

          // The number maps to some other contact, so that entry is put back before failing.
          if (old != contact)
          {
            if (old != null)
              contacts.put(sn, old);

            throw new IllegalContactStateException(contact, null, "contact is not associated with the session");
          }

          // now, reset the state for this session
          resetState();

          // if the contact is no longer active, then throw exception...
          if (!contact.isActive())
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "Contact removed: " + contact + " (" + contacts.size() + " contacts) - " +
                                "id=" + xid);

            // before we throw, check to see if this session should be disposed
            checkForDispose();

            throw new IllegalContactStateException(contact, null, "contact is no longer active");
          }

          // now, reset the session in the contact...
          try
          {
            contactBridge.getStub(contact).setSession(null, -1, false);
          }
          catch (IllegalContactStateException ex)
          {
            // ignore
          }

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Contact removed: " + contact + " (" + contacts.size() + " contacts) - " +
                              "id=" + xid);

          // remove the contact
          postEvent(bridge.createEvent(session, 11, contact, seqNum));

          // now check to see if this session should be disposed, cause
          // we might now have no contacts or children...
          checkForDispose();
        }
      }
      finally
      {
        sync.release(locks);
      }
    }
  }

  private ConfigProperties config;
  private Services services;
  private SessionBridge bridge;
  private ContactBridge contactBridge = null;
  private final Log log;

  private int localNodeId = -1;

  /**
   * -1 until initConfig reads the persisted block. Ids are block * 1000000000 + extension.
   */
  private long block = -1;

  private long blockExtn = 0;

  private Long defaultTimeout = null;

  /**
   * Deadlock settings in msecs. A negative period turns detection off until initConfig supplies a
   * new one.
   */
  private long deadlockTimeout = 90000;

  private long deadlockPeriod = 600000;

  private int deadlockCount = 10;

  /**
   * Lock records already reported as deadlocked. Only the detector thread touches this list.
   */
  private final List deadlocks = new LinkedList();

  private boolean constructing = true;

  private final Map sessions = Collections.synchronizedMap(new HashMap(25));

  /**
   * Global map from identifier to owning stub. It is plain HashMap, so every access must hold this
   * manager's monitor.
   */
  private final Map mappings = new HashMap(25);

  private ClockDaemon clockDaemon;

  private Executor executor;

  private com.cisco.executor.Thread deadlockDetector;

  private final Object deadlockLock = new Object();

  private final SynchronizedGroupImpl sync = new SynchronizedGroupImpl();

  private ManagerContainer container;

  private Throwable keepAliveError = null;
  /**
   * Constructor
   */
  public SessionManagerImpl(){
    this.log= Log.getLog("SESSION_MGR");
  }

/**
  * @see com.cisco.manager.Manager#init(com.cisco.manager.ManagerContainer)
  */
  protected void init(final ManagerContainer container) throws ManagerException
  {
    this.container = container;
    try
    {
      resetState();
      config = this.container.getConfig();
      services = this.container.getService();

      initConfig();

      clockDaemon = new ClockDaemon("CLOCK", log);
      // A keep-alive time of -1 is passed to both the timer daemon and the disposal executor.
      clockDaemon.setKeepAliveTime(-1);

      final QueuedExecutor exe = new QueuedExecutor("GC", log);
      exe.setKeepAliveTime(-1);
      exe.restart();
      executor = exe;

      final com.cisco.executor.Thread t =
        new com.cisco.executor.Thread("DETECT", "DEADLOCK", log, Integer.MAX_VALUE)
        {

          // Builds the argument array for a log entry. The first slot holds a session id; the next
          // four describe a contact; the last is the waiting thread's name.
          private Object[] formatLog(SynchronizedGroup.LockInfo li)
          {
            final Object o = li.getLock();
            if (o instanceof Contact)
            {
              final Contact contact = (Contact)o;
              return new Object[]
              {
                null,
                contact.getId(),
                contact.getImplId(),
                contact.getContactClass().getName(),
                contact.getType(),
                li.getThread().getThread().getName()
              };
            }
            else
            {
              return new Object[]
              {
                ((SessionStubImpl)o).getId(),
                null,
                null,
                null,
                null,
                li.getThread().getThread().getName()
              };
            }
          }

          // Loop rules. Each pass first reports deadlocks that have cleared. It then counts waits
          // longer than deadlockTimeout. Reaching deadlockCount stores a DeadlockError for
          // keepAlive(). Fatal VM errors end the thread; other failures are logged, and the loop
          // goes on.
          public void run()
          {
            while (true)
            {
              long time = 0;
              try
              {
                try
                {
                  // wait while detection is disabled, then sleep for one period
                  while (deadlockPeriod < 0)
                  {
                    synchronized (deadlockLock)
                    {
                      deadlockLock.wait();
                    }
                  }
                  // An interrupt only cuts the sleep short; detection runs at once.
                  Thread.sleep(deadlockPeriod);
                }
                catch (InterruptedException ex) { }

                if (log.isEnabled(XDEBUG))
                {
                  time = System.currentTimeMillis();
                  log.debug(XDEBUG, "Running deadlock detection #" + time);
                }

                // check whether known deadlocks have cleared...
                for (Iterator i = deadlocks.iterator(); i.hasNext();)
                {
                  final SynchronizedGroup.LockInfo li = (SynchronizedGroup.LockInfo)i.next();
                  final SynchronizedGroup.ThreadInfo ti = li.getThread();

                  // if they are no longer locking, remove from
                  // the list of deadlocks and reset the state...
                  if (!ti.isLocked())
                  {
                    i.remove();
                    resetState();

                    log.log("DEADLOCK_AVOIDED", formatLog(li));
                  }
                }

                int contacts = 0;
                int sessions = 0;
                for (Iterator i = sync.iterator(); i.hasNext();)
                {
                  final SynchronizedGroup.LockInfo li = (SynchronizedGroup.LockInfo)i.next();
                  final SynchronizedGroup.ThreadInfo ti = li.getThread();
                  // A non-null data field marks a thread already counted as deadlocked. Such a
                  // thread is counted again only while it still waits.
                  if (ti.data != null)
                  {
                    if (ti.isLocked())
                    {
                      if (li.getLock() instanceof Contact)
                        contacts++;
                      else
                        sessions++;
                    }
                  }
                  else
                  {
                    // if we have exceeded how long we plan to wait on the lock,
                    // then we have a deadlock...
                    if (ti.getElapsedTime() >= deadlockTimeout)
                    {
                      // set the state to deadlocked the first time...
                      deadlocks.add(li);

                      // set the data to indicate that this lock is now deadlocked...
                      ti.data = ti; // just some non-null object...

                      // set our state to DEADLOCKED...
                      resetState();

                      // create the deadlock error...
                      new DeadlockError("potential deadlock detected");

                      // increment the number of deadlocks...
                      if (li.getLock() instanceof Contact)
                        contacts++;
                      else
                        sessions++;

                      // update the log...
                      log.log("DEADLOCK_DETECTED", formatLog(li));
                    }
                  }
                }

                // Once the count is reached, the error is thrown on every later pass until enough
                // deadlocks clear.
                if (deadlocks.size() >= deadlockCount)
                {
                  final String msg = "lost " + contacts + " contacts and " +
                    sessions + " sessions; for a total of " + deadlocks.size() + " deadlocks";

                  log.log("DEADLOCK_COUNT_EXCEEDED", new Object[] { msg });
                  throw new DeadlockError("deadlock count exceeded: " + msg);
                }
              }
              catch (OutOfMemoryError ex)
              {
                throw ex;
              }
              catch (StackOverflowError ex)
              {
                throw ex;
              }
              catch (ThreadDeath ex)
              {
                throw ex;
              }
              catch (DeadlockError ex)
              {
                // Kept rather than thrown, so the detector keeps running and keepAlive() reports
                // the failure.
                keepAliveError = ex;
              }
              catch (Throwable t)
              {
                log.log("DETECTION_ERROR", new Object[] { t });
              }
              finally
              {
                if (log.isEnabled(XDEBUG))
                  log.debug(XDEBUG, "Deadlock detection #" + time + " done.");
              }
            }
          }
        };

      t.start();
      deadlockDetector = t;

      bridge = SessionManager.setManager(this);
    }
    catch (SecurityException s){
      throw new ManagerException("Cannot instantiate " + getName(), s);
    }
    finally
    {
      // Runs even when init fails, so the manager leaves its constructing state.
      constructing = false;
      resetState();
    }
  }
  /**
   * Method destroy
   *
   */
  protected void destroy()
  {
    this.container = null;
    bridge = null;
    contactBridge = null;
    config = null;
    super.destroy();
  }

  /**
   * @see com.cisco.manager.Manager#keepAlive()
   */
  protected void keepAlive() throws WFKeepAliveException
  {
    // Fails only after the detector has recorded a DeadlockError. The error is never cleared, so
    // every later call fails too.
    if (keepAliveError != null)
    {
      throw new WFKeepAliveException("KeepAlive Exception in SessionManagerImpl", keepAliveError);
    }
  }

/**
  * Connects the Session Manager to the contact manager's bridge.
  */
  protected void start() throws ManagerException
  {
    final Manager myManager = container.getManager(ContactManager.class);
    if (myManager == null) {
      throw new ManagerException("Cannot start Session Manager due to "
                           + "contact manager = null");
    }

    final ContactManager contactMgr = (ContactManager)myManager;
    setBridge(contactMgr.getContactBridge());
  }

  /**
   * Block plus a nine-digit extension. The extension wraps at 999999999, and the next block is
   * persisted first so a restart never reuses ids. Example: block 5, extension 1 gives 5000000001.
   * The largest block, 2147483647, times 1000000000 still fits in a long.
   */
  private synchronized long generateSessionId()
  {
    // session ids are made of a block number and a nine digit extension
    if (blockExtn == 999999999)
    {
      blockExtn = 0;

      if (block < Integer.MAX_VALUE)
        block += 1;
      else
        block = 0;

      if (log.isEnabled(DEBUG))
        log.debug("Updating session block number to: " + block);

      config.setIntProperty("com.cisco.session.id.block", (int)block);
    }

    blockExtn += 1;

    return(block * 1000000000 + blockExtn);
  }

  protected synchronized void initConfig()
  {
    final long block = config.getIntProperty("com.cisco.session.id.block");
    // At startup, or after the stored block changed, the next block is claimed and persisted. This
    // keeps a restart from reissuing ids already used in the previous block.
    if (constructing || (block != this.block))
    {
      this.block = block + 1;
      if (log.isEnabled(DEBUG))
      {
        log.debug("Updating session block number to: " + this.block);
      }

      config.setIntProperty("com.cisco.session.id.block", (int)this.block);
      this.blockExtn = 0;
    }

    // A missing timeout property leaves defaultTimeout null. Callers then store that null in
    // MappingInfo.
    this.defaultTimeout = config.getLongProperty("com.cisco.session.timeout");

    // read the local node id from the config as well...
    localNodeId = config.getIntProperty("com.cisco.cluster.node.id");

    // read the deadlock timeout from the config as well...
    deadlockTimeout = config.getLongProperty("com.cisco.session.deadlock.timeout");

    // read the deadlock period from the config as well...
    deadlockPeriod = config.getLongProperty("com.cisco.session.deadlock.period");
    // Wakes the detector so a new period takes effect now, including re-enabling detection that
    // was off.
    synchronized (deadlockLock)
    {
      deadlockLock.notifyAll();
    }

    // read the max number of deadlocks from the config as well...
    deadlockCount = config.getIntProperty("com.cisco.session.deadlock.count");
  }

  public Services getServices()
  {
    return services;
  }

  /**
   * Method getName
   *
   * @return String
   *
   */
  public final String getName()
  {
    return("Session Manager");
  }

  public void addListener(EventListener l, Class clazz)
  {
    services.getEventQueue().addEventListener(l, clazz);
  }

  public void addListener(EventListener l, Class clazz, Session session)
  {
    services.getEventQueue().addEventListener(l, clazz, session);
  }

  public boolean removeListener(EventListener l, Class clazz)
  {
    return services.getEventQueue().removeEventListener(l, clazz);
  }

  public boolean removeListener(EventListener l, Class clazz, Session session)
  {
    return services.getEventQueue().removeEventListener(l, clazz, session);
  }

  public SessionStub defineStub(Session session, Session parent)
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.defineStub(session," + (parent == null ? null :
        NumberFormat.toString(parent.getNodeId(), 3) + "-0x" + Long.toHexString(parent.getId())) +
        ")");

    return(new SessionStubImpl(session, localNodeId, parent));
  }

  public Iterator getSessions()
  {
    synchronized(sessions)
    {
      return new SerializableIterator(sessions.values().iterator());
    }
  }

  public Session getSession(final long id)
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.getSession(0x" +
                        Long.toHexString(id) + ")");

    return(Session)sessions.get(Long.valueOf(id));
  }

  public Session getSession(final long id, final int nodeId)
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.getSession(" +
                        NumberFormat.toString(nodeId, 3) + "-0x" +
                        Long.toHexString(id) + ")");

    // Sessions live only on their own node. Another node id always yields null.
    return nodeId == localNodeId ? (Session)sessions.get(Long.valueOf(id)) : null;
  }

  /**
   * Looks up or creates a top-level session for mapId, then optionally adds a contact. A session
   * that gets a contact skips its disposal check here, because addContact follows and handles it.
   */
  public Session getSession(final Object mapId,
                            Long timeout,
                            boolean create,
                            final Contact contact,
                            final boolean freeze)
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.getSession(" + mapId + "," +
                        timeout + "," + create + "," + contact + "," + freeze + ")");

    // try to get the session from the configured cache
    Session session = null;
    SessionStubImpl stub;

    // synchronize on the sessions
    synchronized(this)
    {
      stub = (SessionStubImpl)mappings.get(mapId);
      if (stub == null)
      {
        if (log.isEnabled(DEBUG))
          log.debug("Session cache miss for mapping id: " + mapId);

        if (create)
        {
          session = bridge.newSession(null);

          stub = (SessionStubImpl)bridge.getStub(session);
          stub.setState(SESSION_CREATED);

          // use the default timeout if the specified
          // timeout is not specified...
          if (timeout == null)
            timeout = defaultTimeout;

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionManager.getSession().addMapping(" +
                              mapId + "," + timeout + ") - " +
                              "id=" + stub.xid);

          // set the mapping identifier for this session
          stub.mappings.put(mapId, new MappingInfo(timeout));

          // set the state back to IDLE
          stub.setState(SESSION_IDLE);

          // add this session to the sessions map
          sessions.put(stub.id, session);

          // set this mapping identifier for this session
          mappings.put(mapId, stub);

          if (log.isEnabled(DEBUG))
            log.debug("Session created with id=" +
                      stub.xid + " and mapping id: " +
                      mapId);

          // check to see if the session should be disposed...
          if (contact == null)
            stub.checkForDispose();
        }
      }
      else
      {
        if (log.isEnabled(DEBUG))
          log.debug("Session cache hit for mapping id: " +
                    mapId);

        // get the existing session
        session = stub.session;

        // if a new timeout was specified, then replace the current one
        if (timeout != null)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionManager.getSession().updateMapping(" +
                              mapId + ") - " +
                              "id=" + stub.xid);

          // synchronize on the local mappings
          synchronized(stub.mappings)
          {
            final MappingInfo mi = (MappingInfo)stub.mappings.get(mapId);
            if (mi != null) {
              mi.timeout = timeout;
            } else {
              stub.mappings.put(mapId, new MappingInfo(timeout));
            }
          }
        }

        // stop the timer
        stub.stopTimer();

        // check to see if the session should be disposed...
        if (contact == null)
          stub.checkForDispose();
      }
    }

    // if there is a contact, then try to add it to the session
    if (contact != null && stub != null)
    {
      try
      {
        stub.addContact(contact, freeze);
      }
      catch (IllegalSessionStateException ex)
      {
        // ignore
      }
      catch (IllegalContactStateException ex)
      {
        // try to make sure this session gets disposed...
        stub.checkForDispose();
      }
    }

    return(session);
  }

  /**
   * mapIds runs from the innermost session outward: each later id names the parent of the one
   * before it. Duplicates are rejected before any session is touched, and two nulls count as a
   * duplicate.
   */
  public Session getSession(final Object[] mapIds,
                            Long timeout,
                            boolean create,
                            final Contact contact,
                            final boolean freeze)
  {
    StringBuffer buffer = null;
    try
    {
      for (int i = 0; i < mapIds.length; i++)
      {
        final Object mapId = mapIds[i];

        if (log.isEnabled(XDEBUG))
        {
          if (buffer == null) {
            buffer = new StringBuffer(String.valueOf(mapId));
          } else {
            buffer.append(',').append(mapId);
          }
        }

        if (mapId == null)
        {
          for (int j = i+1; j < mapIds.length; j++)
          {
            if (mapIds[j] == null) {
              throw new IllegalArgumentException("duplicate null mapping identifiers");
            }
          }
        }
        else
        {
          for (int j = i+1; j < mapIds.length; j++)
          {
            if (mapId.equals(mapIds[j])) {
              throw new IllegalArgumentException("duplicate '" + mapId + "' mapping identifiers");
            }
          }
        }
      }
    }
    finally
    {
      if (log.isEnabled(XDEBUG))
        log.debug(XDEBUG, "SessionManager.getSession([" + buffer + "]," + timeout + "," + create + "," + contact + "," + freeze + ")");
    }

    // Null when the first id has no session and create is false.
    final Session session = getSession(mapIds, 0, timeout, create);

    if (session != null)
    {
      // get the stub for the session
      final SessionStubImpl stub = (SessionStubImpl)bridge.getStub(session);

      // if there is no contact to add, then simply make sure this session gets disposed
      if (contact == null)
      {
        // try to make sure this session gets disposed...
        stub.checkForDispose();
      }

      // try to add the contact...
      else if (stub != null)
      {
        try
        {
          stub.addContact(contact, freeze);
        }
        catch (IllegalSessionStateException ex)
        {
          // ignore
        }
        catch (IllegalContactStateException ex)
        {
          // try to make sure this session gets disposed...
          stub.checkForDispose();
        }
      }
    }

    return session;
  }

  /**
   * Resolves mapIds[index]. On a miss with create set, the parent is first resolved from the next
   * id, recursively. On a hit, the remaining ids get their timeouts refreshed and their timers
   * stopped, but no sessions are created.
   */
  private Session getSession(final Object[] mapIds,
                            int index,
                            Long timeout,
                            boolean create)
  {
    final Object mapId = mapIds[index];
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.getSession([...," + mapId + ",...]," + index + "," + timeout + "," + create + ")");

    // synchronize on the sessions
    synchronized(this)
    {
      // try to get a session for the given mapping id...
      SessionStubImpl stub = (SessionStubImpl)mappings.get(mapId);

      // initialize the session to null
      Session session = null;

      // if the mapping id has no session, then try to create a new one
      if (stub == null)
      {
        if (log.isEnabled(DEBUG))
          log.debug("Session cache miss for mapping id: " + mapId);

        if (create)
        {
          Session parent = null;

          // the next mapping id in the list identifies the parent session
          index += 1;
          if (index < mapIds.length) {
            // The parent is resolved before the child is created, so the hierarchy is built from
            // the top down. Example: [call, agent] creates agent first, then call under it.
            parent = getSession(mapIds, index, timeout, create);
          }

          session = bridge.newSession(parent);

          stub = (SessionStubImpl)bridge.getStub(session);
          stub.setState(SESSION_CREATED);

          // use the default timeout if the specified
          // timeout is not specified...
          if (timeout == null)
            timeout = defaultTimeout;

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionManager.getSession().addMapping(" +
                              mapId + "," + timeout + ") - " +
                              "id=" + stub.xid);

          // set the mapping identifier for this session
          stub.mappings.put(mapId, new MappingInfo(timeout));

          // set the state back to IDLE
          stub.setState(SESSION_IDLE);

          // add this session to the sessions map
          sessions.put(stub.id, session);

          // set this mapping identifier for this session
          mappings.put(mapId, stub);

          if (log.isEnabled(DEBUG))
            log.debug("Session created with id=" +
                      stub.xid + " and mapping id: " +
                      mapId);
        }
        else
        {
          index += 1;
          if (index < mapIds.length) {
            getSession(mapIds, index, timeout, create);
          }
        }
      }
      else
      {
        if (log.isEnabled(DEBUG))
          log.debug("Session cache hit for mapping id: " +
                    mapId);

        // get the existing session
        session = stub.session;

        // if a new timeout was specified, then replace the current one
        if (timeout != null)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionManager.getSession().updateMapping(" +
                              mapId + ") - " +
                              "id=" + stub.xid);

          // synchronize on the local mappings
          synchronized(stub.mappings)
          {
            final MappingInfo mi = (MappingInfo)stub.mappings.get(mapId);
            if (mi != null) {
              mi.timeout = timeout;
            } else {
              stub.mappings.put(mapId, new MappingInfo(timeout));
            }
          }
        }

        // stop the timer
        stub.stopTimer();

        // update the remaining mapping ids without creating sessions
        index += 1;
        if (index < mapIds.length) {
          getSession(mapIds, index, timeout, false);
        }
      }

      // return the result...
      return session;
    }
  }

  /**
   * Removes the identifier from both the global map and its owning session. Returns false if it
   * was unmapped.
   */
  public boolean clearMapping(final Object mapId)
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.clearMapping(" +
                        mapId + ")");

    // synchronize on the sessions
    synchronized(this)
    {
      // get the current stub for the specified mapping id
      final SessionStubImpl olds = (SessionStubImpl)mappings.remove(mapId);

      // if there was a stub, then remove the mapping from it...
      if (olds != null)
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, "SessionManager.clearMapping()" + ".removeMapping(" +
                            mapId + ") - " +
                            "id=" + olds.xid);

        // remove the mapping identifier for the session and check for dispose...
        if (olds.mappings.remove(mapId) != null)
          olds.checkForDispose();

        // return true, indicating the mapping was removed
        return(true);
      }

      return(false);
    }
  }

  public boolean cleanSessions(final Object startId,
                               final Object endId) throws IncompatibleSessionException
  {
    return (cleanSessions(startId, endId,true));
  }

  /**
   * startId must name a descendant of, or the same session as, endId. Every session from start up
   * to (not including) end loses all its mappings. If endId is unmapped, startId is renamed to
   * endId on the same session instead.
   */
  public boolean cleanSessions(final Object startId,
                               final Object endId,final boolean isAsync)
    throws IncompatibleSessionException
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.cleanSessions(" +
                        startId + "," + endId + ")");

    // synchronize on the sessions
    synchronized(this)
    {
      // get the current stub for the specified start id...
      final SessionStubImpl starts = (SessionStubImpl)mappings.remove(startId);
      if (starts != null)
      {
        // if the end id exists, then verify that the end is indeed
        // a parent of the start and then remove all mappings between...
        final SessionStubImpl ends = (SessionStubImpl)mappings.get(endId);
        if (ends != null)
        {
          // if the start and the end are the same, then simply remove
          // the mapping identifier from the start...
          if (ends == starts)
          {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, "SessionManager.cleanSessions()" + ".removeMapping(" +
                                startId + ") - " +
                                "id=" + starts.xid);

            // remove the mapping identifier for the session...
            starts.mappings.remove(startId);
          }

          else
          {
            // verify that the start is a child of the end, if not
            // throw an incompatible session exception...
            if (!starts.isChildOf(ends))
            {
              if (log.isEnabled(XDEBUG))
                log.debug(XDEBUG, "SessionManager.cleanSessions()" + ".removeMapping(" +
                                  startId + ") - " +
                                  "id=" + starts.xid);

              // remove the mapping identifier for the session and check for dispose...
              if (starts.mappings.remove(startId) != null)
                starts.checkForDispose(isAsync);

              // The start session has already lost startId at this point, even though the call
              // fails.
              throw new IncompatibleSessionException(ends.session, "unable to clean sessions from id '" + startId + "' to '" + endId + "'");
            }

            // walk up the tree from starts to end and
            // remove each of its mapping identifiers...
            for (SessionStubImpl s = starts; s != ends; s = s.parent)
            {
              // remove all of the mapping identifiers...
              for (Iterator i = s.mappings.keySet().iterator(); i.hasNext();)
              {
                final Object mapId = i.next();

                // the start id was already removed from the globals...
                if (s != starts) {
                  // The global entry for startId was already removed when starts was looked up.
                  mappings.remove(mapId);
                }

                if (log.isEnabled(XDEBUG))
                  log.debug(XDEBUG, "SessionManager.cleanSessions()" + ".removeMapping(" +
                                    mapId + ") - " +
                                    "id=" + s.xid);

                i.remove();
              }

              // now, try to dispose the session
              s.checkForDispose(isAsync);
            }
          }

          // stop the timer
          ends.stopTimer();

          // check to see if the end level session needs to be disposed...
          ends.checkForDispose(isAsync);
        }
        else
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionManager.cleanSessions()" + ".removeMapping(" +
                              startId + ") - " +
                              "id=" + starts.xid);

          // remove the current mapping id
          MappingInfo mi = (MappingInfo)starts.mappings.remove(startId);

          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "SessionManager.cleanSessions().addMapping(" +
                              endId + "," + mi.timeout + "," + mi.ids + ") - " +
                              "id=" + starts.xid);

          // now add the mapping identifier for the session
          starts.mappings.put(endId, mi);

          // add the new mapping to the session manager
          mappings.put(endId, starts);

          // stop the timer
          starts.stopTimer();

          // now, check to see if we should try to dispose the session
          starts.checkForDispose(isAsync);
        }

        return(true);
      }

      // no mapping identifier was found...
      return(false);
    }
  }

  /**
   * Detaches the contact from whatever session holds it. Returns quietly when it has no session or
   * the session is disposed.
   */
  public void clearContact(final Contact contact)
  {
    if (log.isEnabled(XDEBUG))
      log.debug(XDEBUG, "SessionManager.clearContact(" +
                        contact + ")");

    Object[] locks = null;

    try
    {
      final SynchronizedGroup.Requester requester = new SynchronizedGroup.Requester()
      {
        public Object[] getObjects()
        {
          final Session old = contact.getSession();
          if (old == null)
            return null;

          return new Object[]{ contact, bridge.getStub(old) };
        }
      };

      locks = sync.acquire(requester);

      // now, check to see if the old session still has ownership of the contact...
      if ((locks == null) || (locks.length == 0))
        return;

      final Session session = contact.getSession();
      if (session == null)
        return;

      // get the session stub of the session to which the contact is owned
      final SessionStubImpl olds = (SessionStubImpl)bridge.getStub(session);
      // The contact changed sessions while its lock set was being taken. A retry happens only when
      // the locked session had a parent, since a disposing child hands contacts to its parent.
      if (olds != locks[1])
      {
        if (((SessionStubImpl)locks[1]).getParent() != null)
        {
          sync.release(locks);
          locks = null;
          clearContact(contact);
        }
        return;

      }
      // if the session is not disposed, then remove the contact from it...
      if (olds.state != SESSION_DISPOSED)
      {
        // remove the contact from its existing owner...
        final int seqNum = contact.getSeqNum();
        final Integer sn = Integer.valueOf(seqNum);
        final Contact old = (Contact)olds.contacts.remove(sn);

        if (old == contact)
        {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, "Contact removed: " + contact + " (" + olds.contacts.size() + " contacts) - " +
                              "id=" + olds.xid);

          // now, reset the state for session
          olds.resetState();

          // now try to dispose of the old owner...
          olds.checkForDispose();

          // remove the contact
          olds.postEvent(bridge.createEvent(session, 11, contact, seqNum));
        }
        else if (old != null)
        {
          // The number maps to a different contact, which is put back.
          olds.contacts.put(sn, old);
        }
      }
    }
    finally
    {
      sync.release(locks);
    }
  }

  public SessionBridge getSessionBridge()
  {
    return bridge;
  }

  /**
   * Only the first bridge is accepted; later calls are ignored.
   */
  public synchronized void setBridge(final ContactBridge bridge)
  {
    if (this.contactBridge == null)
    {
      this.contactBridge = bridge;
      resetState();
    }
  }

  /**
   * Method resetState
   */
  protected void resetState()
  {
    final int old = getState();
    int newState = old;

    if (constructing)
    {
      newState = 1;
    }
    else if (this.contactBridge == null)
    {
      newState = 3;
    }
    else if (deadlocks.isEmpty())
    {
      newState = 2;
    }
    else
    {
      newState = 6;
    }

    if (old != newState) {
      // log is tested for null because this method can run before logging is ready.
      if((log != null) && log.isEnabled(DEBUG)){
        log.debug("Session Manager: " + WFSubsystem.STATE.toString(old) +
          " -> " + WFSubsystem.STATE.toString(newState));
      }
      setState(newState);
    }
  }
}
