/*
 * Provides a per-service key/value context aimed at one target node. Values are wrapped in
 * CVDContextContainer and stored in the map exposed by the GeneralService. put and remove change
 * that local map first and then send a command for the target node through the manager's
 * publisher. putToContext and removeFromContext change only the local map and send nothing. Reads
 * unwrap values through container.getValue. Every public method locks this instance, but the map
 * belongs to the service, so code reaching the map through other paths is not covered by that
 * lock.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.impl.api.cmd.ClusterContextPutEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.ClusterContextRemoveEntryCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.data.CVDContextContainer;
import com.cisco.cluster.impl.manager.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ClusterContextImpl
	implements ClusterContext
{

	private final AbstractClusterManager manager;
	private final int targetNodeId;


	/**
	 * Assigned only once, in the constructor, even though it is not final.
	 */
	private GeneralService service = null;

	ClusterContextImpl(AbstractClusterManager manager, GeneralService service, int targetNodeId)
	{


		if(manager == null)
			throw new NullPointerException("illegal null manager");

		this.manager = manager;

		if(service == null)
			throw new NullPointerException("illegal null service");

		this.service = service;

		this.targetNodeId = targetNodeId;
	}

	public synchronized Object get(String key)
	{

		// The cast assumes every map value is a CVDContextContainer. Any other value type raises
		// ClassCastException here.
		CVDContextContainer container = (CVDContextContainer) getContext().get(key);

		if(container == null)
			return null;

		if(Log.isEnabled(Log.DEBUG))
			Log.debug("Try to de-serialize object for key=" + key +' ' + container);

		try
		{
			return container.getValue();
		}
		catch(Exception e)
		{
			if(Log.isEnabled(Log.DEBUG))
				Log.debug("Can not read object from " + container.toString(), e);

			// Unlike the private getValue helper, which returns null, a read failure here is
			// surfaced as an unchecked exception.
			throw new RuntimeException("Can not read object from " + container.toString() + ": " + e);
		}

	}

	public synchronized Object put(String key, Object value)
	{

		if(Log.isEnabled(Log.DEBUG1))
			Log.debug1("Put in ClusterContext for Service " + service.getName() + " on Node " +
					service.getNode().getId() + ": key=" + key + ", value=" + value);

		CVDContextContainer container = new CVDContextContainer(value);
		// The local map is updated before the serialization check. A non-serializable value
		// therefore stays readable locally but is never sent to the target node.
		CVDContextContainer oldContainer = (CVDContextContainer)getContext().put(key, container);
		
		Object oldValue = null;
		// The old value goes through getValue, so an old value that cannot be read comes back as
		// null rather than throwing.
		if(oldContainer != null)
			oldValue = getValue(oldContainer);

		try
		{
			if(!container.canSerialize())
			{
				// Object value can not be serialized.
				if(Log.isEnabled(Log.DEBUG))
					Log.debug("Object " + value + " is not serializable");

				return oldValue;
			}

		}
		catch(IOException ioe)
		{
			if(Log.isEnabled(Log.DEBUG))
				Log.debug("Object " + value + " is not serializable", ioe);

			return oldValue;
		}

			// The command carries the target node, the service's unique id, the local service
			// name, the key and the whole container.
			CmdImpl cmd = new ClusterContextPutEntryCmdImpl(targetNodeId, service.getUniqueId(), manager.getLocalServiceName(), key, container);
			manager.getPublisher().notifyOne(cmd);

			if(Log.isEnabled(Log.DEBUG1))
				Log.debug1("Completed: Put in ClusterContext for Service " +
						service.getName() + " on Node " + service.getNode().getId() + ": key=" + key +
						", value=" + value);

			return oldValue;
	}

	public synchronized Object remove(String key)
	{
		CVDContextContainer container = (CVDContextContainer) getContext().remove(key);

		Object value = null;

		// A command is sent only when the key was present. Removing a missing key returns null and
		// sends nothing.
		if(container != null)
		{
			value = getValue(container);

			CmdImpl cmd = new ClusterContextRemoveEntryCmdImpl(targetNodeId, service.getUniqueId(), manager.getLocalServiceName(), key);

			manager.getPublisher().notifyOne(cmd);
		}

		return value;

	}

	public synchronized boolean containsKey(String key)
	{
		return getContext().containsKey(key);
	}

	public synchronized boolean isEmpty()
	{
		return getContext().isEmpty();

	}

	public synchronized Iterator keys()
	{

		// The keys are copied into a list, so the returned iterator is unaffected by later map
		// changes and cannot remove entries from the map.
		List tmp = new ArrayList(getContext().keySet());
		return tmp.iterator();

	}

	public synchronized Iterator iterator()
	{

		List tmp = new ArrayList();

		// Entries whose value cannot be read are skipped silently, so the iterator can yield fewer
		// entries than the map holds.
		for(Iterator i = getContext().entrySet().iterator(); i.hasNext();)
		{

			Map.Entry e = (Map.Entry) i.next();

			CVDContextContainer container = (CVDContextContainer) e.getValue();

			try
			{
				tmp.add(new EntryImpl((String) e.getKey(), container.getValue()));

			}
			catch (Exception e1)
			{
			}
		}

		return tmp.iterator();
	}

	/**
	 * Changes the local map only and sends no command, unlike put.
	 */
	synchronized void putToContext(String key, CVDContextContainer container)
	{
		getContext().put(key, container);
	}

	synchronized void removeFromContext(String key)
	{
		getContext().remove(key);
	}

	private final Map getContext()
	{
		return service.getContextAsMap();
	}

	/**
	 * A null container throws. A read failure is logged and yields null, which callers cannot tell
	 * apart from a stored null.
	 */
	private Object getValue(CVDContextContainer container)
	{
		if(container == null)
			throw new NullPointerException("illegal null container");

		try
		{
			return container.getValue();
		}
		catch(Exception e)
		{
			if(Log.isEnabled(Log.DEBUG))
				Log.debug(container.toString() + " is not serializable", e);
		}

		return null;
	}

	/**
	 * A snapshot pair holding the key and the value already unwrapped from its container.
	 */
	class EntryImpl
		implements Entry
	{
		private final String key;
		private final Object entry;

		EntryImpl(String key, Object entry)
		{
			this.key = key;
			this.entry = entry;
		}

		public String getKey()
		{
			return key;
		}

		public Object getValue()
		{
			return entry;
		}

	}

}
