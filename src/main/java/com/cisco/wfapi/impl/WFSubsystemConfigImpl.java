/*
 * Supplies subsystems with their container and no init parameters. The container given at
 * construction is returned as is, getInitParameter returns null for every name, and the
 * enumeration of parameter names is always empty.
 */
package com.cisco.wfapi.impl;

import com.cisco.util.EmptyEnumerator;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;

import java.util.Enumeration;

public class WFSubsystemConfigImpl implements WFSubsystemConfig
{

	/**
	 * Set once in the constructor; WFEngineImpl passes a WFSubsystemContainerImpl here.
	 */
	private final WFSubsystemContainer container;

	public WFSubsystemConfigImpl(WFSubsystemContainer container) {
		this.container = container;
	}

	/**********************************************************
	 * @see com.cisco.wfapi.subsystem.WFSubsystemConfig#getContainer()
	 */
	public final WFSubsystemContainer getContainer() {
		return container;
	}

	/**********************************************************
	 * @see com.cisco.wfapi.subsystem.WFSubsystemConfig#getInitParameter(java.lang.String)
	 */
	public String getInitParameter(String strName) {
		return null;
	}

	/**********************************************************
	 * @see com.cisco.wfapi.subsystem.WFSubsystemConfig#getInitParameterNames()
	 */
	public Enumeration getInitParameterNames() {
		return EmptyEnumerator.instance();
	}


}
