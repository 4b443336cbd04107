/*
 * Defines the string mnemonics that name configuration-manager log messages, adding to those
 * inherited from the manager-level Mnemonics interface. Each constant equals its own name, apart
 * from one alias.
 */
package com.cisco.config.impl;

public interface Mnemonics extends com.cisco.manager.impl.Mnemonics {

   String CLUSTER_COMM_FAILED = "CLUSTER_COMM_FAILED";
   String REMOTE_STANDALONE_MODE = "REMOTE_STANDALONE_MODE",
         REMOTE_COLLOCATED_MODE = "REMOTE_COLLOCATED_MODE",
         INVALID_REPOSITORY_ACCESSOR = "INVALID_REPOSITORY_ACCESSOR",
         REMOTE_ACCESS_FAILED="REMOTE_ACCESS_FAILED",
         NOTIFICATION_ERROR = "NOTIFICATION_ERROR";
   String PARSE_ERROR = "PARSE_ERROR";
 String CFG_MGR_INSTANCE_NULL="CFG_MGR_INSTANCE_NULL";
 String REPOSITORY_ACCESSOR_INIT_ERROR = "REPOSITORY_ACCESSOR_INIT_ERROR";
 String CONFIG_SCHEMAS_LOAD_ERROR = "CONFIG_SCHEMAS_LOAD_ERROR";
 String READ_REAPOSIOTRY_ACCCESSORS = "READ_REAPOSIOTRY_ACCCESSORS";
 String GET_ACCESSOR_ERR = "GET_ACCESSOR_ERR";
 /**
  * The alias holds the value "REPOSITORY_ACCESSOR_INIT_ERROR", so it compares equal to
  * REPOSITORY_ACCESSOR_INIT_ERROR and either name can be used for that mnemonic.
  */
 String REPOSITORY_ACCESSOR_INIT_ERR = "REPOSITORY_ACCESSOR_INIT_ERROR";
 String CLUSTER_INFO_PORT_SAVE_ERR = "CLUSTER_INFO_PORT_SAVE_ERR";
 String CLUSTER_INFO_HOST_SAVE_ERR = "CLUSTER_INFO_HOST_SAVE_ERR";
 String PROFILE_INFO_ACCESS_ERR = "PROFILE_INFO_ACCESS_ERR";
 String UNEXPECTED_EXCEPTION="UNEXPECTED_EXCEPTION";
 
 String BULK_UPDATE_ERROR = "BULK_UPDATE_ERROR"; 
 String CONFIG_OBJECT_CORRUPTED = "CONFIG_OBJECT_CORRUPTED";
 
 String CLOUD_CONNECT_PROXY_UPDATE_ERROR = "CLOUD_CONNECT_PROXY_UPDATE_ERROR"; 
 
}
