/*
 * Builds the message catalog for the configuration manager. getContents returns one LogDefinition
 * per mnemonic, and each definition ties that mnemonic to a severity, to its human-readable texts
 * and, where a message carries data, to the typed parameters that go with it. The constructor
 * passes a facility chosen by the caller to ListLogCatalog, together with a fixed "CFG_MGR" string
 * and Locale.US. The severity names and the CLOUD_CONNECT_PROXY_UPDATE_ERROR mnemonic resolve
 * through the implemented Mnemonics hierarchy and the superclass, so getContents uses them by
 * simple name. The class is abstract, so it is used through a subclass that supplies the facility.
 */
package com.cisco.config.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Implementing Mnemonics lets getContents use its constants unqualified. Most entries spell their
 * mnemonic as a string literal that equals a Mnemonics constant of the same name; for example
 * "PARSE_ERROR" equals Mnemonics.PARSE_ERROR. When renaming either one, change both so they stay
 * equal.
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics
{

   /**
    * Only the facility varies between instances. The second argument and the locale are fixed, so
    * every catalog built from this class is in US English and carries the same "CFG_MGR" string.
    */
   public LogCatalog( String facility )
   { super( facility, "CFG_MGR", Locale.US ); }

   /**
    * Each call builds fresh route arrays and a fresh definition array, so callers get new objects
    * every time. Entries use one of four constructor shapes. Five arguments give mnemonic,
    * severity and three texts with no parameters. Six arguments add a LogParameter[]. One entry
    * passes a single LogParameter instead of an array. The last entry has four arguments,
    * mnemonic, severity and two texts. In every shape the texts read as a summary, a recommended
    * action and a longer explanation, in that order.
    */
   protected LogDefinition[] getContents()
   {
      // Two route names, attached only to CONFIG_OBJECT_CORRUPTED through set("ListedOnly",
      // routes) near the end of the array. Other entries get no such setting here.
      String[] routes =
      {
         "Sys Log", "Event Log"
      };
      // The same two routes as above plus a third one, in the same order. They are attached only
      // to the final CLOUD_CONNECT_PROXY_UPDATE_ERROR entry, which therefore lists one more route
      // than CONFIG_OBJECT_CORRUPTED.
      String[] alertRoutes =
      {
         "Sys Log", "Event Log", "Alert Manager"
      };
      // Each LogParameter takes four strings: a key, a display label, a type name (always "String"
      // here) and a description. Entries that report a caught exception end their parameter list
      // with the shared LogParameter.EXCEPTION_REASON constant, so that one instance is reused
      // across many definitions. CLUSTER_RMI_REBIND_FAILED passes that constant on its own, not
      // wrapped in an array, which LogDefinition also accepts. The last two entries call set(...)
      // inline; this compiles only because set yields a LogDefinition, which lets it be chained
      // inside the array initializer. Severities range from INFO and NOTIFY through ERROR, ALERT
      // and FATAL up to EMERGENCY.
      return new LogDefinition[]
            {
               new LogDefinition( "MGR_INITIALIZING", INFO,
                                  "Config Manager initializing",
                                  "No actions needed",
                                  "The Config Manager is initializing" ),

               new LogDefinition( "MGR_IN_SERVICE", INFO,
                                  "Config Manager in service",
                                  "No actions needed",
                                  "The Config Manager is in service" ),

               new LogDefinition( "MGR_PARTIAL_SERVICE", ALERT,
                                  "Config Manager in partial service",
                                  "Please check whether CDS is activated in the clusteror CVD to regsiter RMI for notification ",
                                  "The Config Manager is in partial service due to CDS not yet activated or failed to register RMI for notification",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Reason",
                                                             "Reason",
                                                             "String",
                                                             "Reason for partial service" )
                                        } ),

               new LogDefinition( "CFG_MGR_INSTANCE_NULL", FATAL,
                                  "Config Manager instance is null",
                                  "Restart server and if problem persist contact Cisco technical assistance center",
                                  "The Config Manager instance is null; configuration will not be available" ),
               new LogDefinition( "MGR_OUT_OF_SERVICE", FATAL,
                                  "Config Manager in out of service",
                                  "Restart server and if problem persist contact Cisco technical assistance center",
                                  "The Config Manager is out of service; configuration will not be available" ),
               new LogDefinition( "MGR_SHUTTING_DOWN", NOTIFY,
                                  "Config Manager shutting down",
                                  "No actions needed",
                                  "The Config Manager is in the process of shutting down" ),
               new LogDefinition( "MGR_SHUTDOWN", NOTIFY,
                                  "Config Manager in shutdown",
                                  "No actions needed",
                                  "The Config Manager has completed its shutdown" ),
               new LogDefinition( "LOCAL_AND_REMOTE_PROPERTIES_HAVE_DIFFERENT_VERSIONS",
                                  ERROR,
                                  "Local and remote properties have different versions",
                                  "If problem persist contact Cisco Technical Assistance Center",
                                  "The properties being merged are of different versions",
                                  new LogParameter[]
                                        {
                                           new LogParameter(
                                                 "properties.name",
                                                 "Properties name",
                                                 "String",
                                                 "The name of properties being merged" ),
                                           new LogParameter(
                                                 "remoteproperties.version",
                                                 "Remote properties version",
                                                 "String",
                                                 "The version of the remote properties" ),
                                           new LogParameter(
                                                 "localproperties.version",
                                                 "Local properties version",
                                                 "String",
                                                 "The version of the local properties" ),
                                           new LogParameter(
                                                 "merge.result",
                                                 "Merge result",
                                                 "String",
                                                 "The result of merge" )
                                        }

               ),
               new LogDefinition( "CLUSTER_DOWN_ERROR",
                                  ERROR,
                                  "Cluster Manager is not initialized",
                                  "If problem persist contact Cisco Technical Assistance Center",
                                  "Cluster Manager is not initialized",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Description",
                                                             "Description",
                                                             "String",
                                                             "Nature of the issue" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CONFIG_MGR_GET_REMOTEPROP_ERROR",
                                  ERROR,
                                  "Config Manager get remote properties failed",
                                  "If problem persist contact Cisco Technical Assistance Center",
                                  "Config Manager get remote properties failed",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Properties name",
                                                             "Properties name",
                                                             "String",
                                                             "The name of the properties" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CONFIG_MGR_GENERAL_ERROR",
                                  ERROR,
                                  "Config Manager has exception",
                                  "If problem persist contact Cisco Technical Assistance Center",
                                  "Config Manager has exception",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Error message",
                                                             "Error message",
                                                             "String",
                                                             "The error message with the exception" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CONFIG_SCHEMA_CHANGE",
                                  INFO,
                                  "ConfigSchema change",
                                  "No actions needed",
                                  "Change in ConfigSchema",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Schema_Ver",
                                                             "Schema_Ver",
                                                             "String",
                                                             "Schema and ver" )
                                        } ),
               new LogDefinition( "STUB_HASCHANGED",
                                  INFO,
                                  "ConfigStubImpl hasChanged()",
                                  "No actions needed",
                                  "information",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CONFIG_MGR_OUT_OF_SERVICE",
                                  FATAL,
                                  "Config Manager in out of service",
                                  "Restart server and if problem persist contact Cisco technical assistance center",
                                  "The Config Manager is out of service; configuration will not be available",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CONFIG_OBJECT_SAVE_FAIL",
                                  ERROR,
                                  "saving failed due to missing values for keys defined in configSchema",
                                  "Check the values for keys defined in the configSchema",
                                  "saving failed due to missing values for keys defined in configSchema",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "configObejct",
                                                             "configObejct",
                                                             "String",
                                                             "configObejct" ),
                                           new LogParameter( "Reason",
                                                             "Reason",
                                                             "String",
                                                             "Reason" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "READ_ERROR", ERROR,
                                  "object read error",
                                  "Error in reading",
                                  "Error in reading",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CLUSTER_RMI_REBIND_FAILED", ERROR,
                                  "Unable to register remote interface in cluster space",
                                  "Restart server and if problem persist contact Cisco technical assistance center",
                                  "A remote interface could not be binded to the cluster space; Config data may not be accessible form Editor",
                                  LogParameter.EXCEPTION_REASON ),
               new LogDefinition( "SAVE_FAILED", ERROR,
                                  "saving failed ",
                                  "ConfigObject saving failed",
                                  "ConfigObject saving failed",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "DELETE_ERROR", ERROR,
                                  "Delete failed",
                                  "No actions needed",
                                  "ConfigObjects deletion for this query failed",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "NO_BASERECORD",
                                  INFO,
                                  "No base record",
                                  "No actions needed",
                                  "No base record for this config object" ),
               new LogDefinition( "NO_DB_RECORD",
                                  INFO,
                                  "No record in DB",
                                  "No actions needed",
                                  "No record in DB" ),
               new LogDefinition( "INVALID_REPOSITORY_ACCESSOR", ERROR,
                                  "Repository accessor is invalid",
                                  "No actions needed",
                                  "Repository accessor is invalid",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "SCHEMA_EXISTS", INFO,
                                  "ConfigSchema Register failed",
                                  "No actions needed",
                                  "information",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "PARSE_ERROR",
                                  ERROR,
                                  "Error in converiting data",
                                  "No actions needed",
                                  "Error in parsing",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Value",
                                                             "ToBeParsed",
                                                             "String",
                                                             "Parse" ),
                                           new LogParameter( "Table",
                                                             "Table",
                                                             "String",
                                                             "Table" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "NOTIFICATION_ERROR", ERROR,
                                  "Failed to notify other remote config managers",
                                  "No actions needed",
                                  "Error in notifying other remote config managers",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Action",
                                                             "Action",
                                                             "String",
                                                             "Action" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "REPOSITORY_ACCESSOR_INIT_ERROR", ERROR,
                                  "Failed to initialize the accessor",
                                  "No actions needed",
                                  "Error in initializing repository accessor",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Accessor",
                                                             "Name",
                                                             "String",
                                                             "Name" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CONFIG_SCHEMAS_LOAD_ERROR", ERROR,
                                  "Interrupted while loading configschemas",
                                  "No actions needed",
                                  "Error in loading config schemas",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Accessor",
                                                             "Name",
                                                             "String",
                                                             "Name" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "REPOSITORY_ACCESSOR_INIT_ERROR", ERROR,
                                  "Failed to initialize the accessor",
                                  "No actions needed",
                                  "Error in initializing repository accessor",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Accessor",
                                                             "Name",
                                                             "String",
                                                             "Name" )
                                        } ),
               new LogDefinition( "READ_REAPOSIOTRY_ACCCESSORS", ERROR,
                                  "Error in reading repository accessors from applciation properties",
                                  "No actions needed",
                                  "Error in reading repository accessors information from applciation properties",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Error",
                                                             "Name",
                                                             "String",
                                                             "Name" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CLUSTER_INFO_PORT_SAVE_ERR", ERROR,
                                  "Error in updating Bootstrap ini file",
                                  "No actions needed",
                                  "Error in updating Bootstrap ini file with RMI port ",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Param",
                                                             "value",
                                                             "String",
                                                             "value" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "CLUSTER_INFO_HOST_SAVE_ERR", ERROR,
                                  "Error in updating Bootstrap ini file",
                                  "No actions needed",
                                  "Error in updating Bootstrap ini file with local host ip",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "PROFILE_INFO_ACCESS_ERR", ERROR,
                                  "Error in accessing profile ini file",
                                  "No actions needed",
                                  "Error in accessing profile ini file",
                                  new LogParameter[]
                                        {
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "GET_ACCESSOR_ERR", ERROR,
                                  "Error in finding repository accessors",
                                  "No actions needed",
                                  "Error in finding repository accessors information ",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Accessor",
                                                             "Name",
                                                             "String",
                                                             "Name" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "BULK_UPDATE_ERROR", ERROR,
                                  "Error in Bulk update",
                                  "No actions needed",
                                  "Error in bulk update ",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "action",
                                                             "action",
                                                             "String",
                                                             "on" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),
               new LogDefinition( "DB_ACCESS_ERROR", ERROR,
                                  "Database Access error",
                                  "No actions needed",
                                  "Error while accessing Data Base",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Action",
                                                             "Action",
                                                             "String",
                                                             "Action" ),
                                           new LogParameter( "Table",
                                                             "Table",
                                                             "String",
                                                             "Table" ),
                                           LogParameter.EXCEPTION_REASON
                                        } ),

               new LogDefinition( "CONFIG_OBJECT_CORRUPTED", ERROR,
                                  "Error while reading config. Probably it was corrupt",
                                  "Run the CLI command 'show uccx tech dbserver integrity' to check and recover from any corrupted config objects",
                                  "Error while reading the blob data of the config",
                                  new LogParameter[]
                                        {
                                           new LogParameter( "Config Class",
                                                             "Config Class",
                                                             "String",
                                                             "Config Class" ),
                                           LogParameter.EXCEPTION_REASON
                                        }
               ).set( "ListedOnly", routes ),
               new LogDefinition( CLOUD_CONNECT_PROXY_UPDATE_ERROR,
                                  EMERGENCY,
                                  "Failed to update the Cloud Connect proxy details due to an internal error.",
                                  "Try to update the proxy manually from Cloud Connect page. If problem persists, contact Cisco Support." ).set( "ListedOnly",
                                                                                                                                                  alertRoutes )
            };
   }

}
