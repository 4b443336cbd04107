/*
 * Holds a user's password and PIN in memory and persists them to the stored user configuration.
 * setPassword0 and setPIN0 set the fields only after a length check. commit0 takes the lock on the
 * stub's cached UserConfig, reloads the stored config, writes encoded copies of the non-null
 * values into it and stores it, retrying on merge conflicts. It then copies password and PIN into
 * the cached config. refresh0 takes the same lock and reload path but updates only the cached
 * config.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigMergeException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AuthenticationCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;

import java.io.IOException;

public class CMEAuthenticationCapabilityImpl extends AuthenticationCapability
				implements StandardCapability, Mnemonics, LogLevels {

	private final CMEUserManagerImpl mgr;
	private Log log = null;
	/**
	 * These stay unencoded until commit0; null means not set, and a null field leaves the stored
	 * value alone.
	 */
	private String password = null;
	private String pin = null;

	public CMEAuthenticationCapabilityImpl() {
		super("CRS Authentication Capability");

		mgr = CMEUserManagerImpl.getInstance();
		log = mgr.getLog();
	}

	public static AuthenticationCapability get(CMEUserStubImpl stub)
					throws UserException {
		CMEAuthenticationCapabilityImpl cap;
		UserConfig cfg = stub.getUserConfig();

		synchronized (cfg) {
			// The new capability starts with a null password and PIN; nothing is read from cfg.
			cap = new CMEAuthenticationCapabilityImpl();
		}

		return cap;
	}

	public boolean equals(Object object) {
		if (this == object)
			return true;

		// Only password and PIN are compared, and a null field matches only null.
		if (object instanceof CMEAuthenticationCapabilityImpl) {
			CMEAuthenticationCapabilityImpl tc =
							(CMEAuthenticationCapabilityImpl) object;

			// Compare password field
			String s = password;
			String tcs = tc.getPassword();
			if (s != null ? !s.equals(tcs) : tcs != null)
				return false;

			// Compare PIN field
			s = pin;
			tcs = tc.getPin();
			if (s != null ? !s.equals(tcs) : tcs != null)
				return false;

			return true;
		}

		return false;
	}

	public int hashCode() {
		// Hashes the same two fields that equals compares, with null counting as 0; a password
		// equal to the PIN gives x ^ x = 0.
		int h = (password != null ? password.hashCode() : 0);
		if ( pin != null) h ^= pin.hashCode();
		return h;
	}

	protected String getPassword() {
		return password;
	}

	protected String getPin() {
		return pin;
	}

	protected void refresh0() throws UserException {
		CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
		UserConfig stubCfg = stub.getUserConfig();

		// Holding the cached config's monitor keeps refresh0 and commit0 on the same config from
		// interleaving their reload and copy steps.
		synchronized (stubCfg) {
			UserConfig tempCfg = reloadProperties(stubCfg);
			// Only the stub config is synced; the local password and PIN are kept
			updateConfig(tempCfg,stubCfg);
		}
	}

	protected void commit0() throws UserException
	{
		  if (log.isEnabled(XDEBUG))
		   log.debug(XDEBUG, "commit0: stub CRS Name Capability");
		CMEUserStubImpl stub = (CMEUserStubImpl) mgr.getBridge().getStub(getUser());
		UserConfig stubCfg = stub.getUserConfig();
		// This local shadows the log field; both come from the manager's getLog().
		Log log = CMEUserManagerImpl.getInstance().getLog();
		if (log.isEnabled(XDEBUG))
		{
		 log.debug(XDEBUG, "commit0: stub CRS Name Capability  " + stubCfg.toString());
		}
		synchronized (stubCfg) {
			// Starting from a fresh reload keeps fields that were changed elsewhere, since only
			// password and PIN are overwritten.
			UserConfig tempCfg = reloadProperties(stubCfg);
			if (log.isEnabled(XDEBUG))
			{
			 log.debug(XDEBUG, "commit0: updatePropertiesCRS Name Capability  "
			           + tempCfg.toString());
			}

			updateProperties(tempCfg);
			saveProperties(tempCfg);
			// Runs only after a successful store, so if saving throws, the cached config keeps its
			// old values.
			updateConfig(tempCfg, stubCfg);
		}
	}


	protected void setPassword0(String password)
	{

		// "abcd" throws IllegalArgumentException and "abcde" is accepted; the field changes only
		// after the check passes.
		if(password.length() < 5)
		{
			throw new IllegalArgumentException("Password length is too short. Required atleast 5 characters");
		}

		this.password = password;

		Log llog = CMEUserManagerImpl.getInstance().getLog();
		if(llog.isEnabled(XDEBUG))
		{
			llog.debug(XDEBUG, "CMEAuthentication setPassword0 CRS Authentication Capability");
		}
	}
	protected void setPIN0(String pin)
	{
		// Unlike setPassword0, this checks for null first and rejects a null PIN with
		// IllegalArgumentException.
		if((pin == null) || (pin.length() < 5))
		{
			throw new IllegalArgumentException("Pin is invalid/too short. Required atleast 5 characters");
		}

		this.pin = pin;
		Log llog = CMEUserManagerImpl.getInstance().getLog();
		if(llog.isEnabled(XDEBUG))
		{
			llog.debug(XDEBUG, "setPIN0-CRS Authentication Capability");
		}
	}

	private static UserConfig reloadProperties(UserConfig config)
					throws UserException {

		// Fetches a separate config by the given config's own class and key. ConfigException
		// becomes UserException, IOException becomes UserIOException, and anything else is logged
		// and then wrapped in UserException.
		try 
		{
			// Query user property configuration
			return (UserConfig) Config.get(config.getConfigClass(), config.getKey());

		} catch (ConfigException ce) {
			throw new UserException(
				"Error while loading user configuration from the datastore for" +
				" user = " + config.getId(), ce);

		} catch (IOException ioe) {
			throw new UserIOException(
				"I/O error while loading user config from the datastore for" +
				" user = " + config.getId(), ioe);
		} catch (Exception ex) 
		{
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",
					new Object[] {ex});
			throw new UserException(
				"Unexpected error while loading user configuration from the datastore for" +
				" user = " + config.getId(), ex);
		}
	}

	void updateProperties(UserConfig config) throws UserException
	{
		if(password != null)
		{
			config.setPassword((CMEUserManagerImpl.getInstance().getEncoded(password)));
		}
		if(pin != null)
		{
			config.setPIN((CMEUserManagerImpl.getInstance().getEncoded(pin)));
		}
	}

	private static void updateConfig(UserConfig src, UserConfig dest)
	{
		dest.setPassword(src.getPassword());
		dest.setPIN(src.getPIN());
	}

	private static void saveProperties(UserConfig config) throws UserException
	{
		try {
			config.store();
		}
		catch (ConfigMergeException ig)
		{
			//In some other thread, some updates to the config must have occured.
			Log llog = CMEUserManagerImpl.getInstance().getLog();
            if(llog.isEnabled(XDEBUG))
            {
            	llog.debug(XDEBUG,"Merging Exception on saveProperties:CRS Authentication Capability");
            }
            
            // cnt only numbers attempts for the debug message. The loop has no limit and ends only
            // when a store succeeds, a store fails otherwise (wrapped in UserException), or
            // reloadProperties throws.
            int cnt = 0;
            while(true)
            {
            	cnt++;
            	// Each retry reloads the latest version and lays only the password and PIN from
            	// the rejected config onto it.
            	UserConfig tempCfg = reloadProperties(config);
            	updateConfig(config,tempCfg);
            	try 
            	{
            		tempCfg.store();
            		break;
            	}
            	catch(ConfigMergeException cme)
            	{
            		if(llog.isEnabled(XDEBUG))
            		{
            			llog.debug(XDEBUG,"merge exception occured on retry of save properties of CRS Authentication Capability at "
            					+cnt +" attempts. Will be retried after an interval.");
            		}
            		try 
            		{
            			// Waits 5 seconds between attempts; an interrupt during the wait is
            			// ignored.
            			Thread.sleep(5000);
            		} catch (InterruptedException ie){}
            	}
            	catch (Exception et)
            	{
            		CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",
            				new Object[] {et});
            		throw new UserException(
            				"Unexpected error while storing user configuration from the datastore for" +
            				" user = " + config.getId(), et);	
            	}
            }//While true
		}
		catch (ConfigIOException ioe) {
			// These handlers cover only the first store call; exceptions thrown inside the
			// ConfigMergeException handler leave the method without reaching them.
			throw new UserIOException(
				"I/O error while loading/saving user config from the datastore for" +
				" user = " + config.getId(), ioe);

		} catch (ConfigException ce) {
			throw new UserException(
				"Error while loading/saving user configuration from the datastore for" +
				" user = " + config.getId(), ce);
		} catch (Exception ex) 
		{
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION",
					new Object[] {ex});
			throw new UserException(
				"Unexpected error while loading/saving user configuration from the datastore for" +
				" user = " + config.getId(), ex);
		}
	}
}
