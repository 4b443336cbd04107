/*
 * Tracks one channel group. It keeps the group's channels in a map keyed by channel id, works out
 * the group state from how many channels are out of service, posts group events to an event queue,
 * and hands out idle channels to contacts or application tasks through an async permit. Channel
 * stubs report their own state changes through notifyChannelStateChange, which updates oosChCount
 * and calls processChannelTransition to recompute and announce the group state. A dynamic group
 * creates a channel per request instead of searching its idle ones, and keeps a state of its own
 * for when it has no channels. Code that takes both monitors takes lock first and _channelMap
 * second.
 */
package com.cisco.channel.impl;

import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.DynamicGroup;
import com.cisco.channel.Group;
import com.cisco.channel.GroupEvent;
import com.cisco.channel.GroupStub;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventQueue;
import com.cisco.lang.sync.AbstractAsync;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncPermit;
import com.cisco.lang.sync.AttemptInterruptedException;
import com.cisco.lang.sync.AttemptTimeoutException;
import com.cisco.lang.sync.MultiSync;
import com.cisco.lang.sync.Permit;
import com.cisco.lang.sync.PermitSet;
import com.cisco.lang.sync.Sync;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Collections;
import com.cisco.util.EmptyIterator;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The mutable state below is guarded by lock, which is the same object as the monitor of the
 * group's AbstractAsyncImpl. _channelMap is also a synchronized map, and its own monitor guards
 * iteration over it.
 */
public class GroupStubImpl
        implements
            GroupStub, Mnemonics, LogLevels, Constants
{

    /**
     * Async whose permits are Channel objects of this group. Getting a permit locks an idle
     * channel, handing one back releases the channel's lock, and stubs flagged skipIt are not
     * announced as available.
     */
    class AbstractAsyncImpl extends AbstractAsync
    {
        // impl of AbstractAsync

        protected Object getPermit() throws InterruptedException
        {
            // Returns a channel whose lock was just taken. It returns null when the group is
            // disposed or empty, or when no channel gave up its lock.
            return findAndLockIdleChannel();
        }

        /**
         * Releases the lock held on the channel's stub, so a later search can lock that channel
         * again.
         */
        protected void setPermit( Object permit )
        {
            Channel channel = (Channel) permit;
            ChannelStubImpl stubImpl =
                    (ChannelStubImpl) _channelBridge.getStub( channel );

            stubImpl.releaseChannelLock();
        }

        protected void isAvailable( Object permit )
        {
            // Any permit that is not a Channel raises IllegalArgumentException.
            if ( permit instanceof Channel )
            {
                Channel channel = (Channel) permit;
                ChannelStubImpl stubImpl =
                        (ChannelStubImpl) _channelBridge.getStub( channel );

                // channels flagged with skipIt are not announced as available
                if ( !stubImpl.skipIt )
                {
                    super.isAvailable( permit );
                }
            }
            else
            {
                throw new IllegalArgumentException(
                        "invalid permit type: " + permit.getClass() );
            }
        }

        protected String getPermitName( Object permit )
        {
            if ( permit instanceof Channel )
            {
                // A channel permit is named by its channel id, so a channel with id 12 is named
                // "12". Other permits use String.valueOf.
                return String.valueOf( ( (Channel) permit ).getId() );
            }
            else
            {
                return String.valueOf( permit );
            }
        }

        // bypasses the skipIt check of isAvailable()

        void isAvailableNow( Object permit )
        {
            // Called from notifyChannelAdded for static groups once the added idle channel's lock
            // has been taken.
            super.isAvailable( permit );
        }

        private Object getLock()
        {
            // Exposes the superclass monitor so the enclosing group can use this very object as
            // its lock field.
            return super.lock;
        }

        // end of impl of AbstractAsync

        public GroupStubImpl getGroupStub()
        {
            return GroupStubImpl.this;
        }

        public String getName()
        {
            // For type "X" and id 3 this gives 'X Group #3', quotes included. The same text
            // appears in the exception messages of getIdleChannel.
            return "'" + GroupStubImpl.this.getType() + " Group #"
                    + GroupStubImpl.this.getId() + "'";
        }
    }

    // async of a DynamicGroup, which creates its channels on demand
    class DynamicAbstractAsyncImpl extends AbstractAsyncImpl
    {
        /**
         * Creates a new channel instead of looking for an idle one.
         */
        protected Object getPermit() throws InterruptedException
        {
            // The new channel has already been added to this group and locked. Null is returned
            // when creating, adding or locking fails.
            return createAndLockIdleChannel();
        }
    }

    /**
     * Maps a group state to the id of the matching group event.
     *
     * @param state int
     * @return int
     */
    public int getEventID( int state )
    {
        // Traced from the branches: state 4 gives 1, 5 gives 2, 1 gives 3 and 6 gives 5. Every
        // other value, including 0 and the initial -1, gives 4.
        if ( state == 4 )
        {
            return 1;
        }
        else if ( state == 5 )
        {
            return 2;
        }
        else if ( state == 1 )
        {
            return 3;
        }
        else if ( state == 6 )
        {
            return 5;
        }
        else
            return 4;
    }

    private String stateToString( int st)
    {
        // Uses the same numbering as getEventID: 4, 5, 1, 6 and 0. The initial -1 prints as
        // unknown.
        if( st == 4)
           return "IN_SERVICE";
        else if( st == 5)
           return "PARTIAL_SERVICE";
        else  if( st == 1)
           return "OUT_OF_SERVICE";
        else  if( st == 6)
            return "NOT_CONFIGURED";
        else  if( st == 0)
            return "DISPOSED";
        return "unknown";

    }

    public GroupStubImpl( ChannelManagerImpl mgr, Group group,
                          Class variableBaseClass, Class clazz, String type,
                          int id, int classID, EventQueue queue, Log log )
    {
        // The bridges are fetched from the manager once, here, and kept for the life of the stub.
        _channelMgr = mgr;
        _channelBridge = mgr.getChannelBridge();
        _contactBridge = mgr.getContactBridge();
        _applicationBridge = mgr.getApplicationBridge();

        _group = group;
        // The manager derives the base class from the channel class, while _orgClass keeps the
        // class as given. getChannelClass returns _orgClass, and that class is used in the
        // instance check when channels are added.
        _baseClass = ChannelManagerImpl.getChannelBaseClass( clazz );
        _variableBaseClass = variableBaseClass;
        this._orgClass = clazz;
        this.strGroupType = type;
        this.nID = id;
        this.classID = classID;
        this.eventQueue = queue;
        this.log = log;

        // The group's runtime type fixes the kind of async. A DynamicGroup gets the async that
        // creates a channel per request, and any other group gets the one that searches existing
        // channels. The lock field is set from the chosen async afterwards, so the async must be
        // created first.
        if ( group instanceof DynamicGroup )
        {
            this.dynamicGroup = true;
            _async = new DynamicAbstractAsyncImpl();

            if ( this.log.isEnabled( LogLevels.DEBUG ) )
            {
                this.log
                        .debug( "GrpStubImpl::GroupStubImpl - DynamicGroup created successfully" );
            }

        }
        else
        {
            this.dynamicGroup = false;
            _async = new AbstractAsyncImpl();

            if ( this.log.isEnabled( LogLevels.DEBUG ) )
            {
                this.log
                        .debug( "GrpStubImpl::GroupStubImpl - Group created successfully" );
            }

        }

        // this lock needs to be *THE* lock that the async uses
        lock = _async.getLock();
    }

    /**
     * Returns the channel class of this group.
     *
     * @return Class
     */
    public final Class getChannelClass()
    {
        // verifyAndAddChannel checks each added channel against this class with isInstance.
        return _orgClass;
    }

    /**
     * Returns the base class of this group.
     *
     * @return Class
     */
    Class getChannelBaseClass()
    {
        if ( log.isEnabled( DEBUG ) )
            log.debug( "GrpStubImpl::getChannelBaseClass - Base class-"
                    + _baseClass + " for group-" + this );
        return _baseClass;
    }

    /**
     * Returns the variable base class of this group.
     *
     * @return Class
     */
    Class getVariableChannelBaseClass()
    {
        if ( log.isEnabled( DEBUG ) )
            log.debug( "GrpStubImpl::getVariableChannelBaseClass - VariableBaseClass-"
                    + _variableBaseClass + " for group-" + this );
        return _variableBaseClass;
    }

    /**
     * Returns the type of this group.
     *
     * @return String
     */
    public String getType()
    {
        return this.strGroupType;
    }

    /**
     * Returns the id of this group.
     *
     * @return int
     */
    public int getId()
    {
        return this.nID;
    }

    /**
     * Returns the state of this group.
     *
     * @return Group.State
     */
    public Group.State getState()
    {
        // NOTE: a dynamic group that is in service while its own state is not
        // in service is reported as partial service.

        if ( this.dynamicGroup )
        {
            // _iState and _dgState are read under lock so the pair stays consistent with a
            // concurrent setState or processChannelTransition.
            synchronized ( lock )
            {
                if ( _iState != 4 )
                    return _gState;

                // Example: all channels are in service, so _iState is 4, but the group itself was
                // set out of service, so _dgState is OUT_OF_SERVICE and PARTIAL_SERVICE is
                // returned.
                if ( _dgState == Group.IN_SERVICE )
                    return _gState;

                return Group.PARTIAL_SERVICE;
            }

        }

        // A static group reports _gState as it is. _gState is null until a first state is set or
        // derived.
        return _gState;

    }

    /**
     * Sets the state of corresponding channels of this group irrespective of
     * their channel state. Will not mess up any other states that are not part
     * of channel state.
     *
     * @param state State
     */
    public void setState( Channel.State state )
    {
        // newState is the integer state passed to each channel. It starts at 1 and every branch of
        // the mappings below overwrites it.
        int newState = 1;
        Iterator chIterator = EmptyIterator.iterator;
        // The state at entry is kept so the event decisions made after the locked section can
        // compare against it.
        int iOldState = _iState;
        boolean bToDispose = false;

        synchronized ( lock )
        {
            if ( log.isEnabled( DEBUG ) )
            {
                log.debug( "GrpStubImpl:setState() - entering setState() setting state to -"
                        + state );
                log.debug( "GrpStubImpl:setState() - current Group info before setting state"
                        + this );
            }

            // A disposed group cannot be brought back, so every later call to setState throws.
            if ( _iState == 0 )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GrpStubImpl::setState(): group state is disposed, throwing IllegalArgumentException" );
                }
                log.log( "INVALID_OP_DISPOSED_GROUP",
                        new Object[]{null, getChannelClass().getName(),
                                strGroupType, Integer.valueOf( nID ), _group.getImplId(),
                                "setState()"} );
                throw new IllegalStateException(
                        "Unable to set state. Group is in Disposed state" );
            }

            // The first setState registers the group with the manager. If that first request is a
            // disposal, the group is disposed without ever being registered, only the manager's
            // weak reference is dropped, and no event is posted.
            if ( bAddedToMgr == false )
            {
                if ( state instanceof Channel.Disposed )
                {
                    if ( log.isEnabled( DEBUG ) )
                    {
                        log.debug( "GrpStubImpl:setState() - Group is directly set to Disposed" );
                    }
                    _gState = Group.DISPOSED;
                    _dgState = Group.DISPOSED;
                    _iState = 0;

                    _channelMgr.removeWeakGroupReference( this );
                    return;
                }

                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GrpStubImpl:setState() - adding Group to Channel Manager ..." );
                }

                _channelMgr.addGroup( this );
                bAddedToMgr = true;
            }

            // Disposal marks the group disposed at once and unregisters it. The channels are
            // disposed later, outside the locks.
            if ( state instanceof Channel.Disposed )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GrpStubImpl:setState() - asked to set state to Disposed. Removing Group from Channel Manager ..." );
                }
                _gState = Group.DISPOSED;
                _iState = 0;
                bToDispose = true;
                _channelMgr.removeGroup( this );
            }

            synchronized ( _channelMap )
            {

                // received state of OutOfService ---> set to OUT_OF_SERVICE

                if ( this.dynamicGroup )
                {
                    // For a dynamic group the request also sets _dgState, the group's own state,
                    // which decides its state whenever it holds no channels. Idle and InUse both
                    // give newState 4 and IN_SERVICE.
                    if ( state instanceof Channel.OutOfService )
                    {
                        newState = 1;
                        _dgState = Group.OUT_OF_SERVICE;
                    }
                    else if ( state instanceof Channel.Idle )
                    {
                        newState = 4;
                        _dgState = Group.IN_SERVICE;
                    }
                    else if ( state instanceof Channel.InUse )
                    {
                        newState = 4;
                        _dgState = Group.IN_SERVICE;
                    }
                    else if ( state instanceof Channel.NotConfigured )
                    {
                        log
                                .debug( " GroupStubImpl:setState() instance of NOT CONFIGURED" );
                        newState = 6;
                        _dgState = Group.NOT_CONFIGURED;
                    }
                    else
                    {
                        // Any other state type, Disposed included, maps to 0 and DISPOSED.
                        newState = 0;
                        _dgState = Group.DISPOSED;
                    }

                }

                // If it's still empty
                if ( _channelMap.isEmpty() == true )
                {
                    // With no channels there is nothing to derive the state from, so it is set
                    // directly.
                    log.debug( " GroupStubImpl:setState() channel Map is empty." );
                    if ( log.isEnabled( DEBUG ) && (_gState != null) )
                    {
                        log.debug( "GrpStubImpl:setState() - Group has no channels. setting group state directly" );
                    }

                    // On disposal, _gState and _iState already hold DISPOSED and 0 from above, so
                    // they are left as they are.
                    if ( bToDispose == false )
                    {

                        if ( this.dynamicGroup )
                        {
                            log
                                    .debug( "GrpStubImpl:setState() -it is dynamic Group." );
                            // Example: an empty dynamic group set to Idle becomes IN_SERVICE with
                            // _iState 4.
                            _gState = _dgState;
                            _iState = newState;
                        }
                        else
                        {
                            // An empty static group is out of service whatever state was asked
                            // for.
                            _gState = Group.OUT_OF_SERVICE;
                            _iState = 1;
                        }

                        if ( log.isEnabled( DEBUG ) )
                        {
                            log.debug( "GrpStubImpl:setState() - Group set to "
                                    + _gState.getName() );
                        }
                    }

                    // Example: the first setState(Idle) on an empty dynamic group moves _iState
                    // from -1 to 4 and posts event 1. Repeating the call finds no change and posts
                    // nothing.
                    if ( _iState != iOldState )
                    {
                        // The event is forced because createAndPostEvent drops events once _iState
                        // is 0, which is exactly the disposal case.
                        forceCreateAndPostEvent( getEventID( _iState ), null );
                        if ( log.isEnabled( DEBUG ) )
                        {
                            log.debug(XDEBUG, "GrpStubImpl:setState()"
                                    + " - changed state "
                                    + stateToString( iOldState) + " ---> "
                                    + stateToString( _iState));
                            log.debug("GROUP_STATE_CHANGE",
                                    new Object[]{null,
                                            getChannelClass().getName(),
                                            strGroupType, Integer.valueOf( nID),
                                            _group.getImplId(),
                                            stateToString(iOldState),
                                            stateToString(_iState)});
                        }
                    }
                    return;
                }

                // prevent overriding with states other than what are defined
                // in this interface

                if ( state instanceof Channel.OutOfService )
                {
                    // This mapping runs for dynamic groups too and gives the same values as the
                    // block above. Apart from disposal, the group's own state is not changed here
                    // once it has channels; only the channels receive the result.
                    newState = 1;
                }
                else if ( state instanceof Channel.NotConfigured )
                {
                    if ( log.isEnabled( XDEBUG ) )
                    {
                        log
                                .debug( " GroupStubImpl:setState() instance of NOT CONFIGURED in Channel Map not empty" );
                    }
                    newState = 6;
                }
                else if ( state instanceof Channel.Idle )
                {
                    newState = 4;
                }
                else if ( state instanceof Channel.InUse )
                {
                    newState = 4;
                }
                else
                    newState = 0;

                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:setState() - Group has channels setting their state to "
                                    + state );
                }

                // The iterator is built while _channelMap is held. The channels are updated after
                // both monitors are released.
                chIterator = new SerializableIterator( _channelMap.values()
                        .iterator() );

            }
        }

        while ( chIterator.hasNext() )
        {
            ChannelStubImpl channelStub = (ChannelStubImpl) chIterator.next();
            // Each channel receives both the requested Channel.State and the mapped integer state.
            channelStub.setStateByGroup( state, newState );
        }

        // Only disposal posts a group event here. For other states this method leaves the group
        // state as it was once the group has channels.
        if ( bToDispose )
        {
            forceCreateAndPostEvent( getEventID( _iState), null);
            if ( log.isEnabled( DEBUG) )
            {
                log.debug( XDEBUG, "GrpStubImpl:setState()"
                        + " - changed state "
                        + stateToString( iOldState) + " ---> "
                        + stateToString( _iState));
                log.debug( "GROUP_STATE_CHANGE",
                        new Object[]{null, getChannelClass().getName(),
                                strGroupType, Integer.valueOf( nID),
                                _group.getImplId(), stateToString(iOldState),
                                stateToString(_iState)});
            }
            
        }
    }

    /*
     * If not pending, sets the state directly, else sets the channels of the
     * group into the pending state. A group without channels is handled as
     * by setState(Channel.State).
     */
    public void setState( Channel.State state, boolean pending )
    {
        // A pending request is mapped like setState, but the channels are told to apply it as
        // pending, and a disposal only sets bDisposePending. processChannelTransition later
        // disposes the group once it is left with no channels.
        int newState = 1;

        if ( log.isEnabled( DEBUG ) )
        {
            log.debug( "GrpStubImpl::setState(pending): entering function" );
        }
        // If this is not pending, then just call set state
        if ( pending == false )
        {
            setState( state );
            return;
        }

        Iterator chIterator = EmptyIterator.iterator;

        synchronized ( lock )
        {
            synchronized ( _channelMap )
            {
                // An empty group has no channels to hold a pending state, so the request is
                // applied at once. lock and _channelMap are reentrant monitors, so setState can
                // take them again.
                if ( _channelMap.isEmpty() )
                {
                    setState( state );
                    return;
                }
                if ( _iState == 0 )
                {
                    if ( log.isEnabled( DEBUG ) )
                    {
                        log.debug( "GrpStubImpl::setState(): group state is disposed, throwing IllegalArgumentException" );
                    }
                    log.log( "INVALID_OP_DISPOSED_GROUP",
                            new Object[]{null, getChannelClass().getName(),
                                    strGroupType, Integer.valueOf( nID ), _group.getImplId(),
                                    "setState(pending)"} );
                    throw new IllegalStateException(
                            "Unable to set state. Group is in Disposed state" );
                }

                // Unlike setState, this path does not treat disposal specially: an unregistered
                // group is added to the manager even when asked to dispose.
                if ( bAddedToMgr == false )
                {
                    _channelMgr.addGroup( this );
                    bAddedToMgr = true;
                }

                if ( dynamicGroup )
                {
                    // received state of OutOfService ---> set to OUT_OF_SERVICE
                    if ( state instanceof Channel.OutOfService )
                    {
                        newState = 1;
                        _dgState = Group.OUT_OF_SERVICE;
                    }
                    else if ( state instanceof Channel.Idle )
                    {
                        newState = 4;
                        _dgState = Group.IN_SERVICE;
                    }
                    else if ( state instanceof Channel.InUse )
                    {
                        newState = 4;
                        _dgState = Group.IN_SERVICE;
                    }
                    else
                    {
                        // Unlike setState, any state other than OutOfService, Idle or InUse,
                        // NotConfigured included, maps to 0 and marks a pending disposal.
                        newState = 0;
                        _dgState = Group.DISPOSED;
                        bDisposePending = true;
                    }
                }
                else
                {
                    if ( state instanceof Channel.OutOfService )
                    {
                        newState = 1;
                    }
                    else if ( state instanceof Channel.Idle )
                    {
                        newState = 4;
                    }
                    else if ( state instanceof Channel.InUse )
                    {
                        newState = 4;
                    }
                    else
                    {
                        newState = 0;
                        bDisposePending = true;
                    }
                }

                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:setState(pending) - Group has channels setting their state to pending"
                                    + state );
                }
                chIterator = new SerializableIterator( _channelMap.values()
                        .iterator() );
            }
        }
        while ( chIterator.hasNext() )
        {
            ChannelStubImpl channelStub = (ChannelStubImpl) chIterator.next();
            // The third argument marks the change as pending for each channel.
            channelStub.setStateByGroup( state, newState, true );
        }
    }

    /**
     * Entry point for channel stubs that report a change of their own state. Channel state 1 is
     * out of service, 2 idle, 3 in use, and any other value is handled as disposed. Each branch
     * updates the counts and the group state and then hands the new permits to the stub.
     */
    void notifyChannelStateChange( ChannelStubImpl chStub,
                                   AsyncPermit[] newPermits, int newState,
                                   int oldState )
    {
        if ( log.isEnabled( DEBUG ) )
        {
            log
                    .debug( "GrpStubImpl:notifyChannelStateChange - state change recvd from: "
                            + chStub );
            log.debug( "GrpStubImpl:notifyChannelStateChange"
                    + " - channel changed from: "
                    + chStub.stateToString( oldState) + " ---> "
                    + chStub.stateToString( newState) + " for-" + this );
        }

        if ( newState == 1 )
        { // OOS
            notifyChannelOutOfService( chStub, newPermits, oldState );
            // A dynamic group does not keep a channel that becomes out of service or idle. Unless
            // the channel is already in state 0, the group tells it to dispose itself.
            if ( dynamicGroup )
            {
                if ( chStub.getChannelState() != 0 )
                {
                    chStub
                            .setStateByGroup( Channel.DISPOSED,
                                    0 );

                }
            }

        }
        else if ( newState == 2 )
        { // Idle
            notifyChannelIdle( chStub, newPermits, oldState );

            if ( dynamicGroup )
            {
                if ( chStub.getChannelState() != 0 )
                {
                    chStub
                            .setStateByGroup( Channel.DISPOSED,
                                    0 );

                }
            }
        }
        else if ( newState == 3 )
        { // InUse
            notifyChannelInUse( chStub, newPermits, oldState );
        }
        else
        {
            notifyChannelDisposed( chStub, newPermits, oldState );
        }

    }

    private void notifyChannelOutOfService( ChannelStubImpl chStub,
                                            AsyncPermit[] newPermits,
                                            int oldChState )
    {

        // Only a channel leaving Idle or InUse raises the count. A channel in the initial state -1
        // was already counted when it was added, so a move from -1 to 1 leaves the count
        // unchanged.
        if ( oldChState == 2
                || oldChState == 3 )
        {
            synchronized ( lock )
            {
                oosChCount++;
            }
            // processChannelTransition takes lock itself, so it is called after the increment's
            // block.
            processChannelTransition();
        }

        // The permits are set after the group state has been recomputed.
        chStub.setPermits( newPermits, true );

    }

    private void notifyChannelIdle( ChannelStubImpl chStub,
                                    AsyncPermit[] newPermits, int oldChState )
    {
        // Leaving the initial or out-of-service state undoes the count taken for it. Example: 3
        // channels, all counted; one goes idle, the count drops to 2, the group becomes
        // PARTIAL_SERVICE, and event 2 is posted.
        if ( oldChState == -1
                || oldChState == 1 )
        {
            synchronized ( lock )
            {
                oosChCount--;

                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:notifyChannelIdle - no. of OOS channels- "
                                    + oosChCount + " for-" + this );
                }

                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:notifyChannelIdle - Channel is already locked - making it available to the group async " );
                }

                processChannelTransition();
            }
            chStub.setPermits( newPermits, false );
        }
        else if ( oldChState == 3 )
        {
            if ( log.isEnabled( DEBUG ) )
            {
                log
                        .debug( "GrpStubImpl:notifyChannelIdle - No Group state change"
                                + " - channel state changed from InUse --> Idle" );
                log
                        .debug( "GrpStubImpl:notifyChannelIdle - calling async.release() to make channel available" );

            }
            // Going from InUse to Idle changes no count, only the permits.
            chStub.setPermits( newPermits, false );
        }
        else if ( oldChState == 2 )
        {
            if ( log.isEnabled( DEBUG ) )
            {
                log
                        .debug( "GrpStubImpl:notifyChannelIdle"
                                + " - No Group state change"
                                + " - channel notified Idle Idle --> Idle" );
                log
                        .debug( "GrpStubImpl:notifyChannelIdle - calling async.release() to make channel available" );

            }
            // An Idle report for a channel that is already idle only refreshes its permits. For
            // any other old state, such as 0, nothing is done.
            chStub.setPermits( newPermits, false );

        }
    }

    private void notifyChannelInUse( ChannelStubImpl chStub,
                                     AsyncPermit[] newPermits, int oldChState )
    {
        // Same counting rule as notifyChannelIdle: only -1 and 1 were counted as out of service.
        if ( oldChState == -1
                || oldChState == 1 )
        {
            synchronized ( lock )
            {
                oosChCount--;

                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:notifyChannelInUse - no. of OOS channels-"
                                    + oosChCount );
                }

                processChannelTransition();
            }

        }
        else
        {
            if ( log.isEnabled( DEBUG ) )
            {
                log
                        .debug( "GrpStubImpl:notifyChannelInUse - No Group state change - channel state changed from Idle --> InUse" );
            }
        }

        // Unlike notifyChannelIdle, the permits are set for every old state.
        chStub.setPermits( newPermits, false );
    }

    private void notifyChannelDisposed( ChannelStubImpl chStub,
                                        AsyncPermit[] newPermits, int oldChState )
    {

        synchronized ( lock )
        {

            // The old state is passed because oosChCount counted the channel under it. The
            // channel's current state no longer tells whether it was counted.
            removeDisposedChannel( chStub, chStub.getId(), oldChState );
        }

        // The stub gets true for the flag here, as it does for out of service.
        chStub.setPermits( newPermits, true );

    }

    // counts the out of service channels so the group state can be derived
    // from the states of its channels
    private void notifyChannelAdded( ChannelStubImpl chStub, int chState )
    {
        // Called from add after the channel has entered _channelMap, so processChannelTransition
        // compares the count with the new size.
        synchronized ( lock )
        {
            // A group that first gets a channel through add is registered here, and its own state
            // is set to IN_SERVICE. A dynamic group falls back to that state when it is empty.
            if ( bAddedToMgr == false )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:notifyChannelAdded - Adding Group to the Channel Manager ..." );
                }

                _channelMgr.addGroup( this );
                _dgState = Group.IN_SERVICE;
                bAddedToMgr = true;
            }
            // Adding a channel cancels a pending disposal.
            bDisposePending = false;
            if ( chState == 2 )
            { // Idle
                // For an idle channel the lock is tried at once. If it is obtained, a static group
                // announces the channel to its async directly, skipping the skipIt check. A
                // dynamic group does not announce it, so createAndLockIdleChannel hands the
                // channel out instead.
                if ( chStub.getChannelLock() == true )
                {
                    if ( log.isEnabled( DEBUG ) )
                    {
                        log
                                .debug( "GrpStubImpl:processIdleTrans - Channel is locked - making it available to the group async " );
                    }

                    if ( !dynamicGroup )
                        _async.isAvailableNow( chStub.getChannel() );
                }

                processChannelTransition();
            }
            else if ( chState == 3 )
            { // InUse
                processChannelTransition();
            }
            else if ( chState == 1 )
            {
                // Out-of-service and initial channels each add one to oosChCount. State 0 and
                // unknown values change nothing and do not recompute the group state.
                oosChCount++;

                processChannelTransition();
            }
            else if ( chState == -1 )
            {
                // a channel in its initial state counts as out of service
                oosChCount++;

                processChannelTransition();
            }
        }
    }

    private void notifyChannelRemoved( int id, int chState )
    {
        synchronized ( lock )
        {
            // The count is only lowered when the removed channel was counted, which keeps
            // oosChCount in step with the channels stored.
            if ( chState == 1
                    || chState == -1 )
            {
                oosChCount--;

                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GrpStubImpl:notifyChannelRemoved"
                            + " - no. of OOS channels-" + oosChCount );
                }

            }

            // The state is recomputed even when the count did not change, since the map size did.
            processChannelTransition();

            if ( log.isEnabled( DEBUG ) )
                log.debug( "GrpStubImpl:notifyChannelRemoved"
                        + " - current group info -" + this );
        }
    }

    /**
     * Batch form of notifyChannelRemoved. It reads each stub's current state and recomputes once,
     * so at most one group event is posted for the whole batch.
     */
    private void notifyChannelsRemoved( List list )
    {
        synchronized ( lock )
        {
            for ( Iterator i = list.iterator(); i.hasNext(); )
            {
                ChannelStubImpl stub = (ChannelStubImpl) i.next();

                int state = stub.getChannelState();
                if ( state == 1
                        || state == -1 )
                {
                    oosChCount--;
                }
            }

            if ( log.isEnabled( DEBUG ) )
            {
                log.debug( "GrpStubImpl:notifyChannelsRemoved"
                        + " - no. of OOS channels-" + oosChCount + " out of "
                        + _channelMap.size() + " channels" );
            }

            processChannelTransition();

            if ( log.isEnabled( DEBUG ) )
                log.debug( "GrpStubImpl:notifyChannelRemoved"
                        + " - current group info -" + this );
        }
    }

    /**
     * Works out the group state from oosChCount and the map size, and posts an event when the
     * integer state changes. Examples: 3 channels with 0 out of service give IN_SERVICE (4, event
     * 1); with 1 out they give PARTIAL_SERVICE (5, event 2); with 3 out they give OUT_OF_SERVICE
     * (1, event 3).
     */
    private void processChannelTransition()
    {
        synchronized ( lock )
        {
            // A disposed group stays disposed, and no state is derived for it.
            if ( _iState == 0 )
            {
                return;
            }

            final int iOldState = _iState;

            // the group is out of service when all of its channels are
            if ( oosChCount == _channelMap.size() )
            {
                // With no channels, count and size are both 0, so an empty group lands here. A
                // pending disposal disposes it, a dynamic group takes _dgState, and a static group
                // is out of service.
                if ( bDisposePending && _channelMap.isEmpty() )
                {
                    // Group has disposed all the Channels & none have been added.
                    _gState = Group.DISPOSED;
                    _iState = 0;
                    bDisposePending = false;

                    _channelMgr.removeGroup( this );

                    // The event is forced because _iState is already 0 and createAndPostEvent
                    // would drop it. The change check below then posts nothing, since
                    // createAndPostEvent skips state 0.
                    forceCreateAndPostEvent( getEventID( _iState), null );
                }
                else if ( ( dynamicGroup ) && _channelMap.isEmpty() )
                {
                    // an empty dynamic group takes its own state
                    _gState = _dgState;

                    // Maps _dgState back to the integer numbering. DISPOSED, and any state not
                    // matched here, give 0.
                    if ( _dgState instanceof Group.OutOfService )
                        _iState = 1;
                    else if ( _dgState instanceof Group.InService )
                        _iState = 4;
                    else if ( _dgState == Group.NOT_CONFIGURED )
                        _iState = 6;
                    else
                        _iState = 0;
                }
                else
                {
                    _gState = Group.OUT_OF_SERVICE;
                    _iState = 1;
                }

            }
            else if ( oosChCount > 0 )
            {
                _gState = Group.PARTIAL_SERVICE;
                _iState = 5;
            }
            else
            {
                _gState = Group.IN_SERVICE;
                _iState = 4;
            }
            if ( log.isEnabled( DEBUG ) )
            {
                log.debug( "GrpStubImpl:processChTrans"
                        + " - no. of OOS channels in group- " + oosChCount
                        + " out of " + _channelMap.size() + " channels-"
                        + this );
            }

            if ( (_iState != iOldState) )
            {
                createAndPostEvent( getEventID( _iState), null);
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( XDEBUG, "GrpStubImpl:processChTrans"
                            + " - Group state changed from "
                            + stateToString( iOldState) + " ---> "
                            + stateToString( _iState) + " for-" + this );
                    log.debug( "GROUP_STATE_CHANGE",
                            new Object[]{null, getChannelClass().getName(),
                                    strGroupType, Integer.valueOf( nID),
                                    _group.getImplId(), stateToString(iOldState),
                                    stateToString(_iState)});
                }
            }
        }
    }

    /**
     * Asks every channel to drop its pending state and cancels a pending group disposal. It
     * returns true when at least one channel reported clearing, and false for a disposed group or
     * when no channel did.
     */
    public boolean clearPendingState()
    {
        synchronized ( lock )
        {
            if ( _iState == 0 )
            {
                return false;
            }
            boolean cleared = false;

            synchronized ( _channelMap )
            {
                Iterator i = _channelMap.values().iterator();
                while ( i.hasNext() )
                {
                    ChannelStubImpl channelStub = (ChannelStubImpl) i.next();
                    // Every channel is asked, even after one has reported clearing, so all of them
                    // drop their pending state.
                    boolean clrd = channelStub.clearPendingState();
                    if ( clrd == true )
                        cleared = true;
                }

                bDisposePending = false;
            }
            return cleared;
        }
    }

    /** Create and post an event if group is not in Disposed state */
    private void createAndPostEvent( int eventID, Channel[] chs )
    {
        if ( _iState != 0 )
        {
            GroupEvent ev = _channelBridge.createEvent( _group, eventID, chs );
            postEvent( ev);
        }
    }

    /** Force create and post an event */
    private void forceCreateAndPostEvent( int eventID, Channel[] chs )
    {
        // Posts straight to the queue, skipping the disposed check in postEvent.
        GroupEvent ev = _channelBridge.createEvent( _group, eventID, chs );
        eventQueue.postEvent( ev);
    }

    /** Post an event if group is not in Disposed state */
    public void postEvent( GroupEvent ce )
    {
        if ( _iState != 0 )
        {
            eventQueue.postEvent( ce);
        }
    }

    /**
     * Returns num of channels.
     *
     * @return int
     */
    public int size()
    {
        // A disposed group reports 0 channels even if the map still holds entries.
        return ( _iState == 0)
                ? 0
                : _channelMap.size();
    }

    /**
     * Returns true if there are no channels in this group.
     *
     * @return boolean
     */
    public boolean isEmpty()
    {
        return ( _iState == 0)
                ? true
                : _channelMap.isEmpty();
    }

    /**
     * Gets a channel reference for the given id.
     *
     * @param id int
     */
    public Channel getChannel( int id )
    {
        // A disposed group hands out no channels.
        if ( _iState == 0 )
            return null;
        // The int id is boxed to an Integer, which matches the Integer keys stored by
        // verifyAndAddChannel.
        Object o = _channelMap.get( id);

        if ( o != null )
        {
            ChannelStubImpl channelStub = (ChannelStubImpl) o;
            return channelStub.getChannel();
        }

        return null;
    }

    /**
     * Gets an Iterator for the channels.
     *
     * @return Iterator
     */
    public Iterator getChannels()
    {
        synchronized ( _channelMap )
        {
            // Holding _channelMap makes the disposed check and the building of the iterator one
            // step with respect to map changes made under its monitor. The caller uses the
            // returned iterator after that monitor is released.
            if ( _iState == 0)
            {
                // Return the empty iterator
                return EmptyIterator.iterator;
            }

            // Each stub is turned into its Channel as the caller steps through the iterator.
            return new SerializableIterator( new FilterIterator(
                    _channelMap.values().iterator(), new Filter()
            {

                public Object filter( Object o )
                {
                    ChannelStubImpl stub = (ChannelStubImpl) o;
                    return stub.getChannel();
                }
            }));
        }
    }

    /**
     * Attempts to get an idle channel of this group for the given contact.
     *
     * @param contact Contact
     *
     * @param replace boolean
     *
     * @param timeout long
     *
     * @return Channel
     *
     * @throws InterruptedException Thrown by nature of using framework
     * AwaitAsyncs
     *
     * @throws DuplicateChannelException if more than one channel of the same
     * class is alloted to the Contact due to the specified resource groups
     */
    public Channel getIdleChannel( Contact contact, boolean replace,
                                   long timeout ) throws
            InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException
    {
        // The contact form passes no task, so the private method takes the contact path whenever
        // contact is non-null.
        return getIdleChannel( contact, null, replace, timeout );
    }

    public Channel getIdleChannel( ApplicationTask task, boolean replace,
                                   long timeout ) throws
            InterruptedException, DuplicateChannelException,
            ChannelLicenseViolationException, MissingChannelException
    {
        return getIdleChannel( null, task, replace, timeout );
    }


    /**
     * Within the timeout, reserves a permit from this group's async and one from the group's async
     * on the bridge, through the caller's permit set. It then binds the channel it got to the
     * contact or task. All permits of the attempt are released again when no channel results or
     * binding fails.
     */
    private Channel getIdleChannel( Contact contact,
                                    ApplicationTask task, boolean replace,
                                    long timeout ) throws InterruptedException,
            DuplicateChannelException, ChannelLicenseViolationException,
            MissingChannelException
    {
        // endTime is now plus a positive timeout. A timeout of zero or less leaves endTime at now,
        // and that timeout is later passed on unchanged.
        long endTime = System.currentTimeMillis();
        if ( timeout > 0 )
            endTime += timeout;

        // A disposed group fails at once with MissingChannelException instead of waiting.
        if ( _iState == 0)
        {
            if ( log.isEnabled( DEBUG ) )
            {
                log
                        .debug( "GrpStubImpl:getIdleChannel() - There are no idle channels available in this group-"
                                + this);
            }
            log.log( "INVALID_OP_DISPOSED_GROUP",
                    new Object[]{null, getChannelClass().getName(),
                            strGroupType, Integer.valueOf( nID), _group.getImplId(),
                            "getIdleChannel()"});

            throw new MissingChannelException(
                    "No idle channels are available from this group-" + this);

        }

        // combine this group's async with the group's license async
        MultiAsyncChannels newChannels = new MultiAsyncChannels();
        // newChannels collects the channels the syncs obtain during this attempt. After success,
        // its map supplies the channel to bind.
        MultiSync sync = new MultiSync( newChannels);

        sync.add( _async );

        // a failure getting the group's async is only logged
        try
        {
            sync.add( _channelBridge.getAsync( _group));
        }
        catch ( OutOfMemoryError e )
        {
            // Severe VM errors are rethrown so the catch-all below never hides them.
            throw e;
        }
        catch ( StackOverflowError e )
        {
            throw e;
        }
        catch ( ThreadDeath t )
        {
            throw t;
        }
        catch ( Throwable t )
        {
            // On any other failure the sync holds only this group's own async.
            if ( log.isEnabled( DEBUG ) )
                log.debug( "uncaught exception calling Group.getAsync()", t );
        }

        PermitSet set;
        if ( contact != null )
        {
            // The permit set comes from the contact's stub when a contact was given, and otherwise
            // from the application bridge for the task.
            set = _contactBridge.getStub( contact ).getPermitSet();
        }
        else
        {
            set = _applicationBridge.getPermitSet( task );    
        }
        
        Permit[] newPermits;
        try
        {
            // Time spent getting the asyncs and the permit set is taken off the wait. Example:
            // with a timeout of 5000 and 1200 ms elapsed since endTime was computed, the wait is
            // 3800 ms.
            if ( timeout > 0 )
                timeout = endTime - System.currentTimeMillis();

            if ( log.isEnabled( XDEBUG ) )
            {
                log.debug( XDEBUG, "GrpStubImpl:getIdleChannels: SET.0 = "
                        + set);
                log.debug( XDEBUG, "GrpStubImpl:getIdleChannels:"
                        + " attempt(" + timeout + " ms) on [" + sync.getName()
                        + "]");
            }

            newPermits = set.attempt( timeout, sync);
        }
        catch ( AttemptTimeoutException e )
        {
            // The low-level sync tells which part timed out. This group's own async means no idle
            // channel; any other sync is reported as missing licenses under its own name.
            Object esync = e.getLowLevelSync();
            String name = ( esync instanceof Async)
                    ? ( (Async) esync).getName()
                    : ( (Sync) esync).getName();

            if ( esync instanceof AbstractAsyncImpl)
            { // channel
                if ( log.isEnabled( DEBUG ) )
                    log
                            .debug( "GrpStubImpl:getIdleChannel - There are no idle channels available in group "
                                    + name, e);
                throw new MissingChannelException(
                        "No idle channels available in group " + name, e);
            }
            else
            {
                if ( log.isEnabled( DEBUG ) )
                    log
                            .debug( "GrpStubImpl:getIdleChannel - There are no " + name + " licenses available", e);
                throw new ChannelLicenseViolationException( "No " + name + " licenses available", e);
            }
        }
        catch ( AttemptInterruptedException e )
        {
            // Interruption is told apart the same way, but both cases become an
            // InterruptedException, each with its own message.
            Object esync = e.getLowLevelSync();
            String name = ( esync instanceof Async)
                    ? ( (Async) esync).getName()
                    : ( (Sync) esync).getName();

            if ( esync instanceof AbstractAsyncImpl)
            { // channel
                if ( log.isEnabled( DEBUG ) )
                    log
                            .debug( "GrpStubImpl:getIdleChannel - There are no idle channels available in group "
                                    + name, e);
                throw new com.cisco.lang.InterruptedException(
                        "No idle channels available in group " + name, e);
            }
            else
            {
                if ( log.isEnabled( DEBUG ) )
                    log
                            .debug( "GrpStubImpl:getIdleChannel - There are no " + name + " licenses available", e);
                throw new com.cisco.lang.InterruptedException( "No " + name + " licenses available", e);
            }
        }
        catch ( InterruptedException e )
        {
            // A plain interruption names this group's async in the message.
            if ( log.isEnabled( DEBUG ) )
                log
                        .debug( "GrpStubImpl:getIdleChannel - There are no idle channels available in group "
                                + getAsync().getName(), e);
            throw new com.cisco.lang.InterruptedException(
                    "No idle channels available in group " + getAsync().getName(), e);
        }
        finally
        {
            if ( log.isEnabled( XDEBUG ) )
                log.debug( XDEBUG, "GrpStubImpl:getIdleChannels: SET.0 = "
                        + set);
        }

        if ( log.isEnabled( DEBUG ) )
        {
            log.debug( DEBUG, "GrpStubImpl:getIdleChannel -"
                    + " attempt() successful resulting in "
                    + newPermits.length + " permits allocated");
        }

        // An empty map after a successful attempt means no channel came with the permits.
        Map chMap = newChannels.map();

        if ( chMap.isEmpty() )
        {
            if ( log.isEnabled( DEBUG ) )
                log
                        .debug( "GrpStubImpl:getIdleChannel - no channels allocated" );
            // Every permit of the attempt is released before throwing.
            for ( int i = 0; i < newPermits.length; ++i )
                newPermits[ i].release();
            throw new MissingChannelException(
                    "No idle channels available in group " + sync.getName());
        }

        if ( log.isEnabled( DEBUG ) )
            for ( int i = 0; i < newPermits.length; ++i )
            {
                log
                        .debug( "GrpStubImpl:getIdleChannel - permit allocated: "
                                + newPermits[ i]);
            }

        try
        {
            if ( contact != null )
            {
                // replace is passed through. A DuplicateChannelException from binding releases
                // every permit of this attempt before it is rethrown.
                _contactBridge.getStub( contact).addChannels( chMap, replace);
            }
            else
            {
                _applicationBridge.addChannels( task, chMap, replace);
            }
        }
        catch ( DuplicateChannelException dce )
        {
            if ( log.isEnabled( DEBUG ) )
                log.debug( "GrpStubImpl:getIdleChannel"
                        + " - encountered DuplicateChannelException"
                        + " releasing channel", dce);

            for ( int i = 0; i < newPermits.length; ++i )
                newPermits[ i].release();

            throw dce;
        }

        // The first key of the map is the channel returned.
        return (Channel) chMap.keySet().iterator().next();
    }

    /**
     * Adds an existing channel to this group. It checks the channel, stores it under its id, posts
     * event 1000 with the channel, and updates the counts and the group state. A stub already
     * stored under its id is ignored, and no event is posted.
     */
    public void add( Channel ch )
    {
        ChannelStubImpl channelStub;
        channelStub = (ChannelStubImpl) _channelBridge.getStub( ch);

        synchronized ( lock )
        {
            if ( _iState == 0 )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:add"
                                    + " - Cannot add channel - group is in disposed state - "
                                    + this );

                }
                log.log( "INVALID_OP_DISPOSED_GROUP",
                        new Object[]{null, getChannelClass().getName(),
                                strGroupType, Integer.valueOf( nID),
                                _group.getImplId(), "add(Channel)"});
                throw new IllegalStateException(
                        "Unable to add Channel. Group is in Disposed state" );
            }
            // A channel that already reports a group is rejected, so it must be taken out of its
            // old group first.
            Group prevGrp = channelStub.getGroup();

            if ( prevGrp != null )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log
                            .debug( "GrpStubImpl:add"
                                    + " - Cannot add channel - channel belongs to another group-"
                                    + prevGrp );

                }
                log.log( "ADD_CHANNEL_WITH_PRVGROUP_FAILED", new Object[]{null,
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(), channelStub,
                        Integer.valueOf( prevGrp.getId())});
                throw new IllegalArgumentException(
                        "Unable to add Channel. Channel belongs to another group"
                                + prevGrp);
            }

            if ( !verifyAndAddChannel( channelStub) )
            {
                return;
            }

            Channel[] chArray = new Channel[1];
            chArray[ 0] = ch;
            GroupEvent ev = _channelBridge.createEvent( _group,
                    1000, chArray);
            postEvent( ev);

            // The state is read after verifyAndAddChannel, which may have moved an initial channel
            // to out of service or idle.
            notifyChannelAdded( channelStub, channelStub.getChannelState());
        }

        if ( log.isEnabled( DEBUG ) )
        {
            log.debug( "GrpStubImpl:add" + " - current Group info " + this );
        }
    }

    /**
     * Removes the channel with the given id, detaches its stub from the group, posts event 1001
     * with it and recomputes the group state. An unknown id or a disposed group leads to no
     * change.
     */
    public void remove( int id )
    {
        ChannelStubImpl stub;
        synchronized ( lock )
        {
            if ( _iState == 0 )
                return;

            if ( log.isEnabled( DEBUG ) )
                log
                        .debug( "GrpStubImpl:remove - enter remove channel with id -" + id);

            synchronized ( _channelMap )
            {
                stub = (ChannelStubImpl) _channelMap.remove( Integer.valueOf( id));

                // The round-robin cursor is rebuilt after every change to the map, because a
                // HashMap iterator fails on its next step once the map has been structurally
                // modified.
                nextChannel = _channelMap.values().iterator();
            }
            if ( stub != null )
            {
                stub.setGroupStub( null);
                Channel[] chArray = new Channel[1];
                chArray[ 0] = stub.getChannel();

                GroupEvent ev = _channelBridge.createEvent( _group,
                        1001, chArray);
                postEvent( ev);

                // The stub's current state decides whether it was counted as out of service.
                notifyChannelRemoved( id, stub.getChannelState());
            }
        }
    }

    /**
     * Removes a channel that reported its own disposal, but only while the map still holds this
     * very stub under the id. A different stub with the same id, or no entry at all, is left
     * alone.
     */
    private void removeDisposedChannel( ChannelStubImpl channelStub, int id,
                                        int oldChannelState )
    {
        synchronized ( lock )
        {
            ChannelStubImpl stub;
            if ( log.isEnabled( DEBUG ) )
                log
                        .debug( "GrpStubImpl:removeDispCh"
                                + " - enter remove disposed channel with id-" + id);

            synchronized ( _channelMap )
            {
                Integer iID = Integer.valueOf( id);
                stub = (ChannelStubImpl) _channelMap.get( iID);

                if ( stub == null )
                {
                    // there is no stub with the requested id ...
                    // we can do nothing but return
                    return;
                }
                else if ( stub != channelStub )
                {
                    // the stub matching in the group is not the same as the one
                    // that requested to be removed...(by ID)
                    // so return and do nothing.
                    return;
                }

                // if none of these happend, we have the right channel
                _channelMap.remove( iID);

                nextChannel = _channelMap.values().iterator();
            }
            if ( log.isEnabled( DEBUG ) )
            {
                log.debug( "GrpStubImpl:removeDispCh"
                        + " - removed channel successfully" );
            }
            stub.setGroupStub( null);
            Channel[] chArray = new Channel[1];
            chArray[ 0] = stub.getChannel();

            GroupEvent ev = _channelBridge.createEvent( _group,
                    1001, chArray);
            postEvent( ev);

            notifyChannelRemoved( id, oldChannelState);
        }
    }

    /**
     * Batch removal. Unknown ids are skipped, and all channels found go into one 1001 event and
     * one recomputation.
     */
    public void remove( int[] ids )
    {
        synchronized ( lock )
        {
            if ( _iState == 0 )
                return;

            List chList = new ArrayList();
            ChannelStubImpl stub;
            synchronized ( _channelMap )
            {
                for ( int i = 0; i < ids.length; ++i )
                {
                    stub = (ChannelStubImpl) _channelMap.remove( Integer.valueOf(
                            ids[ i]));
                    if ( stub != null )
                    {
                        stub.setGroupStub( null);
                        chList.add( stub);
                    }
                }
                nextChannel = _channelMap.values().iterator();
            }

            ChannelStubImpl cs;
            Channel[] chArray = new Channel[chList.size()];

            for ( int x = 0; x < chList.size(); ++x )
            {
                cs = (ChannelStubImpl) chList.get( x);
                chArray[ x] = cs.getChannel();
            }

            GroupEvent ev = _channelBridge.createEvent( _group,
                    1001, chArray);
            postEvent( ev);

            // notifyChannelsRemoved reads each stub's state now, after the stubs have been taken
            // out of the map.
            notifyChannelsRemoved( chList);

        }
    }

    public void remove( Channel channel )
    {
        remove( channel.getId());
    }

    public void remove( Channel[] channels )
    {
        // This check is only early; remove(int[]) checks again under lock.
        if ( _iState == 0 )
            return;

        int[] ids = new int[channels.length];

        for ( int i = 0; i < channels.length; ++i )
            ids[ i] = channels[ i].getId();

        remove( ids);
    }

    /**
     * Finds a free id by probing upward from nIDCounter, wrapping from 0xFFFF to 0. Example: with
     * the counter at 5 and ids 5 and 6 in use, it returns 7 and leaves the counter at 8. Getting
     * back to the starting value means all 65536 values are taken, and IllegalArgumentException is
     * thrown.
     */
    private Integer generateUniqueChannelID()
    {
        synchronized ( lock )
        {
            Integer newID;

            newID = Integer.valueOf( nIDCounter);
            int oldID = nIDCounter;

            synchronized ( _channelMap )
            {
                while ( _channelMap.containsKey( newID))
                {
                    nIDCounter++;
                    if ( nIDCounter > 0xFFFF)
                        nIDCounter = 0;

                    if ( nIDCounter == oldID)
                    {
                        if ( log.isEnabled( DEBUG ) )
                        {
                            log.debug( "GrpStubImpl:generateUniqueChID - no ID is available" );
                        }
                        log.log( "NO_GROUPID_AVAILABLE", new Object[]{
                                getChannelClass().getName(), strGroupType,
                                Integer.valueOf( nID)});

                        throw new IllegalArgumentException( "no id is available"
                        );

                    }

                    newID = Integer.valueOf( nIDCounter);

                }
            }

            if ( log.isEnabled( DEBUG ) )
            {
                log.debug( "GroupStubImpl:generateUniqueChannelID - generated following id "
                        + nIDCounter );
            }

            // The counter moves past the returned id, so the next call starts at the value after
            // it.
            nIDCounter++;
            if ( nIDCounter > 0xFFFF)
                nIDCounter = 0;
            return newID;
        }
    }

    /**
     * Checks a channel for this group and stores it. It returns false when the same stub is
     * already stored under its id and true when the channel was added. It throws for a disposed
     * channel, a wrong class or type, an invalid id, or an id held by another channel.
     */
    private boolean verifyAndAddChannel( ChannelStubImpl channelStub )
    {
        synchronized ( lock )
        {
            Channel.State st = channelStub.getState();

            // A disposed channel is only rejected when its stub has a state object.
            if ( (st != null) && (channelStub.getChannelState() == 0))
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GroupStubImpl::verifyAndAddChannel specified channel is in Disposed state" );
                }

                log.log( "ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED", new Object[]{
                        null, getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(), channelStub});
                throw new IllegalStateException(
                        "Unable to add Channel. Channel is in Disposed state" );
            }

            // Make sure the Channel is of this class

            if ( !getChannelClass().isInstance( channelStub.getChannel()))
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GroupStubImpl::verifyAndAddChannel specified channel is not instance of groups channel class" );
                }
                log.log( "ADD_CHANNEL_WITH_DIFFCLASS_FAILED", new Object[]{null,
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(),
                        channelStub.getChannelClass().getName()});
                throw new IllegalArgumentException( "Incompatible Channel class"
                );
            }

            // Make sure it is the same group type.

            String sChannelType = channelStub.getType();

            // A channel with no type is accepted and takes the group's type further down.
            if ( (sChannelType != null) && !sChannelType.equals( strGroupType))
            {

                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GroupStubImpl::verifyAndAddChannel specified channel is not of same type of group" );
                }

                log.log( "ADD_CHANNEL_WITH_DIFFTYPE_FAILED", new Object[]{null,
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(),
                        channelStub.getType()});
                throw new IllegalArgumentException( "Incompatible Channel type"
                );
            }


            // Make sure it has a unique ID or one assigned for this group

            Integer iChannelID;

            // An id of -1 means none is assigned, and one is generated. Any other id must lie in
            // 1..0xFFFF, so 0 or 70000 are rejected. A generated id is only set on the stub after
            // every check has passed.
            int id = channelStub.getId();

            if ( id == -1 )
            {
                //The id is not assigned..generate an id for the Channel
                iChannelID = generateUniqueChannelID();
            }
            else if ( (id <= 0) || (id > 0xFFFF) )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GroupStubImpl::verifyAndAddChannel specified channel id is invalid-"
                            + id);
                }
                log.log( "ADD_CHANNEL_WITH_INVALIDID_FAILED", new Object[]{null,
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(),
                        Integer.valueOf( channelStub.getId())});
                throw new IllegalArgumentException(
                        "Channel has an illegal id-" + id);
            }
            else
            {
                // an assigned id must not be used by another channel of this group

                iChannelID = Integer.valueOf( id);

                ChannelStubImpl stub;

                stub = (ChannelStubImpl) _channelMap.get( iChannelID);

                // The stubs are compared by identity. The same stub under this id makes the add do
                // nothing, while a different stub under it is a conflict.
                if ( stub == channelStub )
                {
                    // this channel is in the group already -- ignore the operation
                    return false;
                }

                if ( stub != null )
                {
                    throw new IllegalArgumentException(
                            "Channel id is not unique in this group");
                }
            }

            if ( sChannelType == null )
            {
                channelStub.setType( strGroupType);
            }

            if ( id == -1 )
            {
                channelStub.setId( iChannelID.intValue());
            }

            int chnlState = channelStub.getChannelState();

            // A channel still in its initial state is given a definite one by the group: out of
            // service when the group is unknown or out of service, and idle otherwise.
            if ( chnlState == -1)
            {
                if ( (_iState == -1)
                        || (_iState == 1))
                {
                    channelStub.setStateByGroup( Channel.OUT_OF_SERVICE,
                            1);
                }
                else
                {
                    channelStub.setStateByGroup( Channel.IDLE,
                            2);
                }
            }

            // The stub is stored and linked to this group last, after every check has passed.
            _channelMap.put( iChannelID, channelStub);
            // Rebuilt for the same reason as in remove, since the map has just changed.
            nextChannel = _channelMap.values().iterator();
            channelStub.setGroupStub( this);
        }
        return true;
    }

    Group getGroup()
    {
        return _group;
    }

    int getGroupState()
    {
        return _iState;
    }

    AbstractAsyncImpl getAsync()
    {
        return _async;
    }

    int getClassID()
    {
        return classID;
    }


    public String toString()
    {
        return "GroupStub[" + paramString() + "]";
    }

    public String paramString()
    {
        // The name field repeats the id. The state field is _gState, which prints null before any
        // state is known.
        return ( "channelClass=" + getChannelClass().getName() + ","
                + "type=" + getType() + "," + "id=" + getId() + ","
                + "name=" + getId() + "," + "state=" + _gState
                + "," + "channel=" + _channelMap.size());
    }

    public void printChannelArray()
    {

        // Dumps each channel stub only when the XDEBUG5 level is enabled.
        if ( log.isEnabled( XDEBUG5 ) )
        {
            Iterator i = _channelMap.values().iterator();
            while ( i.hasNext() )
            {
                ChannelStubImpl channelStub = (ChannelStubImpl) i.next();
                log.debug( XDEBUG5, "GrpStubImpl-printCh[]"
                        + " - channel info " + channelStub );
            }
        }
    }

    /**
     * Searches round-robin for a channel whose lock can be taken, starting where the previous
     * search left nextChannel. Example: with channels A, B and C and the cursor after A, it tries
     * B, then C, then wraps to A, and stops after three tries.
     */
    private Channel findAndLockIdleChannel()
    {
        synchronized ( lock )
        {
            if ( _iState == 0 )
            {
                return null;
            }

            if ( log.isEnabled( DEBUG ) )
                log.debug( "GroupStubImpl::findAndLockIdleChannel()"
                        + " - inside method-" + this );

            // try each channel once, continuing where the last search stopped
            int numChannels = _channelMap.size();

            // The number of tries is fixed from the size at entry, so each channel is tried at
            // most once per call.
            for ( int i = 0; i < numChannels; ++i )
            {
                ChannelStubImpl channelStub;
                synchronized ( _channelMap )
                {
                    // A used-up cursor restarts at the first entry. An empty map ends the search
                    // with null.
                    if ( !nextChannel.hasNext())
                    {
                        nextChannel = _channelMap.values().iterator();
                        if ( !nextChannel.hasNext())
                            return null;
                    }

                    channelStub = (ChannelStubImpl) nextChannel.next();
                }

                // A channel whose lock cannot be taken is skipped, and the cursor stays past it.
                if ( channelStub.getChannelLock() )
                {
                    if ( log.isEnabled( DEBUG ) )
                    {
                        log
                                .debug( "GroupStubImpl::findAndLockIdleChannel()"
                                        + " - channel successfully locked"
                                        + channelStub.toString());

                    }
                    return channelStub.getChannel();
                }
            }

            if ( log.isEnabled( DEBUG ) )
            {
                log.debug( "GroupStubImpl::findAndLockIdleChannel()"
                        + " - returning NULL no channel lock available-" + this );

            }
            return null;
        }
    }

    /**
     * Creates a channel through the bridge, sets it idle, adds it to this group and returns it
     * when its stub ends up locked. Each failure is logged as CHANNEL_CREATION_ERROR and gives
     * null. A channel that was created but cannot be used is first told to dispose itself.
     */
    private Channel createAndLockIdleChannel()
    {
        synchronized ( lock )
        {
            if ( _iState == 0 )
            {
                return null;
            }

            if ( log.isEnabled( DEBUG ) )
                log.debug( "GroupStubImpl::createAndLockIdleChannel()"
                        + " - inside method-" + this );

            Channel channel = null;
            try
            {
                channel = _channelBridge.createChannelObject( _group );
            }
            catch ( OutOfMemoryError e )
            {
                throw e;
            }
            catch ( StackOverflowError e )
            {
                throw e;
            }
            catch ( ThreadDeath e )
            {
                throw e;
            }
            catch ( ChannelExecutionException e )
            {
                log.log( "CHANNEL_CREATION_ERROR", new Object[]{
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(), e});

                return null;
            }
            catch ( Throwable t )
            {
                log.log( "CHANNEL_CREATION_ERROR", new Object[]{
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(), t});
                return null;
            }

            // A null result from the bridge is logged with a NullPointerException as the cause and
            // handled as a failure.
            if ( channel == null )
            {
                log.log( "CHANNEL_CREATION_ERROR", new Object[]{
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(),
                        new NullPointerException(
                        "createChannelObject() returned null")});

                return null;
            }

            ChannelStubImpl channelStub = (ChannelStubImpl) _channelBridge
                    .getStub( channel);

            try
            {
                // The channel is made idle before add, so notifyChannelAdded sees state 2 and
                // tries its lock. This method is only called from DynamicAbstractAsyncImpl, so the
                // channel is not announced to the async there.
                channelStub.setStateByGroup( Channel.IDLE,
                        2);
                // add takes the same lock again, which Java monitors allow.
                add( channel);

            }
            catch ( Exception e )
            {
                log.log( "CHANNEL_CREATION_ERROR", new Object[]{
                        getChannelClass().getName(), strGroupType,
                        Integer.valueOf( nID), _group.getImplId(), e});

                // Errors while disposing are swallowed, so the first failure decides the result.
                try
                {
                    channelStub.setStateByGroup( Channel.DISPOSED,
                            0);
                }
                catch ( Exception x )
                {
                    //ignore
                }

                return null;
            }

            // The lock obtained during add is what lets the channel serve as a permit. Without it,
            // the new channel is disposed again.
            if ( channelStub.isChannelLocked() )
            {
                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GroupStubImpl::createAndLockIdleChannel()"
                            + " - channel successfully locked "
                            + channelStub.toString());
                }
                return channel;
            }
            else
            {
                try
                {
                    channelStub.setStateByGroup( Channel.DISPOSED,
                            0);
                }
                catch ( Exception e )
                {
                    //ignore
                }

                if ( log.isEnabled( DEBUG ) )
                {
                    log.debug( "GroupStubImpl::createAndLockIdleChannel()"
                            + " - returning NULL no channel lock available-" + this );
                }
                return null;
            }
        }
    }

    /**
     * Integer group state in the numbering of stateToString: -1 unknown, 0 disposed, 1 out of
     * service, 4 in service, 5 partial service, 6 not configured. No method moves it away from 0.
     */
    private int _iState = -1; // init. to unknown

    private final int classID;
    private int nID;
    /**
     * Next candidate for a generated channel id, always within 0..0xFFFF.
     */
    private int nIDCounter = 0;
    /**
     * Number of stored channels counted as out of service, meaning state 1 or the initial -1. It
     * is compared with the map size to work out the group state.
     */
    private int oosChCount = 0;
    /**
     * Set once setState or the first add registers the group with the manager.
     */
    private boolean bAddedToMgr = false;
    /**
     * Set by a pending disposal. It is cleared when a channel is added, by clearPendingState, and
     * when processChannelTransition carries out the disposal.
     */
    private boolean bDisposePending = false;
    private final Log log;
    private final EventQueue eventQueue;
    /**
     * Same object as the async's internal lock, set in the constructor. It guards the mutable
     * fields of this stub.
     */
    final Object lock; // main sync object

    private final Group _group;

    private final String strGroupType;

    private final Class _orgClass;
    private final Class _baseClass;

    private final Class _variableBaseClass;

    private final ChannelManagerImpl _channelMgr;

    private final ChannelBridge _channelBridge;

    private final ContactBridge _contactBridge;

    private final ApplicationBridge _applicationBridge;

    /**
     * Object form of the group state reported to callers. It is null until first set.
     */
    private Group.State _gState; //  state of the group

    /**
     * A dynamic group's own requested state. It is used when the group has no channels, and by
     * getState to report partial service.
     */
    private Group.State _dgState; // need this for dynamicgroups

    /**
     * Maps each Integer channel id to its ChannelStubImpl. The wrapper synchronizes single calls,
     * while iteration and check-then-act steps hold its monitor explicitly.
     */
    private final Map _channelMap = Collections.synchronizedMap( new HashMap(
            25));

    /**
     * Round-robin cursor for findAndLockIdleChannel, rebuilt whenever the map changes.
     */
    private Iterator nextChannel = EmptyIterator.iterator;

    private final AbstractAsyncImpl _async;

    private boolean bGroupInitiated = false;

    /**
     * Fixed at construction by whether the group is a DynamicGroup.
     */
    private final boolean dynamicGroup;

}
