package com.cisco.cluster.impl.cvd;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.ResourceDAO;
import com.cisco.uccx.rest.client.RestClientException;
import com.cisco.uccx.rest.util.cuic.CuicPermissionMgmtRestUtils;
import com.cisco.util.Properties;
import com.cisco.wf.admin.AppAdminLog;
import com.cisco.wf.admin.iaq.TeamData;
import com.cisco.wf.admin.icd.TeamHome;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class UtilPermissionSync
{
    private static final Log log = AppAdminLog.getLog();

    // Command line argument to sync all permissions
    private static final String ALL_PERMISSIONS = "all";

    public static final String CUIC_REPORT_PERM_PROPS = "cuicreportbundles.properties";

    // Property keys for valuelists
    private static final String ALL_VALUELISTS = "all.valuelists";

    private static final String SUPERVISOR_VALUELISTS = "supervisor.valuelists";

    private static final String SUPERVISOR_VALUELISTS_NOACCESS =
        "supervisor.noaccessvaluelists";

    public static void main(String[] args)
    {
        int returnVal = 0;
        // This needs at least one argument, otherwise it throws ArrayIndexOutOfBoundsException;
        // any first argument other than "all" does nothing and exits with 0.
        if (args[0].equalsIgnoreCase(ALL_PERMISSIONS))
        {
            try
            {
                syncAllPermissions();
            }
            catch (Exception exception)
            {
                log.debug(
                    "CUIC sync for Grant  All Permission has failed",
                    exception);
                returnVal = 1;
            }
        }

        log.debug("Exiting the syncAllPermissions API CALL");
        // The exit status is 0 on success and 1 when the sync fails.
        System.exit(returnVal);
    }

    /**
     * syncAllPermissions fetches all the existing permissions and initiates syncing of these permissions.
     * 
     * @throws Exception 
     * @throws RestClientException 
     * @throws SQLException
     */
    public static void syncAllPermissions() throws SQLException, RestClientException, Exception
    {
        syncAllPermissions(true);

    }

    /**
     * syncAllPermissions fetches all the existing permissions and initiates syncing of these permissions.
     * 
     * @param syncReportPermissions currently not used
     * @throws SQLException
     * @throws RestClientException
     * @throws Exception
     */
    public static void syncAllPermissions(boolean syncReportPermissions)
        throws SQLException, RestClientException, Exception
    {
        log.debug("Syncing all permissions");

        ResourceDAO dao =
            (ResourceDAO) Provider.getDAO(ResourceDAO.class.getSimpleName());
        int profileID = dao.getProfileID();

        TeamHome teamHome = new TeamHome(profileID);
        List<TeamData> teamData = teamHome.readAll(true, true, false);

        Properties permissionProp;
        try
        {
            permissionProp =
                Config.getProperties(UtilPermissionSync.CUIC_REPORT_PERM_PROPS);
        }
        catch (ConfigNotFoundException e1)
        {
            log.debug(e1);
            // Without the properties file, no permission is changed at all.
            throw e1;
        }
       
       //all reporting users have execute permission for the Default team collection
        grantPermissionForDefaultTeamCollectionForReportingUsers();
         
        //revoke value lists permission for Supervisor group for denied lists
        revokeValueListPermissionForSupervisor(permissionProp);
       
       //grant the value lists permission for Supervisor group.
        grantValueListPermissionForSupervisor(permissionProp);
       //grant the value lists permission for ReportingUsers.
        grantValueListPermissionForReportingUsers(permissionProp);
        
       //revoke value lists permission from AllUser group.
        revokeValueListPermissionForAllUsers(permissionProp);
        
       //grant permission of the team collections to the members of each team.
        syncPermissionForCollections(teamData);
        syncPermissionForFoldersAndReports();

    }

    /**
     * syncPermissionForCollections syncs permissions for collections.
     * 
     * @param teamData
     * @throws SQLException
     * @throws RestClientException 
     * @throws Exception 
     */
    private static void syncPermissionForCollections(List<TeamData> teamData) throws SQLException, RestClientException, Exception 
    {
        List<String> alluserIDsAssignedToTheTeam;
        List<String> supervisorsAssignedToTheTeam;
        String teamName = null;
        String[] agentIds = null;
        String[] supervisorIds = null;
        String primarySupervisorId = null;
        List<String> alluserIDsAssignedToDefaultTeam =
            new ArrayList<String>();
        List<String> supervisorsAssignedToDefaultTeam =
            new ArrayList<String>();

        for (TeamData team : teamData)
        {
            teamName = team.getDescName();
            agentIds = team.getAgentIdList();
            supervisorIds = team.getSupervisorIdList();
            primarySupervisorId = team.getPrimarySupervisorID();
            
            log.debug(
                "In syncPermissionForCollections for teamName : " + teamName
                    + " and for primarySupervisorId : " + primarySupervisorId);

            alluserIDsAssignedToTheTeam = new ArrayList<String>();
            supervisorsAssignedToTheTeam = new ArrayList<String>();

            populateLists(
                agentIds,
                supervisorIds,
                primarySupervisorId,
                alluserIDsAssignedToTheTeam,
                supervisorsAssignedToTheTeam);

            // Teams with no members skip the per-user grants, but the group permission below is
            // still set for every team.
            if(alluserIDsAssignedToTheTeam.size() > 0){
                
                // A member of another team loses access to the Default collection before being
                // granted their own team's collection.
                if (!teamName.equals("Default"))
                {

                    log.debug(
                        "Before revoking the permission for teamName : "
                            + "Default");
                    
                    // Revoking permission on the Default collection
                    CuicPermissionMgmtRestUtils.revokeCollectionPermission(
                        alluserIDsAssignedToTheTeam,
                        alluserIDsAssignedToTheTeam,
                        "Default");
    
                    log.debug(
                        "Before granting the permission for teamName : " + teamName);
    
                    CuicPermissionMgmtRestUtils.grantCollectionPermission(
                        alluserIDsAssignedToTheTeam,
                        supervisorsAssignedToTheTeam,
                        teamName);
                }
                // Permission on Default collection is granted after the loop
                else
                {
                    // Default members are kept and granted after the loop, so that the revokes
                    // from later teams cannot undo this grant; if several teams are named Default,
                    // only the last one is kept.
                    alluserIDsAssignedToDefaultTeam =
                        alluserIDsAssignedToTheTeam;
                    supervisorsAssignedToDefaultTeam =
                        supervisorsAssignedToTheTeam;
                }
            }
            // Give all the reporting users execute permission on the Team collection.
          
            log.debug(
                "Before granting the permission for user group for  teamName : "
                    + teamName);
            CuicPermissionMgmtRestUtils.setCollectionPermissionForGroups(
                teamName,
                "AllUsers.ReportingUsers",
                "execute");
        }

        // The Default grant runs only when a team named Default with at least one member was seen.
        if ( null != alluserIDsAssignedToDefaultTeam && alluserIDsAssignedToDefaultTeam.size() > 0)
        {
            CuicPermissionMgmtRestUtils.grantCollectionPermission(
                alluserIDsAssignedToDefaultTeam,
                supervisorsAssignedToDefaultTeam,
                "Default");
        }
    }

    /**
     * populateLists populates the lists for all users and supervisors.
     * 
     * @param agentIds
     * @param supervisorIds
     * @param primarySupervisorId
     * @param alluserIDsAssignedToTheTeam
     * @param supervisorsAssignedToTheTeam
     */
    private static void populateLists(
        String[] agentIds,
        String[] supervisorIds,
        String primarySupervisorId,
        List<String> alluserIDsAssignedToTheTeam,
        List<String> supervisorsAssignedToTheTeam)
    {

        if (null != agentIds)
        {
            for (String agentId : agentIds)
            {
                if (agentId != null)
                {
                    // IDs are lowercased with the default locale, so results can differ between
                    // locales; a supervisor is added to both lists.
                    alluserIDsAssignedToTheTeam.add(agentId.toLowerCase(Locale
                        .getDefault()));
                }
            }
        }

        if (null != supervisorIds)
        {
            for (String supervisorId : supervisorIds)
            {
                if (supervisorId != null)
                {
                    alluserIDsAssignedToTheTeam.add(supervisorId
                        .toLowerCase(Locale.getDefault()));
                    supervisorsAssignedToTheTeam.add(supervisorId
                        .toLowerCase(Locale.getDefault()));
                }
            }
        }

        // "NONE", in any case, means there is no primary supervisor; the same ID can end up in the
        // lists twice.
        if (null != primarySupervisorId && !primarySupervisorId.equalsIgnoreCase("NONE"))
        {
            alluserIDsAssignedToTheTeam.add(primarySupervisorId.toLowerCase(Locale
                .getDefault()));
            supervisorsAssignedToTheTeam.add(primarySupervisorId.toLowerCase(Locale
                .getDefault()));
        }

    }
    /** 
     * This method will grant the execute permission on the ValueLists listed under
     * all.valuelists to the AllUsers.ReportingUsers group.
     * 
     * @param prop
     */
    private static void grantValueListPermissionForReportingUsers(Properties prop)
    {
        log.debug(
            "About to grantValueListPermissionForReportingUsers.... ");
        String allValueLists = prop.getProperty(ALL_VALUELISTS);
        if (StringUtils.isEmpty(allValueLists))
        {
            log.debug(
                "No Value lists available to be granted permissions to reporting users");
        }
        else
        {
            // The list is split on commas as written; spaces around the names are kept.
            List<String> valueListsNames = Arrays
                .asList(allValueLists.split(","));

            CuicPermissionMgmtRestUtils.setValueListPermissionForGroups(
                valueListsNames,
                "AllUsers.ReportingUsers",
                "execute");

        }

    }

    /** 
     * This method will grant the execute permission on the ValueLists listed under
     * supervisor.valuelists to the AllUsers.Supervisors group.
     * 
     * @param prop
     */
    private static void grantValueListPermissionForSupervisor(Properties prop)
    {
        log.debug(
            "About to grantValueListPermissionForSupervisor.... ");
        String supervisorValueLists = prop.getProperty(SUPERVISOR_VALUELISTS);
        if (StringUtils.isEmpty(supervisorValueLists))
        {
            log.debug(
                "No Value lists available to be granted permissions to supervisor");
        }
        else
        {
            List<String> supervisorValueListsNames = Arrays
                .asList(supervisorValueLists.split(","));

            CuicPermissionMgmtRestUtils.setValueListPermissionForGroups(
                supervisorValueListsNames,
                "AllUsers.Supervisors",
                "execute");

        }

    }

    /** 
     * This method will grant the execute permission on the Default collection to AllUsers.ReportingUsers group 
     */
    private static void grantPermissionForDefaultTeamCollectionForReportingUsers()
    {
        log.debug(
            "grantPermissionForDefaultTeamCollectionForReportingUsers.... ");
       
            CuicPermissionMgmtRestUtils.setCollectionPermissionForGroups(
                "Default",
                "AllUsers.ReportingUsers",
                "execute");

        

    }

    /** 
     * This will revoke the permission on the ValueLists listed under all.valuelists
     * from the AllUsers group.
     * 
     * @param prop
     */

    private static void revokeValueListPermissionForAllUsers(Properties prop)
    {
        log.debug(
            "About to revokeValueListPermissionForAllUsers.... ");
        String allValueLists = prop.getProperty(ALL_VALUELISTS);
        if (StringUtils.isEmpty(allValueLists))
        {
            log.debug(
                "No Value lists available to be revoked permissions for all users");
        }
        else
        {
            List<String> valueListsNames = Arrays
                .asList(allValueLists.split(","));

            // "none" removes the AllUsers group's permission on the same lists that were granted
            // to ReportingUsers just before.
            CuicPermissionMgmtRestUtils.setValueListPermissionForGroups(
                valueListsNames,
                "AllUsers",
                "none");

        }
    }

    /** 
     * This will revoke the permission on the ValueLists listed under
     * supervisor.noaccessvaluelists from the Supervisor group.
     * 
     * @param prop
     */

    private static void revokeValueListPermissionForSupervisor(Properties prop)
    {
        log.debug(
        "About to revokeValueListPermissionForSupervisor.... ");
        String allValueLists =
            prop.getProperty(SUPERVISOR_VALUELISTS_NOACCESS);
        if (StringUtils.isEmpty(allValueLists))
        {
            log.debug(
                "No Value lists available to be revoked permissions to supervisor users");
        }
        else
        {
            List<String> valueListsNames = Arrays
                .asList(allValueLists.split(","));

            CuicPermissionMgmtRestUtils.setValueListPermissionForGroups(
                valueListsNames,
                "AllUsers.Supervisors",
                "none");

        }
    }

    /**
     * syncPermissionForFoldersAndReports syncs the permissions for reports and folders.
     * 
     * @throws SQLException
     * @throws RestClientException
     * @throws Exception 
     */
    private static void syncPermissionForFoldersAndReports() throws SQLException, RestClientException, Exception 
    {
        CuicReportsPermissionHandler reportPermissionHandler =
            new CuicReportsPermissionHandler();
        reportPermissionHandler.syncCuicReportsPermission();
    }
}
