package com.cisco.channel.impl;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.Group;
import com.cisco.channel.GroupStub;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactContext;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactManager;
import com.cisco.event.EventListener;
import com.cisco.event.EventQueue;
import com.cisco.executor.Executor;
import com.cisco.executor.PooledExecutor;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AttemptInterruptedException;
import com.cisco.lang.sync.AttemptTimeoutException;
import com.cisco.lang.sync.ExclusiveAsync;
import com.cisco.lang.sync.MultiAsync;
import com.cisco.lang.sync.MultiSync;
import com.cisco.lang.sync.Permit;
import com.cisco.lang.sync.PermitSet;
import com.cisco.lang.sync.Sync;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.services.Services;
import com.cisco.session.Session;
import com.cisco.session.SessionContext;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.util.MultiLevelWeakHashMap;
import com.cisco.util.SerializableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelManagerImpl extends ChannelManager implements Mnemonics, LogLevels, Constants  {
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    /**
     * This method initializes the ChannelManager
     *
     * @throws ManagerException if there as an initialization error
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    protected void init(ManagerContainer container) throws ManagerException {
        this.container = container;
        try {
            log = Log.getLog("CHANNEL_MGR");
            // The log is obtained first because resetState writes to it.
            resetState(1);
            this.configProperties = this.container.getConfig();
            this.services = this.container.getService();
            this.eventQueue = services.getEventQueue();
            PooledExecutor exe = new PooledExecutor("NOTIFY",log, new LinkedQueue());
            exe.setMinimumPoolSize(8);
            exe.setMaximumPoolSize(16);
            exe.setKeepAliveTime(60 * 1000);
            // The NOTIFY pool has an unbounded queue and blocks a submitter instead of dropping
            // work.
            exe.waitWhenBlocked();
            // since we don't ever want to drop events we will have this blocking.

            this.notifyExecutor = exe;
            // NOTIFY_DYNAMIC holds at most 500 queued tasks. Past that, tasks run in the
            // submitting thread.
            exe = new PooledExecutor("NOTIFY_DYNAMIC",log, new BoundedBuffer(500));
            exe.setMaximumPoolSize(24);
            exe.setKeepAliveTime(60 * 1000);
            exe.runWhenBlocked();
            // when the buffer is full the event dispatching occurs in the calling thread.

            this.notifyDynamicExecutor = exe;
            // The manager is registered statically, and the bridge it returns is what
            // getChannelBridge hands out.
            this.channelBridge = ChannelManager.setManager(this);
            if (this.log.isEnabled(DEBUG)) {
                log.debug("ChMgrImpl::ChannelManagerImpl() - Mgr is constructed");
            }
        } catch (Exception e) {
            // A failed init records state 3 before the error is passed on.
            resetState(3);
            throw new ManagerException("Cannot instantiate " + getName(), e);
        }
    }

    /**
     * Completes initialization of the Manager by obtaining the bridges
     * of the application and contact managers.
     *
     * @throws ManagerException If start fails
     */
    protected void start() throws ManagerException {
        // complete initialization of the Manager

        try {
            Manager myManager = container.getManager(ApplicationManager.class);
            if (myManager != null) {
                ApplicationManager appMgr = (ApplicationManager) myManager;
                // grab the application bridge
                setApplicationBridge(appMgr.getApplicationBridge());
            } else {
                throw new ManagerException("Cannot start Channel Manager due to application manager = null");
            }

            myManager = container.getManager(ContactManager.class);
            if (myManager != null) {
                ContactManager contactMgr = (ContactManager) myManager;
                // grab the contact bridge now.

                setContactBridge(contactMgr.getContactBridge());
            } else {
                throw new ManagerException("Cannot start Channel Manager due to contact manager = null");
            }
        } catch (ManagerException e) {
            resetState(3);
            throw e;
        }

    }

    /**
     * Destroy execution finishing it off with a call to super.destroy().
     */
    @Override
    protected void destroy() {
        // Setting state 5 first makes any later resetState call a no-op.
        resetState(5);
        this.container = null;
        super.destroy();
    }

    /**
     * Once the state is 4, only a move to 5 is accepted. State 5 is final, and all later calls are
     * ignored.
     */
    private synchronized void resetState(int newState) {
        int old = getState();

        // Check if we should no longer handle state change
        if ((old == 4 && newState != 5) ||
                old == 5)
            return;

        // Repeating the current state neither logs nor calls setState.
        if (old != newState) {
            if (null != this.log && this.log.isEnabled(DEBUG)) {
                this.log.debug()
                        .append("Channel Manager: ").append(State.toString(old))
                        .append(" -> ").append(State.toString(newState))
                        .flush();
            }

            switch (newState) {
                case 1:
                    // State 1 is entered from init before any service is obtained, so only the log
                    // must be set by now.
                    this.log.log("ModuleStart", new Object[]{getName() + '-' + procId});
                    this.log.log("MGR_INITIALIZING");
                    break;
                case 2:
                    this.log.log("MGR_IN_SERVICE");
                    break;
                case 3:
                    this.log.log("MGR_OUT_OF_SERVICE");
                    break;
                case 4:
                    this.log.log("MGR_SHUTTING_DOWN");
                    break;
                case 5:
                    this.log.log("MGR_SHUTDOWN");
                    this.log.log("ModuleStop", new Object[]{getName() + '-' + procId});
                    break;
                case 6:
                    this.log.log("MGR_PARTIAL_SERVICE");
                    break;
            }
            super.setState(newState);
        }
    }

    /**
     * Sets the bridge used by the channel manager to communicate with the
     * contact manager.
     *
     * @param bridge an object implementing the contact bridge interface, which
     *               is used to by the channel manager to communicate with the
     *               contact manager
     * @see ContactBridge
     */

    public final void setContactBridge(final ContactBridge bridge) {
        this.contactBridge = bridge;

        // are we fully functional now?
        this.getState();
        // The manager moves to state 2 only once both bridges are set, whichever setter runs last.
        if (this.applicationBridge != null) {
            resetState(2);
        }
        if (this.log.isEnabled(DEBUG)) {
            log.debug("ChMgrI::setContactBridge() - Channel Mgr is now fully functional");
        }
    }

    /**
     * Sets the bridge used by the channel manager to communicate with the
     * application manager.
     *
     * @param bridge an object implementing the application bridge interface
     * @see ApplicationBridge
     */

    public final void setApplicationBridge(final ApplicationBridge bridge) {
        this.applicationBridge = bridge;

        // are we fully functional now?
        this.getState();
        // This mirrors setContactBridge, so the order in which the bridges are set does not
        // matter.
        if (this.contactBridge != null) {
            resetState(2);
        }
        if (this.log.isEnabled(DEBUG)) {
            log.debug("ChMgrI::setContactBridge() - Channel Mgr is now fully functional");
        }
    }

    /**
     * Returns a bridge object to be used for accesing the Channel Manager's
     * public methods
     *
     * @return an object implementing the channel bridge interface.
     */
    @Override
    public final ChannelBridge getChannelBridge() {
        return this.channelBridge;
    }

    /**
     * Returns the contact Manager bridge
     *
     * @return an object implementing the contact bridge interface
     */
    final ContactBridge getContactBridge() {
        return this.contactBridge;
    }

    /**
     * Returns the Application Manager bridge
     *
     * @return an object implementing the application bridge interface
     */
    final ApplicationBridge getApplicationBridge() {
        return this.applicationBridge;
    }


    /**
     * Accesor method that returns the Services to be used.
     *
     * @return an object implementing the <code>Services</code> interface
     * @see Services
     */
    public final Services getServices() {
        return this.services;
    }

    /**
     * @return the name of the object
     */
    public final String getName() {
        return "Channel Manager";
    }

    /**
     * @param l     the listener to add
     * @param clazz the event class to listen for
     */
    public void addChannelListener(EventListener l, Class clazz) {
        this.eventQueue.addEventListener(l, clazz);
    }

    /**
     * @param l     the listener to be added
     * @param clazz the event class to listen for
     * @param c     the channel for this registration
     */
    public void addChannelListener(EventListener l, Class clazz, Channel c) {
        this.eventQueue.addEventListener(l, clazz, c);
    }

    /**
     * @param l     the listener to add
     * @param clazz the event class to listen for
     */
    public void addGroupListener(EventListener l, Class clazz) {
        this.eventQueue.addEventListener(l, clazz);
    }

    /**
     * @param l     the listener to add
     * @param clazz the event class to listen for
     * @param group specifies the channel group for this registration
     */
    public void addGroupListener(EventListener l, Class clazz, Group group) {
        this.eventQueue.addEventListener(l, clazz, group);
    }

    /**
     * @param l     listener to be removed
     * @param clazz the event class it was registered for
     * @return true if an listener was removed
     * @see #addChannelListener(EventListener, Class)
     */
    public boolean removeChannelListener(EventListener l, Class clazz) {
        return this.eventQueue.removeEventListener(l, clazz);
    }

    /**
     * @param l       The target listener to be removed
     * @param clazz   the event class it was registered for
     * @param channel the channel given upon the initial registration.
     * @return true is successfully removed. false otherwise
     */
    public boolean removeChannelListener(EventListener l, Class clazz, Channel channel) {
        return this.eventQueue.removeEventListener(l, clazz, channel);
    }

    /**
     * @param l     listener to be removed
     * @param clazz the event class it was registered for
     * @return true if listener was removed
     * @see #addGroupListener(EventListener, Class)
     */
    public boolean removeGroupListener(EventListener l, Class clazz) {
        return this.eventQueue.removeEventListener(l, clazz);
    }

    /**
     * @param l     the target listener to be removed
     * @param clazz the event class it was registered for
     * @param group the group given upon the initial registration
     * @return true is successfully removed. false otherwise
     */
    public boolean removeGroupListener(EventListener l, Class clazz, Group group) {
        return this.eventQueue.removeEventListener(l, clazz, group);
    }

    /**
     * Defines the stub for a channel group. The created GroupStubImpl is
     * kept in the weak map of group stubs of this manager.
     *
     * @param group ChannelGroup, which in turn creates a GroupStubImpl
     * @param clazz ? extends Channel instance of the channel class desired
     * @param type  A <code>String</code> containing the user specified group type
     * @param id    An <code>int</code> representing the user specified group id number
     * @return GroupStub
     * @throws IllegalArgumentException if the id is out of range or already used for the base class
     */
    public GroupStub defineStub(Group group, Class clazz, String type,
                                int id) {
        if (this.log.isEnabled(DEBUG)) {
            log.debug("ChMgrImpl::defineStub() - defining group stub ...");
            log.debug("ChMgrImpl::defineStub() - params are " +
                    "Class=" + clazz + ",Type=" + type + ",ID=" + id);
        }

        // Group ids must fit in 0..65535.
        if ((id >= 0) && (id <= 65535)) {
            /* determining the variable base class of group to be created */
            Class firstBase = ChannelManagerImpl.getVariableChannelBaseClass(clazz);
            Integer iID = Integer.valueOf(id);

            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:defineStub - variable base class " +
                        "of group to be created- " + firstBase);
            }
            /* If no group with the same id exists,
             * create a groupstub and
             * add it to the group stubs of this class
             */
            synchronized (weakGroupStubs) {
                if (weakGroupStubs.containsKey(firstBase, iID)) {
                    if (this.log.isEnabled(DEBUG)) {
                        this.log.debug("ChMgrImpl::defineStub() - specified " +
                                "group id is not unique within its class" +
                                "class=" + firstBase + ",id=" + id);
                    }
                    this.log.log("GROUP_CREATION_ERROR", new Object[]{clazz, type, Integer.valueOf(id)});
                    throw new IllegalArgumentException("A Group with this ID " +
                            "exists for given base class " +
                            "class=" + firstBase + ",id=" + id);
                }
                int classID;
                synchronized (classSearchList) {
                    // Each distinct variable base class gets a stable index equal to its position
                    // in classSearchList. Entries are never removed here, so indexes stay valid
                    // for the lifetime of the manager.
                    classID = classSearchList.indexOf(firstBase);
                    if (classID == -1) {
                        classID = classSearchList.size();
                        classSearchList.add(firstBase);
                    }
                }
                GroupStubImpl groupStub = new GroupStubImpl(this, group,
                        firstBase,
                        clazz,
                        type, id,
                        classID,
                        this.eventQueue,
                        this.log);
                // The stub is kept only in the weak map here. It enters groupStubs, where getGroup
                // and getGroups look, only through addGroup.
                weakGroupStubs.put(firstBase, iID, groupStub);
                if (this.log.isEnabled(DEBUG)) {
                    this.log.debug("ChMgrImpl::defineStub() - created group stub-" +
                            groupStub);
                }

                this.log.log("GROUP_CREATED", new Object[]{clazz, type, Integer.valueOf(id)});
                return groupStub;
            }
        } else {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl::defineStub() - specified group id is out of range-" +
                        id);
            }
            this.log.log("INVALID_GROUP_ID", new Object[]{clazz, type, Integer.valueOf(id)});
            throw new IllegalArgumentException("Specified group ID is out " +
                    "of range" +
                    id);
        }
    }

    /**
     * This returns an iterator over the channel groups
     *
     * @return iterator for all groups
     */
    public Iterator getGroups() {
        final SerializableIterator iterator;
        // Holding the map lock covers only the creation of the iterator. The walk itself happens
        // later, outside the lock.
        synchronized (groupStubs) {
            iterator = new SerializableIterator(new FilterIterator(
                    groupStubs.values().iterator(), new Filter() {
                public Object filter(Object o)
                {
                    GroupStubImpl stub = (GroupStubImpl) o;

                    return stub.getGroup();
                }
            }));
        }
        return iterator;
    }

    /**
     * This returns the channel group given class and id
     *
     * @param clazz the channel class of the group
     * @param id    the group id
     * @return null if no group exists with this class and id
     */
    public Group getGroup(Class clazz, int id) {
        GroupStubImpl groupStub;
        Object o;
        Class variableBase;
        try {
            /* obtaining the variable base class to be searched */
            variableBase =
                    ChannelManagerImpl.getVariableChannelBaseClass(clazz);
        } catch (IllegalArgumentException e) {
            return null;
        }
        /* making sure the stub exists for the given class and id */
        o = groupStubs.get(variableBase, id);
        if (o != null) {
            groupStub = (GroupStubImpl) o;
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getGroup - got following group " + groupStub);
            }
            return groupStub.getGroup();
        } else {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getGroup - return null - no group found with " +
                        "class=" + clazz + ",id=" + id);
            }
            return null;
        }
    }

    /**
     * Defines the stub for a channel.
     *
     * @param channel       Channel object which in turn creates the ChannelStub
     * @param channelType   <code>String</code> object with the channel type
     * @param channelNumber channel Number desired, or -1
     * @return ChannelStub object which contains information about this
     * channel
     * @throws IllegalArgumentException if the channel number is other than -1 or 0 thru 65535
     */
    public ChannelStub defineStub(Channel channel, String channelType, int channelNumber) {
        this.log.debug("ChMgrImpl::defineStub() - defining channel stub ...");

        // -1 is accepted alongside 0..65535 and is passed to the stub unchanged.
        if (channelNumber == -1) {
            return new ChannelStubImpl(this, channel, channelType,
                    channelNumber, this.eventQueue, this.log);
        } else if ((channelNumber >= 0) && (channelNumber <= 65535)) {
            return new ChannelStubImpl(this, channel, channelType,
                    channelNumber, this.eventQueue, this.log);
        } else {
            this.log.debug("ChannelManagerImpl::defineStub(): specified id is out of range");
            throw new IllegalArgumentException("Specified channel ID is out " +
                    "of range");
        }
    }

    private void printGroupArray(Group[] group) {
        if (this.log.isEnabled(XDEBUG5)) {
            this.log.debug(XDEBUG5, "GrpStubImpl:printGr[] - printing given group array length-" + group.length);
            int y = 1;
            for (int x = 0; x < group.length; x++) {
                // Every element must have a registered stub of type GroupStubImpl. A null element
                // is passed to getStub as it is.
                GroupStubImpl stub = (GroupStubImpl) this.channelBridge.getStub(group[x]);
                if (stub != null) {
                    this.log.debug(XDEBUG5, "GrpStubImpl:printGr[] Group # " + y + " -" + stub);
                    stub.printChannelArray();
                } else {
                    this.log.debug(XDEBUG5, "GrpStubImpl:printGr[] Group # " + y + " -NULL");
                }
                y++;
            }
        }
    }

    private void printGroupList() {
        if (this.log.isEnabled(XDEBUG5)) {
            this.log.debug(XDEBUG5, "ChMgrImpl:printGrList - printing groups in Ch Mgr size -" + groupStubs.size());
            Iterator i = groupStubs.values().iterator();
            while (i.hasNext()) {
                GroupStubImpl gs = (GroupStubImpl) i.next();
                if (gs != null) {
                    this.log.debug(XDEBUG5, "ChMgrImpl-printGrList - group info " + gs);
                    gs.printChannelArray();
                } else {
                    this.log.debug(XDEBUG5, "ChMgrImpl-printGrList - group is NULL");
                }
            }
        }
    }


    /**
     * This method obtains the set of channels, which the Contact Manager
     * uses to allocate to the Contact.
     * <p/>
     * This is a blocking method that will not return till one of the following occurs
     * <ul>
     * <li>One channel is obtained per Group in the ChannelGroup list.</li>
     * <li>Timeout (if any) expires</li>
     * <li>The waiting thread is interrupted.</li>
     * </ul>
     *
     * @param contact  the contact reference for which the method was invoked.
     * @param group    <code>ChannelGroup[]</code> list specifying the groups
     *                 from which one channel must be obtained.
     * @param replace  flag which indicates whether or not to replace the
     *                 channels in the contact if a resource already exists. If the flag is
     *                 <code>false</code> and a duplicate channel is received, then the permits are released
     *                 and an error is thrown to the caller.
     * @param interval the time interval to wait for an idle channel.
     * @return list of newly allocated channels, or null if no usable group was given
     * @throws com.cisco.lang.InterruptedException if the wait is interrupted
     * @throws MissingChannelException in the following conditions
     *                                 <ul><li>The Group does not have an idle channel</li>
     *                                 <li>The timeout interval expires</li>
     *                                 <li>No channel was allocated</li></ul>
     * @throws ChannelLicenseViolationException if no license is available
     * @throws com.cisco.channel.DuplicateChannelException
     *          if a channel is already allocated and replace is false
     */
    public Channel[] getIdleChannels(Contact contact,
                                     Group[] group,
                                     final boolean replace,
                                     long interval)
            throws InterruptedException,
            DuplicateChannelException,
            ChannelLicenseViolationException,
            MissingChannelException {
        return getIdleChannels(contact,
                null,
                group,
                replace,
                interval);
    }

    public Channel[] getIdleChannels(ApplicationTask applicationTask,
                                     Group[] groups,
                                     final boolean replace,
                                     long interval)
            throws InterruptedException,
            DuplicateChannelException,
            ChannelLicenseViolationException,
            MissingChannelException {
        return getIdleChannels(null,
                applicationTask,
                groups,
                replace,
                interval);
    }

    private Channel[] getIdleChannels(Contact contact,
                                      ApplicationTask applicationTask,
                                      Group[] group,
                                      final boolean replace,
                                      long interval)
            throws InterruptedException,
            DuplicateChannelException,
            ChannelLicenseViolationException,
            MissingChannelException {
        final long endTime;
        final long emptyMillis = System.currentTimeMillis();

        // endTime is only used when interval is positive. The else branch just keeps the final
        // field definitely assigned.
        if (interval > 0L) {
            endTime = emptyMillis + interval;
        } else {
            endTime = emptyMillis;
        }

        if (this.log.isEnabled(DEBUG)) {
            this.log.debug("ChMgrImpl::getIdleChannels - entering getIdleChannels()");
        }

        if (this.log.isEnabled(XDEBUG5)) {
            this.log.debug(XDEBUG5,
                    "ChMgrImpl::getIdleChannels - printing all info before getting idle channels ...");
            printGroupArray(group);
            printGroupList();
        }

        ExclusiveAsync[] classGroupLists = new ExclusiveAsync[classSearchList.size()];
        // this array holds the list of groups grouped by class id so
        // an intelligent async can be constructed

        MultiAsyncChannels newChannels = new MultiAsyncChannels();
        int numClassID = 0;
        int campaignID = -1;
        boolean isOutbound = false;
        ContactContext context = (contact != null) ? contact.getContext() : null;
        Session session = (contact != null) ? contact.getSession() : null;
        if (session != null) {
            SessionContext sessionContext = session.getContext();
            if (null != sessionContext) {
                Object campObj = sessionContext.get("CAMPAIGN_FOR_CALL");
                if (null != campObj) {
                    // A value in the session context stored under this key must be an Integer, or
                    // a ClassCastException escapes.
                    campaignID = ((Integer) campObj).intValue();
                }
            }
        }

        if (this.log.isEnabled(XDEBUG)) {
            this.log.debug(XDEBUG, "ChannelManagerImpl:getIdleChannels campaignID = " + campaignID);
        }

        Object val = null;
        if (null != context) {
            val = context.get("OBIVRCALL");
            if (null != val) {
                // The stored value must be a Boolean.
                isOutbound = ((Boolean) val).booleanValue();
            }
        } else {
            if (this.log.isEnabled(XDEBUG)) {
                this.log.debug(XDEBUG, "ChannelManagerImpl:getIdleChannels Contact context is null.");
            }
        }

        for (int i = 0; i < group.length; i++) {
            Group grp = group[i];
            if (null != grp) {
                GroupStubImpl grpStub =
                        (GroupStubImpl) this.channelBridge.getStub(grp);
                // state 0 is the disposed state
                if (grpStub.getGroupState() != 0) {
                    int classID = grpStub.getClassID();
                    // The array is sized from classSearchList at entry. A group whose classID was
                    // assigned after that point would fall outside the array.
                    ExclusiveAsync groupAsyncs = classGroupLists[classID];
                    if (null == groupAsyncs) {
                        groupAsyncs = classGroupLists[classID] = new ExclusiveAsync();
                        numClassID++;
                    }
                    // Every per-group MultiAsync reports into the same MultiAsyncChannels
                    // collector. Its map() is read after attempt() succeeds to learn which
                    // channels were won.
                    MultiAsync async = new MultiAsync(newChannels);

                    groupAsyncs.add(async); // the async is nested within the
                    // exclusive sync for this class
                    // Now Add the member syncs into the multi-async
                    async.add(grpStub.getAsync());
                    try {
                        // The campaign-specific async is used only for an outbound IVR call that
                        // carries a campaign id of 0 or more. Otherwise the group's plain async is
                        // used.
                        if (isOutbound && (campaignID >= 0)) {
                            async.add(this.channelBridge.getAsync(grp, campaignID));
                        } else {
                            async.add(this.channelBridge.getAsync(grp));
                        }
                    } catch (OutOfMemoryError e) {
                        throw e;
                    } catch (StackOverflowError e) {
                        throw e;
                    } catch (ThreadDeath t) {
                        throw t;
                    } catch (Throwable t) {
                        if (this.log.isEnabled(DEBUG)) {
                            this.log.debug("uncaught exception calling Group.getAsync()",
                                    t);
                        }
                    }
                }
            }
        }
        // The caller gets null rather than an exception when no usable group was given.
        if (numClassID == 0) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getIdleChannels - ERROR all groups were null");
            }
            this.log.log("NO_GROUPS_PROVIDED");
            return null;
        } else {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getIdleChannels - dealing with " +
                        numClassID +
                        " different classes of groups");
            }
        }

        // The cast through Object relies on classGroupLists being an array whose element type is a
        // subtype of Async. Slots left null are for classes that none of the given groups use.
        Sync sync = new MultiSync((Async[])(Object)classGroupLists);


        // permit set of the contact or of the application task
        PermitSet set;
        if (null != contact) {
            set = this.contactBridge.getStub(contact).getPermitSet();
        } else {
            set = this.applicationBridge.getPermitSet(applicationTask);
        }


        Permit[] newPermits;
        try {
            long timeout;

            // A positive interval is turned into the time left until endTime, so the work done
            // since entry counts against it. With interval 5000 and 40 ms spent, the attempt gets
            // 4960 ms. A zero or negative interval is passed on unchanged.
            if (interval > 0L) {
                timeout = endTime - System.currentTimeMillis();
            } else {
                timeout = interval;
            }
            if (this.log.isEnabled(XDEBUG)) {
                this.log.debug(XDEBUG, "ChMgrImpl:getIdleChannels: SET.0 = " +
                        set);
                this.log.debug(XDEBUG, "ChMgrImpl:getIdleChannels: attempt(" +
                        timeout + " ms) on [" + sync.getName() + ']');
            }

            // The attempt is made through the permit set of the contact or of the application
            // task. Permits that are granted are therefore recorded against that owner, and they
            // are the ones released on a duplicate.
            newPermits = set.attempt(timeout, sync);
        } catch (AttemptTimeoutException e) {
            Object esync = e.getLowLevelSync();

            String name = esync instanceof Async
                    ? ((Async) esync).getName()
                    : ((Sync) esync).getName();
            // A timeout on a group's own async means no idle channel was found. A timeout on any
            // other low-level sync is reported as a lack of licenses.
            if (esync instanceof GroupStubImpl.AbstractAsyncImpl) {
                if (this.log.isEnabled(DEBUG)) {
                    this.log.debug("ChMgrImpl:getIdleChannels - " +
                            "There are no idle channels available in " +
                            "group " + name,
                            e);
                }
                throw new MissingChannelException("No idle channels " +
                        "available in group " + name,
                        e);
            } else {
                if (this.log.isEnabled(DEBUG)) {
                    this.log.debug("ChMgrImpl:getIdleChannels - " +
                            "There are no " + name + " licenses available",
                            e);
                }
                throw new ChannelLicenseViolationException("No " + name + " licenses available",
                        e);
            }
        } catch (AttemptInterruptedException e) {

            Object esync = e.getLowLevelSync();

            String name = esync instanceof Async
                    ? ((Async) esync).getName()
                    : ((Sync) esync).getName();
            // This uses the same split as the timeout case. The interruption is reported against a
            // group or a license depending on which low-level sync was waiting.
            if (esync instanceof GroupStubImpl.AbstractAsyncImpl) {
                if (this.log.isEnabled(DEBUG)) {
                    this.log.debug("ChMgrImpl:getIdleChannels - " +
                            "There are no idle channels available in " +
                            "group " + name,
                            e);
                }
                throw new com.cisco.lang.InterruptedException("No idle channels " +
                        "available in group " + name,
                        e);
            } else {
                if (this.log.isEnabled(DEBUG)) {
                    this.log.debug("ChMgrImpl:getIdleChannels - " +
                            "There are no " + name + " licenses available",
                            e);
                }
                throw new com.cisco.lang.InterruptedException("No " + name + " licenses available",
                        e);
            }
        } catch (InterruptedException e) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getIdleChannels - There are no " +
                        "idle channels available in groups",
                        e);
            }
            throw new com.cisco.lang.InterruptedException("No idle channels available in groups",
                    e);
        } catch (ThreadDeath t) {
            throw t;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (Throwable t) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getIdleChannels - Attempt uncaught failure",
                        t);
            }
            throw new MissingChannelException("Uncaught failure", t);
        } finally {
            if (this.log.isEnabled(XDEBUG)) {
                try {
                    this.log.debug(XDEBUG, "ChMgrImpl:getIdleChannels: SET.1 = " +
                            set);
                } catch (ThreadDeath t) {
                    throw t;
                } catch (OutOfMemoryError e) {
                    throw e;
                } catch (StackOverflowError e) {
                    throw e;
                } catch (Throwable t) {
                    this.log.debug(XDEBUG, "ChMgrImpl:getIdleChannels: SET.1 ERROR",
                            t);
                }
            }
        }

        if (this.log.isEnabled(DEBUG)) {
            this.log.debug(DEBUG,
                    "ChMgrImpl:getIdleChannels - attempt() successful resulting in " +
                            newPermits.length + " permits allocated");
        }

        Map chMap = newChannels.map();
        final Channel[] channels;
        // attempt() can succeed while no channel lands in the collector. That case is treated as a
        // missing channel.
        if (chMap.isEmpty()) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl:getIdleChannels - " +
                        "no channels allocated");
            }
            for (int i = 0; i < newPermits.length; i++) {
                newPermits[i].release();
            }
            throw new MissingChannelException("No idle channels available");
        } else {
            if (this.log.isEnabled(DEBUG)) {
                for (int i = 0; i < newPermits.length; i++) {
                    this.log.debug("ChMgrImpl:getIdleChannels - " +
                            "permit allocated: " + newPermits[i]);
                }
            }

            try {
                if (null != contact) {
                    this.contactBridge.getStub(contact).addChannels(chMap, replace);
                } else {
                    this.applicationBridge.addChannels(applicationTask, chMap, replace);
                }
            } catch (DuplicateChannelException dce) {
                if (this.log.isEnabled(DEBUG)) {
                    this.log.debug("ChMgrImpl:getIdleChannels - " +
                            "encountered DuplicateChannelException releasing " +
                            "channel",
                            dce);
                }
                // Every permit granted by this call is released before the duplicate error is
                // rethrown, so a refused allocation keeps none of its channels.
                for (int i = 0; i < newPermits.length; i++) {
                    newPermits[i].release();
                }

                throw dce;
            }

            // The channels returned are the keys of the collector map, in the map's iteration
            // order.
            channels = (Channel[]) chMap.keySet().toArray(new Channel[chMap.size()]);
        }

        return channels;
    }


    /**
     * Add the given stub in the collection of group stubs
     * object.
     */
    void addGroup(GroupStubImpl groupStub) {
        if (groupStub == null) {
            throw new NullPointerException("Given Group stub is null");
        }
        final int state = groupStub.getGroupState();
        // state -1 is the unknown state, state 0 the disposed state
        if (state == -1) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl::addGroup(): the groups state is null");
            }
        } else if (state == 0) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl::addGroup(): Group is in Disposed state-" + groupStub);
            }
            throw new IllegalStateException("Unable to add Group. It is in Disposed" +
                    " state" + groupStub);
        }

        Class variableBase = groupStub.getVariableChannelBaseClass();
        /* adding the group stub in the class specific group hashtable */
        groupStubs.put(variableBase, groupStub.getId(), groupStub);
    }


    /**
     * Remove the given stub from the collection associated
     * with ChannelManager
     */
    void removeGroup(GroupStubImpl groupStub) {
        if (groupStub == null) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl::removeGroup(): cannot remove group. It " +
                        "is null");
            }
            throw new NullPointerException("Given Group stub is null");
        }

        Class variableBase = groupStub.getVariableChannelBaseClass();
        Integer iID = groupStub.getId();

        // weakGroupStubs is not a synchronized map, so every access takes its lock. groupStubs is
        // wrapped and needs no lock for single calls.
        synchronized (weakGroupStubs) {
            weakGroupStubs.remove(variableBase, iID);
        }

        groupStubs.remove(variableBase, iID);
    }

    /**
     * Remove the given Group Stub's weak group reference from the weakgroupstub
     * hashtable
     */

    void removeWeakGroupReference(GroupStubImpl groupStub) {
        if (groupStub == null) {
            if (this.log.isEnabled(DEBUG)) {
                this.log.debug("ChMgrImpl::removeWeakGroupReference(): cannot remove " +
                        "weak group reference. Group stub is null");
            }
            throw new NullPointerException("Given Group stub is null");
        }

        Class variableBase = groupStub.getVariableChannelBaseClass();
        Integer iID = groupStub.getId();

        synchronized (weakGroupStubs) {
            weakGroupStubs.remove(variableBase, iID);
        }
    }

    /**
     * This method returns the given class's parent which is variable (as user can have multiple)
     * If there is no parent other than channelclass then it returns the same class
     *
     * @param clazz a class that is a subclass of <code>Channel</code>
     * @return the base class (parent) of the given class or itself
     */
    public static Class getVariableChannelBaseClass(Class clazz) {
        Class superClass;
        Class channelClass = Channel.class;
        Class contactCtrlChannelClass = ContactControlChannel.class;

        if (channelClass.isAssignableFrom(clazz)) {
            if (clazz == channelClass || clazz == contactCtrlChannelClass) {
                throw new IllegalArgumentException("The specified class is directly of type channel or ContactCtrlCh-" +
                        clazz);
            }
            superClass = clazz.getSuperclass();
            /* Keep getting the parent until we hit the class level
               of ChannelClazz */
            while ((superClass != channelClass && superClass != contactCtrlChannelClass)) {
                clazz = superClass;
                superClass = clazz.getSuperclass();
            }

            return clazz;
        } else {
            throw new IllegalArgumentException("The specified class is not of type channel-" +
                    clazz);
        }
    }

    /**
     * This method is used to get the base class of the given class
     * that extends the Channel.class
     *
     * @param clazz a class that is a subclass of <code>Channel</code>
     * @return the base class (parent) of the given class or itself
     */
    public static Class getChannelBaseClass(Class clazz) {
        Class superClass;
        Class channelClass = Channel.class;

        if (channelClass.isAssignableFrom(clazz)) {
            if (clazz == channelClass) {
                throw new IllegalArgumentException("The specified class is directly of type channel-" +
                        clazz);
            }
            superClass = clazz.getSuperclass();
            /* Keep getting the parent until we hit the class level
               of ChannelClazz */
            while (superClass != channelClass) {
                clazz = superClass;
                superClass = clazz.getSuperclass();
            }
            return clazz;
        } else {
            throw new IllegalArgumentException("The specified class is not of type channel" +
                    clazz);
        }
    }


    private ContactBridge contactBridge;
    private ApplicationBridge applicationBridge;
    private ChannelBridge channelBridge;

    /**
     * Map of the group stubs added to this manager,
     * keyed by variable base class and group id
     */
    private final MultiLevelMap groupStubs =
            Collections.synchronizedMultiLevelMap(new MultiLevelHashMap());

    private final List classSearchList =
            new ArrayList();

    /**
     * Weak map of the group stubs defined by this manager,
     * keyed by variable base class and group id
     */
    private final MultiLevelMap weakGroupStubs =
            new MultiLevelWeakHashMap();

    private Services services;
    private EventQueue eventQueue;
    Executor notifyDynamicExecutor = null;
    Executor notifyExecutor = null;

    private Log log = null;
    private ConfigProperties configProperties;
    private ManagerContainer container;
}
