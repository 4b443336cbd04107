package com.cisco.persistence.dao;

import com.cisco.persistence.entities.AssignedFolderEntity;
import java.util.List;
import java.util.Map;

/**
 * Data access of the AssignedFolder rows; the database manager supplies the implementation.
 */
public interface AssignedFolderDAO {
    /**
     * Writes the whole list in one call and returns one map for the batch.
     */
    Map<String, Integer> txCreate(List<AssignedFolderEntity> arg0);
}
