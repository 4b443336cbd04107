package com.cisco.cluster.impl.cvd.external.sysapp;

/* The SysAppRegistryConstants is a Constants class to declare String constants
 * which can be used to create SysApp registry entries for CRS Applications.
 */
public interface SysAppRegistryConstants
{
	//Path at which the CRS entries needs to be added in the registry
	public static final String SYSAPP_ROOT_REG_KEY = "HKEY_LOCAL_MACHINE" + "\\SOFTWARE\\" +
	"Cisco Systems, Inc.\\SnmpSysAppAgent\\Installed Apps\\";
	
	//used for creating registry sub-key for CRS Applications
	public static final String SYSAPP_INSTALLED_ELEMENTS = "\\Installed Elements\\1";
	
	//names of all the key-names used in SysApp registry
	public static final String SYSAPP_ELEMENT_NAME = "Name";
	/**
	 * The value names below are registry value names written under each element's key.
	 */
	public static final String SYSAPP_ADMIN_PAGE = "AdminPage";
	public static final String SYSAPP_INSTALL_DATE ="InstallDate";
	public static final String SYSAPP_INSTALL_PATH = "InstallPath";
	public static final String SYSAPP_SERIAL = "Serial";
	public static final String SYSAPP_ELEMENT_ENABLE = "EnableFlag";
	public static final String SYSAPP_CRS_REG_ELEMENT = "CRSEntry";
	public static final String SYSAPP_INSTALL_SIZE = "InstallSize";
	/**
	 * Holds the same value as SYSAPP_ELEMENT_NAME, so both write to the one "Name" value.
	 */
	public static final String SYSAP_CVD_FILE_NAME = "Name";
	public static final String SYSAPP_ROLE_DEPEN = "RoleDepen";
	public static final String SYSAPP_ROLE_EXECLUSIVE = "RoleExclusive";
	public static final String SYSAPP_ROLE_EXEC = "RoleExec";
	public static final String SYSAPP_ROLE_PRIMARY = "RolePrimary";
	public static final String SYSAPP_ROLE_REQUIRED = "RoleRequired";
	public static final String SYSAPP_ROLE_UNKNOWN = "RoleUnknown";
	public static final String SYSAPP_APP_TYPE = "Type";
	
	//String constants required for creating registry sub-key
	public static final String SYSAPP_REGISTRY_CONCAT_CHAR1 = " (";
	/**
	 * Used to build sub-key names of the form "name (x)" and "a-b".
	 */
	public static final String SYSAPP_REGISTRY_CONCAT_CHAR2 = ")";
	public static final String SYSAPP_REGISTRY_CONCAT_CHAR3 = "-";
	
	/**
	 * registry path of the CRS Node Manager service
	 */
	public static final String CRS_NODE_MANAGER_REG_PATH = "HKEY_LOCAL_MACHINE" + 
	                                                         "\\SYSTEM\\" +
	                                                         "CurrentControlSet\\" +
	                                                         "Services\\" +
	                                                         "Cisco CRS Node Manager";
	/**
	 * Registry value under CRS_NODE_MANAGER_REG_PATH that holds the service executable path.
	 */
	public static final String CRS_NODE_MANAGER_EXE_KEY = "ImagePath";	
	/**
	 * Relative path, combined elsewhere with a host to form the admin page value.
	 */
	public static final String CRS_ADMIN_PAGE_URL = "/appadmin/";
	
}
