/*
 * Defines the SESSION_MGR log catalog as four message definitions keyed by this package's
 * mnemonics. Each definition pairs a severity, a title, a recommended action and a description
 * with the parameters that a log call supplies. A subclass provides only the facility name.
 */
package com.cisco.session.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Deadlock specific log definitions.
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants,
        Mnemonics 
{

    /**
     * Only the facility varies; the catalog name SESSION_MGR and the US locale are fixed for every
     * subclass.
     */
    public LogCatalog(String facility) 
	{
        super(facility, "SESSION_MGR", Locale.US);
    }

    protected LogDefinition[] getContents() 
	{
        // DETECTION_ERROR logs at WARNING with only the exception reason. DEADLOCK_DETECTED
        // (FATAL) and DEADLOCK_AVOIDED (INFO) share the same six parameters, so a log call for
        // either passes session id, contact id, contact impl id, contact class, contact type and
        // thread name in that order. DEADLOCK_COUNT_EXCEEDED logs at ALERT with a single string
        // parameter defined inline here.
        return new LogDefinition[] {new LogDefinition(DETECTION_ERROR, WARNING,
                "Unexpected error in deadlock detection thread",
                "If problem persist contact Northwind Support Center",
                "The deadlock detection thread detected and unexpected error",
                LogParameter.EXCEPTION_REASON),
                new LogDefinition(
                        DEADLOCK_DETECTED,
                        FATAL,
                        "Potential deadlock detected",
                        "If problem persist contact Northwind Support Center",
                        "Potential deadlock detected for the specified session/contact and thread",
                        new LogParameter[] {LogParameter.SESSION_ID, LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE,
                                LogParameter.THREAD_NAME}),
                new LogDefinition(
                        DEADLOCK_AVOIDED,
                        INFO,
                        "Potential deadlock avoided",
                        "No actions needed",
                        "Potential deadlock avoided for the specified session/contact and thread",
                        new LogParameter[] {LogParameter.SESSION_ID, LogParameter.CONTACT_ID,
                                LogParameter.CONTACT_IMPL_ID, LogParameter.CONTACT_CLASS, LogParameter.CONTACT_TYPE,
                                LogParameter.THREAD_NAME}),
                new
                LogDefinition(
                        DEADLOCK_COUNT_EXCEEDED,
                        ALERT,
                        "Deadlock count exceeded",
                       "If problem persist contact Northwind Support Center",
                        "Deadlock count exceeded", new LogParameter[] {new LogParameter(
                                "deadlock.info",
                                "Deadlock info",
                                "String",
                                "Information about the number of sessions/contacts currently deadlocked"
                               )})};
    }
}
