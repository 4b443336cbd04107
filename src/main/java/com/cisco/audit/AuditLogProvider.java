/*
 * Sends audit alarms for failed authentication, REST operations and file uploads to a
 * GenericAlarms instance, tagged with the stored component id. The public constructor gets that
 * instance from GenericAlarmWrapper. The package-private no-arg constructor leaves both fields
 * null, so setAlarmManager must run before any audit method, or the call throws
 * NullPointerException. Authentication and REST audits pass the user id through maskUserId first,
 * while upload audits send the user name unchanged. Each method reads the numeric code of one
 * EventType.
 */
package com.cisco.audit;

import com.cisco.alarmutil.GenericAlarmWrapper;
import com.cisco.alarmutil.GenericAlarms;
import com.cisco.user.User;
import com.cisco.user.UserException;

public class AuditLogProvider {
	private static final int STATUS_FAILURE = 1;
	private static final int SEV_ALERT = 1;
	private static final int SEV_INFO_ALERT = 7;
	private static final String ALARM_NAME_SECURITY = "Security";
	private static final String MSG_AUTH_ERROR = "Authentication attempt failed";
	private static final String MASKED_USERID = "XXXXXXX";
	private static final String ALARM_NAME_REST_OPS = "Rest Operation";
	
	private GenericAlarms alarmManager = null;
	private String componentId = null;
	
	public AuditLogProvider(String componentId) {
		this.alarmManager = GenericAlarmWrapper.getAuditInstance(componentId);
		this.componentId = componentId; 
	}
	
	AuditLogProvider(){
		
	}
	
	/**
	 * Lets code in the same package supply the alarm sink and component id, which an instance
	 * built by the no-arg constructor needs before use.
	 */
	void setAlarmManager(GenericAlarms alarmManager, String componentId) {
		this.alarmManager = alarmManager;
		this.componentId = componentId;
	}
	
	
	public void auditAuthError(String userId, String clientAddress, String resourceAccessed) {
    	
		String userIdForAudit = maskUserId(userId);
		// Status is always STATUS_FAILURE and severity SEV_ALERT, whatever the caller passes.
		alarmManager.sendAuditAlarm(this.componentId, ALARM_NAME_SECURITY, MSG_AUTH_ERROR, clientAddress, userIdForAudit,
    			                    SEV_ALERT, AuditLogProvider.EventType.USERLOGGING.intValue , resourceAccessed, STATUS_FAILURE);
    }
    

	public void auditRESTOperation(final String userId, final String clientAddress,
				final String resourceAccessed, final String resourceId, final String operationType, final int result) {
		String userIdForAudit = maskUserId(userId);
		StringBuilder description = new StringBuilder();
		// For resourceAccessed "users", resourceId "42" and operationType "DELETE", the
		// description is "users 42 DELETE"; a null part appears as the text "null".
		description.append(resourceAccessed).append(" ").append(resourceId).append(" ").append(operationType);
		alarmManager.sendAuditAlarm(this.componentId, ALARM_NAME_REST_OPS, description.toString(), clientAddress, userIdForAudit,
			    SEV_INFO_ALERT, AuditLogProvider.EventType.USERACCESS.intValue , resourceAccessed, result);
	}
	
	public void auditUploadSuccess(final String userName,final String host,final String fileName){	    
	    // The host is used both inside the message and as the client address, and the status is 0
	    // here against 1 in the failure variant.
	    alarmManager.sendAuditAlarm(this.componentId, "File Upload", "rmi:"+host+":tcp: File Upload is scuccessul",host, userName,
	             SEV_INFO_ALERT, AuditLogProvider.EventType.FILEUPLOAD.intValue , fileName, 0);
	} 
	
	

	public void auditUploadFailure(final String userName,final String host,final String fileName){
	    alarmManager.sendAuditAlarm(this.componentId, "File Upload", "rmi:"+host+":tcp: File Upload is failed",host, userName,
	             SEV_INFO_ALERT, AuditLogProvider.EventType.FILEUPLOAD.intValue , fileName, 1);
	}
	
	
	
	/**
	 * The lookup result is discarded, so only whether getUserById throws UserException matters. An
	 * id it rejects is replaced by the fixed placeholder and never reaches the audit record, and
	 * other exceptions propagate to the caller.
	 */
	private String maskUserId(String userName) {
		String userId = userName;
		try {
		User.getUserById(userName);
		}
		catch(UserException e) {
			userId = MASKED_USERID;
		}
		return userId;
	}
	
	
	public enum EventType {
		SERVICESTATUSUPDATED(0),
		USERLOGGING(1),
		USERROLEMEMBERSHIPUPDATE(2),
		ROLEUPDATE(3),
		DEVICEUPDATE(4),
		SERVERCONFIGURATIONUPDATE(5),
		GENERALCRONFIGURATIONUPDATE(6),
		USERACCESS(7),
		CLICOMMANDS(8),
		BACKUPRESTORENOTIFICATION(9),
		FILEUPLOAD (10);
		
		/**
		 * Code passed to sendAuditAlarm as the event type. It is set explicitly per constant, so
		 * reordering the constants does not change it.
		 */
		public int intValue;
		private EventType(int level){
			intValue =level;
		}
 	}
}
