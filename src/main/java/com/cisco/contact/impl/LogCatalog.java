/*
 * Defines the Contact Manager's log entries: each pairs a mnemonic key with a severity, a short
 * message, a recommended action, a longer description and, for most errors, the parameters a
 * caller supplies. Subclasses pick the facility, and this class fixes the catalog name and locale
 * passed to ListLogCatalog. getContents builds the full table of 21 entries, covering lifecycle
 * states, per-contact operation errors, initialization failures and deadlock detection. The
 * severity constants such as INFO, ALERT and FATAL are used unqualified and reach this class
 * through its supertypes.
 */
package com.cisco.contact.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Contact Manager specific log catalog.
 *
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics {
    
    /**
     * The facility comes from the subclass, while the catalog name CONTACT_MGR and the US locale
     * are the same for every subclass, so all contact log text here is written in English.
     */
    public LogCatalog(String facility) {
        // Locale.US applies to the message texts below; a translated catalog would need a
        // different locale and its own texts.
        super(facility, "CONTACT_MGR", Locale.US);
    }
    
    /**
     * Returns a new array on each call, so changes a caller makes to it do not affect later calls.
     * The six lifecycle entries, from MGR_INITIALIZING through MGR_SHUTDOWN, take no parameters.
     * Nine per-contact errors share six parameters: contact, class, type, ID, implementation ID
     * and exception reason. CONTACT_CREATION_ERROR takes only type, ID, implementation ID and
     * reason. INITIALIZATION_ERROR and DETECTION_ERROR pass a single LogParameter rather than an
     * array.
     */
    protected LogDefinition[] getContents() {
        // DEADLOCK_DETECTED and DEADLOCK_AVOIDED list ID, implementation ID, class and type before
        // DEADLOCKED_OBJ, an order that differs from the contact errors. DEADLOCKED_OBJ is a
        // static constant declared after this method; it is set during class initialization,
        // before any instance can call getContents, so it is never null here.
        // DEADLOCK_COUNT_EXCEEDED builds its deadlock.info parameter inline instead. Severities
        // rise from INFO for a deadlock avoided, through WARNING for a detection-thread error and
        // ALERT for partial service or an exceeded count, to FATAL for a detected deadlock or out
        // of service.
        return new LogDefinition[] {
            new LogDefinition("MGR_INITIALIZING", INFO,
                              "Contact Manager initializing",
                              "No actions needed",
                              "The Contact Manager is initializing"),
            new LogDefinition("MGR_IN_SERVICE", INFO, 
                              "Contact Manager in service",
                              "No actions needed",
                              "The Contact Manager is in service"),
             new LogDefinition("MGR_PARTIAL_SERVICE", ALERT,
                              "Contact Manager in partial service",
                              "Investigate as required",
                              "The Contact Manager is in partial service; potential deadlocks were detected"),
            new LogDefinition("MGR_OUT_OF_SERVICE", FATAL,
                              "Contact Manager in out of service",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "The Contact Manager is out of service; contact management will not be available"),
            new LogDefinition("MGR_SHUTTING_DOWN", NOTIFY,
                              "Contact Manager shutting down",
                              "No actions needed",
                              "The Contact Manager is in the process of shutting down"),
            new LogDefinition("MGR_SHUTDOWN", NOTIFY,
                              "Contact Manager in shutdown",
                              "No actions needed",
                              "The Contact Manager has completed its shutdown"),
	      new LogDefinition("CONTACT_SETSTATE_ERROR", ERROR,
                              "Could not change Contact state",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Could not change state for a Contact object", 
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_RUN_INIT_ERROR", ERROR,
                              "Error when run the contact initializer",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "There is an error when running the contact initializer", 
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_CREATE_EVENT_ERROR", ERROR,
                              "Error when create contact event",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "There is an error when create contact event or subsystem specific event", 
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_CREATE_STATE_ERROR", ERROR,
                              "Error when create contact state",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "There is an error when create contact state", 
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_ADD_CHANNEL_ERROR", ERROR,
                              "Could not add a channel to a contact",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "An error occured while attempting to associate a channel to a contact",
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_REMOVE_CHANNEL_ERROR", ERROR,
                              "Could not remove a channel from a contact",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "An error occured while attempting to remove a channel from a contact",
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_DUPLICATE_CHANNEL_ERROR", ERROR,
                              "Duplicate channel for a contact",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "More than one channel of a specific type associated with a contact",
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_CREATION_ERROR", ERROR,
                              "Contact creation error",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Error occured during an outbound contact creation",
                              new LogParameter[] {
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),
            new LogDefinition("CONTACT_INVALID_STATE_ERROR", ERROR,
                              "Some action is performed when contact is in invalid state",
                              "Verify and update the application and if problem persist contact Cisco technical assistance center",
                              "Some action is performed when contact is in invalid state, such as marking the contact as handled when the contact is not in the Accepted state, etc.",
                              new LogParameter[] {
                                  LogParameter.CONTACT,
                                  LogParameter.CONTACT_CLASS,
                                  LogParameter.CONTACT_TYPE,
                                  LogParameter.CONTACT_ID,
                                  LogParameter.CONTACT_IMPL_ID,
                                  LogParameter.EXCEPTION_REASON
                              }),
            new LogDefinition("INITIALIZATION_ERROR", ERROR,
                              "Contact Manager initialization error",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Error occured during the initialization of the contact manager",
                              LogParameter.EXCEPTION_REASON),
            new LogDefinition("DETECTION_ERROR", WARNING, 
                              "Unexpected error in deadlock detection thread",
                              "If problem persist contact Cisco Technical Assistance Center",
                              "The deadlock detection thread detected and unexpected error",
                              LogParameter.EXCEPTION_REASON),
            new LogDefinition("DEADLOCK_DETECTED", FATAL, 
                              "Potential deadlock detected",
                              "If problem persist contact Cisco Technical Assistance Center",
                              "Potential deadlock detected on the specified contact for the specified object",
                              new LogParameter[] {
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                DEADLOCKED_OBJ
                                }),
            new LogDefinition("DEADLOCK_AVOIDED", INFO,
                              "Potential deadlock avoided",
                              "No actions needed",
                              "Potential deadlock avoided on the specified contact for the specified object",
                              new LogParameter[] {
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                DEADLOCKED_OBJ
                                }),
            new LogDefinition("DEADLOCK_COUNT_EXCEEDED", ALERT, 
                              "Deadlock count exceeded",
                              "If problem persist contact Cisco Technical Assistance Center",
                              "Deadlock count exceeded",
                              new LogParameter[] {
                                new LogParameter("deadlock.info", "Deadlock info", "String",
                                                 "Information about the number of contacts/channels currently deadlocked")
                                }),
            new LogDefinition("RE_ENTRANT_ERROR", ERROR, 
                              "Re-entrancy error",
                              "Restart server and if problem persist contact Cisco technical assistance center",
                              "Unsupported re-entrancy detected for a Contact object", 
                              new LogParameter[] {
                                LogParameter.CONTACT,
                                LogParameter.CONTACT_CLASS,
                                LogParameter.CONTACT_TYPE,
                                LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID,
                                LogParameter.EXCEPTION_REASON
                                }),

        };
    }
    
    // constants
    private final static LogParameter DEADLOCKED_OBJ =
        new LogParameter("deadlock.object", "Deadlocked object", "String",
                         "Information about the deadlocked object");
    
}
