/*
 * Tracks the runtime state of one backend channel (coded 0 Disposed, 1 Out Of Service, 2 Idle, 3
 * In Use) and drives the matching backend calls through the channel bridge: createState, init,
 * abort and event creation. Public setters, notifyInUse and notifyIdle all lead into four
 * transition handlers. Each handler updates the state fields under a three-level lock (contact or
 * task lock, then group lock, then this stub) and calls abort, init and the group stub outside its
 * own locked block. A pending state lets a request made while the channel is in use wait for the
 * next idle notification. Idle channels are reserved through a lock flag and, when grouped,
 * through licence permits taken from permit sets.
 */
package com.cisco.channel.impl;

import EDU.oswego.cs.dl.util.concurrent.WaitableBoolean;

import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelEvent;
import com.cisco.channel.ChannelInactiveException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DynamicChannel;
import com.cisco.channel.Group;
import com.cisco.channel.Listenable;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventQueue;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncPermit;
import com.cisco.lang.sync.AttemptInterruptedException;
import com.cisco.lang.sync.AttemptTimeoutException;
import com.cisco.lang.sync.MultiPermits;
import com.cisco.lang.sync.MultiSync;
import com.cisco.lang.sync.Permit;
import com.cisco.lang.sync.PermitSet;
import com.cisco.lang.sync.Sync;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.SerializableIterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class contains the base runtime representation of a Channel.
 */
public class ChannelStubImpl implements ChannelStub, Mnemonics, LogLevels, Constants
{

    /**
     * Creates a <tt>ChannelStub</tt> associated with the ChannelManager <tt>mgr</tt>, backend factory <tt>channel</tt>,
     * <tt>type</tt> and <tt>id</tt> values.
     */
    public ChannelStubImpl(ChannelManagerImpl mgr, Channel channel, String type, int id, EventQueue queue, Log log)
    {
        // The bridges are read once from the manager and kept; state creation, init, abort, event
        // creation and contact or task lookups below all go through these cached references.
        this._channelMgr     = mgr;
        this._channelBridge  = mgr.getChannelBridge();
        this._contactBridge  = mgr.getContactBridge();
        this._applicationBridge = mgr.getApplicationBridge();
        this._channel        = channel;
        // Both class values are derived once from the backend's runtime class. getChannelClass
        // returns the variable one, getChannelBaseClass the base one, and the log records in this
        // class use getChannelClass().getName().
        Class cl             = _channel.getClass();

        this._baseClass         = ChannelManagerImpl.getChannelBaseClass(cl);
        this._variableBaseClass = ChannelManagerImpl.getVariableChannelBaseClass(cl);

        this.strChannelType  = type;
        this.nID             = id;
        this.eventQueue      = queue;
        this.log             = log;
        // These flags are fixed at construction. bListenable decides in createAndPostEvent whether
        // transitions post events at all, and bDynamicChannel picks the executor in notifyIdle and
        // adds the final Disposed step in doNotifyIdle.
        this.bListenable     = (_channel instanceof Listenable);
        this.bDynamicChannel = (_channel instanceof DynamicChannel);

        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl::ChannelStubImpl - Channel created successfully,id-" + this.nID);
        }
    }

    /**
     * This method should be invoked after a channel has been successfully <tt>assign</tt>ed to a <tt>Contact</tt> and
     * <tt>addChannel</tt> has succesfully completed. The channel factory associated with this channel stub will be
     * notified to <tt>initialize()</tt> itself for the contact-channel pairing.
     * 
     * @param contact
     *        A contact which has a reference to the channel.
     * @param newPermits
     *        The license permits associated with this channel. Can be <tt>null</tt> if the channel is already in the
     *        in-use state.
     */
    public void notifyInUse(Contact contact, AsyncPermit[] newPermits)
    {
        // Delegates with a null task. On a real state change the contact becomes the owner, and
        // its stub becomes the contact-level lock.
        notifyInUse(contact, null, newPermits);
    }

    /**
     * This method should be invoked after a channel has been successfully <tt>assign</tt>ed to a
     * <tt>ApplicationTask</tt> and <tt>addChannel</tt> has succesfully completed. The channel factory associated with
     * this channel stub will be notified to <tt>initialize()</tt> itself for the task-channel pairing.
     * 
     * @param task
     *        ApplicationTask which has a reference to the channel.
     * @param newPermits
     *        Permits associated with this channel. Can be null if the channel is already in the in-use state.
     */
    public void notifyInUse(ApplicationTask task, AsyncPermit[] newPermits)
    {
        // Delegates with a null contact. On a real state change the task is stored, and the
        // application bridge's channel lock for that task becomes the contact-level lock.
        notifyInUse(null, task, newPermits);
    }

    /**
     * Asks the backend for its In Use state object and hands it, with the owner and any permits,
     * to handleInUseTransition. If the bridge returns a state of another kind or throws, the
     * problem is logged and the shared Channel.IN_USE constant is used instead, so a misbehaving
     * createState does not stop the transition.
     */
    private void notifyInUse(Contact contact, ApplicationTask task, AsyncPermit[] newPermits)
    {
        Channel.State state = null;

        try
        {
            state = this._channelBridge.createState(this._channel, Channel.IN_USE);

            // The stored _cState and the posted event would otherwise carry a state of the wrong
            // kind, because handleInUseTransition stores whatever it is given without checking.
            if (!(state instanceof Channel.InUse))
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:notifyInUse - id=" + this.nID + " createState() returned an incorrect state" + state);
                }
                this.log.log("CREATED_INCORRECT_STATE",
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(),
                                Channel.IN_USE, state });
                state = Channel.IN_USE;
            }
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (OutOfMemoryError oome)
        {
            throw oome;
        }
        catch (StackOverflowError soe)
        {
            throw soe;
        }
        catch (final Throwable ex)
        {
            // Log arguments follow one layout throughout the class: a null slot, class name, type,
            // numeric id, backend implementation id, then the cause or states.
            this.log.log("CREATESTATE_EXCEPTION",
                          new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:notifyInUse - id=" + this.nID + " createState() throws exception", ex);
            }
            state = Channel.IN_USE;
        }

        handleInUseTransition(state, contact, task, newPermits);
    }

    /**
     * After a channel has been successfully <tt>removed</tt>, the same channel stub object can be reused to manage the
     * state of the reused channel object. This method must be invoked even if the channel is already out-of-service.
     * When invoked, the <tt>abort()</tt> method of the channel is also invoked to indicate to the channel that it's no
     * longer associated with a contact.
     * 
     * @param ce
     *        The Exception thrown to abort() method of the channel factory.
     * @param async
     *        The notification to abort the channel can be processed asynchronously.
     */
    public void notifyIdle(final ApplicationException ce, boolean async)
    {
        // In synchronous mode the whole idle processing, including any backend abort call, runs on
        // the caller's thread before this method returns.
        if (!async)
        {
            this.log.debug("ChStubImpl:notifyIdle(false) - id=" + this.nID);
            doNotifyIdle(ce);
            return;
        }

        // Submitting to an executor can throw InterruptedException. The loop retries until the
        // task is accepted and remembers the interrupt, so the finally block restores the flag and
        // neither the task nor the interrupt is lost.
        boolean interrupted = false;
        try
        {
            while (true)
            {
                try
                {
                    // Dynamic channels go to the manager's notifyDynamicExecutor and the others to
                    // notifyExecutor; both run doNotifyIdle with the same exception.
                    if (bDynamicChannel)
                    {
                        this.log.debug("ChStubImpl:notifyIdle(true) - id=" + this.nID + ", dynamic");

                        _channelMgr.notifyDynamicExecutor.execute("NOTIFY_IDLE", new Runnable()
                        {
                            public void run()
                            {
                                doNotifyIdle(ce);
                            }
                        });

                    }
                    else
                    {
                        this.log.debug("ChStubImpl:notifyIdle(true) - id=" + this.nID + ", non-dynamic");
                        _channelMgr.notifyExecutor.execute("NOTIFY_IDLE", new Runnable()
                        {
                            public void run()
                            {
                                doNotifyIdle(ce);
                            }
                        });
                    }
                    // Returns right after submission. The transition happens later on an executor
                    // thread, so the channel may still be in its old state when the caller
                    // continues.
                    return;
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
            }
        }
        finally
        {
            if (interrupted)
                Thread.currentThread().interrupt();
        }

    }

    /**
     * Performs the idle notification. A recorded pending state takes precedence over Idle and is
     * applied instead; otherwise the backend's Idle state is created and applied. Both paths pass
     * channelRemoved true, so the handler does not remove the channel from its contact or task a
     * second time. The finally block then moves a dynamic channel on to Disposed unless it is
     * already disposed.
     */
    private void doNotifyIdle(ApplicationException ce)
    {
        Channel.State state = null;
        try
        {
            // pending check
            if (_pendingState != null)
            {
                Object c_lock;
                Object g_lock;
                for (;;)
                {
                    // The lock references are snapshotted, locked in contact, group, self order,
                    // then compared with the fields again. If setContactTaskInfo or setGroupStub
                    // swapped either reference in between, the monitors held are stale and the
                    // loop retries with the new objects. When ctLock, grpLock and this are the
                    // same object, the nested synchronized blocks simply re-enter one monitor.
                    c_lock = ctLock;
                    g_lock = grpLock;
                    synchronized (c_lock)
                    {
                        synchronized (g_lock)
                        {
                            synchronized (this)
                            {
                                if (c_lock != ctLock || g_lock != grpLock)
                                {
                                    if (log.isEnabled(XDEBUG5))
                                    {
                                        log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                                    }
                                    continue;
                                }

                                // Example: the group asked for Out Of Service while the channel
                                // was in use, so _pendingState holds an OutOfService state. When
                                // the owner releases the channel it moves straight to Out Of
                                // Service instead of Idle, and the pending record is cleared.
                                if (_pendingState != null)
                                {
                                    state = _pendingState;
                                    if (state instanceof Channel.Disposed)
                                        handleDisposedTransition(state, true);
                                    else
                                        handleOOSTransition(state, true);
                                    // clearPendingState synchronizes on this stub, whose monitor
                                    // is already held here, so the call cannot block.
                                    clearPendingState();
                                    return;
                                }
                            }
                            // No pending state remained once the locks were held, so control
                            // leaves the locked blocks and continues with the normal Idle path.
                            break;
                        } // grpLock
                    }
                } // ctLock
            } // pendingState != null

            try
            {
                // not pending
                state = this._channelBridge.createState(this._channel, Channel.IDLE);

                // A state of the wrong kind is replaced by the Channel.IDLE constant, so
                // handleIdleTransition stores an Idle state rather than whatever the backend
                // returned.
                if (!(state instanceof Channel.Idle))
                {
                    if (this.log.isEnabled(DEBUG))
                    {
                        this.log.debug("ChStubImpl:doNotifyIdle - id=" + this.nID + " createState() returned an incorrect state" + state);
                    }

                    this.log.log("CREATED_INCORRECT_STATE",
                                 new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                    this._channel.getImplId(), Channel.IDLE, state });
                    state = Channel.IDLE;
                }
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (final Throwable ex)
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:doNotifyIdle - id=" + this.nID + " createState() throws exception", ex);
                }
                this.log.log("CREATESTATE_EXCEPTION", // state
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
                state = Channel.IDLE;
            }
            // The caller's exception is passed on, so the backend's abort receives the reason
            // given to notifyIdle rather than the generic one built by the single-argument
            // overload.
            handleIdleTransition(state, ce, true);
        }
        finally
        {
            // _iChState is 0 only when a pending Disposed state was just applied, which skips this
            // step. In every other case a dynamic channel is moved on to Disposed right after its
            // idle or out-of-service transition.
            if (bDynamicChannel && _iChState != 0)
            {
                // Dynamic channel must enter the disposed state once
                // it returns from execution.
                try
                {
                    // not pending
                    state = this._channelBridge.createState(this._channel, Channel.DISPOSED);

                    if (!(state instanceof Channel.Disposed))
                    {
                        if (this.log.isEnabled(DEBUG))
                        {
                            this.log.debug("ChStubImpl:doNotifyIdle - id=" + this.nID + " createState() returned an incorrect state" + state);
                        }

                        this.log.log("CREATED_INCORRECT_STATE",
                                     new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                        this._channel.getImplId(), Channel.DISPOSED, state });
                        state = Channel.DISPOSED;
                    }
                }
                catch (ThreadDeath td)
                {
                    throw td;
                }
                catch (OutOfMemoryError oome)
                {
                    throw oome;
                }
                catch (StackOverflowError soe)
                {
                    throw soe;
                }
                catch (final Throwable ex)
                {
                    if (this.log.isEnabled(DEBUG))
                    {
                        this.log.debug("ChStubImpl:doNotifyIdle - id=" + this.nID + " createState() throws exception", ex);
                    }
                    this.log.log("CREATESTATE_EXCEPTION", // state
                                 new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
                    state = Channel.DISPOSED;
                }

                // The preceding transition has normally already moved the channel out of In Use,
                // so this call records Disposed, posts the event, notifies the group and, coming
                // from Idle, wakes waiters, without removing the channel from an owner or calling
                // abort again.
                handleDisposedTransition(state);
            }
        }

    }

    /**
     * Returns the <tt>Group</tt> object associated with this channel.
     * 
     * @return <tt>Group</tt> object associated with this channel, or <tt>null</tt> if channel does not belong to a
     *         group.
     */
    public Group getGroup()
    {
        // Reading the field once keeps the null test and the call on the same reference even if
        // setGroupStub changes the field concurrently.
        final GroupStubImpl stub = _groupStub; // atomic ref copy
        if (stub != null)
            return stub.getGroup();
        else
            return null;
    }

    /**
     * This method should only be invoked by the <tt>GroupStubImpl</tt> object in order to associate the ChannelStub to
     * the model Group object.
     * 
     * @param groupStub
     * the GroupStubImpl object
     */
    void setGroupStub(GroupStubImpl groupStub)
    {
        // A null argument detaches the channel from its group. Because this method changes the
        // group lock object itself, the snapshot check in every other lock loop protects threads
        // that captured the previous grpLock.
        Object c_lock;
        Object g_lock;
        // take the contact/task, group and own locks; retry if the lock objects changed meanwhile
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {
                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        this._groupStub = groupStub;
                        // An in-use channel that joins a group gets a one-element temporary permit
                        // array built from the group's Async, but only when allPermits is still
                        // null; an existing array is kept as it is.
                        if (_groupStub != null && _iChState == 3)
                        {
                            synchronized (allPermitsLock)
                            {
                                if (allPermits == null)
                                {
                                    if (log.isEnabled(XDEBUG))
                                    {
                                        log.debug(XDEBUG, "ChStubImpl:setGroupStub - creating temporary permit[] for this channel");
                                    }
                                    allPermits = new AsyncPermit[] { new AsyncPermit(_groupStub.getAsync(), _channel) };
                                }
                            }
                        }
                        // From here on transitions lock the group's lock object instead of this
                        // stub, and detaching falls back to this stub. A channel that is not in
                        // use has no contact or task, so its contact-level lock is kept equal to
                        // the group lock; an in-use channel keeps its contact or task lock.
                        grpLock = (groupStub == null) ? this : groupStub.lock;
                        if (_iChState != 3)
                            ctLock = grpLock;
                        return;
                    } // ChStubImpl:this
                } // GroupStubImpl:lock
            } // ContactStubImpl:lock
        } // for
    }

    /**
     * Returns the implementation specific type for this <tt>ChannelStub</tt>
     * 
     * @return implementation specific type for this channel
     */
    public String getType()
    {
        return this.strChannelType;
    }

    /**
     * Set the implementation specific type for this <tt>ChannelStub</tt>
     * 
     * @param type
     * implementation specific type for this channel
     */
    void setType(String type)
    {
        this.strChannelType = type;
    }

    /**
     * Returns most specific class of the channel factory backend.
     * 
     * @return java class for this channel
     */
    public Class getChannelClass()
    {
        // Returns the value computed by getVariableChannelBaseClass at construction, which is also
        // the class name written into this stub's log records.
        return _variableBaseClass;
    }

    /**
     * Returns most base subclass of the channel factory backend implementation.
     * 
     * @return base java class for this channel
     */
    public Class getChannelBaseClass()
    {
        return _baseClass;
    }

    /**
     * Returns the numeric id (unique) for this channel.
     * 
     * @return numeric id for channel
     */
    public int getId()
    {
        return this.nID;
    }

    /**
     * Set the numeric id for this channel. Should be used only by the channel manager.
     * 
     * @param id
     */
    void setId(int id)
    {
        this.nID = id;
    }

    /**
     * Returns the current state of the channel. The state must be consistent with the channel state.
     * 
     * @return The current state of channel.
     */
    public Channel.State getState()
    {
        // Plain read of the last stored state object. It is null until the first transition,
        // because only the transition handlers assign _cState.
        return this._cState;
    }

    /**
     * This method sets the state of the channel. This method should be invoked only when notified by Group state
     * transitions.
     * 
     * @param newChState
     *        The new state of the channel.
     */
    void setStateByGroup(Channel.State newChState, int iChState)
    {
        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl::setStateByGroup -id=" + this.nID + " setting channel state to " + newChState);
        }

        // Unlike setState, a group-driven request on a disposed channel is only logged and
        // ignored; no exception reaches the group.
        if (_iChState == 0)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("ChStubImpl::setStateByGroup -id=" + nID + " Ignore - channel is already disposed");
            }

            log.log("INVALID_OP_DISPOSED_CHANNEL", new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
               this._channel.getImplId(), "setStateByGroup()" });
            return;
        }

        Channel.State state = null;
        try
        {
            // not pending
            state = this._channelBridge.createState(this._channel, newChState);

            // iChState is the numeric code that should match newChState (2 Idle, 3 In Use, 1 Out
            // Of Service, 0 Disposed), and the backend's result must be of that kind. Example:
            // code 1 with a returned Idle state fails the check, so newChState itself is used. A
            // code outside 0 to 3 matches no clause, and whatever the backend returned is kept.
            if ((iChState == 2 && !(state instanceof Channel.Idle)) || (iChState == 3 && !(state instanceof Channel.InUse))
               || (iChState == 1 && !(state instanceof Channel.OutOfService))
               || (iChState == 0 && !(state instanceof Channel.Disposed)))
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:setStateByGroup - id=" + this.nID + " createState() returned an incorrect state" + state);
                }

                this.log.log("CREATED_INCORRECT_STATE",
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                this._channel.getImplId(), newChState, state });
                state = newChState;
            }
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (OutOfMemoryError oome)
        {
            throw oome;
        }
        catch (StackOverflowError soe)
        {
            throw soe;
        }
        catch (final Throwable ex)
        {
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:setStateByGroup -id=" + this.nID + " createState() throws exception", ex);
            }
            this.log.log("CREATESTATE_EXCEPTION", // state
                         new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
            state = newChState;
        }

        // Goes through setState, so a recorded pending state still overrides the group's request
        // and setState performs its disposed check again.
        setState(state);
    }

    /**
     * This method sets the state of the channel. The new channel state must be consistent with this channel.
     * 
     * @param newChState
     *        The new state of the channel.
     */
    public void setState(Channel.State newChState)
    {
        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChannelStubImpl::setState() -id=" + this.nID + " setting channel state to " + newChState);
        }

        // A disposed channel rejects further setState calls with IllegalStateException; this check
        // runs before any lock is taken.
        if (_iChState == 0)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("ChannelStubImpl::setState() -id=" + nID + " channel state is disposed, throwing IllegalArgumentException");
            }

            log.log("INVALID_OP_DISPOSED_CHANNEL", new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
               this._channel.getImplId(), "setState()" });
            throw new IllegalStateException("Unable to set state. Channel is in Disposed state");
        }

        // Set state under lock
        Channel.State state = newChState;
        Object c_lock;
        Object g_lock;
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {
                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        // Disposal overrides any pending state: the pending record is dropped
                        // first so it cannot replace the Disposed request in the next step.
                        if (state instanceof Channel.Disposed)
                            clearPendingState();

                        // Otherwise a pending state replaces the requested one. Example: pending
                        // Out Of Service plus a request for Idle results in Out Of Service. The
                        // pending record itself is not cleared on this path.
                        if (_pendingState != null)
                            state = _pendingState;

                        // The kind of state picks the handler; any state that is not Out Of
                        // Service, Idle or In Use, Disposed included, goes to
                        // handleDisposedTransition.
                        if (state instanceof Channel.OutOfService)
                        {
                            handleOOSTransition(state);
                        }
                        else if (state instanceof Channel.Idle)
                        {
                            handleIdleTransition(state);
                        }
                        else if (state instanceof Channel.InUse)
                        {
                            handleInUseTransition(state);
                        }
                        else
                        {
                            handleDisposedTransition(state);
                        }

                        return;
                    } // ChStubImpl:this
                } // GroupStubImpl:lock
            } // ContactStubImpl:lock
        } // for
    }

    /**
     * The single-argument form serves setState, where the channel is still attached to its contact
     * or task, so channelRemoved is false and the handler detaches it itself.
     */
    private void handleOOSTransition(Channel.State st)
    {
        handleOOSTransition(st, false);
    }

    /*
     * ************************************** Internal state handling methods ****************************************
     */

    private void handleOOSTransition(Channel.State st, boolean channelRemoved)
    {
        // Moves the channel to Out Of Service. If it was in use and channelRemoved is false, it is
        // first removed from its contact stub, or through the application bridge from its task,
        // and an abort is scheduled. bPendingAbort is raised while the locks are held, so a
        // concurrent In Use transition waits before calling init. The abort, the group
        // notification and the wake-up of idle waiters run outside this method's locked block.
        GroupStubImpl groupStub = null;
        boolean bAbortLater = false;
        int _iOldChState;
        Object c_lock;
        Object g_lock;
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {
                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        groupStub = _groupStub;

                        if (_iChState == 3)
                        {
                            if (_contactStub != null)
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:handleOOSTransition - channel currently InUse - removing channel from contact-" + this);
                                }
                                if (!channelRemoved)
                                    _contactStub.removeChannel(_channel);
                            }
                            else if (_task != null) // external application task
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:handleOOSTransition - channel currently InUse - removing channel from task-" + this);
                                }
                                if (!channelRemoved)
                                    _applicationBridge.removeChannel(_task, _channel);
                            }

                            bAbortLater = true;
                            bPendingAbort.set(true);
                        }

                        // The state fields change together under all three locks. The event is
                        // posted only when the numeric state really changes, while the reservation
                        // flag is cleared in both branches, so an Out Of Service channel never
                        // leaves here still locked.
                        _iOldChState = _iChState;
                        _cState = st;
                        _iChState = 1;
                        if (_iChState != _iOldChState)
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleOOSTransition - channel state changed " + stateToString(_iOldChState) + " ---> " + stateToString(_iChState)
                                   + " for-" + this);
                                this.log.debug("CHANNEL_STATE_CHANGE",
                                               new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                                  this._channel.getImplId(), stateToString(_iOldChState), stateToString(_iChState) });
                            }
                            if (bLocked && log.isEnabled(XDEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleOOSTransition - unlocking this channel");
                            }
                            bLocked = false;
                            createAndPostEvent(_cState);
                        }
                        else
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug("ChStubImpl:handleOOSTransition - channel state did not change-" + this);
                            }
                            if (bLocked && log.isEnabled(XDEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleOOSTransition - unlocking this channel");
                            }
                            bLocked = false;
                        }
                        // Dropping the contact and task also resets ctLock to the group lock,
                        // while the old ctLock is still held; this is the change the snapshot
                        // check in each lock loop detects.
                        setContactTaskInfo(null, null);
                        break;
                    } // ChStubImpl:this lock
                } // GroupStubImpl lock
            } // ContactStubImpl lock
        } // for

        // The abort runs outside the locked block with a ChannelInactiveException as reason. Its
        // failures are only logged, and bPendingAbort is lowered in finally, so an init waiting
        // for it is released even when abort throws.
        if (bAbortLater)
        {
            try
            {
                this._channelBridge.abort(this._channel, new ChannelInactiveException(this._channel, "Channel moving to Out of Service"));
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (final Throwable ex)
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:handleOOSTrans -id=" + this.nID + " abort() throws exception", ex);
                }
                this.log.log("ABORT_EXCEPTION",
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
            }
            finally
            {
                bPendingAbort.set(false);
            }
        }

        // The group is told the new code 1 and the previous code. The group stub captured under
        // the locks is used, so a concurrent setGroupStub(null) cannot turn this into a call on
        // null.
        if (groupStub != null)
            groupStub.notifyChannelStateChange(this, null, 1, _iOldChState);

        // Threads in requestChannelLock wait on this stub while the channel is idle and locked.
        // Leaving Idle wakes them so they re-test their condition and fail with
        // MissingChannelException.
        if (_iOldChState == 2)
        {
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:handleOOSTransition - notifying all waiting threads that channel is no longer idle-" + this);
            }

            synchronized (this)
            {
                this.notifyAll();
            }
        }
    }

    /**
     * Builds a generic ChannelInactiveException as the abort reason and passes channelRemoved
     * false, since setState callers have not detached the channel.
     */
    private void handleIdleTransition(Channel.State st)
    {
        handleIdleTransition(st, new ChannelInactiveException(this._channel, "Channel moving to Idle"), false);
    }

    /**
     * Moves the channel to Idle, detaching and aborting an in-use channel in the same way as the
     * other leaving transitions. On a real change a grouped channel enters Idle with the
     * reservation flag set and with at least a temporary permit in slot 0, while an ungrouped one
     * enters it unlocked. ce is the reason handed to abort.
     */
    private void handleIdleTransition(Channel.State st, ApplicationException ce, boolean channelRemoved)
    {
        GroupStubImpl groupStub = null;
        boolean bAbortLater = false;
        int _iOldChState;

        Object c_lock;
        Object g_lock;
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {

                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        groupStub = _groupStub;

                        if (_iChState == 3)
                        {
                            if (_contactStub != null)
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:handleIdleTransition - channel currently InUse - removing channel from contact-" + this);
                                }
                                if (!channelRemoved)
                                    _contactStub.removeChannel(_channel);
                            }
                            else if (_task != null) // external application task
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:handleIdleTransition - channel currently InUse - removing channel from task-" + this);
                                }
                                if (!channelRemoved)
                                    _applicationBridge.removeChannel(_task, _channel);
                            }
                            bAbortLater = true;
                            bPendingAbort.set(true);
                        }

                        _iOldChState = _iChState;
                        _cState = st;
                        _iChState = 2;
                        if (_iChState != _iOldChState)
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleIdleTransition - channel state changed " + stateToString(_iOldChState) + " ---> " + stateToString(_iChState)
                                   + " for-" + this);
                                this.log.debug("CHANNEL_STATE_CHANGE",
                                               new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                                  this._channel.getImplId(), stateToString(_iOldChState), stateToString(_iChState) });
                            }
                            // A grouped channel starts its idle period reserved, so getChannelLock
                            // and requestChannelLock cannot take it until releaseChannelLock
                            // clears the flag.
                            if (_groupStub != null)
                            {
                                if (!bLocked && log.isEnabled(XDEBUG))
                                {
                                    this.log.debug(XDEBUG, "ChStubImpl:handleIdleTransition - locking this channel");
                                }
                                bLocked = true;
                                // The array reference and its first slot are checked and repaired
                                // under allPermitsLock, the same lock setPermits swaps the array
                                // under. A missing array gets a new one-element array, and an
                                // existing array with an empty first slot gets a new permit there.
                                synchronized (allPermitsLock)
                                {
                                    if (allPermits == null)
                                    {
                                        if (log.isEnabled(XDEBUG))
                                        {
                                            log.debug(XDEBUG, "ChStubImpl:handleIdleTransition - creating temporary permit[] for this channel");
                                        }
                                        allPermits = new AsyncPermit[] { new AsyncPermit(_groupStub.getAsync(), _channel) };
                                    }
                                    else if (allPermits[0] == null)
                                    {
                                        if (log.isEnabled(XDEBUG))
                                        {
                                            log.debug(XDEBUG, "ChStubImpl:handleIdleTransition - creating temporary permit for this channel");
                                        }
                                        allPermits[0] = new AsyncPermit(_groupStub.getAsync(), _channel);
                                    }
                                }
                            }
                            else
                            {
                                if (bLocked && log.isEnabled(XDEBUG))
                                {
                                    this.log.debug(XDEBUG, "ChStubImpl:handleIdleTransition - unlocking this channel");
                                }
                                bLocked = false;
                            }
                            createAndPostEvent(_cState);
                        }
                        else
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug("ChStubImpl:handleIdleTransition - channel state did not change-" + this);
                            }
                            // When the state did not change, an ungrouped channel that is still
                            // reserved is released and its waiters woken here; this stub's monitor
                            // is already held, as notifyAll requires.
                            if (bLocked && _groupStub == null)
                            {
                                if (bLocked && log.isEnabled(XDEBUG))
                                {
                                    this.log.debug(XDEBUG, "ChStubImpl:handleIdleTransition - unlocking this channel");
                                }
                                bLocked = false;
                                this.notifyAll();
                            }
                        }
                        // As in the other leaving transitions, the owner is cleared and the
                        // contact-level lock falls back to the group lock.
                        setContactTaskInfo(null, null);

                        break;
                        
                    } // ChStubImpl:this lock
                } // GroupStubImpl lock
            } // ContactStubImpl lock
        } // for

        // The abort receives ce, which is either the caller's exception from notifyIdle or the
        // generic one made by the single-argument overload.
        if (bAbortLater)
        {
            try
            {
                this._channelBridge.abort(this._channel, ce);
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (final Throwable ex)
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:handleIdleTrans -id=" + this.nID + " abort() throws exception", ex);
                }

                this.log.log("ABORT_EXCEPTION",
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
            }
            finally
            {
                bPendingAbort.set(false);
            }
        }

        // The group hears code 2 and the previous code. Waiters in requestChannelLock exist only
        // while the channel is already idle and locked, so entering Idle has no one to wake on
        // this path.
        if (groupStub != null)
            groupStub.notifyChannelStateChange(this, null, 2, _iOldChState);
    }

    /**
     * Used by setState. No owner and no permits are passed, so a real change clears the contact
     * and task, and an unchanged In Use state skips the group notification.
     */
    private void handleInUseTransition(Channel.State st)
    {
        handleInUseTransition(st, null, null, null);
    }

    /**
     * Moves the channel to In Use. Nothing is detached or aborted; on a real change the owner is
     * stored before init, and init waits until any abort still running from an earlier leaving
     * transition has returned. The group is notified with the new permits, except when nothing
     * changed and no permits were supplied.
     */
    private void handleInUseTransition(Channel.State st, Contact contact, ApplicationTask task, AsyncPermit[] newPermits)
    {
        GroupStubImpl groupStub = null;
        boolean bInitLater = false;
        int iOldChState;

        Object c_lock;
        Object g_lock;
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {
                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        groupStub = _groupStub;

                        iOldChState = _iChState;
                        _cState = st;
                        _iChState = 3;
                        if (_iChState != iOldChState)
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleInUseTransition - channel state changed " + stateToString(iOldChState) + " ---> " + stateToString(_iChState)
                                   + " for-" + this);
                                this.log.debug("CHANNEL_STATE_CHANGE",
                                               new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                                  this._channel.getImplId(), stateToString(iOldChState), stateToString(_iChState) });
                            }

                            // setContactTaskInfo() is called here, before init() is invoked below.
                            setContactTaskInfo(contact, task);
                            bInitLater = true;

                            if (bLocked && log.isEnabled(XDEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleUseTransition - unlocking this channel");
                            }
                            // Entering use ends the idle reservation; from now on the contact or
                            // task owns the channel, not the bLocked flag.
                            bLocked = false;
                            createAndPostEvent(_cState);
                        }
                        else
                        {
                            // Example: a second notifyInUse with permits for an already in-use
                            // channel still reaches the group with those permits, while setState
                            // with an In Use state on an in-use channel notifies nobody.
                            if (newPermits == null)
                            {
                                groupStub = null; // prevent double notification for same state
                            }
                        }
                        break;
                        
                    } // ChStubImpl:this lock
                } // GroupStubImpl lock
            } // ContactStubImpl lock
        } // for

        if (bInitLater)
        {
            boolean interrupted = false;
            try
            {
                while (true)
                {
                    try
                    {
                        // whenFalse blocks until bPendingAbort is false, that is, until a leaving
                        // transition's abort call has returned, so init does not overtake an abort
                        // already in progress. Interrupts do not end the wait; they are recorded
                        // and the flag is restored afterwards.
                        bPendingAbort.whenFalse(null);
                        break;
                    }
                    catch (InterruptedException e)
                    {
                        interrupted = true;
                    }
                }
            }
            finally
            {
                if (interrupted)
                {
                    Thread.currentThread().interrupt(); // restore flag
                }
            }
            try
            {
                // init failures are logged and absorbed; the channel stays In Use either way and
                // the group is still notified below.
                this._channelBridge.init(this._channel);
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (final Throwable ex)
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:handleInUseTrans -id=" + this.nID + " init() throws exception", ex);
                }

                this.log.log("INIT_EXCEPTION",
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
            }
        }

        // The group notification comes after init, and it carries the permits given to
        // notifyInUse, which may be null.
        if (groupStub != null)
        {
            groupStub.notifyChannelStateChange(this, newPermits, 3, iOldChState);
        }

        // Leaving Idle wakes requestChannelLock waiters, which then find the channel not idle and
        // throw MissingChannelException.
        if (iOldChState == 2)
        {
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:handleInUseTransition - notifying all waiting threads that channel is no longer idle-" + this);
            }

            synchronized (this)
            {
                this.notifyAll();
            }
        }
    }

    /**
     * Disposal requested through setState; the channel is still attached to its owner, so
     * channelRemoved is false.
     */
    private void handleDisposedTransition(Channel.State st)
    {
        handleDisposedTransition(st, false);
    }

    /**
     * Moves the channel to Disposed with the same detach, abort, group notification and wake-up
     * steps as Out Of Service, using code 0. Unlike the other handlers, the reservation flag is
     * cleared only when the state actually changes.
     */
    private void handleDisposedTransition(Channel.State st, boolean channelRemoved)
    {
        GroupStubImpl groupStub = null;
        boolean bAbortLater = false;
        int _iOldChState;

        Object c_lock;
        Object g_lock;
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {

                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        groupStub = _groupStub;

                        if (_iChState == 3)
                        {
                            if (_contactStub != null)
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:handleDisposedTransition - channel currently InUse - removing channel from contact-" + this);
                                }
                                if (!channelRemoved)
                                    _contactStub.removeChannel(_channel);
                            }
                            else if (_task != null) // external application task
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:handleDisposedTransition - channel currently InUse - removing channel from task-" + this);
                                }
                                if (!channelRemoved)
                                    _applicationBridge.removeChannel(_task, _channel);
                            }
                            bAbortLater = true;
                            bPendingAbort.set(true);
                        }

                        _iOldChState = _iChState;
                        _cState = st;
                        _iChState = 0;
                        if (_iChState != _iOldChState)
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleDisposedTransition - channel state changed " + stateToString(_iOldChState) + " ---> " + stateToString(_iChState)
                                   + " for-" + this);
                                this.log.debug("CHANNEL_STATE_CHANGE",
                                               new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                                  this._channel.getImplId(), stateToString(_iOldChState), stateToString(_iChState) });
                            }
                            if (bLocked && log.isEnabled(XDEBUG))
                            {
                                this.log.debug(XDEBUG, "ChStubImpl:handleDisposedTransition - unlocking this channel");
                            }
                            bLocked = false;
                            createAndPostEvent(_cState);
                        }
                        setContactTaskInfo(null, null);
                        break;
                        
                    } // ChStubImpl:this lock
                } // GroupStubImpl lock
            } // ContactStubImpl lock
        } // for

        // The abort reason names the move to Disposed; the finally block lowers bPendingAbort even
        // when abort throws.
        if (bAbortLater)
        {
            try
            {
                this._channelBridge.abort(this._channel, new ChannelInactiveException(this._channel, "Channel moving to Disposed"));
            }
            catch (ThreadDeath td)
            {
                throw td;
            }
            catch (OutOfMemoryError oome)
            {
                throw oome;
            }
            catch (StackOverflowError soe)
            {
                throw soe;
            }
            catch (final Throwable ex)
            {
                if (this.log.isEnabled(DEBUG))
                {
                    this.log.debug("ChStubImpl:handleDispTrans -id=" + this.nID + " abort() throws exception", ex);
                }

                this.log.log("ABORT_EXCEPTION",
                             new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
            }
            finally
            {
                bPendingAbort.set(false);
            }
        }

        if (groupStub != null)
            groupStub.notifyChannelStateChange(this, null, 0, _iOldChState);

        if (_iOldChState == 2)
        {
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:handleDisposedTransition - notifying all waiting threads that channel is no longer idle-" + this);
            }

            synchronized (this)
            {
                this.notifyAll();
            }
        }
    }

    /*
     * ************************************************************************************************** Pending state
     * methods *************************************************************************************************
     */

    /**
     * Use this method in place of setState() if you want the new channel state to be pending and consistent with this
     * channel. This method will put the channel into a pending state.
     * 
     * @param state
     *        The Channel.State of the new pending state.
     * @param pending
     *        A boolean flag to indicate whether this channel state is pending or not.
     */
    public void setState(Channel.State state, boolean pending)
    {
        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug(XDEBUG, "ChStubImpl:setState(pending) - enter set pending state-id=" + this.nID);
        }

        if (_iChState == 0)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("ChStubImpl:setState(Pending) -id=" + nID + " channel state is disposed, throwing IllegalArgumentException");
            }

            log.log("INVALID_OP_DISPOSED_CHANNEL", new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
               this._channel.getImplId(), "setState(pending)" });
            throw new IllegalStateException("Unable to set state. Channel is in Disposed state");
        }

        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl:setState(Pending) -id=" + this.nID + ",pending state=" + state + ",pendingFlag=" + pending);
        }

        // Fast path for a channel that is not in use: the request is applied at once through
        // setState. The test is repeated under the three locks because the channel may have become
        // in use in between.
        if (_iChState != 3)
        {
            Object c_lock;
            Object g_lock;
            for (;;)
            {
                c_lock = ctLock;
                g_lock = grpLock;
                synchronized (c_lock)
                {
                    synchronized (g_lock)
                    {
                        synchronized (this)
                        {
                            if (c_lock != ctLock || g_lock != grpLock)
                            {
                                if (log.isEnabled(XDEBUG5))
                                {
                                    log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                                }
                                continue;
                            }

                            if (_iChState != 3)
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:setState(Pending) -id=" + this.nID + " channel is not in use - calling setState() instead");
                                }

                                // setState is called while these locks are held; its own
                                // acquisition of the same monitors simply re-enters them.
                                setState(state);
                                return;
                            }
                            // The channel is in use, so the locks are released and the request is
                            // handled as a pending one below.
                            break;
                        } // ChStubImpl:this
                    } // GroupStubImpl:lock
                } // ContactStubImpl:lock
            } // for
        } // channel not in-use

        if (pending)
        {
            synchronized (this)
            {
                // A recorded pending state is kept unless it is Out Of Service. Example: pending
                // Out Of Service followed by pending Disposed leaves Disposed; pending Disposed
                // followed by pending Out Of Service keeps Disposed and drops the new request
                // without notice. The current In Use state is not touched here.
                if (_pendingState == null || _pendingState instanceof Channel.OutOfService)
                {
                    _pendingState = state;
                }
            }
        }
        else
        {
            // pending not set, set state instead
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:setStateWithFeedback -id=" + this.nID + " pending flag is false - calling setState() instead");
            }

            // With pending false on an in-use channel the state is applied immediately, which
            // detaches the channel from its owner and aborts it when the new state is not In Use.
            setState(state);
        }
    }

    /**
     * Group-side pending variant. It follows setState(state, pending), except that a disposed
     * channel is only logged, a channel that is not in use goes to setStateByGroup, and the stored
     * pending value is built by the backend's createState and checked against chState.
     */
    void setStateByGroup(Channel.State newChState, int chState, boolean pending)
    {
        if (_iChState == 0)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("ChStubImpl:setStateByGroup(pending) -id=" + nID + " Ignore - channel state is disposed");
            }

            log.log("INVALID_OP_DISPOSED_CHANNEL", new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
               this._channel.getImplId(), "setStateByGroup(pending)" });
            return;
        }

        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl:setStateByGroup(pending) -id=" + this.nID + " pending state=" + newChState + ",pendingFlag=" + pending);
        }

        if (_iChState != 3)
        {
            Object c_lock;
            Object g_lock;
            for (;;)
            {
                c_lock = ctLock;
                g_lock = grpLock;
                synchronized (c_lock)
                {
                    synchronized (g_lock)
                    {
                        synchronized (this)
                        {
                            if (c_lock != ctLock || g_lock != grpLock)
                            {
                                if (log.isEnabled(XDEBUG5))
                                {
                                    log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                                }
                                continue;
                            }

                            if (_iChState != 3)
                            {
                                if (this.log.isEnabled(DEBUG))
                                {
                                    this.log.debug("ChStubImpl:setStateByGroup(pending) -id=" + this.nID + " channel is not in use - calling setStateByGroup() instead");
                                }

                                setStateByGroup(newChState, chState);
                                return;
                            }
                            break;
                        } // ChStubImpl:this
                    } // GroupStubImpl:lock
                } // ContactStubImpl:lock
            } // for
        }

        if (pending)
        {
            synchronized (this)
            {
                // createState runs while this stub's monitor is held; the kind check and the
                // fallback to newChState work as in setStateByGroup without the pending flag.
                if (_pendingState == null || _pendingState instanceof Channel.OutOfService)
                {
                    Channel.State state = null;
                    try
                    {
                        // Pending state.
                        state = this._channelBridge.createState(this._channel, newChState);

                        if ((chState == 2 && !(state instanceof Channel.Idle)) || (chState == 3 && !(state instanceof Channel.InUse))
                           || (chState == 1 && !(state instanceof Channel.OutOfService))
                           || (chState == 0 && !(state instanceof Channel.Disposed)))
                        {
                            if (this.log.isEnabled(DEBUG))
                            {
                                this.log.debug("ChStubImpl:setStateByGroup(pending) - id=" + this.nID + " createState() returned an incorrect state" + state);
                            }

                            this.log.log("CREATED_INCORRECT_STATE",
                                         new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID),
                                            this._channel.getImplId(), newChState, state });
                            state = newChState;
                        }
                    }
                    catch (ThreadDeath td)
                    {
                        throw td;
                    }
                    catch (OutOfMemoryError oome)
                    {
                        throw oome;
                    }
                    catch (StackOverflowError soe)
                    {
                        throw soe;
                    }
                    catch (final Throwable ex)
                    {
                        if (this.log.isEnabled(DEBUG))
                        {
                            this.log.debug("ChStubImpl:setStateByGroup(pending) -id=" + this.nID + " createState() throws exception", ex);
                        }

                        this.log.log("CREATESTATE_EXCEPTION",
                                     new Object[] { null, getChannelClass().getName(), this.strChannelType, new Integer(this.nID), this._channel.getImplId(), ex });
                        state = newChState;
                    }
                    // The stored value is the backend's state object, or newChState when the
                    // backend failed, so doNotifyIdle later applies it by its kind.
                    _pendingState = state;
                }
            } // ChStubImpl:this
        }
        else
        {
            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug("ChStubImpl:setStateByGroup(pending) -id=" + this.nID + " pending flag is false - calling setStateByGroup() instead");
            }

            setStateByGroup(newChState, chState);
        }
    }

    /**
     * Determine if the channel has been requested to switch to a pending state.
     * 
     * @return Returns true if this channel is currently in the pending state.
     */
    public boolean isPending()
    {
        // Reads the field without locking, so a concurrent clearPendingState or doNotifyIdle can
        // change the answer right after it is returned.
        return (_pendingState != null);
    }

    /**
     * Returns the state that has been requested of this channel when the pending/OOS 'feature' is used.
     * 
     * @return The pending Channel.State requested of this channel.
     */
    public Channel.State getPendingState()
    {
        return this._pendingState;
    }

    /**
     * This method unsets the pending state of the channel, i.e. sets the pending flag of the channel to false.
     * Use-Case: group needs to switch channel to pending state, the channel is in use and is likely to be Out-of-Service
     * but is not yet Out-of-Service. This method should be invoked when the channel switches to OOS explicitly.
     */
    public synchronized boolean clearPendingState()
    {
        // Returns true only when a pending state was actually removed. setState calls this when
        // disposing, and doNotifyIdle calls it after applying the pending state.
        if (_pendingState == null)
        {
            return false;
        }

        _pendingState = null;
        return true;
    }

    /*
     * ********************************************************* Event handling methods *********************************************************
     */

    /**
     * Create a <tt>ChannelEvent</tt>
     */
    private void createAndPostEvent(Channel.State st)
    {
        // Events are built only for channels that implement Listenable. _contact is read at call
        // time: transitions into In Use store the new owner first, so their event carries it,
        // while leaving transitions post before the owner is cleared, so their event carries the
        // previous contact.
        if (bListenable)
        {
            final ChannelEvent ev = this._channelBridge.createEvent(_channel, st, _contact);
            postEvent(ev);
        }
    }

    /**
     * Post a <tt>ChannelEvent</tt> to the event queue.
     */
    public void postEvent(ChannelEvent ce)
    {
        eventQueue.postEvent(ce);
    }

    /*
     * ******************************************************************** Channel lock methods ********************************************************************
     */

    boolean isChannelLocked()
    {
        return bLocked;
    }

    /**
     * This method lets any group manager lock a channel only if it is in idle state and currently not locked by another
     * group manager.
     * 
     * @return <tt>true</tt> if channel is successfully locked; <tt>false</tt> if this channel cannot be locked
     */
    boolean getChannelLock()
    {
        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl:getChannelLock() -id=" + this.nID + " trying to get channel lock ...");
        }

        // Double-checked: the unlocked test rejects a busy channel cheaply, and the test is
        // repeated under this stub's monitor before the flag is set, so two concurrent callers
        // cannot both get true. Unlike requestChannelLock, this method never waits.
        if (_iChState == 2 && !bLocked)
        {
            synchronized (this)
            {
                if (_iChState == 2 && !bLocked)
                {
                    if (!bLocked && log.isEnabled(XDEBUG))
                    {
                        this.log.debug(XDEBUG, "ChStubImpl:getChannelLock - locking this channel");
                    }
                    bLocked = true;
                    if (this.log.isEnabled(DEBUG))
                    {
                        this.log.debug("ChStubImpl:getChannelLock() - channel locked successfully-" + this);
                    }
                    return true;
                }
            }
        }

        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl:getChannelLock() - Could not get channel lock-" + this);
        }

        return false;
    }

    public AsyncPermit[] requestChannelLock(final ApplicationTask task, long timeout) throws ChannelLicenseViolationException, MissingChannelException
    {
        // Task variant; licences are taken from the task's permit set supplied by the application
        // bridge.
        return requestChannelLock(null, task, timeout);
    }

    public AsyncPermit[] requestChannelLock(final Contact contact, long timeout) throws ChannelLicenseViolationException, MissingChannelException
    {
        // Contact variant; licences are taken from the permit set of the contact's stub.
        return requestChannelLock(contact, null, timeout);
    }

    /**
     * This method lets any contact lock a channel only if it is in idle state and currently not locked by another
     * contact.
     * 
     * @return Permit[] licenses if channel is successfully locked; null if this channel locking is successful and no
     *         group locking is required
     * @throws MissingChannelException
     *         if this channel cannot be locked because it is not an idle
     *         channel
     * @throws ChannelLicenseViolationException
     *         if group locking is required and if there are there are missing license(s)
     */
    public AsyncPermit[] requestChannelLock(final Contact contact, final ApplicationTask task, long timeout)
       throws ChannelLicenseViolationException, MissingChannelException
    {
        // Reserves an idle channel for a contact or task and, for grouped channels, acquires
        // licence permits. It waits while another holder has the channel reserved, fails if the
        // channel is not idle, sets the reservation flag, returns null when there is no group, and
        // otherwise runs attempt on the owner's permit set against the group's and the backend's
        // Async within the time left of timeout.
        boolean interrupted = false;
        try
        {
            // endTime is fixed before any waiting, so the licence attempt later gets only the
            // remaining time. Example: timeout 500 ms and 200 ms spent waiting leave 300 ms for
            // attempt. A timeout of 0 or less is passed to attempt unchanged.
            long endTime = System.currentTimeMillis();

            if (timeout > 0)
                endTime += timeout;

            GroupStubImpl grpStub;

            synchronized (this)
            {
                // if channel is locked by another application thread wait until it is notified
                while (_iChState == 2 && bLocked)
                {
                    // This wait is ended by notifyAll from releaseChannelLock or from a transition
                    // out of Idle. An interrupt only sets the local flag, and the loop waits
                    // again; the flag is restored in the outer finally.
                    try
                    {
                        this.wait();
                    }
                    catch (InterruptedException ie)
                    {
                        interrupted = true;
                    }
                }

                if (_iChState != 2)
                {
                    if (this.log.isEnabled(DEBUG))
                    {
                        this.log.debug("ChStubImpl:requestChannelLock() - no lock. channel is not in idle state-" + this);
                    }

                    throw new MissingChannelException("Channel is not in Idle state");
                }

                if (!bLocked && log.isEnabled(XDEBUG))
                {
                    this.log.debug(XDEBUG, "ChStubImpl:requestChannelLock - locking this channel");
                }
                bLocked = true;

                // An ungrouped channel needs no licence, so the reservation alone is the result
                // and null tells the caller that no permits were taken.
                if (_groupStub == null) // i.e. does not belong to a group
                {
                    // not required to assign license
                    return null;
                }

                // The group stub is captured under the monitor; the licensing below runs without
                // holding this stub's monitor, so releaseChannelLock and transitions are not held
                // up while permits are awaited.
                grpStub = _groupStub;
            }

            //
            // Use a MultiSync in order to access "credits" from two
            // separate locations (group + channel).
            //
            final MultiPermits newChannel = new MultiPermits();
            // The MultiSync combines the group's Async with the backend's per-group Async; the
            // permits it obtains are read back from newChannel at the end.
            final MultiSync sync = new MultiSync(newChannel);
            sync.add(grpStub.getAsync());

            try
            {
                // When the backend cannot supply an Async, the failure is logged at debug level
                // and licensing continues with the group's Async alone.
                sync.add(_channelBridge.getAsync(grpStub.getGroup()));
            }
            catch (OutOfMemoryError e)
            {
                throw e;
            }
            catch (StackOverflowError e)
            {
                throw e;
            }
            catch (ThreadDeath t)
            {
                throw t;
            }
            catch (Throwable t)
            {
                if (this.log.isEnabled(DEBUG))
                    this.log.debug("uncaught exception calling Group.getAsync()", t);
            }

            final PermitSet set;
            // The owner's permit set performs the attempt; a non-null contact takes priority, and
            // the task is used only when contact is null.
            if (contact != null)
            {
                set = _contactBridge.getStub(contact).getPermitSet();
            }
            else
            {
                set = _applicationBridge.getPermitSet(task);
            }

            final Permit[] newPermits;
            try
            {
                try
                {
                    // Recomputed here, after the bridge calls above, so their time also counts
                    // against the timeout.
                    if (timeout > 0L)
                        timeout = (endTime - System.currentTimeMillis());

                    if (this.log.isEnabled(XDEBUG)) this.log.debug(XDEBUG, "ChStubImpl:getIdleChannels: SET.0 = " + set);
                    if (this.log.isEnabled(XDEBUG)) this.log.debug(XDEBUG, "ChStubImpl:getIdleChannels: attempt(" + timeout + " ms) on [" + sync.getName() + "]");

                    newPermits = set.attempt(timeout, sync);
                }
                catch (AttemptInterruptedException e)
                {
                    // The exception names the low-level sync that failed, either an Async or a
                    // plain Sync, and that name goes into the licence message. The interruption
                    // becomes a ChannelLicenseViolationException and the interrupt flag is
                    // restored on the way out.
                    final Object esync = e.getLowLevelSync();
                    final String name;
                    if (esync instanceof Async)
                    {
                        name = ((Async)esync).getName();
                    }
                    else
                    {
                        name = ((Sync)esync).getName();
                    }
                    if (this.log.isEnabled(DEBUG)) this.log.debug("ChStubImpl:requestChannelLock - There are no " + name + " licenses available", e);
                    interrupted = true;
                    throw new ChannelLicenseViolationException("No " + name + " licenses available", e);
                }
                catch (InterruptedException e)
                {
                    if (this.log.isEnabled(DEBUG)) this.log.debug("ChStubImpl:requestChannelLock - There are no licenses available", e);
                    interrupted = true;
                    throw new ChannelLicenseViolationException("No licenses available", e);
                }
            }
            catch (AttemptTimeoutException e)
            {
                // A timeout is reported the same way, naming the sync that ran out, but without
                // setting the interrupt flag.
                final Object esync = e.getLowLevelSync();
                final String name;
                if (esync instanceof Async)
                {
                    name = ((Async)esync).getName();
                }
                else
                {
                    name = ((Sync)esync).getName();
                }
                if (this.log.isEnabled(DEBUG)) this.log.debug("ChStubImpl:requestChannelLock - There are no " + name + " licenses available", e);
                throw new ChannelLicenseViolationException("No " + name + " licenses available", e);
            }
            finally
            {
                if (this.log.isEnabled(XDEBUG)) this.log.debug(XDEBUG, "ChStubImpl:getIdleChannels: SET.1 = " + set);
            }

            if (this.log.isEnabled(DEBUG))
            {
                this.log.debug(DEBUG, "ChStubImpl:requestChannelLock - attempt() successful resulting in " + newPermits.length + " permits allocated");
                for (int i = 0; i < newPermits.length; ++i)
                {
                    this.log.debug("ChStubImpl:requestChannelLock - permit allocated: " + newPermits[i]);
                }
            }
            // The first element of newChannel holds this channel's permits; it is cast to
            // AsyncPermit[], and a ClassCastException would reach the caller if the element had
            // another type.
            return (AsyncPermit[])(newChannel.iterator().next());
        }
        finally
        {
            // Restores an interrupt absorbed either by the reservation wait or by attempt,
            // whichever way the method exits.
            if (interrupted)
                Thread.currentThread().interrupt(); // restore flag
        }
    }

    /**
     * This method is used by the contact thread to release the channel lock so that other contact threads trying to
     * contact the channel can get in.
     */
    synchronized void releaseChannelLock()
    {
        // Clears the reservation whatever the state, and wakes every thread waiting in
        // requestChannelLock so each re-tests its loop condition.
        if (bLocked && log.isEnabled(XDEBUG))
        {
            this.log.debug(XDEBUG, "ChStubImpl:releaseChannelLock - unlocking this channel");
        }
        bLocked = false;
        this.notifyAll();

        if (this.log.isEnabled(DEBUG))
        {
            this.log.debug("ChStubImpl:releaseChannelLock() - channel lock released" + this);
        }
    }

    /*
     * ****************************************************************** Contact/task - channel pairing methods ******************************************************************
     */

    /**
     * Get the contact to which this channel has been allocated.
     * 
     * @return The contact to which this channel has been assigned.
     */
    public Contact getContact()
    {
        return _contact;
    }

    /**
     * Returns the ApplicationTask associated with this channel
     * 
     * @return ApplicationTask if channel specifically assigned to a task, <tt>null</tt> otherwise
     */
    public ApplicationTask getTask()
    {
        return _task;
    }

    /**
     * Records the owner and picks the contact-level lock: the contact's stub when a contact is
     * given, the application bridge's lock for a task, and the group lock when there is neither.
     * With both given, both fields are stored but the contact's stub becomes the lock. Changing
     * ctLock while the old one is held is what the snapshot check in each lock loop detects.
     */
    private void setContactTaskInfo(Contact contact, ApplicationTask task)
    {
        Object c_lock;
        Object g_lock;
        for (;;)
        {
            c_lock = ctLock;
            g_lock = grpLock;
            synchronized (c_lock)
            {
                synchronized (g_lock)
                {
                    synchronized (this)
                    {
                        if (c_lock != ctLock || g_lock != grpLock)
                        {
                            if (log.isEnabled(XDEBUG5))
                            {
                                log.debug(XDEBUG5).append("ChStubImpl::lock on wrong objects - ctLock=").append(c_lock).append(",this.ctLock=").append(ctLock).append(",grpLock=").append(g_lock).append(",this.grpLock=").append(grpLock).flush();
                            }
                            continue;
                        }

                        this._contact = contact;
                        this._task = task;

                        if (contact == null)
                            _contactStub = null;
                        else
                            _contactStub = _contactBridge.getStub(this._contact);

                        if (contact != null)
                            ctLock = _contactStub;
                        else if (task != null)
                            ctLock = _applicationBridge.getChannelLock(task);
                        else
                            ctLock = grpLock;

                        return;
                    } // ChStubImpl:this
                } // GroupStubImpl:lock
            } // ContactStubImpl:lock
        } // for
    }

    /*
     * ******************************************************************************** Miscellaneous methods
     * ********************************************************************************
     */

    /**
     * Returns the factory defined backend channel object. This method is used internally - should be used with caution.
     * 
     * @return The channel factory implementation.
     */
    Channel getChannel()
    {
        return _channel;
    }

    /**
     * Returns the internal channel state
     * 
     * @return The state of this channel
     */
    int getChannelState()
    {
        // Numeric code: -1 before the first transition, then 0 Disposed, 1 Out Of Service, 2 Idle,
        // 3 In Use; read without locking.
        return _iChState;
    }

    /**
     * Return a textual description of this <tt>ChannelStub</tt> object.
     * 
     * @return Textual description
     */
    public String toString()
    {
        return "ChannelStub[" + paramString() + "]";
    }

    /**
     * Get a textual description of the <tt>ChannelStub</tt> parameters.
     * 
     * @return parameter info
     */
    public String paramString()
    {
        // groupId is empty for an ungrouped channel. The fields are read without locks, so a
        // concurrent transition can yield a mixed snapshot.
        return "channelClass=" + getChannelClass().getName() + ",type=" + getType() + ",id=" + getId() + ",state=" + _cState + ",pendingState=" + _pendingState + ",groupId="
           + (_groupStub != null ? Integer.toString(_groupStub.getId()) : "") + ",locked=" + bLocked;
    }

    /**
     * Returns the string representation of the state of this channel. Useful only in tracing.
     * 
     * @return The current state of this channel
     */
    public String stateToString(int st)
    {
        // Example: 3 gives IN_USE, while -1, the code before the first transition, gives unknown.
        if (st == 2)
            return "IDLE";
        if (st == 3)
            return "IN_USE";
        if (st == 1)
            return "OUT_OF_SERVICE";
        if (st == 0)
            return "DISPOSED";

        return "unknown";
    }

    static String dumpArray(AsyncPermit[] permits)
    {
        // Returns null for a null array; otherwise the elements in brackets separated by comma and
        // space, such as [p1, p2], with null elements printed as null.
        if (permits == null)
            return null;
        final StringBuffer buf = new StringBuffer("[");
        for (int i = 0; i < permits.length; ++i)
        {
            if (i > 0)
                buf.append(", ");
            buf.append(permits[i]);
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Replaces the permit array and releases each non-null permit of the previous array, clearing
     * each slot after its release. The swap happens under allPermitsLock, but the releases run
     * outside it. skipIt carries the caller's skip flag only while the releases run and is reset
     * to false in finally, even when a release throws.
     */
    void setPermits(AsyncPermit[] newPermits, boolean skip)
    {
        if (this.log.isEnabled(XDEBUG))
            this.log.debug(XDEBUG, "ChStubImpl::setPermits(skip=" + skip + ") - new=" + dumpArray(newPermits));
        if (this.log.isEnabled(XDEBUG))
            this.log.debug(XDEBUG, "ChStubImpl::setPermits(skip=" + skip + ") - old=" + dumpArray(allPermits));

        AsyncPermit[] oldPermits = null;
        synchronized (allPermitsLock)
        {
            oldPermits = allPermits;
            if (log.isEnabled(XDEBUG))
            {
                this.log.debug(XDEBUG, "ChStubImpl:setPermits - setting permits to: " + Arrays.toString(newPermits));
            }
            allPermits = newPermits;
        }

        if (oldPermits != null)
        {
            try
            {
                skipIt = skip;
                for (int i = 0; i < oldPermits.length; i++)
                {
                    if (oldPermits[i] != null)
                    {
                        if (log.isEnabled(XDEBUG))
                        {
                            this.log.debug(XDEBUG, "ChStubImpl::setPermits - releasing: " + oldPermits[i]);
                        }
                        oldPermits[i].release();
                        oldPermits[i] = null;
                    }
                }
            }
            finally
            {
                skipIt = false;
            }
        }
    }

    // synchronization checker for objects accessed in multiple threads
    public void checkForDeadlock(Object o, boolean register)
    {
        // Objects are stored as keys of a WeakHashMap with null values, so registering twice keeps
        // one entry, and an object no longer referenced elsewhere drops out by itself.
        synchronized (deadlockObjects)
        {
            if (register)
                deadlockObjects.put(o, null);
            else
                deadlockObjects.remove(o);
        }
    }

    public final Iterator getDeadlockObjects()
    {
        // merely getting copy of snapshot of mapping's keyset is not enough -
        // we should not give out program references, so create serializable iterator
        final SerializableIterator iterator;
        synchronized (deadlockObjects)
        {
            // The iterator is created while holding the map's monitor, the same monitor
            // checkForDeadlock uses for its updates.
            iterator = new SerializableIterator(deadlockObjects.keySet().iterator());
        }
        return iterator;
    }

    /*
     * ************************************************************************************** Private member variables
     * **************************************************************************************
     */

    private final Class _baseClass;
    private final Class _variableBaseClass;

    /**
     * This class sets it only in setPermits, where it holds that method's skip argument while the
     * old permits are released.
     */
    boolean skipIt = false;

    /**
     * Outermost of the three monitors: the contact's stub, the task's channel lock, or grpLock
     * when the channel has no owner. It starts as this stub.
     */
    private Object ctLock = this;

    /**
     * Middle monitor: the group stub's lock object, or this stub when the channel has no group.
     */
    private Object grpLock = this;

    /**
     * Guards the allPermits reference and its first slot. Transitions take it inside the
     * three-level locks, and setPermits takes it alone.
     */
    private Object allPermitsLock = new Object();

    /**
     * Written only by setGroupStub under all three locks; null while the channel has no group.
     */
    private GroupStubImpl _groupStub;

    /**
     * Derived from _contact through the contact bridge and also used as ctLock while a contact
     * owns the channel.
     */
    private ContactStub _contactStub;

    private Contact _contact;

    private ApplicationTask _task;

    private final ChannelManagerImpl _channelMgr;

    private final ChannelBridge _channelBridge;

    private final ContactBridge _contactBridge;

    private final ApplicationBridge _applicationBridge;

    private final Channel _channel;

    private String strChannelType;

    private int nID;

    /**
     * Backend state object for the current state; null until the first transition.
     */
    private Channel.State _cState;

    /**
     * Assigned only inside the four transition handlers, each time under all three locks.
     */
    private int _iChState = -1; // invalid state

    /**
     * State to apply at the next idle notification instead of Idle. The pending setters write it;
     * setState clears it on disposal and doNotifyIdle clears it after applying it.
     */
    private Channel.State _pendingState;

    /**
     * Reservation flag for idle channels: set by getChannelLock, requestChannelLock and a grouped
     * channel entering Idle, cleared by releaseChannelLock and by the transitions.
     */
    private boolean bLocked = false;

    private final Log log;

    private final EventQueue eventQueue;

    private final boolean bListenable;

    private final boolean bDynamicChannel;

    /**
     * Licence permits held for this channel; it may be a one-element temporary array built from
     * the group's Async until setPermits replaces it.
     */
    private AsyncPermit[] allPermits = null;

    /**
     * Weak keys keep registered objects from staying reachable through this map.
     */
    private final Map deadlockObjects = new WeakHashMap(12);

    /**
     * True from the moment a leaving transition decides to abort until that abort returns;
     * handleInUseTransition waits for it to turn false before calling init.
     */
    private final WaitableBoolean bPendingAbort = new WaitableBoolean(false);

}
