/*
 * Gives subsystems their view of the engine: the engine host and RMI port, a tracing log per
 * subfacility, and listener registration on the event queue of the Services object it wraps.
 * Subsystem and task listeners are registered on that queue for WFSubsystemEvent or WFTaskEvent,
 * optionally narrowed by a class. Each subsystem listener, once added, is also sent one
 * WFSubsystemStateEvent per subsystem that SubsystemManager currently holds, so it learns the
 * present states without waiting for a change. Task listeners get no such initial events.
 */
package com.cisco.wfapi.impl;

import com.cisco.event.EventQueue;
import com.cisco.services.Services;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemEvent;
import com.cisco.wfapi.subsystem.WFSubsystemListener;
import com.cisco.wfapi.subsystem.WFSubsystemStateEvent;
import com.cisco.wfframework.engine.core.SubsystemManager;

import java.util.Enumeration;

public class WFSubsystemContainerImpl implements WFSubsystemContainer
{

	private final Services services;
	private final String hostname;
	private final int port;

	/**
	 * Blocks construction without services, host and port; reaching it, for example through
	 * reflection, throws IllegalStateException.
	 */
	private WFSubsystemContainerImpl()
	{
		throw new IllegalStateException("invalid constructor called");
	}

	public WFSubsystemContainerImpl(Services services, String hostname, int port)
	{
		this.services = services;
		this.hostname = hostname;
		this.port = port;
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#getMajorVersion()
	 */
	public final int getMajorVersion()
	{
		// Together with getMinorVersion, this reports container version 1.0.
		return 1;
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#getMinorVersion()
	 */
	public final int getMinorVersion()
	{
		return 0;
	}

	/*****************************************************************************
	* synchSubsystemListener - This method is used to fire initial state for subsystems
	* @param listener - WFSubsystemListener.
	* 
	*/
	private void synchSubsystemListener(WFSubsystemListener listener)
	{
		// A null listener posts nothing.
		if (listener == null)	{	
			return;
		}
		// Each current subsystem yields one event addressed to this listener, carrying the state
		// read at this moment; with three subsystems, three events are posted.
		Enumeration e = SubsystemManager.instance().getSubsystems();
		while (e.hasMoreElements()) {
			WFSubsystem s = (WFSubsystem) e.nextElement();
			getEventQueue().postEvent(new WFSubsystemStateEvent(s, s.getState(), listener));
		}
	}
	
	/*****************************************************************************
	* synchSubsystemListener - This method is used to fire initial state for subsystems
	* of a given subsystem class. 
	* @param listener - WFSubsystemListener.
	* @param subsystem - Class of the subsystem
	* 
	*/
	private void synchSubsystemListener(WFSubsystemListener listener, Class subsystem)
	{
		// If either argument is null, nothing is posted.
		if (listener == null || subsystem == null)	{	
			return;
		}
		Enumeration e = SubsystemManager.instance().getSubsystems();
		while (e.hasMoreElements()) {
			WFSubsystem s = (WFSubsystem) e.nextElement();
			// isInstance also matches subclasses and implementing classes, so a listener filtered
			// by an interface is synced with every subsystem that implements it.
			if (subsystem.isInstance(s)){
				getEventQueue().postEvent(new WFSubsystemStateEvent(s, s.getState(), listener));
			}
		}
	}
	

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#addTracingService(java.lang.String)
	 */
	public final WFTracingLog addTracingService(String subfacility)
	{
		// Each call builds a new WFTracingLogImpl for the subfacility; nothing is cached.
		return new WFTracingLogImpl(subfacility);

	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#getEventQueue()
	 */
	public final EventQueue getEventQueue()
	{
		// The queue is fetched from the wrapped Services on every call instead of being stored in
		// a field.
		return services.getEventQueue();
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#addSubsystemListener(com.cisco.wfapi.subsystem.WFSubsystemListener)
	 */
	public final void addSubsystemListener(WFSubsystemListener l)
	{
		// The listener is registered first, so it is already on the queue when its initial state
		// events are posted.
		getEventQueue().addEventListener(l, WFSubsystemEvent.class);
		synchSubsystemListener(l);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#addSubsystemListener(com.cisco.wfapi.subsystem.WFSubsystemListener, java.lang.Class)
	 */
	public final void addSubsystemListener(WFSubsystemListener l, Class subsystem)
	{
		getEventQueue().addEventListener(l, WFSubsystemEvent.class, subsystem);
		synchSubsystemListener(l, subsystem);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#removeSubsystemListener(com.cisco.wfapi.subsystem.WFSubsystemListener)
	 */
	public final boolean removeSubsystemListener(WFSubsystemListener l)
	{
		// Returns whatever the queue reports for the removal; there is no removal variant that
		// takes a class filter.
		return getEventQueue().removeEventListener(l, WFSubsystemEvent.class);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#addTaskListener(com.cisco.wfapi.WFTaskListener)
	 */
	public final void addTaskListener(WFTaskListener l)
	{
		// No initial events are posted for task listeners here, unlike subsystem listeners.
		getEventQueue().addEventListener(l, WFTaskEvent.class);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#addTaskListener(com.cisco.wfapi.WFTaskListener, java.lang.Class)
	 */
	public final void addTaskListener(WFTaskListener l, Class task)
	{
		getEventQueue().addEventListener(l, WFTaskEvent.class, task);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#removeTaskListener(com.cisco.wfapi.WFTaskListener)
	 */
	public final boolean removeTaskListener(WFTaskListener l)
	{
		return getEventQueue().removeEventListener(l, WFTaskEvent.class);
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#getRMIPort()
	 */
	public final int getRMIPort()
	{
		return port;
	}

	/**********************************************************
	 * @see com.cisco.wfapi.WFSubsystemContainer#getEngineHostname()
	 */
	public final String getEngineHostname()
	{
		return hostname;
	}

}
