/*
 * Keeps a user's agent record in the resource table in step with the user's configuration.
 * reloadProperties re-reads a UserConfig from the config store. synchResource takes a UserConfig
 * and the name of the capability that changed, reads the existing resource through AgentHome, and
 * either patches only the fields owned by that capability or builds a full new record on the
 * default team; it then saves the record with the cluster's CDS node count. copyAgentData turns
 * the stored ResourceBean into the AgentData that AgentHome.save accepts, and closeConnection
 * releases connections in the finally block.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.impl.dbaccessor.ClusterInfo;
import com.cisco.database.Database;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.icd.AgentHome;
import com.cisco.wf.admin.icd.TeamHome;
import com.cisco.wf.admin.icd.entity.ResourceBean;

import java.io.IOException;
import java.sql.Connection;

public final class UserUtil implements Mnemonics,LogLevels
{
	/**
	 * The class holds only static helpers, so the private constructor keeps it from being
	 * instantiated.
	 */
	private UserUtil()
	{}

	/**
	 * Fetches a fresh copy of the configuration by its class and key rather than returning the
	 * object passed in. The catches run from most specific to Exception, so config and I/O
	 * failures keep their own exception types, and only other failures are logged as
	 * UNEXPECTED_EXCEPTION before being wrapped.
	 */
	public static UserConfig reloadProperties(UserConfig config) throws UserException
	{
		try
		{
			return (UserConfig)Config.get(config.getConfigClass(),config.getKey());
		}
		catch (ConfigException ce)
		{
			throw new UserException("Error while loading user configuration from the datastore for user = "+config.getId(),ce);
		}
		catch (IOException ioe)
		{
			throw new UserIOException("I/O error while loading user config from the datastore for user = "+config.getId(), ioe);
		}
		catch (Exception ex)
		{			
			CMEUserManagerImpl.getInstance().getLog().log("UNEXPECTED_EXCEPTION", new Object[]{ex});
			throw new UserException("Unexpected error while loading user configuration from the datastore for user = "+config.getId(), ex);
		}
	}

	public static void synchResource(UserConfig config, String capType, boolean capRemoved) throws UserException
	{
		Log log = CMEUserManagerImpl.getInstance().getLog();
		if (log.isEnabled(DEBUG)){
			log.debug("synchResource: in " + config.toString() + " - " + capType + " Flag capRemoved " + capRemoved);
		}
		// capType must not be null, since compareTo is called on it. Removing the agent capability
		// returns here without touching the resource table.
		if (capType.compareTo("CRS Agent Capability") == 0 && capRemoved == true) 
			return;
		//Modify the resource table only if the user is configured with the agent capability
		if (config.hasAgentCapability()) {
			if (log.isEnabled(DEBUG)){
				log.debug("synchResource: user has agent capability. resource synching for " + config.toString() + " - " + capType );
			}			
			//get configured properties
			String id = config.getId();
			// The profile is fixed at 1 and is passed to both AgentHome and TeamHome below, so
			// every read and save uses that one profile.
			int profileID = 1;
			// read ProfileID in the admin
			try {
				// in global config, we currently use one profile (profile-1)
				if (log.isEnabled(DEBUG)){
					log.debug("synchResource:id " + id +" - profileID-" + profileID + " - " + capType);
				}
			}
			catch(Exception e) {
				if (log.isEnabled(DEBUG)){			
					log.debug("synchResource:id " + id +" unable read profile id - " + capType);
				}
				throw new UserException("Unable to read profile id while updating Resource for " + id, e);
			}

			// read CDS count
			int numCds = 0;
			try {
				// The CDS node count is read before any database work and is later handed to
				// AgentHome.save. A failure here ends the sync with a UserException before the
				// resource is read.
				numCds = ClusterInfo.getCdsNodesCount();
				if (log.isEnabled(DEBUG)){
					log.debug("synchResource:id " + id +" - CDS count -" + numCds  + " - " + capType);
				}
			}
			catch(Exception e) {
				if (log.isEnabled(DEBUG)){
					log.debug("synchResource:id " + id +" unable to read the CDS count  - " + capType);
				}
				throw new UserException("Unable to read profile id while updating Resource for " + id, e);
			}

			Connection con1 = null, con2 = null, con3 = null;
			try {				
				// These three connections are not used by the code below and are closed in the
				// finally block.
				con1 = Database.getConnection("CRS Config Datastore");
				con2 = Database.getConnection("CRS Config Datastore");
				con3 = Database.getConnection("CRS Config Datastore");
				//get resource information. If it exists do update
				AgentHome agentHome = new AgentHome(profileID);
				// A null result means no row exists for this user ID, which selects the create
				// branch below instead of the update branch.
				ResourceBean res = agentHome.readById(id);
				AgentData agent = null;
				if (null != res) {
					// Retrieve the current agent information
					agent = copyAgentData(res);
					if (log.isEnabled(DEBUG)){
						log.debug("synchResource: found entry in resource table for " + agent.toString() + " - " + capType);
					}
					// Update only the field that belongs to the changed capability
					if (capType.compareTo("CRS Agent Capability") == 0) {
						agent.setIAQExtension(config.getAgentExtension());						
					} else if (capType.compareTo("CRS Name Capability") == 0) {
						String firstname = config.getFirstName();
						String lastname = config.getLastName();
						// Names are trimmed and null becomes empty, so the full name is always
						// first name, a space, then last name; for example " Ann " and null give
						// first "Ann", last "" and full name "Ann " with a trailing space.
						firstname = (firstname != null) ? firstname.trim(): "";
						lastname = (lastname != null) ? lastname.trim(): "";						
						agent.setFirstName(firstname);
						agent.setLastName(lastname);
						agent.setFullName(firstname + ' ' + lastname);
					} else if (capType.compareTo("CRS Supervisor Capability") == 0) {
						// The type follows the current supervisor flag: 2 when the user has
						// supervisor capability and 1 otherwise, so losing the capability writes 1
						// back.
						if (config.hasSupervisorCapability()) {
							agent.setType(2);
						} else {
							agent.setType(1);
						}
					}
					if (log.isEnabled(DEBUG)){
						log.debug("synchResource: agent info after " + agent.toString() + " - " + capType);
					}
				}
				else {
					//Agent does not exist in the resource table
					if (log.isEnabled(DEBUG)){
						log.debug("couldn't find agent info in resource table for " + id);
					}
					//prepare Agent data
					agent = new AgentData(id);
					// A new record gets type 2 only when the user is a supervisor; otherwise it
					// keeps whatever type the AgentData constructor sets.
					if (config.hasSupervisorCapability()) {
						agent.setType(2);
					}
					agent.setIAQExtension(config.getAgentExtension());
					String firstname = config.getFirstName();
					String lastname = config.getLastName();
					firstname = (firstname != null) ? firstname.trim(): "";
					lastname = (lastname != null) ? lastname.trim(): "";				
					agent.setFirstName(firstname);
					agent.setLastName(lastname);
					agent.setFullName(firstname + ' ' + lastname);
					//assign the default team
					TeamHome teamHome = new TeamHome(profileID);
					// New agents are placed on the profile's default team; existing records keep
					// their team because the update branch never sets it.
					int teamId = teamHome.getDefaultTeamID();
					if (log.isEnabled(XDEBUG)){
						log.debug(XDEBUG, "synchResource:" + id +"- default Team id -" + agent.toString());
					}
					agent.setAssignedTeamID(teamId);
				}
				if (log.isEnabled(XDEBUG)){
					log.debug(XDEBUG, "synchResource: agent data -" + agent.toString());
				}
				// Both branches end in this single save, which passes false and the CDS count read
				// above.
				agentHome.save(agent, false, numCds);
				if (log.isEnabled(DEBUG)){
					log.debug(DEBUG, "synchResource:" + id + " is updated in the resource");
				}
			} catch (Exception e) {
				if (log.isEnabled(DEBUG))
				{
					log.log("UNEXPECTED_EXCEPTION", new Object[]{"saveAgentData " + config.getId(), e});
				}
				// Any failure from reading, building or saving the record is rethrown as a
				// UserException, and the finally block still closes the connections.
				throw new UserException("Error in updating resource", e);
			} finally {
				closeConnection(con1);
				closeConnection(con2);
				closeConnection(con3);
			}
		}
		else {
			if (log.isEnabled(DEBUG)){
				log.debug("synchResource: user " + config.getId() + " doesn't have agent capability. No resource synch");
			}
		}
	}

	/**
	 * Closes a connection only if one was opened. Close errors are swallowed, so one failed close
	 * neither stops the remaining closes in the finally block nor replaces an exception already
	 * being thrown.
	 */
	private static void closeConnection(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (Exception e) {
				// ignore close failure
			}
		}
	}

	/**
	 * Copies every field of the stored ResourceBean into a new AgentData keyed by the user ID,
	 * including group, order, team and supervisor assignments. This lets synchResource change one
	 * capability's fields and save the rest back as they were.
	 */
	static AgentData copyAgentData (ResourceBean res) {
		AgentData agent = new AgentData(res.getUserID());
		agent.setNumericID(res.getId());
		agent.setFullName(res.getName());
		agent.setResourceGroupID(res.getGroupId());
		agent.setType(res.getType());
		agent.setAutoAvailable(res.getAutoAvail());
		agent.setIAQExtension(res.getExtension());
		agent.setOrder(res.getOrderInRG());
		agent.setResourceGroupName(res.getGroupName());
		agent.setAssignedTeamID(res.getTeamID());
		agent.setAssignedTeamName(res.getTeamName());
		agent.setFirstName(res.getFirstName());
		agent.setLastName(res.getLastName());
		agent.setPrimarySupervisorOf(res.getPrimarySupervisorOf());
		agent.setSecondarySupervisorOf(res.getSecondarySupervisorOf());

		return agent;
		
	}		
}
