package com.cisco.contact.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.call.CallDataContextMap;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelInactiveException;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.MissingChannelException;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAction;
import com.cisco.contact.ContactContext;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.ContactInitializer;
import com.cisco.contact.ContactStub;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.contact.SynchronousContactListener;
import com.cisco.event.Event;
import com.cisco.event.EventBridge;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.EventQueue;
import com.cisco.lang.sync.AsyncPermit;
import com.cisco.lang.sync.PermitSet;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.session.SessionBridge;
import com.cisco.util.Collections;
import com.cisco.util.EmptyIterator;
import com.cisco.util.SerializableIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runnable so the clock daemon can call run() when the delayed final-event timer expires.
 */
public class ContactStubImpl implements ContactStub, Mnemonics, LogLevels, Runnable {
    /**
     * Set only through setDeadlocked and read through isDeadlocked; nothing else in this class
     * consults it.
     */
    boolean deadlocked = false;
    private final Contact contact;
    /**
     * Cached result of getContactClass; null until the first call computes it.
     */
    private Class contactClass = null;
    private final ContactManagerImpl contactMgrImpl;
    /**
     * Identifier assigned by the manager; used in every log prefix and in the timer name for the
     * delayed final event.
     */
    private final int contactId;
    /**
     * Mutable; setImplId replaces it and moves the call data keyed by the old id.
     */
    private Object contactImplId;
    private final String contactType;
    private final long createTime;
    /**
     * Null until setState receives Initiated or Received; setState rejects an initial state unless
     * this is still null, and setSession rejects a session while it is null.
     */
    private Contact.State state = null;
    /**
     * getApplication prefers the task's application over this field; setTask overwrites both
     * together.
     */
    private Application application = null;
    private ApplicationTask applicationTask = null;
    private Session session;
    /**
     * Sequence number paired with session; -1 whenever no session is set.
     */
    private int seqNum;
    /**
     * Freeze flag from the last setSession; reset to false when the session is cleared and only
     * read through isFrozen.
     */
    private boolean frozen = false;
    /**
     * Derived in setToInitiatedReceived: true only when the initial state is a Received.
     */
    private boolean isInbound = true;
    // if setHandled() is called
    private boolean isHandled = false;
    // number of pending setHandled actions
    private int pendingSetHandledActions = 0;
    /**
     * Final event held back instead of being posted in full; non-null means posting to all
     * listeners and the queue is still owed. Each path that posts it also sets it back to null and
     * clears the synchronous listeners.
     */
    private ContactEvent finalEvent = null;
    /**
     * Handle returned by the clock daemon for the delayed final event. run() sets it back to null,
     * so null means no timer is left to fire, and setHandled(ContactAction) may then post the held
     * event itself.
     */
    private Object timerId = null;
    /**
     * Exposed through getPermitSet; in this class it is only printed in debug logs around idling
     * channels in setToFinalState.
     */
    private final PermitSet permitSet = new PermitSet();
    /**
     * Aborted state prepared by aborting(). While non-null, the next inactive state given to
     * setState is replaced by it, and setHandled() does nothing except flush a held final event.
     * setToFinalState sets it back to null.
     */
    private Contact.State abortState = null;
    private final ContactContext contactContext;
    /**
     * Destination for every event after the synchronous listeners have run; it also supplies the
     * logger used for dispatch timing.
     */
    private final EventQueue eventQueue;
    private final Log log;
    private final ChannelBridge channelBridge;
    private final SessionBridge sessionBridge;
    private final ApplicationBridge applicationBridge;
    
    /**
     * Weak keys: registered objects drop out of the map once nothing else strongly references
     * them; values are always null.
     */
    private final Map deadlockObjects = new WeakHashMap(12);
    /**
     * Attached channels keyed by channel base class, so at most one channel per base class. Every
     * change happens while also holding the stub's lock, while getChannels locks on the map
     * itself.
     */
    private final Map channelsByClass = Collections.synchronizedMap(new HashMap(8));
    /**
     * Listeners dispatched synchronously inside postEvent before the event reaches the queue.
     * addChannel fills it, and it is emptied once the final event has been posted in full. As a
     * hash set it holds each listener once, and call order is unspecified.
     */
    private final Set syncContactListeners = new HashSet(8);
    /**
     * Delivers one event to one listener and passes it the eventMap below, so the listener can
     * remove itself during the callback.
     */
    private final EventBridge eventBridge = new EventBridge();
    /**
     * These whisper, URL, ringtone, unique-id and remote-disconnect values are read and written
     * only through the contact context; no other method here uses them.
     */
    private boolean isWhisper = false;
    private boolean hasUrl = false;
    private boolean hasCustomRingtone = false;
    private String whisperUrl = "";
    private String uniqueId = "";
    private boolean isRemoteDisconnected = false;

    //event posting synchronization
    private Iterator syncListenersIterator = null;
    /**
     * Listener currently receiving an event from a synchronous dispatch loop; eventMap compares
     * against it to decide whether a removal applies.
     */
    private EventListener clistener = null;
    /**
     * Events posted through setSession while a synchronous dispatch is running; postEvent drains
     * them first-in first-out after the current event reaches the queue.
     */
    private final List pendingEvents = new LinkedList();

    // listener map handed to the event bridge while dispatching to sync listeners;
    // removals act on the listener currently being dispatched to
    private final EventListenerMap eventMap = new EventListenerMap() {
        // Adding listeners through this map is ignored.
        public void add(final EventListener aListener, final Class anEvent) {
        }

        public void add(final EventListener aListener, final Class anEvent, final Object aSource) {
        }

        // Removes the listener only if it is the one now receiving an event, via the live
        // iterator, so the dispatch loop continues with the next listener. Outside a dispatch, or
        // for any other listener, nothing changes and false is returned.
        public boolean remove(final EventListener aListener) {
            synchronized(ContactStubImpl.this) {
                if(ContactStubImpl.this.syncListenersIterator != null && aListener == ContactStubImpl.this.clistener) {
                    ContactStubImpl.this.syncListenersIterator.remove();
                    return true;
                }
                return false;
            }
        }

        // Event class is ignored; the call reduces to removing the current listener.
        public boolean remove(final EventListener aListener, final Class anEvent) {
            return remove(aListener);
        }

        // Event class and source are ignored, as in the two-argument form.
        public boolean remove(final EventListener aListener, final Class anEvent, final Object aSource) {
            return remove(aListener);
        }

        // Removes whichever listener is currently being dispatched to, whatever source is passed;
        // returns false when no dispatch is in progress.
        public boolean removeAll(final Object aSource) {
            synchronized(ContactStubImpl.this) {
                if(ContactStubImpl.this.syncListenersIterator != null) {
                    ContactStubImpl.this.syncListenersIterator.remove();
                    return true;
                }
                return false;
            }
        }

        public boolean removeAll(final Class anEvent, final Object aSource) {
            return removeAll(aSource);
        }

        // Always empty: this map only serves removals and yields no listeners for any event.
        protected Iterator get(final Event anEvent) {
            return EmptyIterator.iterator;
        }
    };

    /** @param aContact contact object
     *  @param aContactMgrImpl manager that created it
     *  @param aContactId_Mgr unique identifier within manager
     *  @param anImplId implementation id
     *  @param aType contact type
     *  @param theTimeStamp creation time
     *  @param anEventQueue queue into which events are posted
     *  @param anApplication may be null
     *  @param anApplicationTask task owning the contact
     *  @param aLog log to which messages are recorded
     */
    protected ContactStubImpl(final Contact aContact, final ContactManagerImpl aContactMgrImpl,
            final int aContactId_Mgr, final Object anImplId, final String aType, final long theTimeStamp,
            final EventQueue anEventQueue, final Application anApplication,
            final ApplicationTask anApplicationTask, final Log aLog) {
        createTime = theTimeStamp;
        contact = aContact;
        contactMgrImpl = aContactMgrImpl;
        contactId = aContactId_Mgr;
        contactImplId = anImplId;
        contactType = aType;
        eventQueue = anEventQueue;
        application = anApplication;
        applicationTask = anApplicationTask;
        // No session yet. A seqNum of -1 marks the unset sequence, matching what setSession(null,
        // ...) restores.
        session = null;
        seqNum = -1;
        // Bridges are fetched once from the manager and reused for every later call.
        channelBridge = aContactMgrImpl.getChannelBridge();
        sessionBridge = aContactMgrImpl.getSessionBridge();
        applicationBridge = aContactMgrImpl.getApplicationBridge();
        // The context handed to contact code forwards to the stub's private methods, so handled
        // and whisper-related state is reachable only through this object.
        contactContext = new ContactContextImpl() {
            public boolean isHandled() {
                return ContactStubImpl.this.isHandled();
            }
            
            public void setHandled() {
                ContactStubImpl.this.setHandled();
            }
            
            // Delegates to the stub's setHandled(ContactAction), so callers using the context take
            // part in the pending-action counting.
            public Object setHandled(final ContactAction anAction) throws ApplicationException {
                return ContactStubImpl.this.setHandled(anAction);
            }
            
            public final int getId() {
                return ContactStubImpl.this.getId();
            }
            
            public final Object getImplId() {
                return ContactStubImpl.this.getImplId();
            }
            
            public boolean isWhisper() {
                return ContactStubImpl.this.isWhisper();
            }
            
            public void setIsWhisper(final boolean aFlag) {
                ContactStubImpl.this.setIsWhisper(aFlag);
            }
            
            public boolean isHavingUrl() {
                return ContactStubImpl.this.isHavingUrl();
            }
            
            public void setIsHavingUrl(final boolean aFlag) {
                ContactStubImpl.this.setIsHavingUrl(aFlag);
            }
            
            public boolean isHavingCustomRingtone() {
                return ContactStubImpl.this.isHavingCustomRingtone();
            }
            
            public void setIsHavingCustomRingtone(final boolean aFlag) {
                ContactStubImpl.this.setIsHavingCustomRingtone(aFlag);
            }
            
            public String getWhisperUrl() {
                return ContactStubImpl.this.getWhisperUrl();
            }
            
            public void setWhisperUrl(final String aUrl) {
                ContactStubImpl.this.setWhisperUrl(aUrl);
            }
            
            public String getUniqueId() {
                return ContactStubImpl.this.getUniqueId();
            }
            
            public void setUniqueId(final String anId) {
                ContactStubImpl.this.setUniqueId(anId);
            }
            
            public boolean getRemoteDisconnected() {
                return ContactStubImpl.this.getRemoteDisconnected();
            }
            
            public void setRemoteDisconnected(final boolean aFlag) {
                ContactStubImpl.this.setRemoteDisconnected(aFlag);
            }
        };
        log = aLog;
        if(log.isEnabled(DEBUG)) {
            log.debug("ContactStubImpl is constructed, id=" + aContactId_Mgr + ",type=" + aType + ",impl id=" + anImplId);
        }
    }

    private void STOP(final String aMessage) {
    }

    /** @return channel iterator (non-live) */
    Iterator getChannels() {
        // Locks the map object, not the stub, so this call does not wait for operations holding
        // the stub's lock, such as event dispatch.
        final SerializableIterator iterator;
        synchronized(channelsByClass) {
            iterator = new SerializableIterator(channelsByClass.values().iterator());
        }
        return iterator;
    }

    /** @return impl instance */
    protected final Contact getContact() {
        return contact;
    }

    /** @see com.cisco.contact.ContactStub */
    public final int getId() {
        return contactId;
    }

    /** @see com.cisco.contact.ContactStub */
    public Class getContactClass() {
        // Walks up from the contact's runtime class and stops at the class whose direct superclass
        // is Contact. Example: for a contact of class B extending A extending Contact, aClass
        // starts at B; its superclass A is not Contact, so aClass becomes A, whose superclass is
        // Contact, and A is cached and returned. The cache is filled without locking; concurrent
        // first calls compute the same value.
        if(contactClass == null) {
            Class aClass = contact.getClass();
            for(Class superClazz = aClass.getSuperclass(); superClazz != Contact.class; superClazz = aClass.getSuperclass()) {
                aClass = superClazz;
            }
            contactClass = aClass;
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Contact-"+contactId+":getContactClass() returns "
                    +contactClass.getName());
            }
        }
        return contactClass;
    }

    /** @see com.cisco.contact.ContactStub */
    public final String getType() {
        return contactType;
    }

    /** @see com.cisco.contact.ContactStub */
    public final Object getImplId() {
        return contactImplId;
    }

    /** @see com.cisco.contact.ContactStub */
    public void setImplId(final Object implId) throws IllegalArgumentException {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setImplId()");
        }
        synchronized(this) {
            // The manager's id cache is updated first, under the stub's lock, even when the new id
            // equals the old one.
            contactMgrImpl.changeImplIdCache(this, implId);
            final Object lastImplId = contactImplId;
            contactImplId = implId;

            // post update event carrying the old id
            if(((implId != null)?!implId.equals(lastImplId):(lastImplId != null))) {
                try {
                    // The event is created before the call-data key is moved, so if creation
                    // throws, the data stays under the old key and only the error is logged.
                    final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(
                            contact,  4105, 
                            0, null, 
                            applicationTask, null, 
                            lastImplId, getSession(), getSeqNum());
                    
                    // move call data over to the new id
                    CallDataContextMap ctxMap = CallDataContextMap.instance();

                    // Both ids must be non-null because each becomes a string key. For example, A
                    // to B moves the data stored under key A to key B, while a change to or from
                    // null leaves the call data untouched.
                    if((null != lastImplId) && (null != contactImplId)){                
                        ctxMap.replaceKey(lastImplId.toString(), contactImplId.toString(), true);                
                    }
                    
                    postEvent(cEvent);
                } catch(OutOfMemoryError oome) {
                    throw oome;
                } catch(ThreadDeath td) {
                    throw td;
                } catch(StackOverflowError soe) {
                    throw soe;
                } catch(Throwable t) {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, 
                                        new Integer(contactId), contactImplId, t});
                }
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave setImplId()");
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public final long getTime() {
        return createTime;
    }

    /** @see com.cisco.contact.ContactStub */
    public final Contact.State getState() {
        return state;
    }

    /** @see com.cisco.contact.ContactStub */
    public final boolean isInbound() {
        return isInbound;
    }

    private void setToInitiatedReceived(final Contact.State state) {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setToInitiatedReceived(), old state="
                +(this.state==null?"null":this.state.toString()) + ", new state="
                +(state==null?"null":state.toString()));
        }
        // setState already holds this lock when it calls here; the nested block re-enters it.
        synchronized(this) {
            this.state = state;
            ContactEvent cEvent = null;
            // Any initial state other than Received, i.e. Initiated, marks the contact as
            // outbound.
            if(state instanceof Contact.Received) {
                isInbound = true;
            } else {
                isInbound = false;
            }
            // The state event comes first, then the task event and the task registration, so
            // listeners see the new state before the contact joins the task.
            try {
                cEvent = contactMgrImpl.getContactBridge().createEvent(contact, state);
                postEvent(cEvent);
            } catch(OutOfMemoryError oome) {
                throw oome;
            } catch(ThreadDeath td) {
                throw td;
            } catch(StackOverflowError soe) {
                throw soe;
            } catch(Throwable t) {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
            }
            // post add contact event
            if(applicationTask != null) {
                try {
                    cEvent = contactMgrImpl.getContactBridge().createEvent(
                            contact, 4097, 
                            0, null, 
                            applicationTask, null, 
                            getImplId(), getSession(), getSeqNum());
                    postEvent(cEvent);
                } catch(OutOfMemoryError oome) {
                    throw oome;
                } catch(ThreadDeath td) {
                    throw td;
                } catch(StackOverflowError soe) {
                    throw soe;
                } catch(Throwable t) {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                }
                // client do not have control of when the contact is added to the task
                applicationBridge.addContact(applicationTask, contact);
            }
        }
        // run the contact initializers
        Iterator contactInitIterator = contactMgrImpl.getContactInitializers();
        try {
            while (contactInitIterator.hasNext()) {
                ContactInitializer conInit = (ContactInitializer) contactInitIterator.next();
                conInit.init(contact);
            }
        } catch(ThreadDeath td) {
            throw td;
        } catch(OutOfMemoryError oome) {
            throw oome;
        } catch(StackOverflowError soe) {
            throw soe;
        } catch(Throwable t) {
            log.log("CONTACT_RUN_INIT_ERROR",
                    new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
        }
        // The manager registers this stub only after the initializers have all run or the loop has
        // failed.
        contactMgrImpl.addContactStub(this);
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave setToInitiatedReceived(), new state="+state.toString());
        }
    }

    private void setToAccepted(final Contact.State state) {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setToAccepted(), old state="
                +(this.state==null?"null":this.state.toString()) + ", new state="
                +(state==null?"null":state.toString()));
        }
        synchronized(this) {
            // Accepted only stores the state and posts its event; channels, task and session stay
            // as they are.
            this.state = state;
            try {
                final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(contact, state);
                postEvent(cEvent);
            } catch(ThreadDeath td) {
                throw td;
            } catch(OutOfMemoryError oome) {
                throw oome;
            } catch(StackOverflowError soe) {
                throw soe;
            } catch(Throwable t) {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave setToAccepted(), new state="+state.toString());
        }
    }

    private void setToFinalState(final Contact.State state) {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setToFinalState(), old state="
                +(this.state==null?"null":this.state.toString()) + ", new state="
                +(state==null?"null":state.toString()));
        }
        synchronized(this) {
            this.state = state;
            // A pending abort is consumed here whether or not the aborted state is what brought
            // the contact to this point.
            if(abortState != null) {
                abortState = null;
            }
            // notify the contact is inactive
            final Iterator channelInterator = channelsByClass.values().iterator();
            ContactInactiveException ex = null;
            Channel ch = null;
            boolean aborting = false;
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Contact-"+contactId+": SET.0 = "+permitSet);
            }
            // using a second IDLE command for contact control channel
            ChannelStub controlChStub = null;
            // Each per-channel exception is linked into mainEx through the application bridge;
            // mainEx is later passed when the contact is removed from its task.
            final ContactInactiveException mainEx = new ContactInactiveException();
            ContactInactiveException controlEx = null;
            while (channelInterator.hasNext()) {
                ch = (Channel) channelInterator.next();
                // The exception carries the reason of the final state: the stored exception for
                // Rejected or Aborted, a fixed message for Terminated or Connected. Only Aborted
                // sets aborting, which later skips the delay timer.
                if (state instanceof Contact.Rejected) {
                    ex = new ContactInactiveException(contact, ch, "Contact is in Rejected state", ((Contact.RejectedImpl)state).getException());
                } else if (state instanceof Contact.Aborted) {
                    aborting = true;
                    ex = new ContactInactiveException(contact, ch, "Contact is in Aborted state", ((Contact.AbortedImpl)state).getException());
                } else if (state instanceof Contact.Terminated || state instanceof Contact.Connected) {
                    ex = new ContactInactiveException(contact, ch, "Contact is in Terminated/Connected state");
                }
                applicationBridge.link(mainEx, ex);
                //let all channels release the resources and context
                final ChannelStub chStub = channelBridge.getStub(ch);
                // The first contact control channel is held back and idled last, with false as the
                // second argument where other channels get true. A second control channel is
                // logged and idled like an ordinary channel.
                if(ch instanceof ContactControlChannel) {
                    if(controlChStub == null) {
                        // take this out for later
                        controlChStub = chStub;
                        controlEx = ex;
                        continue;
                    } else {
                        log.log("CONTACT_DUPLICATE_CHANNEL_ERROR", INFO, 
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, new Exception("duplicate contact control channel found: "+ch)});
                    }
                }
                // Every other channel is idled at once with its own exception.
                chStub.notifyIdle(ex, true);
            } // while
            if(controlChStub != null) {
                controlChStub.notifyIdle(controlEx, false);
            }
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Contact-"+contactId+": SET.1 = "+permitSet);
                if(!permitSet.isEmpty()) {
                    STOP("PermitSet Not Empty");
                }
            }
            // After idling, the channel map is emptied and the manager forgets this stub, before
            // the task removal and the final event.
            channelsByClass.clear();
            contactMgrImpl.removeContactStub(this);

            // remove contact from the task
            if(applicationTask != null) {
                // The task receives mainEx, with every per-channel exception linked to it.
                applicationBridge.removeContact(applicationTask, contact, mainEx);
            }

            ContactEvent cEvent = null;
            // post final event
            try {
                // If creation fails, cEvent stays null. Both posting methods ignore null, so no
                // final event is delivered or held, and a timer started below finds nothing to
                // post.
                cEvent = contactMgrImpl.getContactBridge().createEvent(contact, state);
            } catch(OutOfMemoryError oome) {
                throw oome;
            } catch(ThreadDeath td) {
                throw td;
            } catch(StackOverflowError soe) {
                throw soe;
            } catch(Throwable t) {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
            }
            long timeout;  
 
            // Three outcomes. If the contact is not handled, not aborting, and the application
            // timeout is above zero, non-delaying synchronous listeners get the event now and full
            // posting waits for the timer or setHandled. If it is not handled and
            // setHandled(ContactAction) calls are pending, the same early dispatch happens and the
            // event is held until they finish. Otherwise, e.g. when already handled, or aborting
            // with nothing pending, the event is posted in full at once. The timeout is fetched
            // only when the first two tests pass.
            if (!isHandled && !aborting && ((timeout = applicationBridge.getContactTimeout(application)) > 0)) {
                postFinalEvent(cEvent);
                finalEvent = cEvent;
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Contact-"+contactId+":Delaying posting of final event for "
                        +timeout+" msecs");
                }
                // The clock daemon calls run() after timeout milliseconds unless setHandled()
                // cancels it first. Example: a timeout of 3000 with contact id 7 schedules the
                // task named FINAL_EVENT_7.
                timerId = contactMgrImpl.clockDaemon.executeAfterDelay("FINAL_EVENT_"+contactId, timeout, this);
            } else if (!isHandled && pendingSetHandledActions > 0) {
                postFinalEvent(cEvent); // send final sync events
                //the final event is posted in full later, once the
                //pending setHandled(ContactAction) calls are done
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Contact-"+contactId+":We have " + pendingSetHandledActions +
                            " pending setHandled(ContactAction) that wants a shot at it");
                }
                finalEvent = cEvent;
            } else {
                postEvent(cEvent);
                // Listeners are dropped once the final event has been posted in full, so events
                // posted afterwards reach only the queue.
                syncContactListeners.clear();
            }
            
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave setToFinalState(), new state="+state.toString());
        }
    }

    /** execute the final event delayed
     *  @see com.cisco.contact.ContactStub
     */
    public void run() {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter clockDaemon.run()");
        }
        synchronized(this) {
            // The timer has fired. timerId becomes null first, which lets the last finishing
            // setHandled(ContactAction) post the event if this call leaves it held.
            timerId = null;
            if(finalEvent != null){ 
                // While a setHandled(ContactAction) call is still running and the contact is
                // unhandled, the event stays held; that action's finally block posts it once the
                // count reaches zero.
                if(!isHandled && pendingSetHandledActions > 0) {
                    if(log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "Contact-"+contactId+":We still have " + pendingSetHandledActions +
                                " pending setHandled(ContactAction) that wants a shot at it");
                    }
                } else{
                    postEvent(finalEvent);
                    finalEvent = null;
                    syncContactListeners.clear();
                }
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave clockDaemon.run()");
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public void setState(Contact.State state) {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setState(), old state="
                +(this.state==null?"null":this.state.toString())+", new state="
                +(state==null?"null":state.toString()));
        }
        boolean changedToFinal = false;
        try {
            synchronized(this) {
                // change the state to aborted and trigger the timer to wait for the client to clean up itself
                if (abortState != null && !Contact.isActive(state)) {
                    state = abortState;
                    changedToFinal = true;
                    setToFinalState(state);
                } else if (state instanceof Contact.Initiated || state instanceof Contact.Received) {
                    // Initial states are accepted only once. A second Initiated or Received, or
                    // one arriving after any other state, is logged and rejected.
                    if (this.state != null) {
                        log.log("CONTACT_SETSTATE_ERROR",
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Invalid original state when contact set to initial state"});
                        throw new IllegalArgumentException("Invalid original state when contact set to initial state");
                    } else {
                        //post initiated/received event
                        setToInitiatedReceived(state);
                    }
                } else {
                    // Every non-initial state requires an active contact. A state that is neither
                    // Accepted nor one of the four final kinds passes the check and has no effect.
                    if(!contact.isActive()) {
                        log.log("CONTACT_SETSTATE_ERROR",
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Invalid original state, the contact is inactive"});
                        throw new IllegalArgumentException("Invalid original state, the contact is inactive");
                    } else if (state instanceof Contact.Accepted) {
                        setToAccepted(state);
                    } else if (state instanceof Contact.Terminated || state instanceof Contact.Connected 
                            || state instanceof Contact.Rejected || state instanceof Contact.Aborted) {
                        changedToFinal = true;
                        setToFinalState(state);
                    }
                }
            }
        } finally {
            // Runs even when the final transition throws partway, so the session link is cleared
            // whenever a final state was entered; it runs outside the stub's lock.
            if(changedToFinal) {
                clearSession();
            }
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Contact-"+contactId+":Leave setState(), new state="+state.toString());
            }
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public final Application getApplication() {
        // The task field is read once, so the null check and the call use the same value even if
        // setTask runs concurrently.
        final ApplicationTask task = applicationTask;
        return task!=null?task.getApplication():application;
    }

    /** @see com.cisco.contact.ContactStub */
    public final ApplicationTask getTask() {
        return applicationTask;
    }

    /** @see com.cisco.contact.ContactStub */
    public void setTask(final ApplicationTask task) {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setTask()");
        }
        // A null task is ignored, so this method cannot clear an assigned task.
        if(task == null) {
            return;
        }
        synchronized(this) {
            // if in final state
            if(state!=null && !contact.isActive()) {
                return;
            }
            if(task == applicationTask) {
                return;
            }

            if(applicationTask != null) {
                // The old task gets a null reason, unlike the final-state removal, which passes
                // the linked channel exceptions.
                applicationBridge.removeContact(applicationTask, contact, null);
            }
            applicationTask = task;
            application = task.getApplication();

            // post add contact event
            if(state != null) {
                try {
                    final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(
                            contact, 4097, 
                            0, null, 
                            task, null, 
                            getImplId(), getSession(), getSeqNum());
                    postEvent(cEvent);
                } catch(OutOfMemoryError oome) {
                    throw oome;
                } catch(ThreadDeath td) {
                    throw td;
                } catch(StackOverflowError soe) {
                    throw soe;
                } catch(Throwable t) {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                }
                // client do not have control of when the contact is added to the task
                applicationBridge.addContact(applicationTask, contact);
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave setTask()");
        }
    }

    /** @see com.cisco.contact.ContactContext */
    private final boolean isHandled() {
        return isHandled;
    }

    /** @see com.cisco.contact.ContactContext */
    private void setHandled() {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setHandled()");
        }
        synchronized(this) {
            // Every early return below still runs the finally block, so a held final event is
            // posted and the pending-action count reset even when the handled flag is not set,
            // e.g. while aborting.
            try {
                if(abortState != null) {
                    if(log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "Contact-"+contactId+":Leave setHandled(), abortState=null");
                    }
                    return;
                } else if(state instanceof Contact.Aborted) {
                    if(log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "Contact-"+contactId+":Leave setHandled(), state is Aborted.");
                    }
                    return;
                } else if(!contact.isActive() && finalEvent == null) {
                    if(log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "Contact-"+contactId+":Leave setHandled(), state is not Active and the final event was posted.");
                    }
                    return;
                }
                // The flag and its event are set once; repeated calls post nothing new.
                if(!isHandled) {
                    isHandled = true;
                    if(log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, "Contact-"+contactId+": isHandled=true");
                    }
                    try {
                        final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(contact, 
                                4096, 
                                0, null, applicationTask, null, getImplId(), getSession(), getSeqNum());
                        postEvent(cEvent);
                    } catch(OutOfMemoryError oome) {
                        throw oome;
                    } catch(ThreadDeath td) {
                        throw td;
                    } catch(StackOverflowError soe) {
                        throw soe;
                    } catch(Throwable t) {
                        log.log("CONTACT_CREATE_EVENT_ERROR",
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                    }
                }
            } finally {
                // The timer is cancelled before posting; if it still fires, run() finds finalEvent
                // null and does nothing.
                if(finalEvent != null) {
                    if(timerId != null) {
                        contactMgrImpl.clockDaemon.cancel(timerId);
                    }
                    postEvent(finalEvent);
                    finalEvent = null;
                    syncContactListeners.clear();
                }
                // Zeroing the count makes later decrements in setHandled(ContactAction) stop at
                // zero.
                pendingSetHandledActions = 0;
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Contact-"+contactId+":Leave setHandled()");
                }
            }
        }
    }

    /** @see com.cisco.contact.ContactContext */
    public Object setHandled(final ContactAction anAction) throws ApplicationException {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter setHandled("+anAction+')');
        }
        try {
            // count this action as pending
            synchronized(this) {
                // Counted only while unhandled, so setToFinalState and run() hold the final event
                // back until this action finishes.
                if(! isHandled ) {
                    pendingSetHandledActions++;
                }
            }
            // The action runs outside the stub's lock. If it throws, setHandled() is skipped, but
            // the finally block still settles the count.
            final Object ret = anAction.run();
            setHandled();
            return ret;
        } finally {
            synchronized(this) { 
                if(pendingSetHandledActions>0) {
                    pendingSetHandledActions--;
                }
                // If the clockDaemon.run() method binded to this contact stub is still not called and all pending setHandled actions are completed
                if(finalEvent != null && timerId == null && pendingSetHandledActions == 0) {
                    postEvent(finalEvent);
                    finalEvent = null;
                    syncContactListeners.clear();
                }
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Contact-"+contactId+":Leave setHandled("+anAction+')');
                }
            }
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public void aborting(final Throwable aReason) throws ContactInactiveException {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter aborting()");
        }
        synchronized(this) {
            // Aborting needs an active contact; an inactive one raises ContactInactiveException
            // with no channel.
            if(!contact.isActive()) {
                log.log("CONTACT_INVALID_STATE_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Contact is inactive when set aborting"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when set aborting");
            } else {
                // Only the first call has an effect; while an abort is pending, later calls and
                // their reasons are ignored.
                if(abortState == null) {
                    Contact.State aState = new Contact.AbortedImpl(aReason);
                    try {
                        // The bridge may supply its own aborted state. Anything that is not an
                        // Aborted, or a failure, leaves the default AbortedImpl built from the
                        // reason.
                        final Contact.State createdState =  contactMgrImpl.getContactBridge().createState(contact, aState);
                        if (createdState instanceof Contact.Aborted) { 
                            aState = createdState;
                        } else {
                            log.log("CONTACT_CREATE_STATE_ERROR", 
                                    new Object[] {contact, getContactClass().getName(), getType(), new Integer(contactId), getImplId(), null});
                            // use it anyway
                        }
                    } catch(OutOfMemoryError oome) {
                        throw oome;
                    } catch(StackOverflowError soe) {
                        throw soe;
                    } catch(ThreadDeath td) {
                        throw td;
                    } catch(Throwable t) {
                        log.log("CONTACT_CREATE_STATE_ERROR", 
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                    }
                    // Stored even when state creation failed, so setState still turns the next
                    // inactive state into this one.
                    abortState = aState;
                    // tell the contact we are aborting 
                    try {
                        // The event carries the reason; the contact's state itself is unchanged
                        // until setState runs.
                        final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(contact, 
                                4098,
                                8, aReason, applicationTask, null, 
                                getImplId(), getSession(), getSeqNum());
                        postEvent(cEvent);
                    } catch(OutOfMemoryError oome) {
                        throw oome;
                    } catch(ThreadDeath td) {
                        throw td;
                    } catch(StackOverflowError soe) {
                        throw soe;
                    } catch(Throwable t) {
                        log.log("CONTACT_CREATE_EVENT_ERROR",
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                    }
                }
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave aborting()");
        }
    }


    public final boolean isAborting() {
        return abortState != null;
    }

    /** @see com.cisco.contact.ContactStub */
    public final ContactContext getContext() {
        return contactContext;
    }

    /** @see com.cisco.contact.ContactStub */
    public void addChannel(final Channel aChannel, final EventListener alistener) throws ChannelExecutionException, MissingChannelException {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter addChannel()");
        }
        synchronized(this) {
            // not allow to add channel when contact inactive
            if(!contact.isActive()) {
                log.log("CONTACT_INVALID_STATE_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Contact is inactive when add channel"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when addChannel()");
            } else {
                // Channels are keyed by the base class their stub reports, so two different
                // channels of the same base class conflict.
                final ChannelStub cStub = channelBridge.getStub(aChannel);
                final Class clazz = cStub.getChannelBaseClass();
                final Channel orig = (Channel) channelsByClass.get(clazz);

                // Re-adding the very same channel is not an error: registration, lock request and
                // event are skipped, but the listener is still added.
                if(orig!=null && orig!=aChannel) {
                    log.log("CONTACT_DUPLICATE_CHANNEL_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, null});
                    throw new DuplicateChannelException("Channel "+orig.toString()+" has already existed"); 
                } else if(orig != aChannel) {
                    try {
                        // Must happen before channelBase is put in channelsByClass
                        final AsyncPermit[] newPermits = cStub.requestChannelLock(contact, 0);
                        channelsByClass.put(clazz, aChannel);
                        cStub.notifyInUse(contact, newPermits);
                        // post add channel event
                        try {
                            final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(
                                    contact, 4103,
                                    0, null, 
                                    applicationTask, new Channel[] { aChannel }, 
                                    getImplId(), getSession(), getSeqNum());
                            postEvent(cEvent);
                        } catch(OutOfMemoryError oome) {
                            throw oome;
                        } catch(ThreadDeath td) {
                            throw td;
                        } catch(StackOverflowError soe) {
                            throw soe;
                        } catch(Throwable t) {
                            log.log("CONTACT_CREATE_EVENT_ERROR",
                                    new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                        }
                    } catch(MissingChannelException e) {
                        // Both channel exceptions are logged with the contact's details and
                        // rethrown unchanged.
                        log.log("CONTACT_ADD_CHANNEL_ERROR",
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, e});
                        throw e;
                    } catch(ChannelExecutionException e) {
                        log.log("CONTACT_ADD_CHANNEL_ERROR",
                                new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, e});
                        throw e;
                    }
                }

                // The listener joins the synchronous set and receives every later event of this
                // contact until the final event has been posted in full; adding it twice keeps one
                // entry.
                if(alistener != null) {
                    syncContactListeners.add(alistener);
                }
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave addChannel()");
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public void addChannels(final Map aChannels, final boolean replace) throws DuplicateChannelException {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter addChannels()");
        }
        // Keys are channels and values their AsyncPermit arrays. Null or empty input returns
        // without locking, posting, or checking the contact's state; non-empty input is not
        // checked for an active contact either.
        if (aChannels == null || aChannels.isEmpty()) {
            if(log.isEnabled(DEBUG)) {
                log.debug("Contact-"+contactId+":addChannels(): new channels is null or no element in it");
            }
            return;
        } else {
            synchronized(this) {
                Class channelClass = null;
                ChannelStub cStub = null;
                Channel channel = null;
                Channel old = null;
                List added = new LinkedList();
                try {
                    // The first pass stores every channel by base class and records the stubs of
                    // newly added ones, so a conflict can be undone.
                    for (Iterator i = aChannels.entrySet().iterator(); i.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) i.next();
                        channel = (Channel) entry.getKey();
                        cStub = channelBridge.getStub(channel);
                        channelClass = cStub.getChannelBaseClass();
                        old = (Channel) channelsByClass.get(channelClass);

                        // A different channel under the same base class causes a
                        // DuplicateChannelException, or, with replace, the old channel is idled
                        // with a ChannelInactiveException (false as second argument for a control
                        // channel) and overwritten.
                        if(old!=null && old!=channel) {
                            // only cases that "replace" is false need the exception
                            if(!replace) {
                                log.log("CONTACT_DUPLICATE_CHANNEL_ERROR",
                                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "channel "+channel.getId()+" of class "+channelClass.getName()+" already exist"});
                                if(log.isEnabled(XDEBUG)) {
                                    STOP("duplicated channel");
                                }
                                throw new DuplicateChannelException("channel "+channel.getId()+" of class "+channelClass.getName()+" already exist");
                            } else {
                                channelBridge.getStub(old).notifyIdle(new ChannelInactiveException(old, "Channel replaced"), !(old instanceof ContactControlChannel));
                            }
                        }

                        if(log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, "adding channel="+(channelClass==null?"null":channelClass.getName()));
                        }
                        channelsByClass.put(channelClass, channel);
                        // A channel already stored under its class is not counted as added, so
                        // rollback leaves it in place.
                        if(old != channel) {
                            added.add(cStub);
                        }
                    } // end for
                } catch(DuplicateChannelException e) {
                    // Rollback removes each base class added in this call. The exception only
                    // arises when replace is false, so no earlier entry in this call displaced
                    // another channel, and plain removal restores the map.
                    for (Iterator i = added.iterator(); i.hasNext(); ) {
                        channelsByClass.remove(((ChannelStub)i.next()).getChannelBaseClass());
                    }
                    log.log("CONTACT_ADD_CHANNEL_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, e});
                    throw e;
                } finally {
                    // cleanup
                    added = null;
                }
                //notify channels
                for (Iterator i = aChannels.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry e = (Map.Entry) i.next();
                    channel = (Channel) e.getKey();
                    final AsyncPermit[] permits = (AsyncPermit []) e.getValue();
                    cStub = channelBridge.getStub(channel);
                    cStub.notifyInUse(contact, permits);
                } // end for

                // post add channel event
                try {
                    // One event lists every channel from the input, in the map's key order.
                    final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(
                            contact, 4103, 
                            0, null, 
                            applicationTask, 
                            (Channel[]) aChannels.keySet().toArray(new Channel[aChannels.size()]),
                            getImplId(), getSession(), getSeqNum());
                    postEvent(cEvent);
                } catch(OutOfMemoryError oome) {
                    throw oome;
                } catch(ThreadDeath td) {
                    throw td;
                } catch(StackOverflowError soe) {
                    throw soe;
                } catch(Throwable t) {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                }
            }//synchronized
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave addChannels()");
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public void removeChannel(final Channel aChannel) {
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Enter removeChannel()");
        }
        if(aChannel == null) {
            return;
        }
        // The base class is resolved before the lock is taken.
        final Class channelClazz = channelBridge.getStub(aChannel).getChannelBaseClass();

        synchronized(this) {
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Contact-"+contactId+":removing channel="+channelClazz.getName());
            }
            final Object orig = channelsByClass.get(channelClazz);
            // Only the stored instance is removed. Another channel of the same base class, or one
            // never stored, leaves the map alone and posts nothing. The channel itself is not
            // idled here.
            if (orig == aChannel) {
                channelsByClass.remove(channelClazz);
                try {
                    // post remove channel event
                    final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(
                            contact, 4104,
                            0, null, 
                            applicationTask, new Channel[] { aChannel }, 
                            getImplId(), getSession(), getSeqNum());
                    postEvent(cEvent);
                } catch(OutOfMemoryError oome) {
                    throw oome;
                } catch(ThreadDeath td) {
                    throw td;
                } catch(StackOverflowError soe) {
                    throw soe;
                } catch(Throwable t) {
                    log.log("CONTACT_CREATE_EVENT_ERROR",
                            new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
                }
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":Leave removeChannel()");
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public Channel getChannel(final Class clazz) throws ContactInactiveException {
        // Activity is checked here and again inside the lock, since the state can change between
        // the two checks.
        if(!contact.isActive()) {
            if(log.isEnabled(DEBUG)) {
                log.debug("CONTACT_INVALID_STATE_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Contact is inactive when geting channel"});
            }
            throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
        }

        if(clazz==null) {
            if(log.isEnabled(DEBUG)) {
                log.debug("Contact-"+contactId+":getChannel(), channel class type is null");
            }
            return null;
        }

        // The request is mapped to its base class for the lookup.
        final Class chBaseClazz = ChannelManagerImpl.getChannelBaseClass(clazz);
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Contact-"+contactId+":getChannel(), try to get channel base class is ="+(chBaseClazz==null?"null":chBaseClazz.getName()));
        }

        Channel aChannel = null;
        synchronized (this) {
            if(!contact.isActive()) {
                log.log("CONTACT_INVALID_STATE_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Contact is inactive when geting channel"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
            }
            // channels are stored by their base class
            aChannel = (Channel) channelsByClass.get(chBaseClazz);

            // The stored channel must also be an instance of the requested class. Asking for a
            // subtype while a different subtype of that base is stored yields null, as does a
            // missing entry.
            if(!clazz.isInstance(aChannel)) {
                return null;
            } else {
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Contact-"+contactId+":getChannel(), return channel:"+aChannel);
                }
                return aChannel;
            }
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public Channel getChannel(final String type) throws ContactInactiveException {
        if(!contact.isActive()) {
            log.log("CONTACT_INVALID_STATE_ERROR",
                    new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Contact is inactive when geting channel"});
            throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
        }
        
        if (type == null) {
            return null;
        }

        Channel ch = null;
        synchronized (this) {
            if(!contact.isActive()) {
                log.log("CONTACT_INVALID_STATE_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, "Contact is inactive when geting channel"});
                throw new ContactInactiveException(contact, null, "Contact is inactive when getting channel");
            }
            // Linear scan comparing the type with compareTo; returns the first exact match in map
            // iteration order, or null.
            final Iterator channelInterator = channelsByClass.values().iterator();
            while (channelInterator.hasNext()) {
                ch = (Channel) channelInterator.next();
                if(ch.getType().compareTo(type) == 0) {
                    return ch;
                }
            }
            return null;
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public PermitSet getPermitSet() {
        return permitSet;
    }

    /** @see com.cisco.contact.ContactStub */
    public void postEvent(final com.cisco.contact.ContactEvent event) {
        // Public posting never queues: a call made during synchronous dispatch is logged as
        // re-entrant and the event is dropped.
        this.postEvent(event, false);
    }
    
    /**
     * Synchronized, and dispatch holds the lock throughout, so syncListenersIterator is non-null
     * here only when a listener on this same thread calls back in. Such a call is queued if it
     * comes from setSession, the only caller passing true; otherwise it is logged and dropped.
     */
    private synchronized void postEvent(final ContactEvent event, boolean isLevelOnePlus) {
        if(event == null) {
            return;
        }

        if (syncListenersIterator != null) {
            if(isLevelOnePlus) {
                //events posted from within a sync listener callback are queued
                pendingEvents.add(event);
            } else {
                log.log("RE_ENTRANT_ERROR", 
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, new IllegalStateException("Unsupported re-entrant method call")});
            }
            return;
        }

        // Example: with listeners L1 and L2, event E is dispatched to both and then queued. If L1
        // called setSession during E, the resulting event E2 waits in pendingEvents and goes
        // through the same steps after E reaches the queue.
        ContactEvent firstEvt = event;
        long now;
        long start;
        long qtime;
        while(firstEvt != null) {
            now = System.currentTimeMillis();
            qtime = now - firstEvt.getTime().getTime();
            //dispatch to synchronous listeners
            for (Iterator i = syncContactListeners.iterator(); i.hasNext(); ) {
                   
                try {
                    eventQueue.getLogger().dispatchingEvent(firstEvt, qtime);
                    // Notify channels and contact listeners of the new event
                    syncListenersIterator = i;
                    while (syncListenersIterator.hasNext()) {
                        start = System.currentTimeMillis();
                        clistener = (EventListener) syncListenersIterator.next();
                        try {
                            eventBridge.dispatchEvent(firstEvt, clistener, eventMap);
                        } catch(OutOfMemoryError oome) {
                            throw oome;
                        } catch(StackOverflowError soe) {
                            throw soe;
                        } catch(ThreadDeath td) {
                            throw td;
                        } catch(Throwable t) {
                            // A listener failure goes to the queue's logger and does not stop the
                            // remaining listeners; serious VM errors propagate.
                            eventQueue.getLogger().dispatchError(firstEvt, clistener, t);
                        } finally {
                            eventQueue.getLogger().dispatchedEvent(firstEvt, clistener, qtime, System.currentTimeMillis()-start);
                        }
                    }
                } finally {
                    // The markers are reset even when a serious error escapes, so later posts are
                    // not treated as re-entrant.
                    syncListenersIterator = null;
                    clistener = null;
                    eventQueue.getLogger().dispatchedEvent(firstEvt, qtime, System.currentTimeMillis()-now);
                }
            }

            // Each event reaches the queue after its synchronous listeners, even when one of them
            // failed.
            eventQueue.postEvent(firstEvt);
            
            //handle postEvent in levelOne listeners
            if(!pendingEvents.isEmpty()) {
                // Queued events are taken oldest first; events queued while they are dispatched
                // are appended and handled in the same loop.
                firstEvt = (ContactEvent)pendingEvents.remove(0);
            } else {
                firstEvt = null;
            }
        }
    }

    /** dispatches the final event only to synchronous contact listeners
     *  that do not delay it; the event is not posted to the event queue
     */
    private synchronized void postFinalEvent(final ContactEvent event) {
        if(event == null) {
            return;
        }
        // Unlike postEvent there is no queueing option; a re-entrant call is logged and nothing is
        // dispatched.
        if (syncListenersIterator != null) {
            // prevent reentrant call
            log.log("RE_ENTRANT_ERROR",
                    new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, new IllegalStateException("Unsupported re-entrant method call")});
            return;
        }
        final long now = System.currentTimeMillis();
        final long qtime = now - event.getTime().getTime();
        for (Iterator i = syncContactListeners.iterator(); i.hasNext(); ) {
                    try {
                        eventQueue.getLogger().dispatchingEvent(event, qtime);
                        // Notify channels and contact listeners of the new event
                        syncListenersIterator = i;
                        while (syncListenersIterator.hasNext()) {
                            final long start = System.currentTimeMillis();
                            clistener = (EventListener) syncListenersIterator.next();
                            // Only SynchronousContactListener instances that do not ask to delay
                            // the final event get it here; others wait for the full posting.
                            // Listeners served now get the event again when the held event goes
                            // through postEvent, which dispatches to every synchronous listener.
                            if(clistener instanceof SynchronousContactListener &&
                               !((SynchronousContactListener)clistener).delayFinalEvent()) {
                                try {
                                    eventBridge.dispatchEvent(event, clistener, eventMap);
                                } catch(OutOfMemoryError oome) {
                                    throw oome;
                                } catch(StackOverflowError soe) {
                                    throw soe;
                                } catch(ThreadDeath td) {
                                    throw td;
                                } catch(Throwable t) {
                                    eventQueue.getLogger().dispatchError(event, clistener, t);
                                } finally {
                                    eventQueue.getLogger().dispatchedEvent(event, clistener, qtime, System.currentTimeMillis()-start);
                                }
                            }
                        }
                    } finally {
                        syncListenersIterator = null;
                        clistener = null;
                        eventQueue.getLogger().dispatchedEvent(event, qtime, System.currentTimeMillis()-now);
                    }
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public synchronized void setSession(final Session aSession, final int seqNum, final boolean aFreezeFlag) throws IllegalContactStateException {
        // The previous session and sequence are captured first because the change event reports
        // them, not the new ones.
        final int lastSeqNum = this.seqNum;
        final Session lastSession = session;
        boolean sendEvent = false;
        // Clearing is allowed in any state and sends an event only if a session was set before.
        if (aSession == null) {
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Enter setSession(session=null,seqNum="+seqNum+",frozen="
                    +aFreezeFlag+"), with Contact id="+contactId);
            }
            session = null;
            this.seqNum = -1; 
            frozen = false;
            if (lastSession != null) {
                sendEvent = true;
            }
        } else {
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Enter setSession(session="+aSession+",seqNum="+seqNum+",frozen="
                    +aFreezeFlag+"), with Contact id="+contactId);
            }
            // check state
            if(state == null) {
                //contact is not active yet
                throw new IllegalContactStateException(contact, null, "contact is not active yet");
            } else if(!contact.isActive()) {
                    throw new IllegalContactStateException(contact, null, "contact is no longer active");
            } else {
                session = aSession;
                this.seqNum = seqNum; 
                frozen = aFreezeFlag;
                // An event is sent when the session differs by equals or the sequence number
                // changes; a change of only the freeze flag sends none. Example: session S with 3
                // replaced by S with 4 sends an event carrying S and 3.
                if (lastSession == null || !lastSession.equals(aSession) || lastSeqNum != seqNum) {
                    sendEvent = true;
                }
            }
        }
        if (sendEvent) {
            try {
                final ContactEvent cEvent = contactMgrImpl.getContactBridge().createEvent(
                    contact, 
                    4112, 0, null, 
                    applicationTask, null, 
                    getImplId(), lastSession, lastSeqNum);
                // Posted with queueing allowed, so a listener may call setSession during
                // synchronous dispatch and the event is delivered after the current one.
                postEvent(cEvent, true);
            } catch(OutOfMemoryError oome) {
                throw oome;
            } catch(ThreadDeath td) {
                throw td;
            } catch(StackOverflowError soe) {
                throw soe;
            } catch(Throwable t) {
                log.log("CONTACT_CREATE_EVENT_ERROR",
                        new Object[] {contact, getContactClass().getName(), contactType, new Integer(contactId), contactImplId, t});
            }
        }
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave setSession(), with Contact id="+contactId);
        }
    }

    private void clearSession() {
        // Asks the session bridge to detach the contact only when a session is set; this method
        // itself does not reset session or seqNum.
        if (session != null) {
            sessionBridge.clearContact(contact);
        }
    }

    /** @see com.cisco.contact.ContactStub */
    public Session getSession() {
        return session;
    }
    /** @see com.cisco.contact.ContactStub */
    public int getSeqNum() {
        return seqNum;
    }
    /** @see com.cisco.contact.ContactStub */
    public boolean isFrozen() {
        return frozen;
    }

    public void checkForDeadlock(final Object deadlockObject, final boolean register) {
        // Registers or unregisters an object under the map's own lock; a registered object is held
        // only weakly.
        synchronized(deadlockObjects) {
            if(register) {
                deadlockObjects.put(deadlockObject, null);
            } else {
                deadlockObjects.remove(deadlockObject);
            }
        }
    }

    public final Iterator getDeadlockObjects() {
        final SerializableIterator iterator;
        // Built while holding the same lock that checkForDeadlock uses.
        synchronized(deadlockObjects) {
            iterator = new SerializableIterator(deadlockObjects.keySet().iterator());
        }
        return iterator;
    }
    
    public boolean isDeadlocked() {
        return deadlocked;
    }
    
    /**
     * Plain accessors without locking, reached only through the contact context.
     */
    private boolean isWhisper() {
        return this.isWhisper;
    }
    
    private void setIsWhisper(final boolean aFlag) {
        this.isWhisper = aFlag;
    }
    
    private boolean isHavingUrl() {
        return this.hasUrl;
    }
    
    private void setIsHavingUrl(final boolean aFlag) {
        this.hasUrl = aFlag;
    }
    
    private boolean isHavingCustomRingtone() {
        return this.hasCustomRingtone;
    }
    
    private void setIsHavingCustomRingtone(final boolean aFlag) {
        this.hasCustomRingtone = aFlag;
    }
    
    private void setWhisperUrl(final String aUrl) {
        this.whisperUrl = aUrl;
    }
    
    private String getWhisperUrl() {
        return this.whisperUrl;
    }
    private void setUniqueId(final String anId) {
        this.uniqueId = anId;
    }
    
    private String getUniqueId() {
        return this.uniqueId;
    }
    
    /* remote disconnect state */
    private void setRemoteDisconnected(final boolean aFlag) {
        this.isRemoteDisconnected = aFlag;
    }
    
    /* remote disconnect state */
    private boolean getRemoteDisconnected() {
        return this.isRemoteDisconnected;
    }
    /**
     * To set deadlock status of call
     */
    public void setDeadlocked(final boolean deadlocked) {
        // Plain write without locking; isDeadlocked reads the same field.
        this.deadlocked = deadlocked;
    }
}
