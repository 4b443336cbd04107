/*
 * Keeps a registry-backed property set, given by name or as an existing RegistryProperties, in
 * step with the cluster PropertiesConfig of the same name, choosing for each key whether the local
 * or the remote value is kept. Constructors store the caller's key lists and optional merge key,
 * make sure the shared static log exists, register as a config listener (except the name-plus-key
 * constructor) and call performSynchronization. getRemoteProperties supplies the remote set, and
 * resolve picks each value: merge key gets a token union, remote-listed keys the remote value,
 * local-listed keys the local one, others the superclass rule.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigListener;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.util.SyncRegistryProperties;

/** Map a Config Properties file with a Properties Registry key.

*/
class SynchronizedRegProperties extends SyncRegistryProperties implements ConfigListener,LogLevels,com.cisco.manager.impl.Mnemonics,Constants
{
	/**
	 * Keys whose remote value wins in resolve; the caller's Vector is kept as is, so later
	 * additions count, and null means none.
	 */
	private java.util.Vector mergeRemoteFields = null;
	/**
	 * Keys whose local value wins; this list is consulted only after the remote list, so a key in
	 * both takes the remote value.
	 */
	private java.util.Vector mergeLocalFields = null;
	/**
	 * Key, matched ignoring case, whose values are merged token by token; null turns the merge
	 * off.
	 */
	private String specialKey = null;

    // Log singleton
    protected static com.cisco.log.Log log = null;

	SynchronizedRegProperties ( String name, int syncType,
				java.util.Vector remoteFd, java.util.Vector localFd)
		throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException, java.lang.IllegalArgumentException
	{
	    // Fields are assigned after the superclass constructor returns, so nothing it does can see
	    // the key lists.
	    super (name, syncType);

		mergeRemoteFields = remoteFd;
		mergeLocalFields = localFd;
		specialKey = null;
		// The log is static and shared; the first instance built creates it and later ones reuse
		// it.
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}
        try
        {
        	// A failed registration is only logged at debug level; the initial synchronization
        	// still runs, but later changes trigger no reload.
        	PropertiesConfig.addConfigListener(this);
        }
        catch (com.cisco.config.ConfigException ce)
        {
            if (log.isEnabled(DEBUG))
            {
    	     log.debug(DEBUG, "SynchronizedFileProperties:: " +
    				   		"failed to register listener on PropertiesConfig",
    				   		ce);
            }
        }


	    // Do synchronization
	    performSynchronization();

	}

	/**
	 * Takes the same steps as the name-based constructor, starting from an existing
	 * RegistryProperties.
	 */
	SynchronizedRegProperties ( com.cisco.util.RegistryProperties prop, int syncType,
	                        java.util.Vector remoteFd, java.util.Vector localFd)
		throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException,
		java.lang.IllegalArgumentException
	{
	    super (prop, syncType);

	    mergeRemoteFields = remoteFd;
		mergeLocalFields = localFd;
		specialKey = null;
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
    				   		"failed to register listener on PropertiesConfig",
    				   		ce);
            }
        }

	    // Do synchronization
	    performSynchronization();

	}

	/**
	 * This constructor never registers as a config listener, so a set built through it
	 * synchronizes once here and is not reloaded by config events.
	 */
	SynchronizedRegProperties ( String name, int syncType,
				java.util.Vector remoteFd, java.util.Vector localFd,
				String key)
		throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException, java.lang.IllegalArgumentException
	{
	    super (name, syncType);

		mergeRemoteFields = remoteFd;
		mergeLocalFields = localFd;
		specialKey = key;
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}

	    // Do synchronization
	    performSynchronization();

	}

	/**
	 * Same as the previous constructor but starting from an existing RegistryProperties, and this
	 * one does register as a listener.
	 */
	SynchronizedRegProperties ( com.cisco.util.RegistryProperties prop, int syncType,
	                        java.util.Vector remoteFd, java.util.Vector localFd,
				String key)
		throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException,
		java.lang.IllegalArgumentException
	{
	    super (prop, syncType);

	    mergeRemoteFields = remoteFd;
		mergeLocalFields = localFd;
		specialKey = key;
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
    				   		"failed to register listener on PropertiesConfig",
    				   		ce);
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

		// Unlike the file-backed class there is no offline check, so the remote config is always
		// looked up under this set's own name.
		try
		{
			PropertiesConfig cpf =
				PropertiesConfig.getPropertiesConfig(getName());
			cpfProperties = cpf.getProperties();

		}
		catch ( com.cisco.config.ConfigNotFoundException ex )
		{
			// Log a debug message
			if (log.isEnabled(DEBUG))
			{
				// A missing remote config is logged only at debug level and leaves null as the
				// result.
				log.debug( DEBUG,"getRemoteProperties() ",ex);
			}
		}
		catch ( Exception e )
		{
			// Any other failure is reported with the name and the exception through the error
			// mnemonic; null is returned here too.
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
		// Tested before the key lists, so the merge key wins over them; it ignores case, while the
		// Vector lookups below are case-sensitive.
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
	 * Unions two space-separated lists: remote tokens in their order, then local tokens not yet
	 * present. Example: remote "x y" and local "y z" give "x y z " with a trailing space. A null
	 * or empty side returns the other side unchanged, so two nulls give null, and any exception
	 * gives an empty string.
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
				// The text was just trimmed, so the token begins at index 0 and has no inner
				// space; removing its length drops exactly that token.
				remoteText = remoteText.substring(remoteValuePart.length());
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
				// Inside a do-while, continue goes to the condition, so a skipped token still
				// advances the scan; repeated local tokens are added only once, while repeated
				// remote tokens all stay.
				if(remoteData.contains(localValuePart))
					continue;
				remoteData.add(remoteData.size(), localValuePart);
			} while((null != localText && !localText.equals("")) && (null != localValuePart));

			// Step 3, put the ordered list in a String
			String finalValue = "";
			// Each token gets one trailing space, including the last.
			for(int i = 0; i < remoteData.size(); ++i)
				finalValue += ((String)remoteData.elementAt(i)) + " ";

			return finalValue;
		}
		catch(Exception e)
		{
			// In case code in try block throws Exception
			log("getOrderedMergeProperty() has exception", e);
			return new String("");
		}
	}

	/**
	 * Returns the first token up to the space character, trimmed, or the whole trimmed text if
	 * there is no space; only the space character separates tokens.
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
	 * Each logging helper creates the shared log if it is still null, so it works before any
	 * constructor of this class has done so.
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
	 * Logs the message and the throwable as parameters of the general error mnemonic.
	 */
	protected void log(String message, Throwable t)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}

		log.log( "CONFIG_MGR_GENERAL_ERROR", new Object[] {message, t});
	}

	protected void log(String mnemonic)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}

		log.log( mnemonic );
	}

	protected void log(String mnemonic, Object[] parms)
	{
		if (log == null)
		{
			log = com.cisco.log.Log.getLog("CFG_MGR");
		}

		log.log( mnemonic, parms);
	}

    /**
     * Reloads only when the event's NAME header equals this set's name, and a null name never
     * matches; any exception, such as a NAME that is not a String, is logged only at debug level.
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
     * A deleted remote config leaves the current values as they are.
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
     * Here a refresh-all goes through the same name check, so it reloads only for an event naming
     * this set.
     */
    public void configRefreshAll ( com.cisco.config.ConfigEvent event )
    {
		processConfigEvent ( event );
    }
}
