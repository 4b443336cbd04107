package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTaskListener;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelInactiveException;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.MissingChannelException;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.contact.Contact;
import com.cisco.lang.sync.AsyncPermit;
import com.cisco.lang.sync.PermitSet;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.util.Collections;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;
import com.cisco.util.WeakHashMap;
import com.cisco.wfapi.WFTask;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApplicationManagerImpl extends ApplicationManager 
		implements
       			Constants, LogLevels, Mnemonics {

    private ChannelBridge channelBridge = null;
    
    Log log = null;

    // -- Task statuses --
    private int state; // Indicates state of the object

    class TaskImpl extends ApplicationTask {
        final Application application;
        final ApplicationTrigger trigger;
        /**
         * Task being executed
         */
        private final WFAppTask task;
        /**
         * is the task a default task
         */
        private final boolean isDefault;

        // synchronization flags and their states
        private State state = null;
        private boolean aborting = false;

        // synchronization objects for this task thread
        private final PriorityMutex lock = new PriorityMutex(); // Lock used to control task execution
        private final LinkedList pendingExceptions = new LinkedList();
        private ApplicationInterruption pending = null; // A currently injected interruption
        private boolean pendingSent = false;

        private volatile int readyToInterrupt = 0;
        private int disabled = 0;

        // contact and channel associated with this task
        /**
         * Active contacts associated with this task, held in a WeakHashMap.
         */
        private final Map contacts = Collections.synchronizedMap(new WeakHashMap(12));

        /**
         * Channels of this task keyed by the channel base class associated with
         * the actual channel.
         */
        private final Map channels = new HashMap(8);
        private final PermitSet permitSet = new PermitSet();
        private final Object channelLock = new Object();
        // listeners registered while adding channels
        private final Set syncListeners = Collections.synchronizedSet(new HashSet(8));
        
        // log ID of this task
        final Long tid;

        @Override
        public ApplicationTrigger getTrigger() {
            return (trigger);
        }

        // Get task

        @Override
        public WFTask getTask() {
            return isDefault ? null : task;
        }

        @Override
        public WFTask getDefaultTask() {
            return isDefault ? task : null;
        }

        /**
         * Get a SerializableIterator over all active Contact objects.
         * @return iterator over contacts
         */
        public Iterator getContacts() {
            synchronized (contacts) {
                return new SerializableIterator(new FilterIterator(contacts.values().iterator(),
                        new Filter() {
                            public Object filter(Object contact_o) {
                                Contact contact = (Contact) contact_o;
                                return contact == null || !contact.isActive() ? Filter.INVALID_OBJECT : contact;
                            }
                        }));
            }
        }

        protected final Object getChannelLock() { return channelLock; }

        public PermitSet getPermitSet()
        {
            return permitSet;    
        }
        
        /**
         * Add a Channel to the task. This will lock the channel such that only this
         * task can associate with it, and then post an ApplicationTaskEvent on this task
         * for the added channel.
         * @param channel
         * @param listener added to the synchronous listeners of this task if not null
         * @throws ChannelExecutionException
         * @throws MissingChannelException
         * @throws ApplicationTaskInactiveException
         */
        public void addChannel(Channel channel, ApplicationTaskListener listener)
        throws
            ChannelExecutionException,
            MissingChannelException,
            ApplicationTaskInactiveException {
            if (channel == null)
                throw new NullPointerException("invalid null channel");
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Adding channel. Channel="+channel+", Task id="+tid);

            synchronized (channelLock) {
                if (!isActive()) {
                    if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot add channel for Task id="+tid);
                    throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                            state == ENDED ? null : ((Aborted)state).getException());
                }
                final ChannelStub cStub = channelBridge.getStub(channel);
                final Class clazz = cStub.getChannelBaseClass();
                // Channels are keyed by their channel base class, so a task holds at most one
                // channel per base class; re-adding the same instance is a no-op apart from the
                // listener.
                final Channel orig = (Channel) channels.get(clazz);
                // A different channel already registered under the same base class is refused, and
                // the existing mapping is left untouched.
                if (orig != null && orig != channel) {
                    DuplicateChannelException e =
                        new DuplicateChannelException("Channel "+orig.toString()+" already exist");                    log.log("TASK_DUPLICATE_CHANNEL_ERROR", new Object[] {
                        application == null ? null : application.getName(),
                                trigger, tid, e
                    });
                    throw e;
                }
                if (orig != channel) {
                    try {
                        // The channel lock is requested before the map is updated, so if the
                        // request throws MissingChannelException or ChannelExecutionException,
                        // nothing is recorded for this task and no event is posted.
                        final AsyncPermit[] newPermits = cStub.requestChannelLock(this, 0L);
                        channels.put(clazz, channel);
                        // The stub is notified only after the channel is in the map, so anything
                        // reacting to the in-use notice can already find it through getChannel.
                        cStub.notifyInUse(this, newPermits);
                        postEvent(new ApplicationTaskEvent(this, 
                        		4097/*ADD_CHANNEL*/, 
                        		new Channel[] {channel}));
                    }
                    catch(MissingChannelException e) {
                        log.log("TASK_ADD_CHANNEL_ERROR", new Object[] {application == null ? null : application.getName(),
                                    trigger, tid, e});
                        throw e;
                    }
                    catch(ChannelExecutionException e) {
                        log.log("TASK_ADD_CHANNEL_ERROR", new Object[] {application == null ? null : application.getName(),
                                    trigger, tid, e});
                        throw e;
                    }
                }
                // The listener is added even when the channel was already present, so repeated
                // calls with the same channel can still register additional listeners.
                if (listener != null) {
                    syncListeners.add(listener);
                }
            }
        }

        /**
         * Add channels to the task and notify them that they are in use.
         * @param channelsCorllation Map from channel to its AsyncPermit array.
         * @param replace True to replace an existing channel, false to throw an exception.
         */
        protected void addChannels(final Map channelsCorllation, final boolean replace) throws DuplicateChannelException {
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Adding channels. Task id="+tid);
            if (channelsCorllation == null || channelsCorllation.isEmpty()) {
                if (log.isEnabled(this, DEBUG)) log.debug (this, "Adding channels; channels is null or no element in it for Task id="+tid);
                return;
            }

            synchronized (channelLock) {
                List added = new LinkedList();
                try {
                    Iterator i = channelsCorllation.entrySet().iterator();
                    while(i.hasNext()) {
                        Map.Entry me = (Map.Entry)i.next();
                        final Channel channel = (Channel) me.getKey();
                        ChannelStub cStub = channelBridge.getStub(channel);
                        final Class channelClass = cStub.getChannelBaseClass();
                        final Channel old = (Channel) channels.get(channelClass);
                        // With replace set, the displaced channel is told it is idle with a
                        // ChannelInactiveException before the new one takes its slot.
                        if (old != null && old != channel) {
                            if (!replace) {
                                final DuplicateChannelException e =
                                    new DuplicateChannelException("Channel "+channel.toString()+" already exist");
                                log.log("TASK_DUPLICATE_CHANNEL_ERROR", new Object[] {
					application == null
                                            ? null : application.getName(),
                                            trigger, tid, e
                                        });
                                throw e;
                            }
                            // release the replaced channel
                            channelBridge.getStub(old).notifyIdle(new ChannelInactiveException(old, "Channel replaced"),
                                    true);
                        }
                        if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "adding channel="+ (channelClass == null ? "null" : channelClass.getName())+" for Task id="+tid);
                        channels.put(channelClass, channel);
                        added.add(cStub);
                    }
                } catch (DuplicateChannelException e) {
                    final Iterator iter = added.iterator();
                    while (iter.hasNext()) {
                        final ChannelStub cs = (ChannelStub) iter.next();
                        channels.remove(cs.getChannelBaseClass());
                    }
                    log.log("TASK_ADD_CHANNEL_ERROR", new Object[] {application == null
				    ? null : application.getName(),
                                trigger, tid, e});
                    throw e;
                } finally {
                    added = null;
                }

                // Notify channels that they are in use
                Iterator i = channelsCorllation.entrySet().iterator();
                while(i.hasNext()) {
                    Map.Entry e = (Map.Entry)i.next();               
                	Channel channel = (Channel)  e.getKey();
        	    	// Each map value is the permit array handed to notifyInUse for that channel; a
        	    	// null value is passed through as is.
        	    	AsyncPermit[] permits = (AsyncPermit[]) ((AsyncPermit[])e.getValue());
        	    	
                    final ChannelStub cStub = channelBridge.getStub(channel);
                    cStub.notifyInUse(this, permits);
                }
                postEvent(new ApplicationTaskEvent(this, 
                		4097/*ADD_CHANNEL*/,
                        (Channel[]) channelsCorllation.keySet().toArray(new Channel[channelsCorllation.size()])));

            }
        }
        
        /**
         * Remove a Channel from the task and post an ApplicationTaskEvent on this task
         * if the channel was associated with it.
         * @param channel
         */
        protected void removeChannel(Channel channel)
        {
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Removing channel. Channel="+channel+", Task id="+tid);
            if(channel == null) {
                return;
            }

            // The base class is looked up outside channelLock; only the map check and removal
            // happen under it.
            Class channelClazz = channelBridge.getStub(channel).getChannelBaseClass();
            synchronized(channelLock) {
                Object orig = channels.get(channelClazz);
                // Only the exact instance is removed, so a stale reference to a channel already
                // replaced in the same slot leaves the current channel alone and posts no event.
                if (orig == channel) {
                    channels.remove(channelClazz);
                    postEvent(new ApplicationTaskEvent(this, 4098, 
                        new Channel[] {channel} ));
                }
            }
        }

        /**
         * Get the Task associated Channel of the given class.
         * @throws ApplicationTaskInactiveException if the task is no longer active
         */
        public Channel getChannel(Class clazz) throws ApplicationTaskInactiveException {
            if (!isActive()) {
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                // On an inactive task, state is either ENDED or an Aborted whose exception becomes
                // the cause of the thrown exception.
                throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                        state == ENDED ? null : ((Aborted)state).getException());
            }
            if (clazz == null) {
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Getting channel. Class=null, Task id="+tid);
                return null;
            }
            Class chBaseClazz = ChannelManagerImpl.getChannelBaseClass(clazz);
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Getting channel. Clazz="+ (chBaseClazz == null ? "null" : chBaseClazz.getName())+", Task id="+tid);
            Channel aChannel = null;
            synchronized(channelLock) {
                // Activity is checked again under channelLock because the task may end between the
                // first check and taking the lock.
                if(!isActive()) {
                    if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                    throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                            state == ENDED ? null : ((Aborted)state).getException());
                }
                aChannel = (Channel)channels.get(chBaseClazz);
                // The map is keyed by base class, so a channel stored there may still not be an
                // instance of the more specific class requested; in that case null is returned.
                return aChannel  == null || !clazz.isInstance(aChannel) ? null : aChannel;
            }
         }

         public Channel getChannel(String type) throws ApplicationTaskInactiveException
         {
            if (!isActive()) {
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                        state == ENDED ? null : ((Aborted)state).getException());
            }
            Channel ch = null;
            if (type == null) return null;

            synchronized(channelLock) {
                if(!isActive()) {
                    if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                    throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                            state == ENDED ? null : ((Aborted)state).getException());
                }
                Iterator channelInterator = channels.values().iterator();
                while (channelInterator.hasNext()) {
                    ch = (Channel)channelInterator.next();
                    // Types are matched exactly with compareTo, and the first match in HashMap
                    // iteration order wins if several channels share a type.
                    if (ch.getType().compareTo(type) == 0)
                        return ch;
                }
            }
            // no channel of the requested type
            return null;
        }

        /**
         * Get all Channels associated with this Task.
         * @return The roughly consistent iterator of channels.
         */
        private Iterator getChannels() {
            synchronized (channelLock) {
                // The iterator is built while holding channelLock, but later iteration happens
                // outside the lock, hence only roughly consistent.
                return new SerializableIterator(channels.values().iterator());
            }
        }

        /**
         * Called during a running task to determine if it needs to be interrupted.
         * Throws the pending interruption, or the exception wrapped by the first
         * uncleared pending exception interruption.
         * @throws ApplicationException
         * @throws ApplicationInterruption
         * @throws InterruptedException
         */
        public void isInterrupting()
            throws ApplicationException, ApplicationInterruption, InterruptedException {

        	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "checking for interruption for Task id="+tid);
        	int count = 0;
            
            boolean notYielded = true;
            try {
                // Loops until there is nothing left to deliver: one yield to waiting interrupters
                // and any observer notifications cause another pass.
                while (true) {
                	
                	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "interruption checking #"+ (++count)+" for Task id="+tid);

                    // Default task doesn't check for interruptions
                    if (isDefault || aborting) {
                    	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task is aborting so we cannot check for interruption for Task id="+tid);
                        return;
                    }

                    synchronized (lock) {
                        if (!isActive()) {
                        	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot check for interruption for Task id="+tid);
                            throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                                    state == ENDED ? null : ((Aborted)state).getException());
                        }

                        // While disabled is non-zero, interruption is suppressed and any pending
                        // interruption stays queued for a later call.
                        if (disabled != 0) return;

                        if (aborting) return;

                        if (pending != null) {
                            log.log("INTERRUPTING_TASK", new Object[] {application == null
					    ? null : application.getName(),
                                        tid, pending.toString()});
                            // pendingSent and notifyAll tell threads waiting on lock that the
                            // injected interruption has been delivered to the task thread.
                            pendingSent = true;
                            // notify waiting threads of interruption state
                            lock.notifyAll();
                            throw pending;
                        }

                        // throw the first uncleared pending exception interruption
                        while(!pendingExceptions.isEmpty()) {
                            // Entries are removed as they are examined, so cleared or null entries
                            // are discarded and the one thrown is never seen twice.
                            final ExceptionInterruption i = (ExceptionInterruption) pendingExceptions.removeFirst();
                            if (i != null && !i.isCleared()) throw i;
                        }

                        // yield once to threads ready to interrupt
                        if (notYielded && readyToInterrupt > 0) {
                            lock.notifyAll();
                            lock.wait(50L);
                            notYielded = false;
                            continue;
                        }

                        // A true result means observers were notified within the 50 ms bound, and
                        // delivery is checked again.
                        if (notifyInterruptionObservers(50L)) {
                            continue;
                        }

                        return;
                    }

                }
            }
            catch(ExceptionInterruption i) {
                // The wrapper is cleared before its wrapped ApplicationException is rethrown, so
                // the same exception is not delivered again through another reference to the
                // wrapper.
                i.clear();
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "unwrapping exception interruption from isInterrupting() for Task id="+tid);
                throw i.getException();
            }
        }

        public void inject(ApplicationException e) throws ApplicationTaskInactiveException, InterruptedException {
            if (e == null) return;
            // Interruptions must use the other inject overload; only plain ApplicationExceptions
            // are wrapped here, and a null argument is ignored.
            if (((Object) e) instanceof ApplicationInterruption) {
                throw new IllegalArgumentException(
                        "invalid exception class: " + e.getClass().getName());
            }
            inject(new ApplicationExceptionInterruption(e));
        }

    }
}
