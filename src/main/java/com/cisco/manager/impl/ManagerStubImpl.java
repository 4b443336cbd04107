/*
 * Wraps one manager for the manager manager and holds its lifecycle state and config state. A
 * state change posts a state-change event when an event queue is available and then asks the
 * manager manager to reset its state. After destroy() the references are cleared.
 */
package com.cisco.manager.impl;

import com.cisco.manager.Manager;
import com.cisco.manager.ManagerEvent;
import com.cisco.manager.ManagerStub;
import com.cisco.services.Services;

public class ManagerStubImpl implements ManagerStub
{
    private int state = 0;
    /**
     * Stays -1 until setConfigState accepts a value.
     */
    private int   configState = -1;
    private ManagerManagerImpl mgrmgr;
    private com.cisco.manager.Manager mgr;
    private Class managerClass;

    protected ManagerStubImpl(ManagerManagerImpl mgrmgr,
			      Manager mgr,
			      int state)
    {
	this.mgrmgr = mgrmgr;
	this.state = state;
	this.mgr = mgr;
	this.managerClass = ManagerManagerImpl.getManagerBaseClass
	    (mgr.getClass());
    }

    public void destroy() {
	this.mgrmgr = null;
	this.mgr = null;
	this.managerClass = null;
    }

    public final int getState() {
	return this.state;
    }

    /**
     * Setting the same state does nothing. After destroy(), a call that changes the state would
     * dereference the cleared mgrmgr.
     */
    public final void setState(int state) {
	if (this.state != state) {
	    this.state = state;
	    Services service = this.mgrmgr.getService();
	    if (service != null &&
		service.getEventQueue() != null) {
		// event type 1 reports a state change
		service.getEventQueue().
		          postEvent(new ManagerEvent(this.managerClass,
                 			 this.mgr.getName(),
					 1,
                 			 this.state));
	    }
	    this.mgrmgr.resetState();
	}
}

    public int getConfigState() {
	return this.configState;
    }

    /**
     * Values other than 3 and 6 leave configState unchanged and return false.
     */
    @Override
    public boolean setConfigState(int pState) {
	boolean flag = true;
	// only config states 3 and 6 are accepted
	if ((pState == 3) ||
	    (pState == 6)) {
	    this.configState = pState;
	}
	else {
	    flag = false;
	}
	return flag;
    }
}
