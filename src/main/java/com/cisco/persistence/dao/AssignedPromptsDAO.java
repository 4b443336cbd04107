package com.cisco.persistence.dao;

import com.cisco.persistence.entities.AssignedPromptsEntity;
import java.util.List;

/**
 * Data access of the AssignedPrompts rows; the database manager supplies the implementation.
 */
public interface AssignedPromptsDAO {
    /**
     * Creates the rows and returns the ids given to them.
     */
    List<Integer> txCreate(List<AssignedPromptsEntity> arg0);
}
