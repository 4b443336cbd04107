/*
 * Builds a registry- or file-backed synchronized property set with sync type 2 and two empty key
 * lists, so no key is forced to the local or remote value and, with no merge key, resolve falls
 * back to the superclass rule for every key.
 */
package com.cisco.config.impl;

class SynchronizedLocaleProperties
{

	private java.util.Vector mergeRemoteFields = new java.util.Vector();
	private java.util.Vector mergeLocalFields = new java.util.Vector();
	private com.cisco.util.Properties prop;

	SynchronizedLocaleProperties (com.cisco.util.RegistryProperties key)
	throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException
	{
		prop = new SynchronizedRegProperties(key,2,mergeRemoteFields, mergeLocalFields);
	}

	SynchronizedLocaleProperties (java.io.File name) throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException
	{
		prop = new SynchronizedFileProperties (name,2,mergeRemoteFields, mergeLocalFields);
	}

	public com.cisco.util.Properties getProperties()
	{
		return prop;
	}
} // end class
