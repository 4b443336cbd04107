package com.cisco.user.impl.cme;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;
import com.cisco.user.impl.NoSystemPayloadFoundException;

import java.io.IOException;
import java.util.Map;

/**
 * Class that implements the SpokenNameCapability.
 */
class CMESpokenNameCapabilityImpl 
	extends SpokenNameCapability
	implements StandardCapability, Constants, Mnemonics, LogLevels 
{
	/**
	 * Default content type for the Document
	 */
	private static final String CONTENT_TYPE = "audio/x-wav";

	/**
	 * Manager instance
	 */
	private static CMEUserManagerImpl mgr = null;
	
	/**
	 * Log instance
	 */
	private static Log			log = Log.getLog("USER_MGR");	
		
	/**
	 * Format of payload - used to load and store document
	 */
	private AudioFormat format = null;	
	
	/**
	 * Constructor
	 */
	public CMESpokenNameCapabilityImpl () 
	{
		super ("CRS Spoken Name Capability");
		// The manager and log are static, so every new instance sets them again. The static get
		// relies on the constructor having run before mgr is used.
		mgr = CMEUserManagerImpl.getInstance();
		log = mgr.log;
	}

	/**
	 * Static constructor.
	 * Fills the SpokenNameCapability object with the spoken name for the
	 * payload supported by the systems
	 */
	public static SpokenNameCapability get (CMEUserStubImpl user) 
		throws UserException 
	{	
		// This uses the log that was set when the class was loaded, because no instance exists yet
		// on the first call.
		log.log ("CMESpokenCapability.get() called");
		
		CMESpokenNameCapabilityImpl cap 
			= new CMESpokenNameCapabilityImpl ();
		
		//get the payload supported by the system
		int payloadType;		
		
		try {
			// If no payload can be found, the capability is returned empty (payload 1, null
			// document) and no exception is thrown.
			payloadType = cap.getPayloadType();
			log.log ("System payload is: " + payloadType);
		}
		catch (Exception ex)
		{
			//do not throw exception, fill a null SpokenNameConfig object to indicate
			//that no spoken name exists for the payload
			cap.fillProperties (null);
			return cap;
		}
		
		//get the map that stores the spoken name for user
		
		Map spokenNamesListMap = user.getSpokenNameMap ();
		Integer payLoadTypeObj = new Integer (payloadType);
		
		//get the object from the map that may possibly store spoken name for payload
		
		if (spokenNamesListMap.containsKey (payLoadTypeObj))
		{
			SpokenNameConfig spokennameConfig 
				= (SpokenNameConfig) spokenNamesListMap.get (payLoadTypeObj);
					
			if (spokennameConfig == null)
			{
				//no spoken name stored for the payload
				cap.fillProperties (null);
			}
			else
			{
				synchronized (spokennameConfig)
				{
					//if spoken name config found, fill values
					cap.fillProperties (spokennameConfig);
				}
			}
		}
		else
		{
			//pick up the user config object
			UserConfig cfg = user.getUserConfig ();
			
			log.log ("Now payloadtype is: "+ payloadType);	
															
			//get the SpokenNameConfig object corresponding to the payload type
			
			SpokenNameConfig spokennameConfig = cap.reloadProperties (cfg.getId(), payloadType);
			
			spokenNamesListMap.put (new Integer (payloadType), spokennameConfig);
			cap.fillProperties (spokennameConfig);
		}
		
		return cap;
	}
	
	/**
	 * Sets the document to be used as a spoken name for the user.
	 * @param payload payload type of document
	 * @param name Document to be set as a spoken name
	 */
	@Override
	public void setName (int payload, Document name) 
	{
		// A null document is allowed for any payload, which clears the name. A non-null document
		// needs a payload that maps to an audio format.
		if (name != null)
		{
			try
			{
				RTPProperties.Payload.toAudioFormat (payload);
			}
			catch (WrongAudioFormatException ex)
			{
				throw new com.cisco.lang.IllegalArgumentException 
					("invalid payload: " + payload, ex);
			}
		}
		
		super.setName (payload, name);
	}

	protected void refresh0 () throws UserException {
		// Payload 1 is treated throughout as "no payload set".
		int payloadType = 1;
		try
		{
			payloadType = getPayloadType ();	
		}
		catch (UserException ex)
		{
			// Without a usable payload the capability is reset to payload 1 with no document.
			super.setName (1, null);//putting null doc
			return;
		}
	
		CMEUserStubImpl stub 
			= (CMEUserStubImpl)(mgr.getBridge().getStub (getUser()));
			
		Map spokenNamesListMap = stub.getSpokenNameMap ();				
		synchronized (spokenNamesListMap) 
		{
			// Reloading and updating the cache happen under the map lock, so other threads on the
			// same stub see a consistent entry.
			SpokenNameConfig cfg = reloadProperties (getUser().getId(), payloadType);
			fillProperties (cfg);
			spokenNamesListMap.put (new Integer(payloadType), cfg);
		}	
	}
	

	/**
	 * The stored name is replaced by deleting the old record and creating a new one. A null
	 * document leaves nothing stored and caches null for the payload.
	 */
	protected void commit0 () throws UserException {
		
		CMEUserStubImpl stub = 
			(CMEUserStubImpl)mgr.getBridge().getStub (getUser());
				
		Map spokenNamesListMap = stub.getSpokenNameMap ();
		
		int payloadType = 1;
		// A payload error is thrown here, before anything is deleted.
		payloadType = getPayloadType ();	
	
		synchronized (spokenNamesListMap)
		{
			//delete the old config object
			try
			{
				// A missing record is not an error, because there may be nothing to replace.
				Config.delete (SpokenNameConfig.class, 
					new Object[] {getUser().getId(), (new Integer (payloadType))});
			} 
			catch (ConfigNotFoundException cnfe)
			{
				if (log.isEnabled (XDEBUG))
					log.debug (XDEBUG, "No such config found - " + "fillProperties");
			}
			catch (ConfigIOException cioe)
			{
				throw new UserIOException ("Error on deletion while saving spoken name for user = " 
					+ getUser().getId(), cioe);
			}
			catch (ConfigSchemaNotFoundException scfe)
			{
				throw new UserException ("Error on deletion uwhile saving spoken name for user = " 
					+ getUser().getId(), scfe);
			}
			catch (IllegalArgumentException ex)
			{
				throw new UserException ("Error on while saving spoken name for user = " 
					+ getUser().getId(), ex);
			}
			catch (ConfigException ce)
			{
				log.log ("UNEXPECTED_EXCEPTION", new Object [] {ce});
				throw new UserException ("Error on while saving spoken name for user = " 
					+ getUser().getId(), ce);
			}
			
			Document doc = super.getName();
			
			if (doc == null)
			{
				//put a place holder object for config without spoken name
				spokenNamesListMap.put (new Integer(payloadType), null);
			}
			else
			{		
				//create the new config object 
				SpokenNameConfig spnConfig = new SpokenNameConfig (getUser().getId(), 
					payloadType, doc);
											
				//store the new config
				
				try
				{
					// If create fails after the delete has worked, no record is left for this
					// payload, and the cached entry is not changed.
					spnConfig.create ();
				}
				catch (Exception  e)
				{
					log.log ("UNEXPECTED_EXCEPTION", new Object [] {e});			
					throw new UserException ("Error on saving spoken name in the" +
						" backend for = " + getUser().getId(), e);
				}
				
				//putting in local map
				spokenNamesListMap.put (new Integer(payloadType), spnConfig);
			}
		}	
	}
	
	
	/**
	 * Null config means no spoken name, so payload 1 is set with a null document.
	 */
	private void fillProperties (SpokenNameConfig config) 
	{
		if (config == null)
		{
			super.setName (1, null);//putting default payload and null document
		}
		else
		{
			synchronized (config)
			{
				super.setName (config.getPayloadType(), config.getSpokenName());
			}
		}
	}	
	
	/**
	 * Returns null when either the record or its schema is not found, so callers can cache "no
	 * spoken name". Other errors are thrown.
	 */
	private SpokenNameConfig reloadProperties (String userId, int payloadtype) throws UserException 
	{
		try 
		{
			SpokenNameConfig config = (SpokenNameConfig)Config.get 
				(SpokenNameConfig.class, userId, new Integer (payloadtype));
				
			return config;
		}
		catch (ConfigNotFoundException cnfe)
		{
			if (log.isEnabled (XDEBUG))
				log.debug (XDEBUG, "No such config found - " + "reloadProperties");
			return null;
		}
		catch (ConfigSchemaNotFoundException snfe)
		{
			if (log.isEnabled (XDEBUG))
				log.debug (XDEBUG, "no config schema found as there is no such config object in the repository");	
			return null;		
		}
		catch (ConfigException ce) 
		{
			throw new UserException (
				"Error while loading user configuration from the datastore for user = " + userId, ce);
		}
		catch (IOException ioe) 
		{
			throw new UserIOException (
				"I/O error while loading user config from the datastore for user = " + userId, ioe);
		}
		catch (Exception ex) 
		{
			log.log ("UNEXPECTED_EXCEPTION", new Object[]{ex});
			throw new UserException (
				"Unexpected error while loading user configuration from the datastore for user = " + userId, ex);
		}		
	}
		
	/* determine and return payload */
	private int getPayloadType () throws UserException
	{
		/*first check the value set from backend, if payload not set
		get the System payload*/
		int payloadType = super.getPayload();
		
		// A payload of 1 means none has been set on this capability, so the system payload is used
		// instead. If that is 1 as well, NoSystemPayloadFoundException is thrown.
		if (payloadType == 1)
		{	
			payloadType = mgr.getSystemPayload ();	
			
			if (payloadType == 1)
			{
				log.log ("NO_SYSTEM_PAYLOAD");
				throw new NoSystemPayloadFoundException ("Could not determine System Configured " + "payload type: ", mgr.getPayloadException ());
			}
		}
		
		try
		{ 
			// Checks that the payload maps to an audio format and keeps that format in the
			// instance.
			format = RTPProperties.Payload.toAudioFormat (payloadType);
		}
		catch (WrongAudioFormatException ex)
		{
			log.log ("AUDIO_FORMAT_ERROR", ERROR, new Object[] {ex});
			throw new UserException ("Exception in getPayloadType: ", ex);
		}
		
		return payloadType;
	}
}
