/*
 * Defines the Document Manager's log messages as a fixed list, which it hands to the
 * ListLogCatalog superclass by overriding getContents. Each entry pairs a key with a severity, a
 * short summary, a suggested action and a longer description. Some entries also list the
 * parameters a logged message carries. The lifecycle entries use literal string keys, while the
 * failure and web-application entries use the constants from Mnemonics, so a key must be spelled
 * the same wherever it is used. Subclasses supply only the facility name; the catalog name and
 * locale are fixed by the constructor.
 */
package com.cisco.doc.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

/**
 * Catalog of unique messages used by the Document Manager. 
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics
{
   /**
    * Each parameter descriptor is built once and shared by every definition that lists it, so
    * editing its key, label, type or description changes all of those messages together. This one
    * is listed only by INVALID_USER_DIR and INVALID_SYSTEM_DIR, each time ahead of the exception
    * reason.
    */
   private static final LogParameter DOCUMENT_DIR_NAME =
      new LogParameter("dir", "Directory", "String",
                       "The document directory name configured");

   /**
    * Listed by the undefined-document, unable-to-load and web-application entries and by
    * UNAUTHORISED_ACCESS, always as the first element of their parameter array.
    */
   private static final LogParameter DOCUMENT_NAME =
      new LogParameter("name", "Name", "String",
                       "The name of the document");

   /**
    * Always placed right after DOCUMENT_NAME in the arrays that use it. UNAUTHORISED_ACCESS is the
    * one entry that lists the name without this language parameter.
    */
   private static final LogParameter DOCUMENT_LANGUAGE =
      new LogParameter("language", "Language", "String",
                       "The language of the document");

   
   /**
    * Only the facility differs between instances. The catalog identifier "DOC_MGR" and Locale.US
    * are passed unchanged to the superclass, so every subclass shares the same catalog name and a
    * locale that matches the English text of the entries.
    */
   public LogCatalog(String facility)
   {
      super(facility, "DOC_MGR", Locale.US);
   }

   /**
    * Builds a new array on each call rather than returning a cached one, so a caller that changes
    * the returned array does not affect what later calls return.
    */
   protected LogDefinition[] getContents()
   {
      // The severities INFO, ALERT, NOTIFY, ERROR and FATAL are not declared in this class and are
      // used unqualified, so they come through the inherited types. Entries without parameters use
      // the five-argument form. Entries with a single parameter pass LogParameter.EXCEPTION_REASON
      // directly. Entries with several parameters pass an array whose last element is always
      // EXCEPTION_REASON; for example, WAR_EXPAND_FAILURE lists name, language, reason. To add a
      // message, its key needs a matching constant in Mnemonics, or a literal as the MGR_ entries
      // use.
      return new LogDefinition[]
      {
         new LogDefinition("MGR_INITIALIZING", INFO,
                           "Document Manager initializing",
                           "No actions needed",
                           "The Document Manager is initializing"
             ),

         new LogDefinition("MGR_IN_SERVICE", INFO,
                           "Document Manager in service",
                           "No actions needed",
                           "The Document Manager is in service"
             ),

         new LogDefinition("MGR_PARTIAL_SERVICE", ALERT,
                           "Document Manager in partial service",
                           "No actions needed",
                           "The Document Manager is " +
                           "in partial service; synchronization of files " +
                           "with document repository is in progress"
             ),

         new LogDefinition("MGR_OUT_OF_SERVICE", FATAL,
                           "Document Manager in out of service",
                           "Restart server and if problem persist contact " +
                           "Cisco technical assistance center",
                           "The Document Manager is out of service; " +
                           "documents won't be accessible"
             ),

         new LogDefinition("MGR_SHUTTING_DOWN", NOTIFY,
                           "Document Manager shutting down",
                           "No actions needed",
                           "The Document Manager is in the process " +
                           "of shutting down"
             ),

         new LogDefinition("MGR_SHUTDOWN", NOTIFY,
                           "Document Manager in shutdown",
                           "No actions needed",
                           "The Document Manager has completed its shutdown"
             ),

         new LogDefinition(DOC_FILE_SUPPORT_FAILURE, ERROR,
                           "Document file support failure",
                           "Restart server and if problem persist contact " +
                           "Cisco technical assistance center",
                           "The Document Manager can not register file " +
                           "support for user document files; " +
                           "user documents will not be synchronized on " +
                           "local server",
                           LogParameter.EXCEPTION_REASON
             ),

         new LogDefinition(INVALID_USER_DIR, FATAL, 
			   "Invalid user document directory configured",
			   "Verify and update the configuration, restart " +
                           "server and if problem persist contact " +
                           "Cisco technical assistance center",
			   "The configured user document directory is invalid",
			   new LogParameter[]
				   {
				       DOCUMENT_DIR_NAME,
				       LogParameter.EXCEPTION_REASON
			   }
             ),

         new LogDefinition(INVALID_SYSTEM_DIR, FATAL,
			   "Invalid system document directory configured",
			   "Verify and update the configuration, restart " +
                           "server and if problem persist contact " +
                           "Cisco technical assistance center",
			   "The configured system document directory is invalid",
			   new LogParameter[]
				   {
				       DOCUMENT_DIR_NAME,
				       LogParameter.EXCEPTION_REASON
			   }
             ),

		new LogDefinition(UNDEFINED_SYSTEM_DOC, ERROR,
				"Undefined system document",
				"Verify and update the configuration",
				"A system document cannot be located",
				new LogParameter[]
				{
				    DOCUMENT_NAME,
				    DOCUMENT_LANGUAGE,
				    LogParameter.EXCEPTION_REASON
				}
				),

		new LogDefinition(UNDEFINED_USER_DOC, ERROR,
				"Undefined user document",
				"Verify and update the configuration",
				"A user document cannot be located",
				new LogParameter[]
				{
					DOCUMENT_NAME,
					DOCUMENT_LANGUAGE,
					LogParameter.EXCEPTION_REASON
				}
				),

		new LogDefinition(UNABLE_LOAD_USER_DOC, ERROR,
						   "Unable to load the user document file",
						   "Verify and update the configuration",  
						   "The Document Manager is unable to load " +
						   "the specified user document file",
						   new LogParameter[]
						   {
							   DOCUMENT_NAME,
							   DOCUMENT_LANGUAGE,
							   LogParameter.EXCEPTION_REASON
						   }
				),

		new LogDefinition(UNABLE_LOAD_SYSTEM_DOC, ERROR,
				  "Unable to load the system document file",
				  "Verify and update the configuration",
				  "The Document Manager is unable to load " +
				  "the specified system document file",
				  new LogParameter[]
				  {
				       DOCUMENT_NAME,
				       DOCUMENT_LANGUAGE,
				       LogParameter.EXCEPTION_REASON
				   }
				),

         new LogDefinition(WEBSERVICES_ERROR, ERROR,
                           "Exception thrown while processing web services " +
                           "for Document",
                           "If problem persist contact Cisco Technical " +
                           "Assistance Center",
                           "The Document Manager is unable to initialize " +
                           "the web services; external access to the " +
                           "document repository will not be possible and" +
                           "support for forwarding HTTP requests will " +
                           "also not be supported",
                           LogParameter.EXCEPTION_REASON
             ),

         new LogDefinition(NO_WEBAPPS, INFO,
                           "Webapps directory not found",
                           "No actions needed",
                           "No webapps directory in the repository to process"
             ),

         new LogDefinition(NO_WEBAPPS_APPS, INFO,
                           "Webapps directory is empty",
                           "No actions needed",
                           "No apps in the webapps directory of " +
                           "the repository to process"
             ),

         new LogDefinition(WAR_EXPAND_FAILURE, FATAL,
                           "Unable to expand the specified war file",
                           "Verify and update the configuration " + 
                           "and restart server",
                           "The Document Manager is unable to expand " +
                           "the specified war file; " +
                           "the corresponding web application will not "+
                           "be available to HTTP-triggered applications",
                           new LogParameter[]
                           {
                               DOCUMENT_NAME,
                               DOCUMENT_LANGUAGE,
                               LogParameter.EXCEPTION_REASON
                           }
                           ),

         new LogDefinition(WEBAPP_INIT_FAILURE, FATAL,
                           "Unable to initialize the specified " +
                           "web application",
                           "Verify and update the configuration " +
                           "and restart server",
                           "The Document Manager is unable to initialize " +
                           "the specified web applicaton; " +
                           "it will not be available to " +
                           "HTTP-triggered applications",
                           new LogParameter[]
                           {
                               DOCUMENT_NAME,
                               DOCUMENT_LANGUAGE,
                               LogParameter.EXCEPTION_REASON
                           }
                           ),

         new LogDefinition(WEBAPP_REMOVE_FAILURE, ERROR,
                           "Unable to remove the specified web application",
                           "Verify and update the configuration " +
                           "and restart server",
                           "The Document Manager is unable to remove " +
                           "the specified web applicaton",
                           new LogParameter[]
                           {
                               DOCUMENT_NAME,
                               DOCUMENT_LANGUAGE,
                               LogParameter.EXCEPTION_REASON
                           }
                           ),

         new LogDefinition(WEBAPPS_MONITOR_FAILURE, ALERT,
                           "Webapps directory monitoring failure",
                           "Investigate as required",
                           "The Document Manager can no longer monitor " +
                           "dynamic updates to the webapps directory " +
                           "of the repository; " +
                           "updates to war files will " +
                           "require restarting the local Unified CCX Engine Service",
                           LogParameter.EXCEPTION_REASON
                           ),

         new LogDefinition(UNAUTHORISED_ACCESS, ALERT,
                           "Unauthorised access",
                           "Investigate as required",
                           "The Document Manager found that requested " +
                           "resource is not a legitimate one",
                           new LogParameter[]
                           {
                               DOCUMENT_NAME,
                               LogParameter.EXCEPTION_REASON
                           }
                           )
      };
   }
}
