/*
 * Brings CUIC in line with local data once the CUIC service answers. The singleton's syncAllToCuic
 * polls CUIC until a user query succeeds and then pushes report permissions. Next it runs the
 * default team, HR users, agents, teams and permissions steps in that order. A flag guarded by the
 * instance lock lets only one thread run that sequence; a caller arriving meanwhile returns at
 * once.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.avvid.serviceability.cuic.CUICUserSync;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.uccx.rest.client.CuicUserMgmtRestClient;
import com.cisco.uccx.rest.client.RestClientException;
import com.cisco.uccx.rest.util.cuic.CuicCollectionsMgmtRestUtils;
import com.cisco.wf.admin.util.UtilAgentSync;
import com.cisco.wf.admin.util.UtilTeamSync;

import java.net.ConnectException;

public class CuicSyncHandler {
	public static CuicSyncHandler getInstance() {
		return instance;
	}

	/**
	 * Read and written only inside synchronized (this) blocks.
	 */
	private boolean userSyncInProgress = false;

	private CuicSyncHandler() {
	}

	public void syncAllToCuic() {
		
		try {
			// A non-retriable error, or running out of retries, logs the cause and abandons the
			// whole sync.
			waitTillCUICisActive();
		} catch (Exception e) {
			Log.getLog().log("CUIC_NOT_ACTIVE_ERROR", new Object[]{e});
			return;
		}
		
        Log.getLog().debug("CuicSyncHandler.syncCuicReportsPermissions(): started");
		CuicReportsPermissionHandler reportPermissionHandler = new CuicReportsPermissionHandler();
        reportPermissionHandler.syncCuicReportsPermission();

		synchronized (this) {
			if (userSyncInProgress) {
				Log.getLog().debug(
						"CuicSyncHandler - CUIC sync is already in progress. Returning");
				return;
			}
			userSyncInProgress = true;
		}
		// The flag is reset even if one of these calls throws an unchecked exception, so later
		// syncs can still run.
		try {
			createDefaultTeamInCuic();
			syncHrUsersToCuic();
			syncAllAgentsToCUIC();
			syncAllTeamsToCUIC();
			syncAllPermissionToCUIC();
		} finally {
			synchronized (this) {
				userSyncInProgress = false;
			}
		}
		Log.getLog().debug("CuicSyncHandler - CUIC sync is complete");
	}

	@Deprecated
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public static void waitTillCUICisActive() throws Exception {
		boolean retry = false;
		// i runs from 0 to 60, so there are up to 61 attempts with 30-second sleeps between them,
		// about 30 minutes of waiting in all.
		for (int i = 0; i <= SYNC_RETRIES; i++) {
			try {
				Log.getLog().debug(
						"CuicSyncHandler.:waitTillCUICisActive Try #" + (i + 1));
				// make a trivial call to cuic service to check that it is available
				CuicUserMgmtRestClient client = new CuicUserMgmtRestClient();
				client.getUsers();
				retry = false;
			} catch (Exception ex) {

				// A non-retriable error is rethrown at once; a retriable one is rethrown only on
				// the last attempt.
				if (!checkForValidSyncException(ex) || (i == SYNC_RETRIES)) {
					throw ex;
				}
				
				retry = true;
				
				try {
					Thread.sleep(SYNC_RETRY_INTERVAL);
				} catch (InterruptedException e) {
					// ignore it, we will swallow this exc
				}
			}
			
			if (!retry) {
				Log.getLog()
						.debug(
								"CuicSyncHandler.waitTillCUICisActive:  Successfully Got users from CUIC");
				break;
			}
		}
	}

	/**
	 * Walks to the innermost cause and returns true only for a ConnectException or a
	 * RestClientException with status 404 or 502; e.g. a wrapped RestClientException with status
	 * 500 gives false and ends the wait.
	 */
	public static boolean checkForValidSyncException(Exception syncEx) {
		//Want the root cause for the exception stack trace
		Throwable cause = syncEx;
		boolean exceptionHandled = false;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
	    if (cause instanceof ConnectException) {
			exceptionHandled = true;
			Log.getLog()
					.debug(
							"CuicSyncHandler.waitTillCUICisActive: CUIC service not yet available. Error="
									+ cause.toString());
		}  else if (cause instanceof RestClientException) {
			RestClientException restEx = (RestClientException) cause;
	        if (restEx.getStatusCode() == 404) {
				exceptionHandled = true;
				Log.getLog()
						.debug(
								"CuicSyncHandler.waitTillCUICisActive: CUIC service not yet available. Error="
										+ restEx.getStatusCode());
            } else if (restEx.getStatusCode() == 502) { //Proxy error
                exceptionHandled = true;
                Log.getLog().debug("status code is 502; returning exceptionHandled = true");
                Log.getLog().debug(
                								"CuicSyncHandler.waitTillCUICisActive: CUIC service not yet available. Error="
                										+ restEx.getStatusCode());
			}
		}

		return exceptionHandled;
	}

	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	private static void syncHrUsersToCuic() {
		//must syncAgents  teams and permission only after hr users are synced with the CUIC sevice 
		try {
			Log.getLog().debug("CuicSyncHandler.syncHrUsersToCuic(): started");
			 
			CUICUserSync.syncCUCMUsersToCUIC(false);		
		} catch (Exception ex) {
			Log.getLog().debug(
					"CuicSyncHandler.syncHrUsersToCUIC:  Exception "
							+ "while syncing HR users to CUIC", ex);

		}
	}
	
	/**
	 * Has no catch, so an unchecked exception here skips the remaining steps and leaves
	 * syncAllToCuic after the flag is reset.
	 */
	private void createDefaultTeamInCuic() {
		
		CuicCollectionsMgmtRestUtils.addDefaultTeamCollection();
		Log.getLog().debug(
		"CuicSyncHandler.createDefaultTeamInCuic:  after default team sync call to CUIC");
	} 
	
	/**
	 * Like the agent and permission steps, this catches and logs its own exception so the next
	 * step still runs.
	 */
	private static void syncAllTeamsToCUIC() {
		
		try {
			Log.getLog().debug("CuicSyncHandler.syncAllTeamsToCUIC(): started");			
			UtilTeamSync.syncAllTeams();
			
		} catch (Exception e ) {
			Log.getLog().debug("CuicSyncHandler.syncAllTeamsToCUIC:  Exception "	+ "while syncing teams to CUIC", e);
		}
		
	}
	
	private static void syncAllAgentsToCUIC() {
		
		try {
			Log.getLog().debug("CuicSyncHandler.syncAllAgentsToCUIC(): started");
			UtilAgentSync.syncAllAgents();
		} catch (Exception e ) {
			Log.getLog().debug("CuicSyncHandler.syncAllAgentsToCUIC:  Exception "	+ "while syncing agents to CUIC", e);
		}
	}
	
	private static void syncAllPermissionToCUIC() {
		try {
			Log.getLog().debug("CuicSyncHandler.syncAllPermissionToCUIC(): started");
			UtilPermissionSync.syncAllPermissions(false);
		} catch (Exception e ) {
			Log.getLog().debug("CuicSyncHandler.syncAllPermissionToCUIC:  Exception "	+ "while syncing permissions to CUIC", e);
		}
		
	}
	
	/**
	 * Created during class initialization, so getInstance never returns null.
	 */
	private static final CuicSyncHandler instance = new CuicSyncHandler();
	private static final int SYNC_RETRIES = 60;
	/**
	 * Milliseconds between attempts in waitTillCUICisActive.
	 */
	private static final int SYNC_RETRY_INTERVAL = 30000;
}
