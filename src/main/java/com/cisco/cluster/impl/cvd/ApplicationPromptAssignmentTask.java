/*
 * Links every existing application to the top-level user prompt folders found on disk. The task
 * stops early if there are no folders, or if any of the three config seed values is above 1, which
 * it takes to mean the links already exist. Otherwise it creates a root folder record with an
 * empty path, then one folder-type prompt record per directory under that root. It then maps the
 * whole set of new prompt ids to each application. Any exception is only logged, so records
 * written by earlier steps remain if a later step fails.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.ApplicationPromptMapDAO;
import com.cisco.persistence.dao.AssignedFolderDAO;
import com.cisco.persistence.dao.AssignedPromptsDAO;
import com.cisco.persistence.dao.ConfigSeedDAO;
import com.cisco.persistence.dao.CrsApplicationDAO;
import com.cisco.persistence.entities.AssignedFolderEntity;
import com.cisco.persistence.entities.AssignedPromptsEntity;
import com.cisco.persistence.entities.CrsApplicationEntity;
import com.cisco.wf.admin.application.PromptType;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.filefilter.FileFilterUtils;

@SuppressWarnings("unchecked")
public class ApplicationPromptAssignmentTask {

    /**
     * Config seed keys whose values decide whether the task has already run.
     */
    private static final String ASSIGNED_FOLDER_RECORD_ID = "AssignedFolderRecordId";
    private static final String ASSIGNED_PROMPTS_RECORD_ID = "AssignedPromptsRecordId";
    private static final String APPLICATION_PROMPT_MAP_RECORD_ID = "ApplicationPromptMapRecordId";

    public ApplicationPromptAssignmentTask() {

    }

    public void assignPrompts() {

        Set<String> rootFolders;
        try {
            rootFolders = getRootFolders();

            if (rootFolders.isEmpty()) {
                Log.debug(
                        "ApplicationPromptMappingTask.assignPrompts(): There are no user uploaded prompt folders.");
                return;
            }

            String[] configSeedKeys = {ASSIGNED_FOLDER_RECORD_ID, ASSIGNED_PROMPTS_RECORD_ID,
                    APPLICATION_PROMPT_MAP_RECORD_ID};

            final ConfigSeedDAO configSeedDAO = (ConfigSeedDAO) Provider.getDAO("ConfigSeedDAO");
            Map<String, Integer> configSeedMap = configSeedDAO.getConfigSeedValues(Arrays.asList(configSeedKeys));
            
            // Finds the first seed value above 1, for example values {1, 1, 2} stop the task. A
            // null value would throw when unboxed and end up in the catch below.
            Optional<Integer> incrementedConfigSeedValue = Iterables.tryFind(configSeedMap.values(), new Predicate<Integer>() {
                                    public boolean apply(Integer configSeedValue) {
                                        return configSeedValue > 1;
                                    }
                                    });
            
            if (incrementedConfigSeedValue.isPresent()) {
                Log.debug(
                        "ApplicationPromptMappingTask.assignPrompts(): Application Prompt associations already exists.");
                return;
            }

            // The empty path is both the root folder's path and the key used to look up its
            // generated id.
            String rootFolderParentPath = "";
            Map<String, Integer> assignedFolderMap = populateAssignedFolderEntries(rootFolderParentPath);            
            // The id is unboxed into an int, so if the map has no entry for the empty path a
            // NullPointerException is thrown and only logged.
            Set<Integer> promptIdList = populateAssignedPromptEntries(rootFolders, assignedFolderMap.get(rootFolderParentPath));
            populateApplicationPromptMapEntries(promptIdList);            
        } catch (Exception e) {
            Log.debug(
                    "ApplicationPromptMappingTask.assignPrompts(): An Exception occurred while populating Application prompt associations: ",
                    e);
        }
    }    
    
    private Map<String, Integer> populateAssignedFolderEntries(String rootFolderParentPath) {
        AssignedFolderDAO assignedFolderDAO = (AssignedFolderDAO) Provider.getDAO("AssignedFolderDAO");
        
        List<AssignedFolderEntity> assignedFolderEntityList = new ArrayList<>(1);
        AssignedFolderEntity assignedFolderEntity = new AssignedFolderEntity();

        assignedFolderEntity.setFolderPath(rootFolderParentPath);
        assignedFolderEntityList.add(assignedFolderEntity);
        
        // Returns a map from folder path to generated id, which the caller reads using the empty
        // path.
        Map<String, Integer> assignedFolderMap = assignedFolderDAO.txCreate(assignedFolderEntityList);
        Log.debug(
                "ApplicationPromptMappingTask.populateAssignedFolderEntries(): Successfully created Assigned Folder entry: " + assignedFolderEntity);
        return assignedFolderMap;
    }

    /**
     * Builds one FOLDER-type record per directory name, each under the same parent id.
     */
    private Set<Integer> populateAssignedPromptEntries(Set<String> rootFolders, final int assignedFolderParentId) {

        List<AssignedPromptsEntity> assignedPromptsEntityList = new ArrayList<AssignedPromptsEntity>(rootFolders.size());
        
        for (String rootFolder : rootFolders){
            AssignedPromptsEntity assignedPromptsEntity = new AssignedPromptsEntity();
            assignedPromptsEntity.setName(rootFolder);
            assignedPromptsEntity.setParentFolderId(assignedFolderParentId);
            assignedPromptsEntity.setType(PromptType.FOLDER.getPromptType());
            assignedPromptsEntityList.add(assignedPromptsEntity);
        }
        
        AssignedPromptsDAO assignedPromptsDAO = (AssignedPromptsDAO) Provider.getDAO("AssignedPromptsDAO");
        // The created ids go into a set, so duplicate ids collapse into one.
        Set<Integer> promptIdList = new HashSet<Integer>(assignedPromptsDAO.txCreate(assignedPromptsEntityList));
        Log.debug(
                "ApplicationPromptMappingTask.populateAssignedPromptEntries(): Successfully created Assigned Prompt entries: " + assignedPromptsEntityList);
        return promptIdList;
    }

    /**
     * Every application gets the same set of ids, with an empty list as the third argument. If an
     * update fails partway through, the applications already updated keep their links.
     */
    private void populateApplicationPromptMapEntries(Set<Integer> promptIdList) {                
        CrsApplicationDAO crsApplicationDAO = (CrsApplicationDAO) Provider.getDAO("CrsApplicationDAO");
        List<CrsApplicationEntity> crsApplicationEntityList = crsApplicationDAO.readAllCrsApplication();
        ApplicationPromptMapDAO applicationPromptMapDAO = (ApplicationPromptMapDAO) Provider.getDAO("ApplicationPromptMapDAO");
        
        for (CrsApplicationEntity crsApplicationEntity : crsApplicationEntityList) {
            String applicationName = crsApplicationEntity.getApplicationName();
            applicationPromptMapDAO.txUpdate(applicationName, promptIdList, new ArrayList<Integer>());
            Log.debug(String.format("ApplicationPromptMappingTask.populateApplicationPromptMapEntries(): Successfully Associated Application %s with prompt Ids %s: ", applicationName, promptIdList));
        }
    }

    private Set<String> getRootFolders() {

        // If the environment variable is not set, Paths.get is given null and throws a
        // NullPointerException, which assignPrompts catches.
        File file = Paths.get(System.getenv("UCCX_HOME"), "Prompts", "user").toFile();

        Set<String> rootDirectories = new HashSet<String>();
        // Keeps only the immediate child directories and ignores plain files. listFiles returns
        // null if the path is missing or is not a directory, which leaves the set empty.
        File[] fileList = file.listFiles((FileFilter)FileFilterUtils.directoryFileFilter());

        if (fileList != null) {
            for (File fileEntry : fileList) {
                rootDirectories.add(fileEntry.getName());
            }
        }

        Log.debug(String.format("ApplicationPromptMappingTask.getRootFolders(): Prompt folders which will be associated with all the existing applications: %s", rootDirectories));
        return rootDirectories;
    }

}
