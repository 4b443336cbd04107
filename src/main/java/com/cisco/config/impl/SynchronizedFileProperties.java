/*
 * Keeps a file-backed property set in step with the cluster PropertiesConfig that has the same
 * name, choosing for each key whether the local or the remote value is kept. Each constructor
 * stores the caller's key lists and optional merge key, makes sure the shared static log exists,
 * registers the object as a config listener and then calls performSynchronization. The overridden
 * getRemoteProperties supplies the remote set, and resolve picks each value: the merge key gets a
 * token union, remote-listed keys take the remote value, local-listed keys the local one, and the
 * rest follow the superclass rule. Config events that match call reload.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigListener;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.util.SyncFileProperties;

class SynchronizedFileProperties
		extends SyncFileProperties
		implements ConfigListener,LogLevels,com.cisco.manager.impl.Mnemonics,Constants
{
	/**
	 * Keys whose remote value wins in resolve. The caller's Vector is stored as is, so keys it
	 * adds later still count; null means none.
	 */
	private java.util.Vector mergeRemoteFields = null;
	/**
	 * Keys whose local value wins. This list is checked only after the remote list, so a key in
	 * both lists takes the remote value.
	 */
	private java.util.Vector mergeLocalFields = null;
	/**
	 * Key, matched ignoring case, whose local and remote values are merged token by token; null
	 * turns the merge off.
	 */
	private String specialKey = null;

    // Log singleton
    protected static com.cisco.log.Log log = null;

	// Constructors
	SynchronizedFileProperties (java.io.File filename, int syncType,
		java.util.Vector remoteFd, java.util.Vector localFd)
		throws java.io.IOException,
		com.cisco.util.MonitoringNotSupportedException,
		java.lang.IllegalArgumentException
	{
		// The superclass constructor runs before any field here is set, so nothing it does can see
		// the key lists or the merge key.
		super(filename, syncType);

		mergeRemoteFields = remoteFd;
		mergeLocalFields = localFd;
		specialKey = null;
		// The log is static, so the first instance to be built creates it and every later instance
		// reuses it.
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		
        try
        {
        	// If registration fails it is only logged at debug level; the object still
        	// synchronizes once below but gets no reload events.
        	PropertiesConfig.addConfigListener(this);
        }
        catch (com.cisco.config.ConfigException ce)
        {
            if (log.isEnabled(DEBUG))
            {
    	     log.debug(DEBUG, "SynchronizedFileProperties:: " +
    				   		"failed to register listener on PropertiesConfig", ce);
            }
        }
        // Do synchronization
        performSynchronization();
	}

	/**
	 * Takes the same steps as the first constructor, plus a merge key that resolve hands to
	 * getOrderedMergeProperty.
	 */
	SynchronizedFileProperties (java.io.File filename, int syncType,
		java.util.Vector remoteFd, java.util.Vector localFd, String specialKey)
		throws java.io.IOException,
		com.cisco.util.MonitoringNotSupportedException,
		java.lang.IllegalArgumentException
	{
		super(filename, syncType);

		mergeRemoteFields = remoteFd;
		mergeLocalFields = localFd;
		this.specialKey = specialKey;
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
        try
        {
        	PropertiesConfig.addConfigListener(this);
        }
        catch (com.cisco.config.ConfigException ce)
        {
            if (log.isEnabled(DEBUG))
            {
    	     log.debug(DEBUG, "SynchronizedFileProperties:: " +
    				   		"failed to register listener on PropertiesConfig", ce);
            }
        }
		// Do synchronization
		performSynchronization();
	}

	// Overrides getRemoteProperties in the superclass
	// This method gets the PropertiesConfig and
	// returns the properties object stored in it
	protected synchronized com.cisco.util.Properties getRemoteProperties() throws java.io.IOException
	{
		com.cisco.util.Properties cpfProperties = null;

        // While the manager reports offline, no remote lookup is made and null is returned as the
        // remote set.
        if (ManagerManagerImpl.instance().isOffline())
        {
            log.debug(DEBUG, "CCX is currently offline. Skipping the getRemoteProperties() operation.");
            return cpfProperties;
        }

		try
		{
			// The remote config is looked up under this property set's own name.
			PropertiesConfig cpf =
				PropertiesConfig.getPropertiesConfig(getName());
			cpfProperties = cpf.getProperties();

		}
		catch ( com.cisco.config.ConfigNotFoundException ex )
		{
			// Log a debug message
			if (log.isEnabled(DEBUG))
			{
				// A missing remote config is logged only at debug level and leaves the result
				// null.
				log.debug(DEBUG,"getRemoteProperties() ",ex);
			}
		}
		catch ( Exception e )
		{
			// Other failures are reported through the error mnemonic with the name and the
			// exception, and null is returned as well.
			log( "CONFIG_MGR_GET_REMOTEPROP_ERROR",
				new Object[] {getName(), e});
		}

		return (cpfProperties);
	}

	// Overrides resolve method in the superclass
	// Caller Consumer defines which fields to get from where.
	@Override
	protected synchronized String resolve ( String localValue,
						String remoteValue,
						String key,
						com.cisco.util.Properties remoteProperties )
	{
		String finalValue = localValue;
		// The merge key is tested first, so it wins even if it also appears in a key list; it is
		// matched ignoring case, while the Vector lookups below are case-sensitive.
		if((null != specialKey) && (key.equalsIgnoreCase(specialKey)))
			return (getOrderedMergeProperty(remoteValue,localValue));

		// For the set of keys this caller supplied to get from Remote
		// return from remote
		if (mergeRemoteFields != null && mergeRemoteFields.contains(key))
		{
			finalValue = remoteValue;
		}
		// For the set of keys this caller supplied to get from Local
		else if (mergeLocalFields != null && mergeLocalFields.contains(key))
		{
			finalValue = localValue;
		}
		else
		{
			// Default behavior super is the greatest
			finalValue = super.resolve(localValue, remoteValue, key,
										remoteProperties);
		}
		return (finalValue);
	}

	/**
	 * Merges two space-separated lists, keeping the remote order and appending local tokens not
	 * already present. Example: remote "a b c" and local "c d a" give "a b c d " with a trailing
	 * space. If either side is null or empty, the other is returned unchanged and untrimmed, so
	 * two nulls give null.
	 */
	private String getOrderedMergeProperty(String remoteText, String localText)
	{
		try
		{
			if(null == remoteText || remoteText.equals(""))
				return localText;
			else if(null == localText || localText.equals(""))
				return remoteText;
				
			java.util.Vector remoteData = new java.util.Vector();

			// Step 1, get the first String in order from remote property
			String remoteValuePart = null;
			do
			{
				remoteText = remoteText.trim();
				remoteValuePart = parseParts(remoteText);
				// Because the text was just trimmed, the token starts at index 0 and contains no
				// space, so cutting its length drops exactly that token; the following space is
				// trimmed on the next pass.
				remoteText = remoteText.substring(remoteValuePart.length());
				// Duplicates within the remote value are all kept; only local tokens are checked
				// for presence.
				remoteData.add(remoteData.size(), remoteValuePart);
			} while((null != remoteText && !remoteText.equals("")) && (null != remoteValuePart));

			// Step 2, get each String in order from local property
			// If local String is not in current list, add it to the end of the list
			String localValuePart = null;
			do
			{
				localText = localText.trim();
				localValuePart = parseParts(localText);
				localText = localText.substring(localValuePart.length());
				// In a do-while, continue jumps to the loop condition, so skipping a token already
				// in the list still moves on to the next one; a repeated local token is added
				// once.
				if(remoteData.contains(localValuePart))
					continue;
				remoteData.add(remoteData.size(), localValuePart);
			} while((null != localText && !localText.equals("")) && (null != localValuePart));

			// Step 3, put the ordered list in a String
			String finalValue = "";
			// Every token, including the last, is followed by one space.
			for(int i = 0; i < remoteData.size(); ++i)
				finalValue += ((String)remoteData.elementAt(i)) + " ";

			return finalValue;
		}
		catch(Exception e)
		{
			// In case code in try block throws Exception
			log("getOrderedMergeProperty() has exception", e);
			// Any failure yields an empty string rather than either input.
			return new String("");
		}
	}

	/**
	 * Returns the text up to the first space character, trimmed, or the whole trimmed text if it
	 * has none; for "x y" it returns "x". Only the space character separates tokens, so a tab
	 * inside the text does not split it.
	 */
	private String parseParts(String propertyValue)
	{
		String propertyValuePart = "";
		int endPos = propertyValue.indexOf(" ");
		if (endPos == -1)
			propertyValuePart = propertyValue;
		else
			propertyValuePart = propertyValue.substring(0, endPos+1);

		return propertyValuePart.trim();
	}

	/**
	 * Every logging helper below creates the shared log if it is still null, so each one works
	 * even before a constructor of this class has run its own check.
	 */
	protected boolean isDebug()
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		return (log.isEnabled(DEBUG));
	}

	protected boolean isXDebug()
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		return (log.isEnabled(XDEBUG));
	}

	protected void debug(String message, Throwable t)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.debug( message, t );
	}
	protected void debug(Object src, String message, Throwable t)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.debug( src, message, t );
	}
	protected void debug(StringBuffer message, Throwable t)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.debug( message, t );
	}
	protected void debug(Object src, StringBuffer message, Throwable t)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.debug( src, message, t );
	}

	/**
	 * Passes the message and the throwable as parameters of the general error mnemonic rather than
	 * logging the message text itself.
	 */
	protected void log(String message, Throwable t)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.log("CONFIG_MGR_GENERAL_ERROR", new Object[] {message, t});
	}

	protected void log(String mnemonic)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.log(mnemonic);
	}

	protected void log(String mnemonic, Object[] parms)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
		log.log(mnemonic, parms);
	}

	/**
	 * Reloads only when the event's NAME header equals this set's name; a null name never matches.
	 * Any exception, such as a NAME that is not a String, is swallowed and logged only at debug
	 * level.
	 */
	private void processConfigEvent ( com.cisco.config.ConfigEvent event )
	{
		try
		{
			String propCfgName = (String)event.getHeader().getObject("NAME");
			if (log.isEnabled(XDEBUG2))
			{
				log.debug(XDEBUG2, "SynchronizedFileProperties:: local property name = "
								   +getName()+", ConfigEvent received for PropertyConfig = "+propCfgName);
			}

			if (getName().equals(propCfgName))
			{
				if (log.isEnabled(DEBUG))
				{
					log.debug(DEBUG, "SynchronizedFileProperties:: local property name = "
									  +getName()+" processing ConfigEvent "+event.paramString());

					log.debug(DEBUG, "SynchronizedFileProperties:: reloading the properties");
				}

				// reload the properties information when properties
				// information changes.
				reload();
			}
		}
		catch (Exception ex)
		{
			if (log.isEnabled(DEBUG))
			{
				log.debug(DEBUG, "Exception while retrieving config key from ConfigEvent", ex);
			}
		}
	}

	public void configCreated ( com.cisco.config.ConfigEvent event )
	{
		processConfigEvent ( event );
	}

	public void configModified ( com.cisco.config.ConfigEvent event )
	{
		processConfigEvent ( event );
	}

	/**
	 * A deleted remote config leaves the current values in place.
	 */
	public void configDeleted ( com.cisco.config.ConfigEvent event )
	{
		// Do nothing
	}

	public void configRefresh ( com.cisco.config.ConfigEvent event )
	{
		processConfigEvent ( event );
	}

	/**
	 * Unlike the other events, a refresh-all reloads without checking the event's name.
	 */
	public void configRefreshAll ( com.cisco.config.ConfigEvent event )
	{
		if (log.isEnabled(DEBUG))
		{
			log.debug(DEBUG, "SynchronizedFileProperties:: processing configRefreshAll event"
							  +", reloading the properties "+getName());
		}
		// reload the properties information when properties
		// information changes.
		reload();
	}

} // end class SynchronizedFileProperties
