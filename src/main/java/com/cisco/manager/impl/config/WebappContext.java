/*
 * Holds a web application's context path, its list of manager classes and the name of a startable
 * class, set once through the three-argument constructor and read back through getters and
 * toString.
 */
package com.cisco.manager.impl.config;

import java.util.List;

/**
 * This class maintains the state of the webapp context.
 */

public class WebappContext {

	private String contextPath = null;

	private List managersClassList = null;

	private String startableClass = null;

	/**
	 * Always throws, so every instance has to be built with the three-argument constructor.
	 */
	public WebappContext() {
		throw new IllegalStateException("webapp context name not specified");
	}

	public WebappContext(String contextName, List mgrClassList,
			String startableClass) {
		this.contextPath = contextName;
		this.managersClassList = mgrClassList;
		this.startableClass = startableClass;
	}

	public String getContextPath() {
		return this.contextPath;
	}

	public List getManagersClassList() {
		return this.managersClassList;
	}

	public String getStartableClass() {
		return this.startableClass;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(100);
		// A slash is placed before the stored path, so a context path "app" prints as "/app".
		sb.append("Webapp: ContextPath = /").append(
				this.contextPath + ", Startable Class = " + this.startableClass).append(
				", Managers Classes = "+this.managersClassList);
		return sb.toString();
	}
}
